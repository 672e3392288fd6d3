// Stand-in for Bukkit's Team: the prefix and suffix shown around its entries.
package org.bukkit.scoreboard;

import java.util.*;

public class Team {
	private final Scoreboard scoreboard;
	private final String name;
	private final Set<String> entries = new HashSet<>();
	private String prefix = "", suffix = "";

	Team(Scoreboard scoreboard, String name) { this.scoreboard = scoreboard; this.name = name; }
	/**
	 * Unlike Bukkit, this does not take the entry off any other team it is on.
	 */
	public void addEntry(String entry) { entries.add(entry); }
	public boolean hasEntry(String entry) { return entries.contains(entry); }
	public String getPrefix() { return prefix; }
	public void setPrefix(String prefix) { this.prefix = prefix; }
	public String getSuffix() { return suffix; }
	public void setSuffix(String suffix) { this.suffix = suffix; }
	public void unregister() { scoreboard.teams.remove(name); }
}
