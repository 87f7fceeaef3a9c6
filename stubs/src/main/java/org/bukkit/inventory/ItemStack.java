/* Stand-in for the Bukkit server API, written for this plugin: only what it calls. */
package org.bukkit.inventory;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack
{
	private final Material type;
	private short durability = 0;
	private ItemMeta meta = null;

	public ItemStack(Material type)
	{
		this.type = type;
	}

	public Material getType()
	{
		return type;
	}

	public short getDurability()
	{
		return durability;
	}

	public void setDurability(short durability)
	{
		this.durability = durability;
	}

	public boolean hasItemMeta()
	{
		return meta != null;
	}

	/** A copy of the meta, or a fresh meta for the type when the stack has none. */
	public ItemMeta getItemMeta()
	{
		return meta == null ? Bukkit.getItemFactory().getItemMeta(type) : meta.clone();
	}

	/** Keeps a copy; a meta without a name or lore leaves the stack without meta. */
	public void setItemMeta(ItemMeta meta)
	{
		this.meta = (meta != null && (meta.hasDisplayName() || meta.hasLore())) ? meta.clone() : null;
	}
}
