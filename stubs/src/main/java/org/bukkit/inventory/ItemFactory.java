/* Stand-in for the Bukkit server API, written for this plugin: only what it calls. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemFactory
{
	public ItemMeta getItemMeta(Material material)
	{
		return new ItemMeta();
	}
}
