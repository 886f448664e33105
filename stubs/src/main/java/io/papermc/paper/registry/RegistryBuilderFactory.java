// Stand-in of Paper's RegistryBuilderFactory (io.papermc.paper.registry) for the plug-in's dialogs; Paper is not served here.
package io.papermc.paper.registry;

public interface RegistryBuilderFactory<T, B extends RegistryBuilder<T>> {
    B empty();
}
