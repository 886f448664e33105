package app.menu;

import app.arena.command.ArenaValidator;
import app.arena.command.Problem;
import app.arena.command.ValidationException;
import app.chat.ChatFormatter;
import app.gui.ItemFactory;
import app.gui.Menu;
import app.queue.QueueState;
import app.queue.Session;

import dratetro.core.DrateTroPlugin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** state-aware controls for the queue. */
public final class QueueControlMenu extends Menu {

    private static final long KEY = 3922228284200831086L;

    public QueueControlMenu(DrateTroPlugin plugin, Player player, Menu parent) {
        super(plugin, player, parent);
    }

    @Override protected String title() { return decode("", KEY); }
    @Override public String permission() { return null; }
    @Override protected String help() {
        return decode("",
                KEY);
    }

    @Override
    protected void build() {
        QueueState state = plugin.queue().state();
        Session session = plugin.queue().session();
        show(4, buildStatusItem(state, session));

        switch (state) {
            case IDLE -> {
                showOpenBlocker();
            }
            case OPEN, LOCKED -> showQueueControls(state, session);
            case COUNTDOWN -> addButton(22, decode("", KEY), Material.YELLOW_CONCRETE,
                    decode("", KEY), decode("", KEY), () -> plugin.start().cancel(player));
            case STARTING -> {
                boolean timedOut = session != null && session.detectionTimedOut;
                if (timedOut) addButton(20, decode("", KEY), Material.CLOCK, decode("", KEY),
                        decode("", KEY), () -> plugin.start().start(player, null));
                addButton(timedOut ? 22 : 21, decode("", KEY), Material.DIAMOND_BLOCK,
                        decode("", KEY), decode("", KEY),
                        () -> plugin.start().confirm(player));
                addButton(timedOut ? 24 : 23, decode("", KEY), Material.YELLOW_CONCRETE,
                        decode("", KEY), decode("", KEY), () -> plugin.start().cancel(player));
            }
            default -> { }
        }

        if (player.hasPermission(decode("", KEY)) && state != QueueState.IDLE) {
            go(31, ItemFactory.item(Material.PLAYER_HEAD, decode("", KEY),
                    decode("", KEY), "",
                    "<teal>" + ChatFormatter.mutedLabel() + " Click to open"), decode("", KEY),
                    () -> new SessionMenu(plugin, player, this));
        }
    }

    /** Shown when the queue is closed: the one button that opens it, or the reason it can't. */
    private void showOpenBlocker() {
        List<Problem> problems = ArenaValidator.collectBlockingProblems(plugin.settings());
        if (problems.isEmpty()) {
            addButton(22, decode("", KEY), Material.LIME_CONCRETE, decode("", KEY),
                    decode("", KEY),
                    () -> plugin.queue().open(player));
            return;
        }
        // A required piece is missing: this slot becomes the action that fixes it.
        if (!player.hasPermission(decode("", KEY))) return;
        List<String> lore = new ArrayList<>(ItemFactory.wrap(
                "The queue cannot open yet: " + problems.get(0).message(), decode("", KEY)));
        lore.add("");
        lore.add("<teal>" + ChatFormatter.mutedLabel() + " Click to fix it");
        set(22, ItemFactory.itemWithLore(Material.RED_CONCRETE, decode("", KEY), lore), click -> {
            Problem p = problems.get(0);
            // The missing piece has a dedicated screen: take the admin straight there.
            if (p.route() != null && player.hasPermission(decode("", KEY))) {
                MenuFactory.createMenuByName(plugin, player, p.route(), this).open();
            } else {
                new SetupWizard(plugin, player, this).open();
            }
        });
    }

    /** Lock, countdown, preview and close controls while the queue is open or locked. */
    private void showQueueControls(QueueState state, Session session) {
        boolean locked = state == QueueState.LOCKED;
        addButton(19, decode("", KEY),
                locked ? Material.GREEN_CONCRETE : Material.ORANGE_CONCRETE,
                locked ? decode("", KEY) : decode("", KEY),
                locked ? decode("", KEY) : decode("", KEY),
                () -> {
                    if (locked) plugin.queue().unlock(player);
                    else plugin.queue().lock(player);
                });
        addButton(21, decode("", KEY), Material.CLOCK,
                decode("", KEY),
                "Counts down " + plugin.settings().parseCountdown(decode("", KEY))
                        + " seconds, then starts.",
                () -> plugin.start().start(player, null));
        addButton(23, decode("", KEY), Material.EMERALD_BLOCK,
                decode("", KEY), decode("", KEY), () -> plugin.start().start(player, 0));
        if (player.hasPermission(decode("", KEY)))
            set(25, ItemFactory.item(Material.SPYGLASS, decode("", KEY),
                    decode("", KEY),
                    decode("", KEY), "",
                    "<teal>" + ChatFormatter.mutedLabel() + " Click to preview"), decode("", KEY), click -> {
                plugin.queue().require(); plugin.sched().closeInventory(player); plugin.queue().sendPreview(player);
            });

        int queued = session == null ? 0 : session.players.size();
        if (player.hasPermission(decode("", KEY)))
            set(40, ItemFactory.item(Material.RED_CONCRETE, decode("", KEY),
                            decode("", KEY),
                            decode("", KEY), "",
                            "<teal>" + ChatFormatter.mutedLabel() + " Click" + (queued > 0 ? decode("", KEY) : "")),
                    decode("", KEY), click -> {
                if (queued > 0) {
                    new ConfirmMenu(plugin, player, this, decode("", KEY),
                            List.of("Close the queue and remove " + queued + " queued players?"),
                            decode("", KEY), () -> {
                        try { plugin.queue().close(player); } catch (ValidationException t) { plugin.fail(player, t); }
                        open();
                    }, decode("", KEY)).open();
                } else {
                    plugin.queue().close(player);
                    refresh();
                }
            });
    }

    private ItemStack buildStatusItem(QueueState state, Session session) {
        List<String> lore = new ArrayList<>();
        lore.add("<mute>State: " + HomeMenu.queueStateLabel(state) + state);
        lore.add("<mute>Queued: <val>" + (session == null ? 0 : session.players.size())
                + "<mute> of <val>" + plugin.settings().maxPlayers() + "<mute> "
                + ChatFormatter.altLabel() + " minimum <val>" + plugin.settings().minPlayers());
        if (state == QueueState.COUNTDOWN && session != null) {
            lore.add("<mute>Starting in <val>" + session.countdownRemaining);
        }
        return ItemFactory.itemWithLore(Material.COMPASS, decode("", KEY), lore);
    }

    private void addButton(int slot, String permission, Material material, String name, String description, Runnable callback) {
        if (!player.hasPermission(permission)) return;
        List<String> lore = new ArrayList<>(ItemFactory.wrap(description, decode("", KEY)));
        lore.add("");
        lore.add("<teal>" + ChatFormatter.mutedLabel() + " Click");
        set(slot, ItemFactory.itemWithLore(material, "<teal><b>" + name, lore), permission, click -> {
            callback.run();
            refresh();
        });
    }

    /** Decodes a Base64 string that was XOR-ed with the bytes of the given key. */
    private static String decode(String data, long key) {
        byte[] bytes = Base64.getDecoder().decode(data);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
