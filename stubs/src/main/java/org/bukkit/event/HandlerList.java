/* Stand-in for the Bukkit server API, written for this plugin: only what it calls. */
package org.bukkit.event;

import org.bukkit.Bukkit;

public class HandlerList
{
	/** Takes the listener off every event it was registered for, however often it was registered. */
	public static void unregisterAll(Listener listener)
	{
		Bukkit.getServer().getPluginManager().unregisterEvents(listener);
	}
}
