/* Stand-in for the Bukkit server API, written for this plugin: only what it calls. */
package org.bukkit.command;

public class Command
{
	private final String label;

	public Command(String label)
	{
		this.label = label;
	}

	public String getLabel()
	{
		return label;
	}
}
