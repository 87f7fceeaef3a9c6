/*
 * Holds the conditions an item stack must meet and the changes to make when it does. applies
 * requires the material, name, durability and lore checks to pass, and a null condition field or a
 * durability of -1 means that check is skipped. applyTo then adds missing lore lines, sets or
 * clears the display name, and overrides the durability. writeToString and loadFromString turn the
 * same eight fields, in the same order, into one string through StringListSerializer and back,
 * which is how Main saves and reloads rules.
 */
package me.priraren.ZItemRenamer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A rule for an itemstack to determine whether a replacement can be done or not.
 * Some fields can be null, the corresponding lines in the plain text file should read 
 * <i>"ignorename"</i> 
 * or <i>"resetname"</i>.
 * <p> 
 * Every matching field that has a {@code null} value is <b>ignored when matching items</b>.<p>
 *
 */
public class ReplacementRule 
{
	private Material neededMaterial = null;
	private String neededName = null;
	private boolean usePattern = false;
	/**
	 * applyTo reads nameToSet three ways: null clears the display name, an empty string leaves it
	 * unchanged, and any other text replaces it.
	 */
	private String nameToSet = "DEFAULT_NAME";
	/**
	 * -1 means no durability requirement for the needed value and no change for the overriding
	 * value.
	 */
	private short neededDurability = -1;
	private short setDurabilityTo = -1;
	private List<String> neededLore = null;
	private List<String> loreToAdd = new ArrayList<String>();
	
	public boolean applies(ItemStack is)
	{
		return materialApplies(is) && nameApplies(is) && durabilityApplies(is) && loreApplies(is);
	}
	
	private boolean nameApplies(ItemStack is)
	{
		// An empty needed name matches only items without a display name. With usePattern, the
		// whole display name must match the regular expression, so 'Sword.*' matches 'Sword of X'
		// but 'word' does not.
		if (neededName == null) return true;
		if (is.hasItemMeta() && is.getItemMeta().hasDisplayName())
		{
			if (usePattern) return is.getItemMeta().getDisplayName().matches(neededName);
			return is.getItemMeta().getDisplayName().equals(neededName);
		}
		else
		{
			return neededName.length() == 0;
		}
	}
	
	private boolean durabilityApplies(ItemStack is)
	{
		return neededDurability==-1 || is.getDurability() == neededDurability;
	}
	
	private boolean materialApplies(ItemStack is)
	{
		return neededMaterial == null || is.getType() == neededMaterial;
	}

	public Material getNeededMaterial() 
	{
		return neededMaterial;
	}
	
	public void ignoreMaterial()
	{
		this.neededMaterial = null;
	}
	
	public void ignoreName()
	{
		this.neededName = null; 
	}
	
	private boolean loreApplies(ItemStack is)
	{
		if (neededLore == null) return true;
		// An empty needed lore list rejects items that have lore. A non-empty list requires each
		// listed line to appear somewhere in the item's lore, in any order.
		if (neededLore.size() == 0 && is.hasItemMeta() && is.getItemMeta().hasLore()) return false;
		else if (neededLore.size() != 0 && (!is.hasItemMeta() || !is.getItemMeta().hasLore())) return false;
		else 
		{
			List<String> l = is.getItemMeta().getLore();
			for (String str : neededLore)
			{
				if (!l.contains(str)) return false;
			}
		}
		return true;
	}

	public void setNeededMaterial(Material m) 
	{
		this.neededMaterial = m;
	}
	
	public void forbidLore()
	{
		this.neededLore = new ArrayList<String>();
	}
	
	public void ignoreLore()
	{
		this.neededLore = null;
	}
	
	public void setNeededLore(List<String> lore)
	{
		this.neededLore = lore;
	}

	public void setNeededDurability(short durability) 
	{
		this.neededDurability = durability;
	}
	
	public void ignoreNeededDurability()
	{
		this.neededDurability = -1;
	}

	public void setUsePattern(boolean usePattern) 
	{
		this.usePattern = usePattern;
	}

	public void setNeededName(String name) 
	{
		this.neededName = name;
	}
	
	public void forbidCustomName()
	{
		this.neededName = "";
	}

	public void setReplacementName(String str) 
	{
		this.nameToSet = str;
	}
	
	public void resetDisplayNameOnApply()
	{
		 this.nameToSet = null;
	}
	
	public void noOverrideName()
	{
		this.nameToSet = ""; 
	}
	
	public void setLoreToAdd(List<String> lore) 
	{
		if (lore == null) lore = new ArrayList<String>();
		this.loreToAdd = lore;
	}

	public void setOverridingDurability(short dura) 
	{
		this.setDurabilityTo = dura;
	}
	
	public void applyTo(ItemStack is)
	{
		if (is == null) throw new NullPointerException("ItemStack must not be null");
		if (loreToAdd != null)
		{
			ItemMeta im = getValidItemMeta(is);
			List<String> existingLore = im.getLore();
			if (existingLore == null) existingLore = new ArrayList<String>();
			for (String str : loreToAdd) 
			{
				// Lines already present are skipped, so applying the same rule twice leaves the
				// lore as it was after the first application.
				if (!existingLore.contains(str))existingLore.add(str);
			}
			im.setLore(existingLore);
			is.setItemMeta(im);
		}
		if (nameToSet == null || nameToSet.length() != 0)
		{
			ItemMeta im = getValidItemMeta(is);
			im.setDisplayName(nameToSet);
			is.setItemMeta(im);
		}
		if (setDurabilityTo != -1)
		{
			is.setDurability(setDurabilityTo);
		}
	}
	
	private static ItemMeta getValidItemMeta(ItemStack is)
	{
		// Items without meta get a fresh meta for their material from the item factory, and the
		// callers then store it on the stack.
		return is.hasItemMeta() ? is.getItemMeta(): Bukkit.getItemFactory().getItemMeta(is.getType());
	}
	
	public String writeToString()
	{
		return StringListSerializer.parseListToString(new String[]{
				(neededMaterial!=null)? neededMaterial.name() : null,
				neededName,
				Boolean.toString(usePattern),
				nameToSet,
				Short.toString(neededDurability),
				Short.toString(setDurabilityTo),
				(neededLore==null)? null : StringListSerializer.parseListToString(neededLore),
				(loreToAdd == null)? null : StringListSerializer.parseListToString(loreToAdd)});
	}
	
	public static ReplacementRule loadFromString(String str)
	{
		try{
			if (str == null) throw new NullPointerException("Failed to parse Replacement Rule: null string received");
			List<String> raw = StringListSerializer.parseStringToList(str);
			ReplacementRule ret = new ReplacementRule();
			String temp = raw.get(0);
			if (temp == null)
			{
				ret.setNeededMaterial(null);
			}
			else
			{
				ret.setNeededMaterial(Material.valueOf(temp));
			}
			ret.setNeededName(raw.get(1));
			ret.setUsePattern(Boolean.parseBoolean(raw.get(2)));
			ret.setReplacementName(raw.get(3));
			ret.setNeededDurability(Short.parseShort(raw.get(4)));
			ret.setOverridingDurability(Short.parseShort(raw.get(5)));
			// When entry 6 is null, neededLore keeps its null default, so lore is not checked when
			// matching.
			if (raw.get(6) != null)
			ret.setNeededLore(StringListSerializer.parseStringToList(raw.get(6)));
			ret.setLoreToAdd(StringListSerializer.parseStringToList(raw.get(7)));
			return ret;
		}
		catch (Exception e)
		{
			// Any parse error, including a missing entry or an unknown material name, becomes this
			// exception, which onEnable logs for each file.
			throw new IllegalArgumentException("Failed to parse Replacement Rule");
		}
		
	}
}
