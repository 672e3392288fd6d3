// Stand-in for ProtocolLib's EnumWrappers.
package com.comphenix.protocol.wrappers;

public class EnumWrappers {
	public enum ScoreboardAction {
		CHANGE, REMOVE
	}
}
