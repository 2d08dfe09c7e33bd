//stand-in for bStats' Metrics: its service can't be reached from here, so this collects and sends nothing
package de.quatato.redeemcodes.main;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	public Metrics(final JavaPlugin plugin) {
	}
}
