package de.quatato.redeemcodes.main;

import de.quatato.redeemcodes.commands.Gifts;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{

	public void onEnable() {
		@SuppressWarnings("unused")
		Metrics metrics = new Metrics(this);
		Files.base(this);
		// getCommand returns null unless plugin.yml declares "code", causing NullPointerException.
		getCommand("code").setExecutor(new Gifts(this));
	}

}
