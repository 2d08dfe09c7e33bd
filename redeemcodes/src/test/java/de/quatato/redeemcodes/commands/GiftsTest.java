/*
 * Drives the code command end to end: run feeds console and chat lines to a Server built from the
 * plug-in's compiled classes, and returns what they printed. Before each test, start clears the
 * gifts folder and config.yml, so every test begins with the default config and no codes. start
 * also makes Ann an op, while other names join as plain players. Checks read code files back
 * through code and match chat against config messages through says, which relies on Files.config
 * being set when the plug-in is enabled.
 */
package de.quatato.redeemcodes.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.quatato.redeemcodes.main.Files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Test;

//each job as a player types it in the stand-in server, which loads the plug-in from its built classes
public class GiftsTest {
	/**
	 * The plug-in's data folder is plugins plus the name in plugin.yml, so this path assumes that
	 * name is RedeemCode.
	 */
	private static final File GIFTS = new File("plugins/RedeemCode/gifts");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		final File[] files = GIFTS.listFiles();
		// listFiles gives null when the folder does not exist yet, as on a first run.
		for (final File file : files == null ? new File[0] : files) {
			file.delete();
		}
		// Without a config.yml, enabling copies a fresh default, so a config left by one test
		// cannot carry into the next.
		new File(GIFTS.getParent(), "config.yml").delete();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		// Building the server runs the plug-in's onEnable, which sets the Files.config that says
		// reads.
		server = new Server(new File("target/classes"));
		run("op Ann");
	}

	//runs console lines and returns what they printed
	private String run(final String... lines) throws Exception {
		out.reset();
		for (final String line : lines) {
			server.run(line);
		}
		return out.toString("UTF-8");
	}

	private static void says(final String output, final String... keys) {
		for (final String key : keys) {
			// Messages keep their & colour codes in the config, so they are turned into section
			// signs before matching.
			assertTrue(output, output.contains(ChatColor.translateAlternateColorCodes('&', Files.config.getString(key))));
		}
	}

	private static FileConfiguration code(final String name) {
		return YamlConfiguration.loadConfiguration(new File(GIFTS, name));
	}

	@Test
	public void startWritesConfigAndRegistersCode() throws Exception {
		assertTrue(new File(GIFTS.getParent(), "config.yml").isFile());
		says(run("Bob /code"), "messages.Error.InvalidArgument", "messages.Info.Code.Usage");
		assertEquals("[RedeemCode] Only players can use /code!\n", run("code WELCOME"));
	}

	@Test
	public void addCommandCode() throws Exception {
		// Commas split commands and colons become spaces; $name stays literal in the file and is
		// filled in on redeem.
		final String output = run("Ann /code add WELCOME cmd give:$name:diamond:1,say:hi:$name");
		assertTrue(output, output.contains("[Ann] \u00a76\u00a7lWELCOME"));
		says(output, "messages.Info.AddCode.Done");
		assertEquals("cmd", code("WELCOME").getString("WELCOME.type"));
		assertEquals(Arrays.asList("give $name diamond 1", "say hi $name"), code("WELCOME").getList("WELCOME.commands"));
		// Comparing with false checks for a stored boolean, not the text false.
		assertEquals(false, code("WELCOME").get("WELCOME.used"));
	}

	@Test
	public void addItemCodeWithDate() throws Exception {
		// Ids and amounts pair by position, 264 with 5 and 35:14 with 10; an optional date follows
		// as the last word.
		run("Ann /code add GIFT itm 264,35:14 5,10 31.12.30");
		final FileConfiguration gift = code("GIFT");
		assertEquals(Arrays.asList("264", "35:14"), gift.getList("GIFT.ids"));
		assertEquals(Arrays.asList("5", "10"), gift.getList("GIFT.amount"));
		assertEquals("31.12.30", gift.get("GIFT.date"));
		assertEquals(Arrays.asList(), gift.getList("GIFT.users"));
	}

	@Test
	public void addGeneratedName() throws Exception {
		// With a part size of 4 and a count of 3, a name looks like AB12-CD34-EF56; (?s) lets .*
		// take the lines after it.
		final String part = "[A-Z0-9]{" + Files.config.getInt("Random.Part-Size") + "}";
		final String output = run("Ann /code add $gen cmd say:hi");
		assertTrue(output, output.matches("(?s)\\[Ann\\] \u00a76\u00a7l" + part + "(-" + part + "){"
				+ (Files.config.getInt("Random.Part-Count") - 1) + "}\n.*"));
	}

	@Test
	public void redeemRunsCommandsOnceAndGivesItems() throws Exception {
		run("Ann /code add WELCOME cmd give:$name:diamond:1,say:hi:$name", "Ann /code add GIFT itm 264,35:14 5,10");
		final String output = run("Bob /code WELCOME");
		assertTrue(output, output.contains("CONSOLE ran: give Bob diamond 1\nCONSOLE ran: say hi Bob\n"));
		says(output, "messages.Info.Code.Done");
		// A code without a date is single use: the second try is refused and used becomes true.
		says(run("Bob /code WELCOME"), "messages.Info.Code.Error");
		assertTrue(code("WELCOME").getBoolean("WELCOME.used"));
		// An id without a colon gets damage 0.
		assertTrue(run("Bob /code GIFT").contains("Bob received 5 x 264:0\nBob received 10 x 35:14\n"));
	}

	@Test
	public void datedCodeOncePerPlayerUntilItsDate() throws Exception {
		// A dated code works once per player until its date passes, and users lists the redeemers
		// in order; a date that does not parse makes the code refused.
		run("Ann /code add FEST cmd say:$name 31.12.30", "Ann /code add OLD cmd say:$name 01.01.20", "Bob /code FEST");
		says(run("Bob /code FEST"), "messages.Info.Action.User.Error");
		assertTrue(run("Carl /code FEST").contains("CONSOLE ran: say Carl"));
		assertEquals(Arrays.asList("Bob", "Carl"), code("FEST").getList("FEST.users"));
		says(run("Bob /code OLD"), "messages.Info.Action.Time.Error");
		run("Ann /code add BAD cmd say:$name tomorrow");
		says(run("Bob /code BAD"), "messages.Info.Code.Error");
	}

	@Test
	public void deleteCode() throws Exception {
		run("Ann /code add WELCOME cmd say:hi", "Ann /code del WELCOME");
		// isSet checks the code's section, so the file may remain while the code is gone.
		assertFalse(code("WELCOME").isSet("WELCOME"));
		says(run("Bob /code WELCOME"), "messages.Info.Code.Error");
	}

	@Test
	public void addAndDeleteNeedTheirPermissions() throws Exception {
		run("Ann /code add WELCOME cmd say:hi");
		// Bob is no op, so he lacks these permissions and nothing is written.
		says(run("Bob /code add X cmd say:hi"), "messages.Error.NoPermissions");
		says(run("Bob /code del WELCOME"), "messages.Error.NoPermissions");
		assertTrue(code("WELCOME").isSet("WELCOME") && !new File(GIFTS, "X").exists());
	}

	@Test
	public void wrongArgumentsAnswerTheirUsage() throws Exception {
		says(run("Ann /code add X"), "messages.Error.InvalidArgument", "messages.Info.AddCode.Use");
		says(run("Ann /code del"), "messages.Error.InvalidArgument", "messages.Info.DelCode.Use");
	}

	@Test
	public void codeOutsideGiftsFolderIsRefused() throws Exception {
		final File config = new File(GIFTS.getParent(), "config.yml");
		final long length = config.length();
		// A name that climbs out of the gifts folder is refused; the unchanged length shows
		// config.yml was not rewritten.
		says(run("Ann /code add ../config.yml cmd say:hi"), "messages.Error.InvalidArgument");
		assertEquals(length, config.length());
	}

	@Test
	public void existingCodeCannotBeAddedAgain() throws Exception {
		run("Ann /code add WELCOME cmd say:hi");
		// Adding an existing name is refused, and the first code's commands stay.
		says(run("Ann /code add WELCOME cmd op:$name"), "messages.Info.AddCode.Error");
		assertEquals(Arrays.asList("say hi"), code("WELCOME").getList("WELCOME.commands"));
	}

	@Test
	public void stopAndReloadAreTakenOut() throws Exception {
		run("Ann /code add SAFE cmd stop,reload:all");
		// The words stop and reload are stripped, leaving an empty command and " all"; splitting
		// at Bob's first message keeps only the commands.
		assertEquals("CONSOLE ran: \nCONSOLE ran:  all\n", run("Bob /code SAFE").split("\\[Bob")[0]);
	}
}
