package de.quatato.redeemcodes.main;

import de.quatato.redeemcodes.commands.Gifts;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    @Override
    public void onEnable() {
        Files.base(this);
        // getCommand returns null unless "code" is declared in plugin.yml.
        getCommand("code").setExecutor(new Gifts(this));
    }
}
