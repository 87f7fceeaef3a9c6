/* Stand-in for the Bukkit server API, written for this plugin: only what it calls. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class ItemMeta implements Cloneable
{
	private String displayName = null;
	private List<String> lore = null;

	public boolean hasDisplayName()
	{
		return displayName != null;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	/** null clears the name. */
	public void setDisplayName(String name)
	{
		this.displayName = name;
	}

	public boolean hasLore()
	{
		return lore != null && !lore.isEmpty();
	}

	public List<String> getLore()
	{
		return lore == null ? null : new ArrayList<String>(lore);
	}

	public void setLore(List<String> lore)
	{
		this.lore = lore == null ? null : new ArrayList<String>(lore);
	}

	@Override
	public ItemMeta clone()
	{
		try
		{
			// The lore list is never changed in place, so the copy may share it.
			return (ItemMeta) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}
}
