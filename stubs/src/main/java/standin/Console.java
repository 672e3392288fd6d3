// Stand-in server console: does for the plug-in what a server does (loads it as plugin.yml says, enables
// it, runs its repeating tasks, fires its events), then runs commands from standard input.
package standin;

import com.comphenix.protocol.*;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers.ScoreboardAction;
import java.io.*;
import java.util.*;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.*;
import org.yaml.snakeyaml.Yaml;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class Console {
	/** Arguments: the other plug-ins installed (Vault, PermissionsEx, ProtocolLib). */
	public static void main(String[] args) throws Exception {
		reset(args);
		enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null; ) {
			try {
				String out = run(line);
				if (!out.isEmpty()) System.out.println(out);
			} catch (Exception ex) {
				System.out.println(ex.getCause() != null ? ex.getCause() : ex);
			}
		}
	}

	public static void reset(String... installed) {
		Bukkit.reset();
		ProtocolLibrary.manager = new ProtocolManager();
		PermissionsEx.users.clear();
		for (String name : installed) Bukkit.getPluginManager().plugins.put(name, () -> name);
		if (installed("Vault")) Bukkit.getServicesManager().register(Economy.class, new Economy());
	}

	private static boolean installed(String name) { return Bukkit.getPluginManager().getPlugin(name) != null; }

	public static void enable() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(Console.class.getClassLoader().getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.init((String) description.get("name"));
		Bukkit.getPluginManager().plugins.put(plugin.getName(), plugin);
		// Unlike a Bukkit server, this never calls onLoad before onEnable.
		plugin.onEnable();
	}

	public static String run(String line) throws Exception {
		String[] word = line.trim().split(" ", 3);
		Player player = Bukkit.players.get(word.length > 1 ? word[1] : "");
		switch (word[0]) {
			case "join":
				Bukkit.players.put(word[1], player = new Player(word[1]));
				// A Bukkit server fires PlayerLoginEvent before PlayerJoinEvent; only the join
				// event is fired here.
				Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
				break;
			case "quit":
				Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player));
				Bukkit.players.remove(word[1]);
				break;
			case "kill":
				player.killer = word.length > 2 ? Bukkit.players.get(word[2]) : null;
				Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(player));
				break;
			case "tick":
				for (int i = word.length > 1 ? Integer.parseInt(word[1]) : 1; i > 0; i--) {
					for (Runnable task : Bukkit.getScheduler().tasks) task.run();
				}
				break;
			case "money":
				Bukkit.getServicesManager().getRegistration(Economy.class).getProvider().balances.put(word[1], Double.valueOf(word[2]));
				break;
			case "group":
				PermissionsEx.getUser(word[1]).setPrefix(word.length > 2 ? word[2] : "", null);
				break;
			case "proxy":
				answerPlayerCount(Integer.parseInt(word[1]));
				break;
			case "show":
				return show(player);
			default:
				return "unknown command";
		}
		return "";
	}

	/** The BungeeCord proxy answers each PlayerCount request through the connection it came by. */
	private static void answerPlayerCount(int count) throws IOException {
		for (Player player : Bukkit.getOnlinePlayers()) {
			for (Map.Entry<String, byte[]> message : player.sent) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(message.getValue()));
				if (!message.getKey().equals("BungeeCord") || !in.readUTF().equals("PlayerCount")) continue;
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(reply);
				out.writeUTF("PlayerCount");
				out.writeUTF(in.readUTF());
				out.writeInt(count);
				Bukkit.getMessenger().incoming.get("BungeeCord").onPluginMessageReceived("BungeeCord", player, reply.toByteArray());
			}
			player.sent.clear();
		}
	}

	/** The player's sidebar: its title, then each line with its score, highest first. */
	private static String show(Player player) {
		String title = null;
		Map<String, Integer> lines = new HashMap<>();
		if (installed("ProtocolLib")) {
			// As the packets the player received draw it
			Map<String, String> titles = new HashMap<>();
			Map<String, Map<String, Integer>> scores = new HashMap<>();
			for (PacketContainer packet : ProtocolLibrary.getProtocolManager().received.get(player)) {
				String name = packet.getStrings().read(0), objective = packet.getStrings().read(1);
				int number = packet.getIntegers().read(0);
				if (packet.getType() == PacketType.Play.Server.SCOREBOARD_DISPLAY_OBJECTIVE) {
					if (number == 1) title = name;
				} else if (packet.getType() == PacketType.Play.Server.SCOREBOARD_OBJECTIVE) {
					// Modes: 0 create, 1 remove, 2 update the title
					titles.put(name, objective);
					if (number == 0) scores.put(name, new HashMap<String, Integer>());
					if (number == 1) titles.remove(name);
				} else if (scores.containsKey(objective)) {
					if (packet.getScoreboardActions().read(0) == ScoreboardAction.REMOVE) scores.get(objective).remove(name);
					else scores.get(objective).put(name, number);
				}
			}
			lines = scores.get(title);
			title = titles.get(title);
		} else {
			// Each entry between its team's prefix and suffix
			Scoreboard scoreboard = player.getScoreboard();
			Objective sidebar = scoreboard.getObjective(DisplaySlot.SIDEBAR);
			if (sidebar != null) {
				title = sidebar.getDisplayName();
				for (Map.Entry<String, Integer> score : sidebar.scores.entrySet()) {
					String text = score.getKey();
					for (Team team : scoreboard.getTeams()) if (team.hasEntry(text)) text = team.getPrefix() + text + team.getSuffix();
					lines.put(text, score.getValue());
				}
			}
		}
		if (title == null) return "(no sidebar)";
		List<Map.Entry<String, Integer>> sorted = new ArrayList<>(lines.entrySet());
		Collections.sort(sorted, (a, b) -> a.getValue().equals(b.getValue()) ? a.getKey().compareTo(b.getKey()) : b.getValue() - a.getValue());
		StringBuilder out = new StringBuilder(title);
		for (Map.Entry<String, Integer> line : sorted) out.append('\n').append(line.getKey()).append(" | ").append(line.getValue());
		return out.toString();
	}
}
