/* Stand-in for the Bukkit server API, written for this plugin: only what it calls. */
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** An item lying in the world. */
public class Item
{
	private final ItemStack itemStack;

	public Item(ItemStack itemStack)
	{
		this.itemStack = itemStack;
	}

	public ItemStack getItemStack()
	{
		return itemStack;
	}
}
