/* Stand-in for the Bukkit server API, written for this plugin: only what it calls. */
package org.bukkit.command;

/** The server console: prints each message with its colour codes taken out. */
public class ConsoleCommandSender implements CommandSender
{
	@Override
	public void sendMessage(String message)
	{
		System.out.println(message.replaceAll("\u00A7.", ""));
	}
}
