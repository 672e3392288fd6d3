/*
 * Keeps Stat records and displays current on join, death and quit. On join it makes sure the
 * player has a Stat, then calls changeBoard on Main.bm and sendUpdate on Main.sbm when each is
 * set. On quit it redraws every board and calls unregister on Main.sbm.
 */
package ru.velrira.systemboard;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EventListener implements Listener {

	@EventHandler
	@SuppressWarnings("deprecation")
	public void PlayerJoinEvent(PlayerJoinEvent event) {
		Stat stat = Stat.get(event.getPlayer().getName());
		if (stat == null) {
			stat = Stat.create(event.getPlayer().getName());
		}
		if (Main.bm != null) {
			Main.bm.changeBoard(event.getPlayer());
		}
		if (Main.sbm != null) {
			Main.sbm.sendUpdate(event.getPlayer());
		}
	}

	@EventHandler
	public void PlayerQuitEvent(PlayerQuitEvent event) {
		if (Main.bm != null) {
			// Redraws every online player's board.
			Main.bm.changeBoard();
		}
		if (Main.sbm != null) {
			Main.sbm.unregister(event.getPlayer());
		}
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onDeath(PlayerDeathEvent deathEvent) {
		Player killed = deathEvent.getEntity();
		// getKiller is null when the death was not caused by a player, so only the victim's deaths
		// change then.
		Player killer = killed.getKiller();

		if (killer != null) {
			// The killer's Stat is created on demand if none is stored.
			Stat s_killer = Stat.get(killer.getName());
			if (s_killer == null) {
				s_killer = Stat.create(killer.getName());
			}
			s_killer.addKill();
			if (Main.bm != null) Main.bm.changeBoard(killer);
			if (Main.sbm != null) Main.sbm.sendUpdate(killer);
		}

		// The victim's Stat is created on demand too, then its deaths go up and its displays are
		// refreshed.
		Stat s_killed = Stat.get(killed.getName());
		if (s_killed == null) {
			s_killed = Stat.create(killed.getName());
		}
		s_killed.addDeath();
		if (Main.bm != null) Main.bm.changeBoard(killed);
		if (Main.sbm != null) Main.sbm.sendUpdate(killed);
	}
}
