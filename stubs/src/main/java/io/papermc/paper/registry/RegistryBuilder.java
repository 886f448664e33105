// Stand-in of Paper's RegistryBuilder (io.papermc.paper.registry) for the plug-in's dialogs; Paper is not served here.
package io.papermc.paper.registry;

public interface RegistryBuilder<T> {
}
