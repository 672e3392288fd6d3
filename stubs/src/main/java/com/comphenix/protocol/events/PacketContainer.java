// Stand-in for ProtocolLib's PacketContainer: a packet's fields by kind and index.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers.ScoreboardAction;

public class PacketContainer {
	private final PacketType type;
	/**
	 * Any index is accepted here; ProtocolLib rejects indices the real packet class lacks.
	 */
	private final StructureModifier<String> strings = new StructureModifier<>();
	private final StructureModifier<Integer> integers = new StructureModifier<>();
	private final StructureModifier<ScoreboardAction> actions = new StructureModifier<>();

	public PacketContainer(PacketType type) { this.type = type; }
	public PacketType getType() { return type; }
	public StructureModifier<String> getStrings() { return strings; }
	public StructureModifier<Integer> getIntegers() { return integers; }
	public StructureModifier<ScoreboardAction> getScoreboardActions() { return actions; }
}
