/*
 * Runs the plugin end to end: each test loads it from target/classes into a Server whose plugins
 * folder is temporary, sends console lines through dispatch and reads what a recording console
 * got, colour codes stripped. Rule texts are written to ZItemRenamer/uncompiled, then compilerules
 * saves them, and the tests check the saved files and what pickup prints.
 */
package me.priraren.ZItemRenamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each job run through the plugin as the stand-in server loads it from target/classes. */
public class PluginJobsTest
{
	/**
	 * Expected to turn the pickup DIAMOND_SWORD:5 Old Blade|cursed|heavy into SWORD_RENEWED:
	 * durability 0, the new name, and blessed appended after the old lore.
	 */
	private static final String SWORD = "Material: DIAMOND_SWORD\nNeededName: Old.*\nispattern: true\nName: Renewed Blade\n"
			+ "NeededDurability: 5\nNewDurability: 0\ncursed\nendsection\nblessed\n";
	private static final String STONE = "Material: STONE\nignorename\nispattern: false\nresetname\n"
			+ "NeededDurability: -1\nNewDurability: 3\nignorelore\npolished\n";
	/**
	 * An empty Material still matches: pickups of DIAMOND_SWORD:4 and STONE are expected to get
	 * the name Plain with their durability left as it was.
	 */
	private static final String ANY = "Material: \nignorename\nispattern: false\nName: Plain\n"
			+ "NeededDurability: -1\nNewDurability: -1\nignorelore\n";
	/**
	 * clearUpReloadsOnlyWhatIsSaved expects STONE Rough to stay Plain after ANY names it, so this
	 * rule never acts on ANY's result.
	 */
	private static final String CHAINED = "Material: STONE\nNeededName: Plain\nispattern: false\nName: Chained\n"
			+ "NeededDurability: -1\nNewDurability: -1\nignorelore\n";
	private static final String SWORD_RENEWED = "Picked up DIAMOND_SWORD:0 name=Renewed Blade lore=[cursed, heavy, blessed]";
	
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	private final List<String> messages = new ArrayList<String>();
	private final ConsoleCommandSender console = new ConsoleCommandSender()
	{
		@Override
		public void sendMessage(String message)
		{
			record(message);
		}
	};
	private Server server;
	
	private void record(String message)
	{
		// Strips each § and the char after it, the colour codes ChatColor adds.
		messages.add(message.replaceAll("\u00A7.", ""));
	}
	
	private void start() throws Exception
	{
		server = new Server(plugins.getRoot());
		server.load(new File("target/classes"));
	}
	
	private File dataFile(String name)
	{
		return new File(plugins.getRoot(), "ZItemRenamer/" + name);
	}
	
	private void compile(String... namesAndTexts) throws Exception
	{
		// Arguments come as name, text pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < namesAndTexts.length; i += 2) Files.write(dataFile("uncompiled/" + namesAndTexts[i]).toPath(), namesAndTexts[i + 1].getBytes());
		run("compilerules");
	}
	
	/** Runs a console line and gives back the last message sent. */
	private String run(String line) throws Exception
	{
		server.dispatch(console, line);
		// A line that sends nothing gives back the message before it, or throws
		// IndexOutOfBoundsException if none was ever sent.
		return messages.get(messages.size() - 1);
	}
	
	@Test
	public void enableLoadsSavedRulesAndSkipsABadFile() throws Exception
	{
		start();
		compile("sword", SWORD);
		server.stop();
		// Written straight into the data folder after stop, so the next start finds an unreadable
		// saved rule and must skip it, hence 1 rule.
		Files.write(dataFile("bad").toPath(), "not a rule".getBytes());
		start();
		assertEquals("1 rules loaded", run("zitemrenamer"));
		assertEquals(SWORD_RENEWED, run("pickup DIAMOND_SWORD:5 Old Blade|cursed|heavy"));
	}
	
	@Test
	public void compileRulesAddsAndSavesEachFile() throws Exception
	{
		start();
		compile("sword", SWORD, "broken", "Material: WOOD\n", "crlf", STONE.replace("\n", "\r\n"));
		assertTrue(messages.contains("Rule sword compiled and added"));
		assertTrue(messages.contains("Rule crlf compiled and added"));
		assertTrue(messages.contains("Could not compile broken"));
		assertTrue(dataFile("sword").isFile());
		assertFalse(dataFile("broken").exists());
		// A lambda is a CommandSender but not the console, so compilerules must be refused.
		server.dispatch(this::record, "compilerules");
		assertEquals("You are not a console!", messages.get(messages.size() - 1));
		assertEquals("invalid arguments", run("compilerules now"));
		assertEquals("2 rules loaded", run("zitemrenamer"));
		assertEquals("Picked up STONE:3 name=null lore=[polished]", run("pickup STONE"));
	}
	
	@Test
	public void pickupAppliesTheFirstMatchingRule() throws Exception
	{
		start();
		compile("any", ANY, "stone", STONE, "sword", SWORD);
		assertEquals(SWORD_RENEWED, run("pickup DIAMOND_SWORD:5 Old Blade|cursed|heavy"));
		assertEquals("Picked up STONE:3 name=null lore=[polished]", run("pickup STONE Named"));
		assertEquals("Picked up DIAMOND_SWORD:4 name=Plain lore=[]", run("pickup DIAMOND_SWORD:4 Old Blade"));
	}
	
	@Test
	public void removeRuleDeletesOnlyTheSavedFile() throws Exception
	{
		start();
		compile("stone", STONE);
		// This path would lead to the saved stone file, yet it is refused like a missing rule.
		assertEquals("The rule uncompiled/../stone could not be deleted, it probably does not exist", run("removerule uncompiled/../stone"));
		assertEquals("The rule missing could not be deleted, it probably does not exist", run("removerule missing"));
		assertTrue(run("removerule stone").startsWith("The rule stone was deleted successfully."));
		assertFalse(dataFile("stone").exists());
		// Only the file is deleted: the rule loaded earlier still acts until the rules are loaded
		// again.
		assertEquals("Picked up STONE:3 name=null lore=[polished]", run("pickup STONE"));
	}
	
	@Test
	public void clearUpReloadsOnlyWhatIsSaved() throws Exception
	{
		start();
		compile("stone", STONE, "any", ANY, "chained", CHAINED);
		run("removerule stone");
		// After stone's file was removed, clear-up keeps the two rules still saved, so STONE Rough
		// now gets ANY's name Plain.
		assertEquals("Done", run("itemruleclearup"));
		assertEquals("2 rules loaded", run("zitemrenamer"));
		assertEquals("Picked up STONE:0 name=Plain lore=[]", run("pickup STONE Rough"));
	}
	
	@Test
	public void zitemrenamerShowsTheHeaderAndRuleCount() throws Exception
	{
		start();
		run("zitemrenamer");
		assertEquals(Arrays.asList("--[ZItemReplacer V 1.0]--", "  by ItemSmith", "0 rules loaded"), messages);
	}
}
