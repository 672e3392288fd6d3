/*
 * Enables the plug-in in this order: it loads the config, opens the SQLite stats database and
 * loads its rows into Stat.stats, and takes a Vault economy when one is registered. It then
 * registers the listener and the BungeeCord channel and schedules a board manager. The static
 * fields are the state the other classes read, so onEnable must run before any of them is used.
 */
package ru.velrira.systemboard;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

import ru.velrira.systemboard.protocol.PacketSbManager;

public class Main extends JavaPlugin implements PluginMessageListener {

	public static FileConfiguration config;
	public static Main plugin;
	public static Economy economy;
	/**
	 * onEnable sets only one of bm and sbm, depending on whether ProtocolLib is installed; the
	 * other stays null.
	 */
	public static BoardManager bm;
	public static PacketSbManager sbm;

	@Override
	public void onEnable() {
		plugin = this;
		saveDefaultConfig();
		config = getConfig();

		try {
			SQLite.connection = DriverManager.getConnection("jdbc:sqlite:" + new File(getDataFolder(), "stats.db"));
			SQLite.execute("CREATE TABLE IF NOT EXISTS stat (player VARCHAR(16), kills INT, deaths INT)");
			ResultSet rows = SQLite.connection.createStatement().executeQuery("SELECT player, kills, deaths FROM stat");
			while (rows.next()) {
				// Rows are keyed by the stored name, so a repeated name keeps the last row read.
				Stat.stats.put(rows.getString(1), new Stat(rows.getString(1), rows.getInt(2), rows.getInt(3)));
			}
			rows.close();
		} catch (SQLException ex) {
			// Rethrowing unchecked aborts onEnable before the listener and the task are
			// registered.
			throw new IllegalStateException(ex);
		}

		if (Bukkit.getPluginManager().getPlugin("Vault") != null) {
			// Null when no economy plug-in serves Vault
			RegisteredServiceProvider<Economy> provider = Bukkit.getServicesManager().getRegistration(Economy.class);
			if (provider != null) economy = provider.getProvider();
		}

		Bukkit.getPluginManager().registerEvents(new EventListener(), this);
		// Bukkit refuses to send on an unregistered outgoing channel; the incoming registration
		// routes replies to onPluginMessageReceived.
		Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		Bukkit.getMessenger().registerIncomingPluginChannel(this, "BungeeCord", this);

		// Boards are drawn with packets where ProtocolLib is installed; a run a second, so time is in seconds
		Runnable manager = Bukkit.getPluginManager().getPlugin("ProtocolLib") != null ? (sbm = new PacketSbManager()) : (bm = new BoardManager());
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, manager, 20, 20);
	}

	@Override
	public void onPluginMessageReceived(String channel, Player player, byte[] message) {
		ByteArrayDataInput in = ByteStreams.newDataInput(message);
		// The proxy's answer to BoardManager.bungeeOnline: PlayerCount, the server, the count.
		if (channel.equals("BungeeCord") && in.readUTF().equals("PlayerCount")) {
			// The server name is skipped to reach the count. E.g. a reply count of 42 makes the
			// test board read "Online 2 of 42".
			in.readUTF();
			BoardManager.online = in.readInt();
		}
	}
}
