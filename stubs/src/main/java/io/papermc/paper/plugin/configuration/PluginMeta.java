// Stand-in of the Paper API: io.papermc.paper.plugin.configuration.PluginMeta (the plug-in's name and version).
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {

    String getName();

    String getVersion();
}
