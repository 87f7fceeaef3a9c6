/* Stand-in for the Bukkit server API, written for this plugin: only what it calls. */
package org.bukkit;

import org.bukkit.inventory.ItemFactory;

public final class Bukkit
{
	private static final ItemFactory itemFactory = new ItemFactory();
	static Server server;

	public static Server getServer()
	{
		return server;
	}

	public static ItemFactory getItemFactory()
	{
		return itemFactory;
	}
}
