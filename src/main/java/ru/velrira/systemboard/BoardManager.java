/*
 * Rotates sidebar scoreboards defined under the boards config section and draws them for each
 * player. As a Runnable it counts down the current board's time on each run. At zero it moves to
 * next_board and redraws every online player through changeBoard. A "normal" board turns its
 * format entries into lines, with parseKey and parseValue filling in placeholders, while a "top"
 * board takes its lines from Stat.getSortedMap. Lines over 16 characters go through addTeam, and
 * remove clears old entries and their teams before a redraw.
 */
package ru.velrira.systemboard;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class BoardManager implements Runnable {

	/**
	 * Runs left before the next switch. run checks it before decrementing, so a board with time 10
	 * stays for 10 runs after it is drawn, and the 11th run switches.
	 */
	private int timer = 0;
	private String board = null;
	/**
	 * Name of the following board. When the current board has no next_board this is null, and run
	 * keeps redrawing the same board.
	 */
	private String next = null;

	public BoardManager() {
		// Starts with the first key of the boards section; an empty section makes toArray()[0]
		// throw.
		board = (String) Main.config.getConfigurationSection("boards").getValues(false).keySet().toArray()[0];
		next = Main.config.getString("boards." + board + ".next_board");
		timer = Main.config.getInt("boards." + board + ".time");
		this.changeBoard();
	}

	/**
	 * Time in milliseconds of the last PlayerCount request; 0 means none has been sent yet.
	 */
	public static long last_check = 0;
	public static int online;

	/**
	 * Sends a PlayerCount request for ALL over the BungeeCord channel through the given player at
	 * most once per 15 seconds, and returns the stored online value at once without waiting for a
	 * reply.
	 */
	public static int bungeeOnline(Player player) {
		if (last_check == 0 || last_check < System.currentTimeMillis() - 15000) {
	        ByteArrayDataOutput out = ByteStreams.newDataOutput();
	        out.writeUTF("PlayerCount");
	        out.writeUTF("ALL");
	        player.sendPluginMessage(Main.plugin, "BungeeCord", out.toByteArray());
	        last_check = System.currentTimeMillis();
		}
		
		return online;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		// When the countdown is used up, follow next_board if there is one and reload its time;
		// with no next, the same board's time is reloaded and the board is redrawn.
		if (timer <= 0) {
			if (next != null) {
				board = next;
				next = Main.config.getString("boards." + board + ".next_board");
			}

			timer = Main.config.getInt("boards." + board + ".time");
			changeBoard();
		}

		timer--;
	}

	@SuppressWarnings("deprecation")
	public void changeBoard() {
		for (Player player : Bukkit.getOnlinePlayers()) {
			changeBoard(player);
		}
	}

	@SuppressWarnings("deprecation")
	public void changeBoard(Player player) {
		// A player still on the server's main scoreboard gets a fresh one, so the shared main
		// scoreboard is never edited; any other scoreboard is reused.
		Scoreboard scoreboard = null;
		
		if (player.getScoreboard() == null || player.getScoreboard() == Bukkit.getScoreboardManager().getMainScoreboard()) {
			scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
		} else {
			scoreboard = player.getScoreboard();
		}
		
		Objective objective = scoreboard.getObjective(DisplaySlot.SIDEBAR);

		if (objective == null) {
			objective = scoreboard.registerNewObjective("VelriraBoard", "dummy");
			objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		} else {
			// An existing sidebar objective is kept and emptied of all entries and their teams,
			// rather than registering a second objective.
			remove(scoreboard);
		}

		objective.setDisplayName(Main.config.getString("boards." + board + ".title"));
		String type = Main.config.getString("boards." + board + ".type");

		if (type.equalsIgnoreCase("normal")) {
			for (String format : Main.config.getConfigurationSection("boards." + board + ".format").getValues(false).keySet()) {
				String key = parseKey(player, format);
				int value = parseValue(player, Main.config.getString("boards." + board + ".format." + format));
				// Entries are limited to 16 characters, so longer keys are split across a team
				// prefix and suffix.
				if (key.length() > 16) {
					addTeam(scoreboard, objective, key, value);
					continue;
				}
				Score score = objective.getScore(key);
				score.setScore(1);
				score.setScore(value);
			}
		} else if (type.equalsIgnoreCase("top")) {
			String top = Main.config.getString("boards." + board + ".top");
			TreeMap<Stat, Integer> sorted = Stat.getSortedMap(top);
			// getSortedMap returns null for a top type other than kills or deaths, and the
			// player's scoreboard is then left unchanged.
			if (sorted == null) {
				Logger.error("\u041d\u0435\u0438\u0437\u0435\u0441\u0442\u043d\u044b\u0439 \u0442\u0438\u043f \u0442\u043e\u043f\u0430 " + top + ".");
				return;
			}
			int i = 0;

			// The sidebar shows at most 15 lines
			for (Stat stat : sorted.keySet()) {
				if (i == 15) break;
				Score topScore = objective.getScore(parseTopKey(stat.getName(), Main.config.getString("boards." + board + ".format_key")));
				topScore.setScore(1);
				// Any top other than "kills" shows deaths.
				topScore.setScore(top.equals("kills") ? stat.getKills() : stat.getDeaths());
				i++;
			}
		} else {
			Logger.error("\u041d\u0435\u0438\u0437\u0435\u0441\u0442\u043d\u044b\u0439 \u0440\u0435\u0436\u0438\u043c \u0442\u0430\u0431\u043b\u0438\u0446\u044b " + type + ".");
			// Returning before setScoreboard leaves the player on the previous scoreboard.
			return;
		}
		player.setScoreboard(scoreboard);
	}

	@SuppressWarnings("deprecation")
	public void remove(Scoreboard scoreboard) {
		// Teams are looked up by the entry text because addTeam names each team after the entry it
		// holds.
		for (String entry : scoreboard.getEntries()) {
			Team team = scoreboard.getTeam(entry);
			scoreboard.resetScores(entry);
			if (team != null) team.unregister();
		}
	}

	@SuppressWarnings("deprecation")
	public void remove(Scoreboard scoreboard, String line) {
		Team team = scoreboard.getTeam(line);
		scoreboard.resetScores(line);
		if (team != null) team.unregister();
	}

	@SuppressWarnings("deprecation")
	public void addTeam(Scoreboard scoreboard, Objective objective, String text, int value) {
		String prefix = null, name = null, suffix = null;

		// Text longer than 48 characters is cut to its first 47.
		if (text.length() > 48) {
			text = text.substring(0, 47);
		}

		// Long lines are split into team prefix, entry name and team suffix
		if (text.length() <= 16) {
			name = text;
		} else if (text.length() <= 32) {
			// Example: a 20-character line gives a 16-character name and a 4-character suffix.
			name = text.substring(0, 16);
			suffix = text.substring(16, text.length());
		} else {
			// Example: a 40-character line gives prefix = characters 0 to 15, name = 16 to 31 and
			// suffix = 32 to 39.
			prefix = text.substring(0, 16);
			name = text.substring(16, 32);
			suffix = text.substring(32, text.length());
		}

		if (prefix != null || suffix != null) {
			// The team is named after its entry, so a redraw reuses it and remove can find and
			// unregister it.
			Team team = scoreboard.getTeam(name);
			if (team == null) {
				team = scoreboard.registerNewTeam(name);
			}

			team.addEntry(name);

			if (prefix != null) team.setPrefix(prefix);
			if (suffix != null) team.setSuffix(suffix);
		}

		Score score = objective.getScore(name);
		score.setScore(1);
		score.setScore(value);
	}

	/**
	 * Returns a literal integer as is. Otherwise the text is matched case-insensitively against
	 * online, kills, deaths, money and bungeeonline. -1 stands for a missing Stat, no economy or
	 * an unknown name, and an unknown name is also logged.
	 */
	public static int parseValue(Player player, String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception ex) {
			Stat stat = Stat.get(player.getName());

			switch (value.toLowerCase()) {
				case "online":
					return Bukkit.getOnlinePlayers().size();
				case "kills":
					return stat != null ? stat.getKills() : -1;
				case "deaths":
					return stat != null ? stat.getDeaths() : -1;
				case "money":
					// The balance is truncated to an int, so 12.9 shows as 12.
					return Main.economy == null ? -1 : (int) Main.economy.getBalance(player);
				case "bungeeonline":
					return bungeeOnline(player);
			}

			Logger.error("\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043f\u0435\u0440\u0435\u043c\u0435\u043d\u043d\u0430\u044f " + value + ".");
			return -1;
		}
	}

	/**
	 * Fills placeholders in a line's text for the given player. A placeholder whose source is
	 * missing (no Stat, no economy, no PermissionsEx) stays in the text as written, and %dot%
	 * becomes a period.
	 */
	public static String parseKey(Player player, String key) {
		Stat stat = Stat.get(player.getName());
		if (key.contains("%online%")) key = key.replaceAll("%online%", Bukkit.getOnlinePlayers().size() + "");
		if (key.contains("%bungeeonline%")) key = key.replaceAll("%bungeeonline%", bungeeOnline(player) + "");
		if (key.contains("%money%") && Main.economy != null) key = key.replaceAll("%money%", (int) Main.economy.getBalance(player) + "");
		if (key.contains("%kills%") && stat != null) key = key.replaceAll("%kills%", stat.getKills() + "");
		if (key.contains("%deaths%") && stat != null) key = key.replaceAll("%deaths%", stat.getDeaths() + "");
		if (key.contains("%group%") && Bukkit.getPluginManager().getPlugin("PermissionsEx") != null) {
			// Uses the player's PermissionsEx prefix with & colour codes turned into §.
			key = key.replaceAll("%group%", PermissionsEx.getUser(player.getName()).getPrefix().replaceAll("&", "§"));
		}
		
		if (key.contains("%dot%")) {
			key = key.replaceAll("%dot%", ".");
		}
		
		return key;
	}

	/**
	 * Builds a top line from format_key, putting the stored name in %player% and that name's
	 * PermissionsEx prefix in %group%.
	 */
	public static String parseTopKey(String player, String key) {
		if (key.contains("%player%")) key = key.replaceAll("%player%", player);
		if (key.contains("%group%") && Bukkit.getPluginManager().getPlugin("PermissionsEx") != null) {
			key = key.replaceAll("%group%", PermissionsEx.getUser(player).getPrefix().replaceAll("&", "§"));
		}
		return key;
	}
}
