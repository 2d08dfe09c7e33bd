//stand-in for Bukkit's PlayerInventory: prints what the player received
package org.bukkit.inventory;

public class PlayerInventory {
	private final String owner;

	public PlayerInventory(final String owner) {
		this.owner = owner;
	}

	public void addItem(final ItemStack... items) {
		for (final ItemStack item : items) {
			System.out.println(owner + " received " + item);
		}
	}
}
