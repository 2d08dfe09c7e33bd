package de.quatato.redeemcodes.main;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Files {
	public static FileConfiguration config;

	//writes the default config.yml once, then loads the admin's one
	public static void base(final JavaPlugin plugin) {
		plugin.saveDefaultConfig();
		Files.config = plugin.getConfig();
	}
}
