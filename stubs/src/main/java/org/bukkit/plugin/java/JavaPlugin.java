//stand-in for Bukkit's JavaPlugin: the base of a plug-in's main class
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
	public void onEnable() {
	}

	public File getDataFolder() {
		return Bukkit.getServer().dataFolder;
	}

	//null unless plugin.yml declares the command
	public PluginCommand getCommand(final String name) {
		return Bukkit.getServer().getPluginCommand(name);
	}

	//writes the jar's config.yml into the data folder unless one is there
	public void saveDefaultConfig() {
		final File file = new File(getDataFolder(), "config.yml");
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
				Files.copy(in, file.toPath());
			} catch (final IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public FileConfiguration getConfig() {
		return YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
	}
}
