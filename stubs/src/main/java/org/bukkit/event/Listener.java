/* Stand-in for the Bukkit server API, written for this plugin: only what it calls. */
package org.bukkit.event;

public interface Listener
{
}
