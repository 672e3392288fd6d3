// Stand-in for Bukkit's BukkitScheduler: the repeating tasks, run by the console's tick.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	public final List<Runnable> tasks = new ArrayList<>();

	/**
	 * Ignores delay and period, which Bukkit honours in ticks.
	 */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		return tasks.size();
	}
}
