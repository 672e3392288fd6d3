// Stand-in for Bukkit's Scoreboard: objectives and teams kept in memory.
package org.bukkit.scoreboard;

import java.util.*;

public class Scoreboard {
	private final Map<String, Objective> objectives = new LinkedHashMap<>();
	final Map<String, Team> teams = new LinkedHashMap<>();

	public Objective registerNewObjective(String name, String criteria) {
		// Replaces an objective of the same name, where Bukkit throws; criteria is ignored.
		objectives.put(name, new Objective(name));
		return objectives.get(name);
	}

	public Objective getObjective(DisplaySlot slot) {
		for (Objective objective : objectives.values()) if (objective.getDisplaySlot() == slot) return objective;
		return null;
	}

	public Set<String> getEntries() {
		Set<String> entries = new LinkedHashSet<>();
		for (Objective objective : objectives.values()) entries.addAll(objective.scores.keySet());
		return entries;
	}

	public void resetScores(String entry) {
		for (Objective objective : objectives.values()) objective.scores.remove(entry);
	}

	public Team getTeam(String name) { return teams.get(name); }
	public Set<Team> getTeams() { return new HashSet<>(teams.values()); }

	public Team registerNewTeam(String name) {
		// Likewise replaces a same-named team.
		teams.put(name, new Team(this, name));
		return teams.get(name);
	}
}
