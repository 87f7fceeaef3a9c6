/* Stand-in for the Bukkit server API, written for this plugin: only what it calls. */
package org.bukkit;

public enum Material
{
	STONE, DIRT, STICK, APPLE, BOW, IRON_SWORD, DIAMOND_SWORD
}
