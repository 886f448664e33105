// Stand-in of the Bukkit API: org.bukkit.command.PluginCommand (a command declared in plugin.yml).
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owningPlugin = owner;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // With no executor this stub replies as for an unknown command, whereas in Bukkit the
        // executor defaults to the owning plugin.
        if (executor == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        if (!testPermissionSilent(sender)) {
            sender.sendMessage("I'm sorry, but you do not have permission to perform this command.");
            return true;
        }
        // Thrown exceptions pass through unwrapped, whereas Bukkit checks that the plugin is
        // enabled and wraps failures in CommandException.
        boolean success = executor.onCommand(sender, this, commandLabel, args);
        if (!success && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", commandLabel).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return success;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        TabCompleter tab = completer != null ? completer
            : executor instanceof TabCompleter t ? t : null;
        if (tab == null) return List.of();
        List<String> result = tab.onTabComplete(sender, this, alias, args);
        return result == null ? List.of() : result;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public TabCompleter getTabCompleter() {
        return completer;
    }

    public Plugin getPlugin() {
        return owningPlugin;
    }
}
