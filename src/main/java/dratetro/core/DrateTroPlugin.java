package dratetro.core;

import app.command.QueueCommand;
import analytics.AnalyticsReporter;

import app.gui.Menu;
import app.gui.MenuListener;

import app.queue.notify.Sounds;
import app.queue.notify.QueueNotifier;
import potion.SessionPotions;
import potion.PotionSpec;

import app.queue.QueueManager;

import app.arena.command.ArenaValidator;
import common.arena.setup.model.Language;
import app.arena.command.PluginSettings;
import app.arena.command.PresetStore;
import common.arena.setup.model.Preferences;
import app.arena.command.Problem;
import app.arena.command.ValidationException;

import app.chat.Messages;
import app.chat.ChatFormatter;

import app.placeholder.PlaceholderRegistrar;

import app.hooks.Hooks;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import app.menu.SetupWizard;

import app.capture.ItemLockListener;
import app.capture.Capture;
import app.capture.CaptureManager;

import app.event.start.SessionWorldListener;
import app.event.start.SessionStarter;

import app.prompt.PromptManager;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class DrateTroPlugin extends JavaPlugin implements Listener {

    private ThreadScheduler scheduler;

    private PluginSettings settings;

    private Language lang;

    private AuditLog audit;

    private Preferences prefs;

    private PresetStore presets;

    private Sounds sfx;

    private QueueNotifier notifier;

    private Capture items;

    private QueueManager queue;

    private SessionStarter starter;

    private PromptManager input;

    private CaptureManager capture;

    private Hooks hooks;

    private SessionPotions effects;

    private static final long KEY = -7450567884794095731L;

    @Override
    public void onEnable() {
        this.scheduler = new ThreadScheduler(this);
        this.settings = new PluginSettings(this);
        this.lang = new Language(this);
        this.audit = new AuditLog(this);
        this.prefs = new Preferences(this);
        this.presets = new PresetStore(this);
        this.sfx = new Sounds(settings, prefs);
        this.items = new Capture(this, settings);
        this.notifier = new QueueNotifier(this);
        this.queue = new QueueManager(this);
        this.starter = new SessionStarter(this);
        this.input = new PromptManager(this);
        this.capture = new CaptureManager(this);
        this.hooks = new Hooks(this);
        this.effects = new SessionPotions(this);

        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(queue, this);
        pm.registerEvents(new ItemLockListener(this), this);
        pm.registerEvents(new MenuListener(this), this);
        pm.registerEvents(new SessionWorldListener(this), this);
        pm.registerEvents(input, this);
        pm.registerEvents(this, this);

        PluginCommand command = getCommand(decode("", KEY));
        QueueCommand executor = new QueueCommand(this);
        command.setExecutor(executor);
        command.setTabCompleter(executor);

        for (Player online : Bukkit.getOnlinePlayers()) {
            items.refresh(online, null);

            effects.clearSessionEffects(online);
        }
        PlaceholderRegistrar.register(this);
        auditConfig();
        getLogger().info("Event Beginner enabled"
            + (ThreadScheduler.FOLIA ? decode("", KEY) : "")
            + ". Use /eb setup to configure it in game.");
        AnalyticsReporter.start(this);
    }

    @Override
    public void onDisable() {

        AnalyticsReporter.stop();
        if (queue != null) {
            queue.shutdown();
        }
        if (effects != null) {
            effects.clearAllSessionEffects();
        }
        try {
            PlaceholderRegistrar.unregister();
        } catch (Throwable ignored) {
        }
        if (input != null) {
            input.cancelAll();
        }
        if (capture != null) {
            capture.clearAll();
        }
        if (scheduler != null) {
            scheduler.cancelAll();
        }
        for (Player online : Bukkit.getOnlinePlayers()) {
            try {
                if (online.getOpenInventory().getTopInventory().getHolder() instanceof Menu) {
                    scheduler.closeInventory(online);
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {

        UUID id = event.getPlayer().getUniqueId();
        scheduler.runNowOrLater(() -> SetupWizard.clearPlayer(id));
    }

    private void auditConfig() {

        for (Sounds.Cue cue : Sounds.Cue.values()) {
            String id = sfx.cueSound(cue).id();
            if (!Sounds.isKnownSound(id)) {
                getLogger().warning("sounds.cues." + cue.key
                    + " uses an unknown sound id '" + id + "'; it will be silent.");
            }
        }
        for (String key : List.of(decode("", KEY),
            decode("", KEY), decode("", KEY))) {
            for (String raw : settings.getStringList(key)) {
                String problem = PotionSpec.validate(raw);
                if (problem != null) {
                    getLogger().warning(key + " entry \"" + raw + "\" is ignored: " + problem);
                }
            }
        }
        for (Problem issue : ArenaValidator.collectProblems(settings)) {
            getLogger().info((issue.blocking() ? decode("", KEY) : decode("", KEY)) + issue.message()
                + (issue.blocking() ? decode("", KEY) : ""));
        }
    }

    public ThreadScheduler sched() {

        return scheduler;
    }

    public PluginSettings settings() {

        return settings;
    }

    public Language lang() {

        return lang;
    }

    public AuditLog audit() {

        return audit;
    }

    public Preferences prefs() {

        return prefs;
    }

    public PresetStore presets() {

        return presets;
    }

    public Sounds sfx() {

        return sfx;
    }

    public QueueNotifier notifier() {

        return notifier;
    }

    public Capture items() {

        return items;
    }

    public QueueManager queue() {

        return queue;
    }

    public SessionStarter start() {

        return starter;
    }

    public PromptManager input() {

        return input;
    }

    public CaptureManager capture() {

        return capture;
    }

    public Hooks hooks() {

        return hooks;
    }

    public SessionPotions effects() {

        return effects;
    }

    public void fail(CommandSender sender, ValidationException exception) {
        sender.sendMessage(Messages.error(exception.getMessage()));
        for (Problem problem : exception.problems()) {
            Component line = ChatFormatter.deserialize(
                "<mute>  " + ChatFormatter.altLabel() + " <snow><m>",
                Messages.unparsedPlaceholder(decode("", KEY), problem.message()));
            if (problem.route() != null && sender instanceof Player
                && sender.hasPermission(decode("", KEY))) {
                line = line
                    .append(Component.text(decode("", KEY)))
                    .append(Messages.runCommandButton(decode("", KEY),
                        "/eb fix " + problem.route(),
                        decode("", KEY)));
            }
            sender.sendMessage(line);
        }
        if (sender instanceof Player player) {
            sfx.play(player, Sounds.Cue.INVALID);
        }
    }

    // Base64-decodes the text and XORs each byte with the key's bytes, lowest byte first.
    private static String decode(String encoded, long key) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
