/*
 * Enables the plug-in: starts metrics, writes and loads config.yml through Files, then hands /code
 * to Gifts.
 */
package de.quatato.redeemcodes.main;

import de.quatato.redeemcodes.commands.Gifts;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    @Override
    public void onEnable() {
        new Metrics(this);
        Files.base(this);
        getCommand("code").setExecutor(new Gifts(this));
    }
}
