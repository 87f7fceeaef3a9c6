/* Stand-in for the Bukkit server API, written for this plugin: only what it calls. */
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/** A plugin's main class. The fields are set by {@link JavaPluginLoader} before onEnable. */
public abstract class JavaPlugin
{
	Logger logger;
	File dataFolder;
	Server server;
	JavaPluginLoader loader;

	public Logger getLogger()
	{
		return logger;
	}

	public File getDataFolder()
	{
		return dataFolder;
	}

	public Server getServer()
	{
		return server;
	}

	public JavaPluginLoader getPluginLoader()
	{
		return loader;
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}
}
