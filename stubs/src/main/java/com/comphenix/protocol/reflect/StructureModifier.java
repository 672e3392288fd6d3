// Stand-in for ProtocolLib's StructureModifier: a packet's fields of one kind.
package com.comphenix.protocol.reflect;

import java.util.*;

public class StructureModifier<T> {
	private final Map<Integer, T> fields = new HashMap<>();

	/**
	 * An unwritten field gives null here; ProtocolLib reads the packet's value.
	 */
	public T read(int index) { return fields.get(index); }

	public StructureModifier<T> write(int index, T value) {
		fields.put(index, value);
		return this;
	}
}
