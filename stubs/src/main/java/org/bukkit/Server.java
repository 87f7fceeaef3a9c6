/*
 * Stand-in for the Bukkit server that hosts this plugin, not the real one: it loads and enables
 * every jar in plugins/, reads console lines from standard input until "stop" or the end of input,
 * then disables the plugins. A line "<label> [args...]" runs a plugin command with the console as
 * sender; "pickup <MATERIAL>[:<durability>] [<display name>][|<lore line>...]" stands for a player
 * picking that item up and prints the item afterwards.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Item;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class Server
{
	private final PluginManager pluginManager = new PluginManager();
	private final JavaPluginLoader loader = new JavaPluginLoader(this);
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final File pluginsFolder;

	public Server(File pluginsFolder)
	{
		this.pluginsFolder = pluginsFolder;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception
	{
		File folder = new File("plugins");
		folder.mkdirs();
		Server server = new Server(folder);
		for (File f : folder.listFiles())
		{
			if (f.getName().endsWith(".jar")) server.load(f);
		}
		CommandSender console = new ConsoleCommandSender();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
		{
			try
			{
				if (!line.trim().isEmpty()) server.dispatch(console, line.trim());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		server.stop();
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	/** Loads and enables the plugin in a jar or a classes folder. */
	public void load(File file) throws Exception
	{
		plugins.add(loader.loadPlugin(file, pluginsFolder));
	}

	public void stop()
	{
		for (JavaPlugin plugin : plugins) loader.disablePlugin(plugin);
	}

	/** Runs one console line as sent by the sender. */
	public void dispatch(CommandSender sender, String line) throws Exception
	{
		String[] words = line.split(" +");
		if (words[0].equals("pickup"))
		{
			sender.sendMessage(pickup(line.substring(6).trim()));
			return;
		}
		JavaPlugin plugin = loader.commands.get(words[0]);
		if (plugin == null) sender.sendMessage("Unknown command: " + words[0]);
		else plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private String pickup(String item) throws Exception
	{
		String[] parts = item.split("\\|");
		String[] spec = parts[0].split(" ", 2);
		String[] type = spec[0].split(":");
		ItemStack is = new ItemStack(Material.valueOf(type[0]));
		if (type.length > 1) is.setDurability(Short.parseShort(type[1]));
		ItemMeta meta = is.getItemMeta();
		if (spec.length > 1) meta.setDisplayName(spec[1]);
		if (parts.length > 1) meta.setLore(Arrays.asList(parts).subList(1, parts.length));
		is.setItemMeta(meta);
		pluginManager.callEvent(new PlayerPickupItemEvent(new Item(is)));
		meta = is.getItemMeta();
		return "Picked up " + is.getType() + ":" + is.getDurability() + " name=" + meta.getDisplayName() + " lore=" + meta.getLore();
	}
}
