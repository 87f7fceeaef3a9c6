/*
 * Tests ReplacementRule alone, on BOW stacks built by item: which stacks applies accepts, what
 * applyTo changes, and that loadFromString gives back a rule with the same text and behaviour as
 * writeToString wrote.
 */
package me.priraren.ZItemRenamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Test;

public class ReplacementRuleTest
{
	/**
	 * item(0, null) has no name and an empty lore list, the bare stack that forbidLore and
	 * forbidCustomName accept.
	 */
	private static ItemStack item(int durability, String name, String... lore)
	{
		ItemStack is = new ItemStack(Material.BOW);
		is.setDurability((short) durability);
		ItemMeta im = is.getItemMeta();
		im.setDisplayName(name);
		im.setLore(Arrays.asList(lore));
		is.setItemMeta(im);
		return is;
	}
	
	@Test
	public void savedRuleLoadsWithTheSameBehaviour()
	{
		ReplacementRule rule = new ReplacementRule();
		rule.setNeededMaterial(Material.BOW);
		rule.setNeededName("a;b\\;\nc");
		rule.setNeededLore(Arrays.asList("x;y", ""));
		rule.setReplacementName(null);
		rule.setNeededDurability((short) 3);
		rule.setOverridingDurability((short) 7);
		// The two chars \ and 0, the same text the serializer writes for null, must come back as a
		// string, not as null.
		rule.setLoreToAdd(Arrays.asList("new\nline", "\\0"));
		ReplacementRule loaded = ReplacementRule.loadFromString(rule.writeToString());
		assertEquals(rule.writeToString(), loaded.writeToString());
		ItemStack is = item(3, "a;b\\;\nc", "x;y", "", "z");
		// Needed lore x;y and the empty line are both on the item, which also has z, so extra lore
		// lines are allowed.
		assertTrue(loaded.applies(is));
		loaded.applyTo(is);
		assertEquals(7, is.getDurability());
		assertFalse(is.getItemMeta().hasDisplayName());
		// Added lore goes after the item's own, and the null replacement name removed the display
		// name.
		assertEquals(Arrays.asList("x;y", "", "z", "new\nline", "\\0"), is.getItemMeta().getLore());
		
		ReplacementRule empty = new ReplacementRule();
		assertEquals(empty.writeToString(), ReplacementRule.loadFromString(empty.writeToString()).writeToString());
	}
	
	@Test
	public void malformedTextIsRefused()
	{
		// Each text breaks a different rule: no ';', text after \0, a trailing '\', an unknown
		// escape; the last is a well-formed list that is still no rule.
		for (String bad : new String[]{"no separator", "\\0x;", "a\\", "\\q;", "STONE;name;"})
		{
			try
			{
				ReplacementRule.loadFromString(bad);
				fail(bad);
			}
			catch (IllegalArgumentException e)
			{
			}
		}
	}
	
	@Test
	public void nameMatchesByPatternOrExactly()
	{
		ReplacementRule rule = new ReplacementRule();
		rule.setNeededName("Old.*");
		assertFalse(rule.applies(item(0, "Old Blade")));
		rule.setUsePattern(true);
		assertTrue(rule.applies(item(0, "Old Blade")));
		// The pattern must match the whole name, not just part of it.
		assertFalse(rule.applies(item(0, "An Old Blade")));
		rule.forbidCustomName();
		assertTrue(rule.applies(item(0, null)));
		assertFalse(rule.applies(item(0, "Old Blade")));
	}
	
	@Test
	public void loreAndDurabilityMatch()
	{
		ReplacementRule rule = new ReplacementRule();
		rule.setNeededLore(Arrays.asList("cursed"));
		assertTrue(rule.applies(item(0, null, "heavy", "cursed")));
		assertFalse(rule.applies(item(0, null, "heavy")));
		assertFalse(rule.applies(item(0, null)));
		rule.forbidLore();
		assertTrue(rule.applies(item(0, null)));
		assertFalse(rule.applies(item(0, null, "heavy")));
		rule.setNeededDurability((short) 4);
		assertFalse(rule.applies(item(0, null)));
		assertTrue(rule.applies(item(4, null)));
	}
	
	@Test
	public void applyResetsTheNameAndAddsLoreOnce()
	{
		ReplacementRule rule = new ReplacementRule();
		rule.resetDisplayNameOnApply();
		rule.setLoreToAdd(Arrays.asList("blessed"));
		ItemStack is = item(2, "Old", "heavy");
		rule.applyTo(is);
		// Applying twice adds blessed only once, and without an overriding durability the 2 stays.
		rule.applyTo(is);
		assertEquals(2, is.getDurability());
		assertFalse(is.getItemMeta().hasDisplayName());
		assertEquals(Arrays.asList("heavy", "blessed"), is.getItemMeta().getLore());
	}
}
