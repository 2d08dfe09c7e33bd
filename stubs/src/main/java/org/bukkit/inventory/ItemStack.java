//stand-in for Bukkit's ItemStack of that era's numeric item ids
package org.bukkit.inventory;

public class ItemStack {
	private final int type;
	private final int amount;
	private final short damage;

	public ItemStack(final int type, final int amount, final short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	@Override
	public String toString() {
		return amount + " x " + type + ":" + damage;
	}
}
