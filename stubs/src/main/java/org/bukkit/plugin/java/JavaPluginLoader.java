/* Stand-in for the Bukkit server's plugin loader: reads plugin.yml, starts and stops plugins. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.yaml.snakeyaml.Yaml;

public class JavaPluginLoader
{
	/** The plugin that owns each command label of a plugin.yml. */
	public final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final Server server;

	public JavaPluginLoader(Server server)
	{
		this.server = server;
	}

	/**
	 * Loads the plugin in a jar or a classes folder holding plugin.yml, gives it the data folder
	 * pluginsFolder/name and enables it.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin(File file, File pluginsFolder) throws Exception
	{
		URLClassLoader classLoader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = classLoader.findResource("plugin.yml").openStream())
		{
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) classLoader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.logger = Logger.getLogger(name);
		plugin.dataFolder = new File(pluginsFolder, name);
		plugin.server = server;
		plugin.loader = this;
		Map<String, Object> labels = (Map<String, Object>) description.get("commands");
		if (labels != null) for (String label : labels.keySet()) commands.put(label, plugin);
		plugin.onEnable();
		return plugin;
	}

	public void disablePlugin(JavaPlugin plugin)
	{
		plugin.onDisable();
		server.getPluginManager().unregisterEvents(plugin);
	}
}
