// Stand-in of the Paper API: org.bukkit.command.CommandSender (an Adventure Audience, as in Paper).
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import org.bukkit.Server;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends Audience, Permissible {

    void sendMessage(String message);

    default void sendMessage(String... messages) {
        for (String message : messages) sendMessage(message);
    }

    String getName();

    default Component name() {
        return Component.text(getName());
    }

    Server getServer();
}
