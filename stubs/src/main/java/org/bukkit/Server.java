//stand-in for the Minecraft server: loads one plug-in as Bukkit does, then runs the console lines of standard input
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final File dataFolder;
	final CommandSender console = new CommandSender("CONSOLE", true);
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Object> permissions;
	private final Map<String, Player> players = new HashMap<>();

	//plugin is the plug-in's jar or classes folder
	@SuppressWarnings("unchecked")
	public Server(final File plugin) throws Exception {
		Bukkit.server = this;
		final URLClassLoader loader = new URLClassLoader(new URL[] {plugin.toURI().toURL()}, Server.class.getClassLoader());
		final Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		dataFolder = new File("plugins", (String) description.get("name"));
		for (final String name : ((Map<String, Object>) description.get("commands")).keySet()) {
			commands.put(name, new PluginCommand(name));
		}
		permissions = (Map<String, Object>) description.getOrDefault("permissions", Collections.emptyMap());
		((JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance()).onEnable();
		System.out.println("Enabled " + description.get("name"));
	}

	public PluginCommand getPluginCommand(final String name) {
		return commands.get(name);
	}

	//true when plugin.yml gives the permission to every player
	public boolean isDefaultPermission(final String name) {
		final Object permission = permissions.get(name);
		// Only a boolean true default counts here; Bukkit also knows op and not op defaults and
		// child permissions, which this ignores.
		return permission instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) permission).get("default"));
	}

	public boolean dispatchCommand(final CommandSender sender, final String line) {
		final String[] words = line.trim().split(" +");
		// The first word is matched exactly, with no aliases, lower-casing or plugin-name prefix,
		// all of which Bukkit's command map accepts.
		final PluginCommand command = commands.get(words[0]);
		if (command == null) {
			//the game's own commands are only shown
			System.out.println(sender.getName() + " ran: " + line);
			return false;
		}
		try {
			return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (final RuntimeException e) {
			e.printStackTrace();
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			return false;
		}
	}

	//"op NAME", "NAME /command ..." for a player, else a console command
	public void run(final String line) {
		final String[] words = line.split(" ", 2);
		if (words[0].equals("op") && words.length > 1) {
			player(words[1]).setOp(true);
		} else if (words.length > 1 && words[1].startsWith("/")) {
			dispatchCommand(player(words[0]), words[1].substring(1));
		} else {
			dispatchCommand(console, line);
		}
	}

	private Player player(final String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	public static void main(final String[] args) throws Exception {
		final Server server = new Server(new File(args[0]));
		final Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			server.run(in.nextLine());
		}
	}
}
