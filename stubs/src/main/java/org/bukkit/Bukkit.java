// Stand-in for Bukkit's static server access: it holds the stand-in server's state.
package org.bukkit;

import java.util.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	public static Map<String, Player> players;
	private static ScoreboardManager scoreboards;
	private static PluginManager plugins;
	private static BukkitScheduler scheduler;
	private static ServicesManager services;
	private static Messenger messenger;

	/**
	 * Bukkit has no reset; this replaces every manager and the player map, which keeps insertion
	 * order.
	 */
	public static void reset() {
		players = new LinkedHashMap<>();
		scoreboards = new ScoreboardManager();
		plugins = new PluginManager();
		scheduler = new BukkitScheduler();
		services = new ServicesManager();
		messenger = new Messenger();
	}

	public static Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }
	public static ScoreboardManager getScoreboardManager() { return scoreboards; }
	public static PluginManager getPluginManager() { return plugins; }
	public static BukkitScheduler getScheduler() { return scheduler; }
	public static ServicesManager getServicesManager() { return services; }
	public static Messenger getMessenger() { return messenger; }
}
