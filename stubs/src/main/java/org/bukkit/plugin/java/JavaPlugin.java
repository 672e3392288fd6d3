// Stand-in for Bukkit's JavaPlugin: its data folder is plugins/<name> in the working directory.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	private String name;
	private File dataFolder;
	private FileConfiguration config;

	/** What the server's plug-in loader does before enabling. */
	public void init(String name) { this.name = name; dataFolder = new File("plugins", name); }
	public String getName() { return name; }
	public File getDataFolder() { return dataFolder; }
	public Logger getLogger() { return Logger.getLogger(name); }
	public void onEnable() { }

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		file.getParentFile().mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			if (!file.exists()) Files.copy(in, file.toPath());
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * A missing file throws and no bundled defaults are merged; Bukkit's getConfig falls back to
	 * the jar's config.yml.
	 */
	public FileConfiguration getConfig() {
		if (config != null) return config;
		try (InputStream in = new FileInputStream(new File(dataFolder, "config.yml"))) {
			return config = new FileConfiguration(new Yaml().load(in));
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
