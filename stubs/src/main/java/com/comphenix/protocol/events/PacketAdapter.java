// Stand-in for ProtocolLib's PacketAdapter.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import java.util.*;
import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {
	public final List<PacketType> types;

	/**
	 * plugin is dropped; ProtocolLib's adapter keeps it for getPlugin.
	 */
	public PacketAdapter(Plugin plugin, PacketType... types) { this.types = Arrays.asList(types); }
	public void onPacketSending(PacketEvent event) { }
}
