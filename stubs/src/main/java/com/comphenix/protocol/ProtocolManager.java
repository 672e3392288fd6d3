// Stand-in for ProtocolLib's ProtocolManager: the listeners see each packet, then the player gets it.
package com.comphenix.protocol;

import com.comphenix.protocol.events.*;
import java.lang.reflect.InvocationTargetException;
import java.util.*;
import org.bukkit.entity.Player;

public class ProtocolManager {
	private final List<PacketAdapter> listeners = new ArrayList<>();
	public final Map<Player, List<PacketContainer>> received = new HashMap<>();

	public void addPacketListener(PacketAdapter listener) { listeners.add(listener); }

	/**
	 * Unlike ProtocolLib, nothing goes to a connection: the matching listeners run, and then the
	 * packet is only recorded.
	 */
	public void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException {
		PacketEvent event = new PacketEvent(packet, receiver);
		for (PacketAdapter listener : listeners) if (listener.types.contains(packet.getType())) listener.onPacketSending(event);
		if (!received.containsKey(receiver)) received.put(receiver, new ArrayList<PacketContainer>());
		received.get(receiver).add(packet);
	}
}
