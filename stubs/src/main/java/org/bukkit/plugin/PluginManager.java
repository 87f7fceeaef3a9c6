/* Stand-in for the Bukkit server API, written for this plugin: only what it calls. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
	private final Map<JavaPlugin, List<Listener>> listeners = new LinkedHashMap<JavaPlugin, List<Listener>>();

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		if (!listeners.containsKey(plugin)) listeners.put(plugin, new ArrayList<Listener>());
		listeners.get(plugin).add(listener);
	}

	public void unregisterEvents(JavaPlugin plugin)
	{
		listeners.remove(plugin);
	}

	public void unregisterEvents(Listener listener)
	{
		for (List<Listener> list : listeners.values()) list.removeIf(l -> l == listener);
	}

	/** Calls every registered @EventHandler method that takes the event's type. */
	public void callEvent(Object event) throws Exception
	{
		for (List<Listener> list : listeners.values()) for (Listener listener : list)
		{
			for (Method m : listener.getClass().getMethods())
			{
				// A handler's exception reaches the caller here, wrapped in
				// InvocationTargetException; Bukkit instead logs it and goes on to the other
				// handlers.
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
						&& m.getParameterTypes()[0].isInstance(event)) m.invoke(listener, event);
			}
		}
	}
}
