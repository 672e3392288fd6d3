// Stand-in for ProtocolLib's ProtocolLibrary.
package com.comphenix.protocol;

public class ProtocolLibrary {
	public static ProtocolManager manager = new ProtocolManager();

	public static ProtocolManager getProtocolManager() { return manager; }
}
