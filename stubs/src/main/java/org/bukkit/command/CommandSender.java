//stand-in for Bukkit's CommandSender: the console or a player, whose messages are printed
package org.bukkit.command;

import org.bukkit.Bukkit;

public class CommandSender {
	private final String name;
	private boolean op;

	public CommandSender(final String name, final boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(final boolean op) {
		this.op = op;
	}

	//an op has every permission
	public boolean hasPermission(final String permission) {
		return op || Bukkit.getServer().isDefaultPermission(permission);
	}

	public void sendMessage(final String message) {
		System.out.println("[" + name + "] " + message);
	}
}
