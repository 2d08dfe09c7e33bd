//stand-in for Bukkit's Player
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
	/**
	 * This inventory stores nothing; it only prints each item added to it.
	 */
	private final PlayerInventory inventory = new PlayerInventory(getName());

	public Player(final String name) {
		super(name, false);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}
}
