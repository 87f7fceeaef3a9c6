/* Stand-in for the Bukkit server API, written for this plugin: only what it calls. */
package org.bukkit.command;

public interface CommandSender
{
	void sendMessage(String message);
}
