/*
 * Implements a Bukkit command that creates, deletes and redeems gift codes, each stored as a YAML
 * file named after the code in the plugin's gifts folder. onCommand hands player input to
 * handlingCommand, which routes "add", "del" or a lone code to addCode, delCode or useCode. Each
 * of these first calls loadCfg, which points the static codes/codesfile pair at that code's file,
 * then edits the section keyed by the code and calls saveGifts to write it back. A redeemed code
 * either dispatches stored console commands or gives stored items; undated codes work once, dated
 * ones once per player until the date passes.
 */
package de.quatato.redeemcodes.commands;

import de.quatato.redeemcodes.main.Files;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Gifts implements CommandExecutor {
	/**
	 * Shared by all instances and holds only the most recently loaded code file, so every read,
	 * set or save must follow a loadCfg for the same code.
	 */
	private static FileConfiguration codes;
	private static File codesfile;
	private JavaPlugin plg;
	/**
	 * Day-level format with a two-digit year; stored code dates are parsed with it, and today is
	 * formatted and reparsed with it so the time of day drops out.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("dd.MM.yy");

	public Gifts(JavaPlugin plugin) {
		this.plg = plugin;
	}

	//command entry point
	public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
		Player p = null;
		if (sender instanceof Player) {
			p = (Player) sender;
			handlingCommand(command.getName(), args, p, false);
		} else {
			handlingCommand(command.getName(), args, p, true);
		}
		// Always returning true keeps Bukkit from echoing the command's usage text;
		// handlingCommand sends its own usage messages instead.
		return true;
	}

	//commandhandling 
	public void handlingCommand(final String cmd, final String[] args, final Player p, final boolean console) {
		if (console) {//the console has no player to answer or reward
			System.out.println("[RedeemCode] Only players can use /" + cmd + "!");
			return;
		}
		try {
			// An empty args array throws here and lands in the outer catch, which sends the
			// general usage message.
			if (args[0].equalsIgnoreCase("add")) {//add command
				try {
					String date = null;
					// Cmd form is add <code> cmd <commands> [date], so five args carry a date; itm
					// form is add <code> itm <ids> <amounts> [date], needing six. Any other third
					// word sends no message.
					if (args[2].equalsIgnoreCase("cmd"))
					{
						if (args.length == 5)
						{
							date = args[4];
						}
						addCode(args[1], args[2], args[3], null, null, date, p);
					}
					else if (args[2].equalsIgnoreCase("itm"))
					{
						if (args.length == 6)
						{
							date = args[5];
						}
						addCode(args[1], args[2], null, args[3], args[4], date, p);
					}
				} catch (final Exception e) {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Files.config.getString("messages.Error.InvalidArgument")));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Files.config.getString("messages.Info.AddCode.Use")));
				}
			} else if (args[0].equalsIgnoreCase("del")) {//delete command
				try {
					delCode(args[1], p);
				} catch (final Exception e) {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Files.config.getString("messages.Error.InvalidArgument")));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Files.config.getString("messages.Info.DelCode.Use")));
				}
			} else if (args.length == 1) {//use command
				useCode(args[0], p);
			}
		} catch (final Exception e) {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', Files.config.getString("messages.Error.InvalidArgument")));
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', Files.config.getString("messages.Info.Code.Usage")));
		}
	}

	//saves codes
	public void saveGifts() {
		try {
			// Writes to whichever file the last loadCfg selected.
			Gifts.codes.save(Gifts.codesfile);
		} catch (final IOException e) {
			System.out.println("[RedeemCode] &4Can't save config file!");
		}
	}

	//loads codes 
	public void loadCfg(final String code) {
		// Each code gets its own file named exactly as the code, with no extension.
		final File folder = new File(this.plg.getDataFolder() + File.separator + "gifts");
		final File file = new File(folder, code);
		// Canonical paths resolve ".." and links, so a code such as "../x" resolves outside gifts
		// and is rejected; the exception reaches handlingCommand's catch.
		if (!isInsideFolder(folder, file)) {
			throw new IllegalArgumentException("Invalid code: " + code);
		}
		Gifts.codesfile = file;
		// A missing file loads as an empty configuration, which is how a new code starts.
		Gifts.codes = YamlConfiguration.loadConfiguration(Gifts.codesfile);
	}

	//checks that a code file lies within the gifts folder
	private static boolean isInsideFolder(final File folder, final File file) {
		try {
			// The trailing separator makes the folder itself fail the check and stops a sibling
			// such as "gifts2" matching by prefix.
			final String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (final IOException e) {
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}

	//generates code
	public static String gen() {
		final char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".toCharArray();
		final int sizepart = Files.config.getInt("Random.Part-Size");
		final int sizecode = Files.config.getInt("Random.Part-Count");
		final StringBuilder sb = new StringBuilder();
		final Random rnd = new SecureRandom();
		// Example: Part-Size 4 and Part-Count 3 give three 4-character groups from the 36-symbol
		// alphabet joined by hyphens, 14 characters like "AB12-CD34-EF56". A count of zero yields
		// an empty string.
		for (int j = 0; j < sizecode; ++j) {
			for (int i = 0; i < sizepart; ++i) {
				final char c = chars[rnd.nextInt(chars.length)];
				sb.append(c);
			}
			if (j + 1 < sizecode) {
				sb.append("-");
			}
		}
		return sb.toString();
	}

	//cmd use
	public void useCmdCode(final String code, final Player p) {
		final List<String> cmdlist = Gifts.codes.getStringList(String.valueOf(code) + ".commands");
		for (String cmd : cmdlist) {
			// Removes every occurrence of "stop" and "reload" anywhere in the text, and blanks a
			// command containing both "pex" and "*".
			cmd = cmd.replace("stop", "").replace("reload", "");
			if (cmd.contains("pex") && cmd.contains("*")) {
				cmd = "";
			}
			// Runs as the console, with $name swapped for the redeeming player's name and one
			// leading slash removed.
			Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),
					cmd.replace("$name", p.getName()).replaceFirst("^/", ""));
		}
	}

	//itm use
	public void useItmCode(final String code, final Player p) {
		final List<String> idlist = Gifts.codes.getStringList(String.valueOf(code) + ".ids");
		final List<String> amountlist = Gifts.codes.getStringList(String.valueOf(code) + ".amount");
		// ids and amount are parallel lists; addItmCode refuses codes whose lengths differ.
		for (int i = 0; i != idlist.size(); ++i) {
			int damage = 0;
			// Entry "35:14" gives numeric item id 35 with damage 14; an entry without a colon uses
			// damage 0.
			final String[] idparts = idlist.get(i).split(":");
			if (idparts.length > 1) {
				damage = Integer.parseInt(idparts[1]);
			}
			// Non-numeric parts throw NumberFormatException, which propagates to handlingCommand's
			// catch.
			p.getInventory()
					.addItem(new ItemStack(Integer.parseInt(idparts[0]),
							Integer.parseInt(amountlist.get(i)), (short) damage));
		}
	}

	//control codes
	public void useCode(final String code, final Player p) {
		if (p.hasPermission(ChatColor.translateAlternateColorCodes('&', Files.config.getString("permission.UseCode")))
				|| p.isOp()) {
			loadCfg(code);
			boolean isAction = false;
			// A code never added is unset, so it reports the same error as an already used one.
			if (!Gifts.codes.getBoolean(String.valueOf(code) + ".used") && Gifts.codes.isSet(code)) {
				if (Gifts.codes.isSet(String.valueOf(code) + ".date")) {
					try {
						// Dated codes are redeemable once per player; marking them as an action
						// keeps used from being set to true below.
						isAction = true;
						Gifts.codes.set(String.valueOf(code) + ".used", null);
						final List users = Gifts.codes.getList(String.valueOf(code) + ".users");
						// addCode stores date strings unchecked, so a malformed one throws
						// ParseException here and is reported through the catch below as a code
						// error.
						if (codeDateCheck(Gifts.codes.getString(String.valueOf(code) + ".date"))) {
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', Files.config.getString("messages.Info.Action.Time.Error")));
							return;
						}
						if (users.contains(p.getName())) {
							p.sendMessage(ChatColor.translateAlternateColorCodes('&',
									Files.config.getString("messages.Info.Action.User.Error")));
							return;
						}
						// The player name is added before the reward is given and is written to
						// disk by saveGifts after it.
						final ArrayList<String> userslist = new ArrayList<String>();
						userslist.addAll(users);
						userslist.add(p.getName());
						Gifts.codes.set(String.valueOf(code) + ".users", userslist);
					} catch (final Exception e) {
						e.printStackTrace();
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', Files.config.getString("messages.Info.Code.Error")));
						return;
					}
				}
				// addCmdCode and addItmCode store type in lowercase, so exact equals matches.
				if (Gifts.codes.get(String.valueOf(code) + ".type").equals("cmd")) {
					useCmdCode(code, p);
				}
				if (Gifts.codes.get(String.valueOf(code) + ".type").equals("itm")) {
					useItmCode(code, p);
				}
				// Undated codes become single-use.
				if (!isAction) {
					Gifts.codes.set(String.valueOf(code) + ".used", true);
				}
				saveGifts();
				p.sendMessage(
						ChatColor.translateAlternateColorCodes('&', Files.config.getString("messages.Info.Code.Done")));
			} else {
				p.sendMessage(
						ChatColor.translateAlternateColorCodes('&', Files.config.getString("messages.Info.Code.Error")));
			}
		} else {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&',
					Files.config.getString("messages.Error.NoPermissions")));
		}
	}

	//add cmd code
	public void addCmdCode(final String code, final String commands, final Player p) {
		Gifts.codes.set(String.valueOf(code) + ".type", "cmd");
		// Colons stand in for spaces because chat arguments are split on spaces;
		// "say:hi,give:$name:stone:1" becomes ["say hi", "give $name stone 1"].
		final List<String> cmdList = Arrays.asList(commands.replaceAll(":", " ").split(","));
		Gifts.codes.set(String.valueOf(code) + ".commands", cmdList);
	}

	//add itm code
	public void addItmCode(final String code, final String ids, final String amounts, final Player p) {
		Gifts.codes.set(String.valueOf(code) + ".type", "itm");
		final List<String> idlist = Arrays.asList(ids.split(","));
		final List<String> amountlist = Arrays.asList(amounts.split(","));
		// Throws before saveGifts is reached; handlingCommand turns it into an invalid-argument
		// message.
		if (idlist.size() != amountlist.size()) {
			throw new IllegalArgumentException("Ids and amounts differ: " + code);
		}
		Gifts.codes.set(String.valueOf(code) + ".ids", idlist);
		Gifts.codes.set(String.valueOf(code) + ".amount", amountlist);
	}

	//control adding codes
	public void addCode(String code, final String type, final String commands, final String ids, final String amounts, final String date, final Player p) {
		if (p.hasPermission(ChatColor.translateAlternateColorCodes('&', Files.config.getString("permission.AddCode")))
				|| p.isOp()) {
			// "$gen" in any case replaces the given code with a random one from gen.
			if (code.equalsIgnoreCase("$gen")) {
				code = gen();
			}
			loadCfg(code);
			// An existing code is never overwritten.
			if (!Gifts.codes.isSet(code)) {
				if (type.equalsIgnoreCase("itm") || type.equalsIgnoreCase("cmd")) {
					if (type.equalsIgnoreCase("cmd")) {
						addCmdCode(code, commands, p);
					} else if (type.equalsIgnoreCase("itm")) {
						addItmCode(code, ids, amounts, p);
					}
					Gifts.codes.set(String.valueOf(code) + ".used", false);
					if (date != null) {
						Gifts.codes.set(String.valueOf(code) + ".date", date);
						// A date also starts an empty users list, which useCode reads to allow one
						// redemption per player.
						Gifts.codes.set(String.valueOf(code) + ".users", new ArrayList<>());
					}
					saveGifts();
					// Shows the final code, which matters when it was generated.
					p.sendMessage(ChatColor.GOLD.toString() + ChatColor.BOLD.toString() + code);
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',
							Files.config.getString("messages.Info.AddCode.Done")));
					return;
				}
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',
						Files.config.getString("messages.Error.InvalidArgument")));
			} else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',
						Files.config.getString("messages.Info.AddCode.Error")));
			}
		} else {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&',
					Files.config.getString("messages.Error.NoPermissions")));
		}
	}

	//delete code
	public void delCode(final String code, final Player p) {
		if (p.hasPermission(ChatColor.translateAlternateColorCodes('&', Files.config.getString("permission.DelCode")))
				|| p.isOp()) {
			loadCfg(code);
			Gifts.codes.set(String.valueOf(code) + ".type", null);
			Gifts.codes.set(String.valueOf(code) + ".commands", null);
			Gifts.codes.set(String.valueOf(code) + ".ids", null);
			Gifts.codes.set(String.valueOf(code) + ".amount", null);
			Gifts.codes.set(String.valueOf(code) + ".used", null);
			Gifts.codes.set(String.valueOf(code) + ".date", null);
			// Setting the code's own key to null removes its whole section, users list included.
			Gifts.codes.set(code, null);
			saveGifts();
			p.sendMessage(
					ChatColor.translateAlternateColorCodes('&', Files.config.getString("messages.Info.DelCode.Done")));
		} else {
			p.sendMessage(
					ChatColor.translateAlternateColorCodes('&', Files.config.getString("messages.Error.NoPermissions")));
		}
	}

	//controls over expired code
	private static boolean codeDateCheck(final String date) throws ParseException {
		// True when the code's day is strictly before today, so a code stays valid through its
		// stated day.
		final Date codeDate = Gifts.dateFormat.parse(date);
		final Date nowDate = Gifts.dateFormat.parse(getDate());
		return codeDate.before(nowDate);
	}

	//returns current date for checking
	private static String getDate() {
		final Date date = new Date();
		// Reparsing this string in codeDateCheck truncates now to midnight of the current day.
		return Gifts.dateFormat.format(date);
	}
}
