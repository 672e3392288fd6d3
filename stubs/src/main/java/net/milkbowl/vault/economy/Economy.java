// Stand-in for Vault's Economy: a balance a player name, set from the stand-in console.
package net.milkbowl.vault.economy;

import java.util.*;
import org.bukkit.OfflinePlayer;

public class Economy {
	public final Map<String, Double> balances = new HashMap<>();

	public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getName(), 0.0); }
}
