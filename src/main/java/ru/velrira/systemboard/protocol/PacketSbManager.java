/*
 * Drives a per-player packet sidebar that cycles through the boards defined under the "boards"
 * config section. The constructor picks the first configured board, registers a ProtocolLibrary
 * packet listener and draws the sidebar for every online player. run, called repeatedly as a
 * Runnable, counts the board's time down and, on reaching zero, switches to next_board and redraws
 * everyone. Drawing clears and recreates the "VelriraBoard" objective, then fills it from the
 * board's format entries ("normal") or from up to 15 sorted stats ("top"). Per-player scoreboards
 * live in one shared map, created lazily and dropped by unregister.
 */
package ru.velrira.systemboard.protocol;

import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.velrira.systemboard.BoardManager;
import ru.velrira.systemboard.Logger;
import ru.velrira.systemboard.Main;
import ru.velrira.systemboard.Stat;

public class PacketSbManager implements Runnable {

    private final HashMap<Player, PlayerScoreboard> scoreboards = new HashMap<Player, PlayerScoreboard>();

    private int timer = 0;
    private String type = null;
    private String board = null;
    private String next = null;

    public PacketSbManager() {
        // The board whose key comes first in the section's key set starts the cycle, so the
        // section must exist and hold at least one board.
        this.board = (String)Main.config.getConfigurationSection("boards").getValues(false).keySet().toArray()[0];
        this.next = Main.config.getString("boards." + this.board + ".next_board");
        this.timer = Main.config.getInt("boards." + this.board + ".time");
        this.type = Main.config.getString("boards." + this.board + ".type");
        PacketListener listener = new PacketListener(Main.plugin, this);
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
        for (Player pl : Bukkit.getOnlinePlayers()) {
            sendUpdate(pl);
        }
    }

    /**
     * Creates and caches a PlayerScoreboard on first use, so every later call for the same player
     * shares one instance.
     */
    public PlayerScoreboard getScoreboard(Player player) {
        PlayerScoreboard scoreboard = this.scoreboards.get(player);

        if (scoreboard == null) {
            scoreboard = new PlayerScoreboard(player);
            this.scoreboards.put(player, scoreboard);
        }

        return scoreboard;
    }

    /**
     * Full redraw: the current sidebar's items are unregistered, the objective is recreated with
     * the current board's title, then the forced update refills it.
     */
    public void sendUpdate(Player player) {
        PlayerScoreboard scoreboard = getScoreboard(player);

        Objective sidebar = scoreboard.getSidebarObjective();
        if (sidebar != null) {
            for (Item item : sidebar.getItems()) {
                item.unregister();
                sidebar.items.remove(item);
            }
        }

        scoreboard.createSidebarObjective("VelriraBoard", Main.config.getString("boards." + board + ".title"), true);
        sendUpdate(player, true);
    }

    public void unregister(Player player) {
        PlayerScoreboard scoreboard = this.scoreboards.remove(player);
        for (Objective objective : scoreboard.getObjectives()) {
            String objectiveName = objective.getName();
            if (objectiveName.equals("VelriraBoard")) {
                objective.unregister();
            }
        }
    }

    /**
     * Sets one line's score only when the player already has a "VelriraBoard" objective; otherwise
     * nothing happens.
     */
    public void update(Player player, String itemName, int newScore) {
        PlayerScoreboard scoreboard = this.scoreboards.get(player);
        if (scoreboard != null) {
            Objective objective = scoreboard.getObjective("VelriraBoard");
            if (objective != null)
                sendScore(objective, itemName, newScore);
        }
    }

    protected void sendUpdate(Player pl, boolean force) {
        Objective sidebar = getScoreboard(pl).getObjective("VelriraBoard");
        // Only the "VelriraBoard" objective is touched, so other sidebars are left alone.
        if ("VelriraBoard".equals(sidebar.getName())) {
            sidebar.setDisplayName(Main.config.getString("boards." + board + ".title"));
            if (this.type.equalsIgnoreCase("normal")) {
                for (String formatKey : Main.config.getConfigurationSection("boards." + this.board + ".format").getValues(false).keySet()) {
                    String key = BoardManager.parseKey(pl, formatKey);
                    // Keys longer than 40 characters are cut to 40, so a 45-character key keeps
                    // only its first 40.
                    if (key.length() > 40)
                        key = key.substring(0, 40);
                    int value = BoardManager.parseValue(pl, Main.config.getString("boards." + this.board + ".format." + formatKey));
                    sendScore(sidebar, key, value);
                }
            } else if (this.type.equalsIgnoreCase("top")) {
                String top = Main.config.getString("boards." + this.board + ".top");
                TreeMap<Stat, Integer> sorted = Stat.getSortedMap(top);
                if(sorted == null) {
                    Logger.error("Неизестный тип топа " + top + ".");
                    return;
                }
                int i = 0;
                for (Stat s : sorted.keySet()) {
                    // Stops after 15 entries, so at most 15 lines are drawn.
                    if(i == 15) return;
                    String key = BoardManager.parseTopKey(s.getName(), Main.config.getString("boards." + this.board + ".format_key"));
                    if (key.length() > 40)
                        key = key.substring(0, 40);
                    // Shows kills when the top type is "kills" and deaths for any other top type.
                    sendScore(sidebar, key, top.equals("kills") ? s.getKills() : s.getDeaths());
                    i++;
                }
            } else {
                Logger.error("Неизестный режим таблицы " + this.type + ".");
            }
        }
    }

    /**
     * Reuses an existing item with the same title and only changes its score, otherwise registers
     * a new one, so repeated updates never add duplicate lines.
     */
    private void sendScore(Objective objective, String title, int value) {
        Item item = objective.getItem(title);
        if (item == null) {
            objective.registerItem(title, value);
        } else {
            item.setScore(value);
        }
    }

    @Override
    public void run() {
        if (timer <= 0) {
            // When a board has no next_board, the same board is reloaded and redrawn every cycle.
            if (this.next != null) {
                board = this.next;
                this.next = Main.config.getString("boards." + board + ".next_board");
            }
            this.timer = Main.config.getInt("boards." + board + ".time");
            this.type = Main.config.getString("boards." + board + ".type");
            for (Player pl : Bukkit.getOnlinePlayers()) {
                sendUpdate(pl);
            }
        }
        // With time 5, a redraw happens on the call after five decrements, i.e. every fifth
        // call (the sixth for the first board).
        timer--;
    }
}
