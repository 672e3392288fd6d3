// Stand-in for Bukkit's FileConfiguration: JavaPlugin reads it with SnakeYAML.
package org.bukkit.configuration.file;

import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;

public class FileConfiguration extends ConfigurationSection {
	public FileConfiguration(Map<String, Object> values) { super(values); }
}
