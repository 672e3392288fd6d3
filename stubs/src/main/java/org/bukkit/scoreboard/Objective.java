// Stand-in for Bukkit's Objective: its scores, entry to value.
package org.bukkit.scoreboard;

import java.util.*;

public class Objective {
	public final Map<String, Integer> scores = new LinkedHashMap<>();
	private String displayName;
	private DisplaySlot slot;

	Objective(String name) { displayName = name; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public DisplaySlot getDisplaySlot() { return slot; }
	/**
	 * The slot is kept per objective here; in Bukkit, a board's slot holds one objective.
	 */
	public void setDisplaySlot(DisplaySlot slot) { this.slot = slot; }
	public Score getScore(String entry) { return new Score(this, entry); }
}
