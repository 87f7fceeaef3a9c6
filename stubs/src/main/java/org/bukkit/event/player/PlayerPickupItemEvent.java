/* Stand-in for the Bukkit server API, written for this plugin: only what it calls. */
package org.bukkit.event.player;

import org.bukkit.entity.Item;

public class PlayerPickupItemEvent
{
	private final Item item;

	public PlayerPickupItemEvent(Item item)
	{
		this.item = item;
	}

	public Item getItem()
	{
		return item;
	}
}
