//stand-in for Bukkit's Command
package org.bukkit.command;

/**
 * Keeps only the name; Bukkit's Command also holds a label, aliases, usage, description and
 * permission.
 */
public abstract class Command {
	private final String name;

	protected Command(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
