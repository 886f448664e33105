// Stand-in host: plays the server's part for one plug-in, the way a Paper server does (not Paper's code).
// It loads plugin.yml from the classpath, creates and enables the main class, hands events to the registered
// @EventHandler methods by priority, sends commands to their executors, passes ticks to the scheduler and
// prints what the console and the players receive.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class ServerCore implements Server, PluginManager {

    private record Registered(Listener listener, Method method, EventHandler handler, Plugin plugin) {
    }

    final TickScheduler scheduler = new TickScheduler();
    private final PrintStream out;
    private final File dataFolder;
    private final Thread mainThread = Thread.currentThread();
    private final List<Registered> handlers = new ArrayList<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<World> worlds = new ArrayList<>();
    private final Console console = new Console();
    private JavaPlugin plugin;

    /** A server printing to out, keeping the plug-in's files in dataFolder, with the worlds world and world_nether. */
    public ServerCore(PrintStream out, File dataFolder) {
        this.out = out;
        this.dataFolder = dataFolder;
        worlds.add(new StandInWorld("world", World.Environment.NORMAL));
        worlds.add(new StandInWorld("world_nether", World.Environment.NETHER));
        Logger root = Logger.getLogger("");
        for (Handler old : root.getHandlers()) root.removeHandler(old);
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + (record.getLoggerName() == null || record.getLoggerName().isEmpty()
                    ? "" : "[" + record.getLoggerName() + "] ") + record.getMessage()
                    + (record.getThrown() == null ? "" : " " + record.getThrown()));
                if (record.getThrown() != null && Boolean.getBoolean("standin.trace")) record.getThrown().printStackTrace(out);
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    synchronized void print(String line) {
        out.println(line);
        out.flush();
    }

    /** An item as "TYPE 'name' | lore | lore", in plain text. */
    public static String describe(ItemStack item) {
        StringBuilder text = new StringBuilder(item.getType().name());
        if (item.getAmount() != 1) text.append(" x").append(item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta.hasDisplayName()) text.append(" '").append(StandInPlayer.plain(meta.displayName())).append("'");
        if (meta.hasLore()) {
            for (Component line : meta.lore()) text.append(" | ").append(StandInPlayer.plain(line));
        }
        if (meta.hasEnchants()) text.append(" (glowing)");
        return text.toString();
    }

    /** Loads plugin.yml from the classpath, creates the main class and enables it. */
    public JavaPlugin load() throws ReflectiveOperationException {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("plugin.yml is not on the classpath");
            PluginDescriptionFile description = new PluginDescriptionFile(new Yaml().load(in));
            plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(dataFolder, description.getName()));
            getLogger().info("Enabling " + description.getName() + " v" + description.getVersion());
            plugin.setEnabled(true);
            return plugin;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public JavaPlugin plugin() {
        return plugin;
    }

    /** Disables the plug-in and forgets its listeners and tasks. */
    public void stop() {
        if (plugin != null && plugin.isEnabled()) {
            getLogger().info("Disabling " + plugin.getName());
            plugin.setEnabled(false);
            handlers.removeIf(registered -> registered.plugin() == plugin);
            scheduler.cancelTasks(plugin);
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    /** A player joining: known players keep their identity; the first time they stand at the world spawn. */
    public StandInPlayer join(String name, boolean op) {
        StandInPlayer player = players.computeIfAbsent(name.toLowerCase(),
            key -> new StandInPlayer(this, name, op, worlds.get(0).getSpawnLocation()));
        player.setOp(op);
        player.setOnline(true);
        print(name + " joined the game");
        callEvent(new org.bukkit.event.player.PlayerJoinEvent(player));
        return player;
    }

    public void quit(StandInPlayer player) {
        callEvent(new org.bukkit.event.player.PlayerQuitEvent(player));
        player.closeInventory();
        player.setOnline(false);
        print(player.getName() + " left the game");
    }

    /** Chat from a player: the chat event first, then everyone online reads it unless it was cancelled. */
    public void chat(StandInPlayer player, String message) {
        // The chat event is called on the caller's thread, so listeners run before this method
        // goes on, unlike Paper, which fires AsyncChatEvent away from the main thread.
        io.papermc.paper.event.player.AsyncChatEvent event =
            new io.papermc.paper.event.player.AsyncChatEvent(player, Component.text(message));
        callEvent(event);
        if (event.isCancelled()) return;
        for (Player online : getOnlinePlayers()) online.sendMessage("<" + player.getName() + "> "
            + StandInPlayer.plain(event.message()));
    }

    // --- Server ---

    @Override
    public Logger getLogger() {
        return Logger.getLogger("Server");
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public TickScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public GlobalRegionScheduler getGlobalRegionScheduler() {
        return scheduler;
    }

    @Override
    public RegionScheduler getRegionScheduler() {
        return scheduler;
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return players.values().stream().filter(StandInPlayer::isOnline).toList();
    }

    @Override
    public StandInPlayer getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public StandInPlayer getPlayer(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst()
            .map(OfflinePlayer.class::cast).orElseGet(() -> new OfflinePlayer() {
                public String getName() { return null; }
                public UUID getUniqueId() { return id; }
                public boolean isOnline() { return false; }
                public boolean hasPlayedBefore() { return false; }
                public Player getPlayer() { return null; }
                public boolean isOp() { return false; }
                public void setOp(boolean value) { }
            });
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        return player != null ? player : new StandInPlayer(this, name, false, worlds.get(0).getSpawnLocation());
    }

    @Override
    public List<World> getWorlds() {
        return List.copyOf(worlds);
    }

    @Override
    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public World getWorld(UUID id) {
        return worlds.stream().filter(w -> w.getUID().equals(id)).findFirst().orElse(null);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Runs "label args..." for the sender: the plug-in command named by the label or one of its aliases. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // Only the plug-in's own commands and aliases are known here, so any other label, built-in
        // server commands included, gets the unknown-command message.
        String[] parts = commandLine.trim().split(" ", -1);
        PluginCommand command = plugin == null ? null : plugin.getCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            getLogger().log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "'", e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    /** The tab completions of the plug-in command for a partly typed line. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        PluginCommand command = plugin == null ? null : plugin.getCommand(parts[0]);
        return command == null ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        // The size is passed on unchecked, while Bukkit throws IllegalArgumentException for a
        // chest size that is not a multiple of nine.
        return new Inventory(owner, size, title);
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    @Override
    public boolean isGlobalTickThread() {
        return isPrimaryThread();
    }

    @Override
    public boolean isOwnedByCurrentRegion(Entity entity) {
        return isPrimaryThread();
    }

    // --- PluginManager ---

    @Override
    public void callEvent(Event event) {
        List<Registered> targets;
        synchronized (handlers) {
            targets = new ArrayList<>();
            for (Registered registered : handlers) {
                if (registered.method().getParameterTypes()[0].isInstance(event)) targets.add(registered);
            }
        }
        targets.sort(Comparator.comparing(registered -> registered.handler().priority()));
        for (Registered registered : targets) {
            if (registered.handler().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                registered.method().invoke(registered.listener(), event);
            } catch (InvocationTargetException e) {
                getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                    + registered.plugin().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only methods declared on the listener's own class are scanned, whereas Bukkit also finds
        // public handler methods inherited from superclasses. A plug-in that is not enabled may
        // register here, while Bukkit refuses with an IllegalPluginAccessException.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1
                || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            synchronized (handlers) {
                handlers.add(new Registered(listener, method, handler, owner));
            }
        }
    }

    @Override
    public boolean isPluginEnabled(String name) {
        // the stand-in PlaceholderAPI (me.clip.placeholderapi) is always there beside the plug-in
        return "PlaceholderAPI".equals(name) || plugin != null && plugin.getName().equals(name) && plugin.isEnabled();
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugin != null && plugin.getName().equals(name) ? plugin : null;
    }

    @Override
    public void disablePlugin(Plugin target) {
        if (target == plugin) stop();
    }

    /** The console: what it receives is printed as "[console] text". */
    private final class Console implements ConsoleCommandSender {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public void sendMessage(Component message) {
            print("[console] " + StandInPlayer.plain(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public Server getServer() {
            return ServerCore.this;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isPermissionSet(String name) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public void setOp(boolean value) {
        }
    }
}
