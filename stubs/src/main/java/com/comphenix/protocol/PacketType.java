// Stand-in for ProtocolLib's PacketType: the scoreboard packets.
package com.comphenix.protocol;

public class PacketType {
	public static class Play {
		public static class Server {
			public static final PacketType SCOREBOARD_OBJECTIVE = new PacketType(), SCOREBOARD_SCORE = new PacketType(),
					SCOREBOARD_DISPLAY_OBJECTIVE = new PacketType();
		}
	}
}
