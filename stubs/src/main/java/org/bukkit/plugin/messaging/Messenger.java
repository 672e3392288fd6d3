// Stand-in for Bukkit's Messenger: the registered plug-in message channels.
package org.bukkit.plugin.messaging;

import java.util.*;
import org.bukkit.plugin.Plugin;

public class Messenger {
	public final Set<String> outgoing = new HashSet<>();
	public final Map<String, PluginMessageListener> incoming = new HashMap<>();

	public void registerOutgoingPluginChannel(Plugin plugin, String channel) { outgoing.add(channel); }
	/**
	 * One listener per channel here; Bukkit keeps every registration.
	 */
	public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) { incoming.put(channel, listener); }
}
