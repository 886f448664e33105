package app.command;

import app.arena.command.ArenaSetup;
import app.arena.command.ArenaValidator;
import app.arena.command.ConfigMigrator;
import app.arena.command.PresetStore;
import app.arena.command.ValidationException;
import app.capture.Capture;
import app.chat.ChatFormatter;
import app.chat.Messages;
import app.hooks.Hooks;
import app.menu.HooksMenu;
import app.menu.ItemEditorMenu;
import app.menu.MainMenu;
import app.menu.MenuFactory;
import app.menu.QueueMenu;
import app.menu.SetupWizard;
import app.queue.PlayerQueue;
import app.queue.QueueState;
import app.queue.Session;
import app.queue.notify.Sounds;
import dratetro.core.DrateTroPlugin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/**
 * The single <code>/eb</code> dispatcher. Each subcommand declares its permission, whether it is
 * player-only or hidden, its usage line and description for the help list, and how it runs and completes.
 *
 * <p>Every execution is handed to the plugin's scheduler, and a {@link ValidationException} is reported
 * to the sender through the plugin instead of propagating.
 */
public final class QueueCommand implements TabExecutor {

    /** One subcommand: who may run it, the usage shown in the help list, and both callbacks. */
    private record Sub(String name, String permission, boolean playerOnly, boolean hidden,
                       String usage, String description, Exec exec,
                       BiFunction<CommandSender, String[], List<String>> completer) {}

    @FunctionalInterface
    private interface Exec {

        /** Run the subcommand; a bad argument surfaces as a {@link ValidationException}. */
        void run(CommandSender sender, String[] args);
    }

    private final DrateTroPlugin plugin;
    private final Map<String, Sub> subs = new LinkedHashMap<>();

    public QueueCommand(DrateTroPlugin plugin) {
        this.plugin = plugin;
        register();
    }

    private void add(String name, String permission, boolean playerOnly, String usage,
                     String description, Exec exec,
                     BiFunction<CommandSender, String[], List<String>> completer) {
        subs.put(name, new Sub(
                name,
                permission,
                playerOnly,
                false,
                usage,
                description,
                exec,
                completer));
    }

    private void hidden(String name, String permission, Exec exec) {
        subs.put(name, new Sub(name, permission, true, true, "", "", exec, (s, a) -> List.of()));
    }

    private static List<String> none(CommandSender s, String[] a) {
        return List.of();
    }

    private void register() {
        // — help (no permission) —
        add(decode2("", 4366091396622543030L), null, false, decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L), (s, a) -> help(s), QueueCommand::none);

        // — setup wizard —
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), true,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> new SetupWizard(plugin, (Player) s, null).open(),
                QueueCommand::none);

        // — menu —
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), true,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> new MainMenu(plugin, (Player) s,
                        MenuFactory.createMenu(plugin, (Player) s)).open(),
                QueueCommand::none);

        // — lifecycle —
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), false,
                decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), this::open,
                (s, a) -> a.length == 2 && s.hasPermission(decode2("",
                        4366091396622543030L))
                        ? plugin.presets().getPresetNames() : List.of());
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), false,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> plugin.queue().close(s), QueueCommand::none);
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), false,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L), (s, a) -> plugin.queue().lock(s),
                QueueCommand::none);
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), false,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> plugin.queue().unlock(s), QueueCommand::none);
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), true,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> plugin.queue().join((Player) s), QueueCommand::none);
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), true,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> plugin.queue().leave((Player) s), QueueCommand::none);
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), false,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> status(s), QueueCommand::none);
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), false,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> list(s), QueueCommand::none);
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), false,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L), this::remove,
                (s, a) -> a.length == 2 ? queued() : List.of());
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), false,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L), this::start,
                (s, a) -> a.length == 2
                        ? List.of(decode2("", 4366091396622543030L),
                        decode2("",
                        4366091396622543030L), decode2("",
                        4366091396622543030L), decode2("", 4366091396622543030L), decode2("",
                        4366091396622543030L))
                        : List.of());
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), false,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> plugin.start().confirm(s), QueueCommand::none);
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), false,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> plugin.start().cancel(s), QueueCommand::none);

        // — arena setup —
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), true,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> ArenaSetup.setLobbyWorld(plugin, (Player) s,
                        arg(a, 1, decode2("", 4366091396622543030L))),
                (s, a) -> a.length == 2 ? worlds() : List.of());
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), true,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> {
            ArenaSetup.setLobbyLocation(plugin, (Player) s);
            SetupWizard.startIfPending(plugin, (Player) s);
        }, QueueCommand::none);
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), true,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> ArenaSetup.setGameWorld(plugin, (Player) s,
                        arg(a, 1, decode2("",
                        4366091396622543030L))),
                (s, a) -> a.length == 2 ? worlds() : List.of());
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), true,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> {
            ArenaSetup.setGameLocation(plugin, (Player) s);
            SetupWizard.startIfPending(plugin, (Player) s);
        }, QueueCommand::none);
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), true,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> ArenaSetup.setSpawnPoint(plugin, (Player) s), QueueCommand::none);
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), true,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L), this::setRadius,
                (s, a) -> a.length == 2 ? List.of(decode2("",
                        4366091396622543030L), decode2("", 4366091396622543030L), decode2("",
                        4366091396622543030L))
                        : a.length == 3 ? List.of(decode2("",
                        4366091396622543030L), decode2("", 4366091396622543030L), decode2("",
                        4366091396622543030L))
                        : List.of());

        // — items and priority —
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), true,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L), this::item,
                (s, a) -> a.length == 2 ? List.of(decode2("",
                        4366091396622543030L), decode2("",
                        4366091396622543030L)) : List.of());
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), false,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L), this::priority,
                (s, a) -> a.length == 2 ? List.of(decode2("",
                        4366091396622543030L)) : List.of());

        // — queue menu —
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), true,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> new QueueMenu(plugin, (Player) s, null).open(), QueueCommand::none);

        // — preset / preview / hooks / reload —
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), false,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                this::preset, this::presetTab);
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), false,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> plugin.queue().sendPreview(s), QueueCommand::none);

        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), true,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                (s, a) -> new HooksMenu(plugin, (Player) s, null).open(), QueueCommand::none);
        add(decode2("", 4366091396622543030L), decode2("", 4366091396622543030L), false,
                decode2("", 4366091396622543030L),
                decode2("", 4366091396622543030L),
                this::reload, QueueCommand::none);

        // — hidden subcommands —
        hidden(decode2("", 4366091396622543030L), null, (s, a) -> {
            if (!plugin.input().cancel((Player) s)) {
                Messages.sendMuted(s, decode2("", 4366091396622543030L));
            }
        });
        hidden(decode2("", 4366091396622543030L), decode2("",
                4366091396622543030L),
                (s, a) -> MenuFactory.createMenuByName(plugin, (Player) s,
                        arg(a, 1, decode2("",
                        4366091396622543030L)), null).open());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        plugin.sched().runNowOrLater(() -> execute(sender, args));
        return true;
    }

    private void execute(CommandSender sender, String[] args) {
        try {
            if (args.length == 0) {
                if (sender instanceof Player p) {
                    MenuFactory.createMenu(plugin, p).open();
                } else {
                    help(sender);
                }
                return;
            }
            Sub sub = subs.get(args[0].toLowerCase(Locale.ROOT));
            if (sub == null && args[0].equalsIgnoreCase(decode2("",
                    4366091396622543030L))) {
                sub = subs.get(decode2("", 4366091396622543030L));
            }
            if (sub == null) {
                Messages.sendError(sender, decode2("", 4366091396622543030L));
                deny(sender);
                return;
            }
            if (sub.permission() != null && !sender.hasPermission(sub.permission())) {
                Messages.sendError(sender, decode2("", 4366091396622543030L));
                deny(sender);
                return;
            }
            if (sub.playerOnly() && !(sender instanceof Player)) {
                Messages.sendError(sender, decode2("", 4366091396622543030L));
                return;
            }
            sub.exec().run(sender, args);
        } catch (ValidationException e) {
            plugin.fail(sender, e);
        }
    }

    /** Plays the invalid cue to a player whose command was refused. */
    private void deny(CommandSender sender) {
        if (sender instanceof Player p) {
            plugin.sfx().play(p, Sounds.Cue.INVALID);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias,
                                      String[] args) {
        try {
            return complete(sender, args);
        } catch (RuntimeException e) {
            return List.of();
        }
    }

    private List<String> complete(CommandSender sender, String[] args) {
        if (args.length == 1) {
            List<String> names = new ArrayList<>();
            for (Sub s : subs.values()) {
                if (s.hidden()) {
                    continue;
                }
                if (s.permission() != null && !sender.hasPermission(s.permission())) {
                    continue;
                }
                if (s.playerOnly() && !(sender instanceof Player)) {
                    continue;
                }
                if (s.name().startsWith(args[0].toLowerCase(Locale.ROOT))) {
                    names.add(s.name());
                }
            }
            return names;
        }
        Sub sub = subs.get(args[0].toLowerCase(Locale.ROOT));
        if (sub == null || sub.hidden()) {
            return List.of();
        }
        if (sub.permission() != null && !sender.hasPermission(sub.permission())) {
            return List.of();
        }
        String prefix = args[args.length - 1].toLowerCase(Locale.ROOT);
        List<String> result = new ArrayList<>();
        for (String option : sub.completer().apply(sender, args)) {
            if (option.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                result.add(option);
            }
        }
        return result;
    }

    private static String arg(String[] args, int i, String what) {
        if (args.length <= i) {
            throw new ValidationException("Missing argument: " + what + ".");
        }
        return args[i];
    }

    private List<String> worlds() {
        List<String> names = new ArrayList<>();
        for (World w : Bukkit.getWorlds()) {
            names.add(w.getName());
        }
        return names;
    }

    private List<String> queued() {
        List<String> names = new ArrayList<>();
        Session session = plugin.queue().session();
        if (session == null) {
            return names;
        }
        for (PlayerQueue.Entry e : session.players.sorted()) {
            String n = Bukkit.getOfflinePlayer(e.id).getName();
            if (n != null) {
                names.add(n);
            }
        }
        return names;
    }

    private void help(CommandSender sender) {
        Messages.sendPrefixed(sender, decode2("", 4366091396622543030L), decode2("", 4366091396622543030L));
        for (Sub s : subs.values()) {
            if (s.hidden()) {
                continue;
            }
            if (s.permission() != null && !sender.hasPermission(s.permission())) {
                continue;
            }
            if (s.playerOnly() && !(sender instanceof Player)) {
                continue;
            }
            sender.sendMessage(ChatFormatter.deserialize(
                    "<teal>/eb " + ChatFormatter.escapeTags(s.usage()) + " <mute>" + ChatFormatter.altLabel() + " <snow>" + s.description()));
        }
    }

    // — lifecycle handlers —

    private void open(CommandSender sender, String[] args) {
        if (args.length >= 2) {
            if (!sender.hasPermission(decode2("",
                    4366091396622543030L))) {
                throw new ValidationException(decode2("", 4366091396622543030L));
            }
            if (plugin.queue().state() != QueueState.IDLE) {
                throw new ValidationException(decode2("", 4366091396622543030L));
            }
            plugin.presets().applyPreset(args[1].toLowerCase(Locale.ROOT), plugin.settings(), false);
            Messages.sendSuccess(sender, decode2("", 4366091396622543030L),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), args[1]));
        }
        plugin.queue().open(sender);
    }

    private void remove(CommandSender sender, String[] args) {
        String wanted = arg(args, 1, decode2("",
                4366091396622543030L));
        for (PlayerQueue.Entry e : plugin.queue().require().players.sorted()) {
            String n = Bukkit.getOfflinePlayer(e.id).getName();
            if (n != null && n.equalsIgnoreCase(wanted)) {
                plugin.queue().remove(sender, e.id);
                return;
            }
        }
        throw new ValidationException(decode2("", 4366091396622543030L));
    }

    private void start(CommandSender sender, String[] args) {
        Integer seconds = null;
        if (args.length >= 2) {
            try {
                seconds = Integer.parseInt(args[1]);
            } catch (NumberFormatException e) {
                throw new ValidationException(decode2("", 4366091396622543030L));
            }
        }
        plugin.start().start(sender, seconds);
    }

    private void setRadius(CommandSender sender, String[] args) {
        try {
            int join = Integer.parseInt(arg(args, 1, decode2("",
                    4366091396622543030L)));
            int start = Integer.parseInt(arg(args, 2, decode2("", 4366091396622543030L)));
            ArenaSetup.setRadius(plugin, (Player) sender, join, start);
        } catch (NumberFormatException e) {
            throw new ValidationException(decode2("", 4366091396622543030L));
        }
    }

    // — items —

    private void item(CommandSender sender, String[] args) {
        Player player = (Player) sender;
        String action = args.length >= 2 ? args[1].toLowerCase(Locale.ROOT) : "";
        if (action.equals(decode2("", 4366091396622543030L))) {
            plugin.capture().startCaptureMainHand(player,
                    Capture.State.JOIN);
        } else if (action.equals(decode2("",
                4366091396622543030L))) {
            if (plugin.capture().getSession(player) == null) {
                Messages.sendMuted(player, decode2("", 4366091396622543030L));
                return;
            }
            plugin.capture().cancelCapture(player, true);
        } else if (action.equals("")) {
            new ItemEditorMenu(plugin, player, null,
                    Capture.State.JOIN).open();
        } else {
            throw new ValidationException(decode2("", 4366091396622543030L));
        }
    }

    // — priority —

    private void priority(CommandSender sender, String[] args) {
        if (args.length < 2 || !args[1].equalsIgnoreCase(decode2("",
                4366091396622543030L))) {
            throw new ValidationException(decode2("", 4366091396622543030L));
        }
        int changed = plugin.queue().refreshPriorities();
        Messages.sendSuccess(sender, decode2("", 4366091396622543030L),
                Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), changed));
    }

    // — preset —

    private void preset(CommandSender sender, String[] args) {
        String action = args.length >= 2 ? args[1].toLowerCase(Locale.ROOT) : decode2("", 4366091396622543030L);
        if (action.equals(decode2("",
                4366091396622543030L))) {
            List<String> names = plugin.presets().getPresetNames();
            Messages.sendPrefixed(sender, decode2("", 4366091396622543030L),
                    names.isEmpty() ? decode2("", 4366091396622543030L)
                            : decode2("", 4366091396622543030L),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), String.join(decode2("",
                            4366091396622543030L), names)));
            return;
        }
        String name = arg(args, 2, decode2("", 4366091396622543030L)).toLowerCase(Locale.ROOT);
        if (!PresetStore.NAME.matcher(name).matches()) {
            throw new ValidationException(decode2("", 4366091396622543030L));
        }
        if (action.equals(decode2("", 4366091396622543030L))) {
            if (plugin.presets().hasPreset(name)
                    && (args.length < 4
                    || !args[3].equalsIgnoreCase(decode2("",
                    4366091396622543030L)))) {
                throw new ValidationException("That preset exists. Run <teal>/eb preset save "
                        + name + " confirm</teal> to overwrite it.");
            }
            plugin.presets().savePreset(name, plugin.settings());
            Messages.sendSuccess(sender, decode2("", 4366091396622543030L),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), name));
        } else if (action.equals(decode2("",
                4366091396622543030L))) {
            if (!plugin.presets().hasPreset(name)) {
                throw new ValidationException(decode2("", 4366091396622543030L));
            }
            boolean live = plugin.queue().state() != QueueState.IDLE;
            for (String line : plugin.presets().diffPreset(name, plugin.settings())) {
                Messages.sendMuted(sender, decode2("", 4366091396622543030L),
                        Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), line));
            }
            plugin.presets().applyPreset(name, plugin.settings(), live);
            if (plugin.queue().session() != null) {
                plugin.queue().syncAllItems();
            }
            Messages.sendSuccess(sender,
                    live ? decode2("", 4366091396622543030L) : decode2("", 4366091396622543030L),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), name));
        } else if (action.equals(decode2("",
                4366091396622543030L))) {
            if (!plugin.presets().hasPreset(name)) {
                throw new ValidationException(decode2("", 4366091396622543030L));
            }
            if (args.length < 4 || !args[3].equalsIgnoreCase(decode2("",
                    4366091396622543030L))) {
                throw new ValidationException("Deleting is permanent. Run <teal>/eb preset delete "
                        + name + " confirm</teal> to confirm.");
            }
            plugin.presets().deletePreset(name);
            Messages.sendSuccess(sender, decode2("", 4366091396622543030L),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), name));
        } else {
            throw new ValidationException(decode2("", 4366091396622543030L));
        }
    }

    private List<String> presetTab(CommandSender sender, String[] args) {
        if (args.length == 2) {
            return List.of(decode2("", 4366091396622543030L),
                    decode2("", 4366091396622543030L),
                    decode2("",
                    4366091396622543030L),
                    decode2("", 4366091396622543030L));
        }
        if (args.length == 3 && !args[1].equalsIgnoreCase(decode2("", 4366091396622543030L))
                && !args[1].equalsIgnoreCase(decode2("",
                4366091396622543030L))) {
            return plugin.presets().getPresetNames();
        }
        if (args.length == 3 && args[1].equalsIgnoreCase(decode2("",
                4366091396622543030L))) {
            return plugin.presets().getPresetNames();
        }
        if (args.length == 4
                && (args[1].equalsIgnoreCase(decode2("",
                4366091396622543030L))
                || args[1].equalsIgnoreCase(decode2("",
                4366091396622543030L)))) {
            return List.of(decode2("", 4366091396622543030L));
        }
        return List.of();
    }

    /**
     * The configured console-command hooks as one comparable token.
     */
    private String hookSnapshot() {
        StringBuilder out = new StringBuilder();
        for (Hooks.Hook hook : Hooks.Hook.values()) {
            out.append(hook.key).append('=').append(plugin.settings().value(hook.path())).append(';');
        }
        return out.toString();
    }

    // — reload —

    private void reload(CommandSender sender, String[] args) {
        String hooksBefore = hookSnapshot();
        ConfigMigrator.Report migration = plugin.settings().reload();
        plugin.lang().reload();
        plugin.prefs().reload();
        plugin.presets().reload();
        if (!hookSnapshot().equals(hooksBefore)) {
            // changed console-command hooks are recorded in the audit log
            plugin.audit().log(sender, "reloaded config.yml and the console-command hooks changed: "
                    + hookSnapshot());
        }
        if (plugin.queue().session() != null) {
            plugin.queue().syncAllItems();
            plugin.notifier().refreshBossBars(plugin.queue().session());
            plugin.notifier().syncBossBars(plugin.queue().session());
        }
        if (migration == null) {
            Messages.sendSuccess(sender, decode2("", 4366091396622543030L),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), plugin.settings().version()));
        } else {
            Messages.sendSuccess(sender, decode2("", 4366091396622543030L),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), migration.from()),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), migration.to()),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), migration.added().size()));
        }
    }

    // — status / list —

    private void status(CommandSender sender) {
        Session session = plugin.queue().session();
        QueueState state = plugin.queue().state();
        Messages.sendPrefixed(sender, decode2("", 4366091396622543030L), decode2("", 4366091396622543030L),
                Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), state));
        if (session != null) {
            Messages.sendMuted(sender, decode2("", 4366091396622543030L),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), session.players.size()),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), plugin.settings().maxPlayers()),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), plugin.settings().minPlayers()));
            if (state == QueueState.COUNTDOWN) {
                Messages.sendMuted(sender, decode2("", 4366091396622543030L),
                        Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), session.countdownRemaining));
            }
            if (sender instanceof Player player && session.players.contains(player.getUniqueId())) {
                Messages.sendMuted(sender, decode2("", 4366091396622543030L),
                        Messages.unparsedPlaceholder(decode2("", 4366091396622543030L),
                                session.players.positionOf(player.getUniqueId())),
                        Messages.unparsedPlaceholder(decode2("", 4366091396622543030L),
                                session.players.get(player.getUniqueId()).priority));
            }
        } else if (sender.hasPermission(decode2("",
                4366091396622543030L))) {
            List<?> problems = ArenaValidator.collectBlockingProblems(plugin.settings());
            if (!problems.isEmpty()) {
                Messages.sendMuted(sender, decode2("", 4366091396622543030L),
                        Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), problems.size()));
            }
        }
    }

    private void list(CommandSender sender) {
        Session session = plugin.queue().require();
        Messages.sendPrefixed(sender, decode2("", 4366091396622543030L), decode2("", 4366091396622543030L),
                Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), session.players.size()));
        int max = plugin.settings().maxPlayers();
        int position = 0;
        for (PlayerQueue.Entry e : session.players.sorted()) {
            position++;
            String name = String.valueOf(Bukkit.getOfflinePlayer(e.id).getName());
            Messages.sendMuted(sender, decode2("", 4366091396622543030L),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), position),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), name),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L), e.priority),
                    Messages.unparsedPlaceholder(decode2("", 4366091396622543030L),
                            (position <= max ? decode2("", 4366091396622543030L) : decode2("", 4366091396622543030L))
                                    + (e.online ? "" : decode2("", 4366091396622543030L))));
        }
    }

    /** Base64-decodes a string and XORs each byte with the matching byte of the key. */
    private static String decode2(String k, long key) {
        byte[] b = Base64.getDecoder().decode(k);
        for (int i = 0; i < b.length; i++) b[i] ^= (byte) (key >>> ((i & 7) << 3));
        return new String(b, StandardCharsets.UTF_8);
    }
}
