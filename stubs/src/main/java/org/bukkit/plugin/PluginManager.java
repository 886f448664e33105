// Stand-in of the Bukkit API: org.bukkit.plugin.PluginManager (implemented by standin.ServerCore).
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    void callEvent(Event event);

    void registerEvents(Listener listener, Plugin plugin);

    boolean isPluginEnabled(String name);

    Plugin getPlugin(String name);

    void disablePlugin(Plugin plugin);
}
