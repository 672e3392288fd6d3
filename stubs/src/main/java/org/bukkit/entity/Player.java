// Stand-in for Bukkit's Player: a player on the stand-in server.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements OfflinePlayer {
	private final String name;
	private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
	public Player killer;
	/** Plug-in messages sent through this player's connection: channel and bytes. */
	public final List<Map.Entry<String, byte[]>> sent = new ArrayList<>();

	public Player(String name) { this.name = name; }
	public String getName() { return name; }
	public Scoreboard getScoreboard() { return scoreboard; }
	public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
	public Player getKiller() { return killer; }

	/**
	 * Unregistered channels drop the message; Bukkit throws instead.
	 */
	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		if (Bukkit.getMessenger().outgoing.contains(channel)) sent.add(new AbstractMap.SimpleEntry<>(channel, message));
	}
}
