/*
 * Logs at SEVERE through the plug-in's logger, so Main.plugin must be set first.
 */
package ru.velrira.systemboard;

public class Logger {

	public static void error(String message) {
		Main.plugin.getLogger().severe(message);
	}
}
