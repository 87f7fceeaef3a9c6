/* Stand-in for the Bukkit server API, written for this plugin: only what it calls. */
package org.bukkit;

public enum ChatColor
{
	GREEN('a'), RED('c'), YELLOW('e'), WHITE('f'), ITALIC('o');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return "\u00A7" + code;
	}
}
