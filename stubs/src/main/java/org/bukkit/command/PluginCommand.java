//stand-in for Bukkit's PluginCommand: a command of plugin.yml, handed to its executor
package org.bukkit.command;

public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(final String name) {
		super(name);
	}

	public void setExecutor(final CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(final CommandSender sender, final String label, final String[] args) {
		return executor.onCommand(sender, this, label, args);
	}
}
