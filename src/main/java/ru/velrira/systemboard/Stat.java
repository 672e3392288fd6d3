/*
 * Holds kill and death counts per player in the static stats map, keyed by lower-cased name, and
 * writes each change to the SQLite stat table as it happens. get and create lower-case the name
 * before using it, and create inserts a zero row and caches the new Stat. getSortedMap builds
 * ranked kills or deaths views with ValueComparator, highest first, and caches each for 30
 * seconds.
 */
package ru.velrira.systemboard;

import java.util.HashMap;
import java.util.TreeMap;

public class Stat {

	private String name;
	private int kills;
	private int deaths;

	/**
	 * Keys are lower-cased names, so "Steve" and "steve" share one record.
	 */
	public static HashMap<String, Stat> stats = new HashMap<String, Stat>();

	private static HashMap<String, Long> last_sorting = new HashMap<String, Long>();
	private static HashMap<String, TreeMap<Stat, Integer>> sorted_tops = new HashMap<String, TreeMap<Stat, Integer>>();

	public Stat(String name) {
		this.name = name;
		this.kills = 0;
		this.deaths = 0;
	}

	public Stat(String name, int kills, int deaths) {
		this.name = name;
		this.kills = kills;
		this.deaths = deaths;
	}

	public String getName() {
		return this.name;
	}

	public int getKills() {
		return kills;
	}

	public int getDeaths() {
		return deaths;
	}

	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String escape(String value) {
		return value.replace("'", "''");
	}

	public void setKills(int kills) {
		this.kills = kills;
		// The field is updated first, then the row matched by the lower-cased name.
		SQLite.execute("UPDATE stat SET kills='" + this.kills + "' WHERE player='" + escape(this.name.toLowerCase()) + "'");
	}

	public void setDeaths(int deaths) {
		this.deaths = deaths;
		SQLite.execute("UPDATE stat SET deaths='" + this.deaths + "' WHERE player='" + escape(this.name.toLowerCase()) + "'");
	}

	public void addKill() {
		kills++;
		SQLite.execute("UPDATE stat SET kills='" + kills + "' WHERE player='" + escape(this.name.toLowerCase()) + "'");
	}

	public void addDeath() {
		deaths++;
		SQLite.execute("UPDATE stat SET deaths='" + deaths + "' WHERE player='" + escape(this.name.toLowerCase()) + "'");
	}

	public static Stat get(String name) {
		name = name.toLowerCase();
		return stats.get(name);
	}

	public static Stat create(String name) {
		name = name.toLowerCase();
		// The stored name is lower-cased, so getName returns the lower-case form that parseTopKey
		// shows.
		Stat stat = new Stat(name);
		SQLite.execute("INSERT INTO stat (player, kills, deaths) VALUES ('" + escape(name) + "', '0', '0')");

		stats.put(name, stat);

		return stat;
	}

	public static TreeMap<Stat, Integer> getSortedMap(String type) {

		// Sorted tops are cached for 30 seconds per type
		if (last_sorting.get(type) == null || last_sorting.get(type) + 30 * 1000 < System.currentTimeMillis()) {
			HashMap<Stat, Integer> sorting = new HashMap<Stat, Integer>();

			if (type.equals("kills")) {
				for (Stat stat : stats.values()) {
					sorting.put(stat, stat.getKills());
				}

				ValueComparator comparator = new ValueComparator(sorting);
				TreeMap<Stat, Integer> sorted = new TreeMap<Stat, Integer>(comparator);
				// putAll inserts every Stat, and the comparator orders higher values first.
				sorted.putAll(sorting);
				sorted_tops.put("kills", sorted);
			} else if (type.equals("deaths")) {
				for (Stat stat : stats.values()) {
					sorting.put(stat, stat.getDeaths());
				}
				
				ValueComparator comparator = new ValueComparator(sorting);
				TreeMap<Stat, Integer> sorted = new TreeMap<Stat, Integer>(comparator);
				sorted.putAll(sorting);
				sorted_tops.put("deaths", sorted);
			}

			// The time is stored for any type, but only kills and deaths put a map in sorted_tops,
			// so other types return null, which BoardManager logs.
			last_sorting.put(type, System.currentTimeMillis());
		}

		return sorted_tops.get(type);
	}
}
