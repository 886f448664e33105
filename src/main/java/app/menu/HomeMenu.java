package app.menu;

import app.gui.ItemFactory;
import app.gui.Menu;

import app.queue.Session;

import app.arena.command.PluginSettings;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Supplier;

import dratetro.core.DrateTroPlugin;

import app.arena.command.ArenaValidator;
import app.arena.command.Problem;
import app.chat.ChatFormatter;
import app.queue.QueueState;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Home — the landing hub. Gives a quick read of the plugin's state and a button per capability
 * the player has permission to use.
 */
public final class HomeMenu extends Menu {

    public HomeMenu(DrateTroPlugin plugin, Player player) {
        super(plugin, player, null);
    }

    @Override protected String title() {
        return d("", xorKey);
    }

    @Override public String permission() {
        return null;
    }

    @Override protected String help() {
        return d("", xorKey);
    }

    @Override protected void build() {
        List<Problem> problems = ArenaValidator.collectBlockingProblems(plugin.settings());

        show(4, summaryItem(problems));

        if (player.hasPermission(d("", xorKey))) {
            addButton(20, Material.ENDER_EYE, d("", xorKey), problems.isEmpty()
                            ? d("", xorKey) : d("", xorKey),
                    problems.isEmpty() ? ChatFormatter.okLabel() + " Ready" : "<amber>" + problems.size() + " thing(s) left to set up", null, () -> new SetupWizard(plugin, player, this));
        }

        if (hasAnyPermission(d("", xorKey), d("", xorKey),
                d("", xorKey), d("", xorKey),
                d("", xorKey), d("", xorKey))) {
            QueueState state = plugin.queue().state();
            addButton(22, Material.LEVER, d("", xorKey),
                    d("", xorKey), "<mute>Queue is <val>" + state, null, () -> new QueueControlMenu(plugin, player, this));
        }

        if (player.hasPermission(d("", xorKey))) {
            addButton(24, Material.COMPARATOR, d("", xorKey),
                    d("", xorKey), null, d("", xorKey), () -> new MainMenu(plugin, player, this));
        }

        if (player.hasPermission(d("", xorKey))) {
            Session session = plugin.queue().session();
            addButton(30, Material.PLAYER_HEAD, d("", xorKey),
                    d("", xorKey), session == null
                            ? d("", xorKey) : "<mute>Queued: <val>" + session.players.size(), d("", xorKey), () -> new SessionMenu(plugin, player, this));
        }

        addButton(32, Material.BELL, d("", xorKey),
                d("", xorKey), null, null, () -> new QueueMenu(plugin, player, this));
    }

    private boolean hasAnyPermission(String... permissions) {
        for (String permission : permissions) {
            if (player.hasPermission(permission)) return true;
        }
        return false;
    }

    private void addButton(int slot, Material material, String title, String description, String state, String permission, java.util.function.Supplier<Menu> destination) {
        List<String> lore = new ArrayList<>(ItemFactory.wrap(description, d("", xorKey)));
        if (state != null) {
            lore.add("");
            lore.add(state);
        }
        lore.add("");
        lore.add("<teal>" + ChatFormatter.mutedLabel() + " Click to open");
        go(slot, ItemFactory.itemWithLore(material, "<teal><b>" + title, lore), permission, destination);
    }

    private ItemStack summaryItem(List<Problem> problems) {
        PluginSettings settings = plugin.settings();
        Session session = plugin.queue().session();
        QueueState state = plugin.queue().state();
        List<String> lore = new ArrayList<>();
        lore.add("<mute>Queue: " + queueStateLabel(state) + state);
        lore.add("<mute>Queued: <val>" + (session == null ? 0 : session.players.size())
                + "<mute> of <val>" + settings.maxPlayers()
                + "<mute> " + ChatFormatter.altLabel() + " minimum <val>" + settings.minPlayers());
        lore.add("<mute>Lobby: <val>" + displayOrNone(settings.lobbyWorld())
                + "<mute>  Game: <val>" + displayOrNone(settings.gameWorld()));
        lore.add("<mute>Teleport: <val>" + (settings.mode() == PluginSettings.Mode.BUILTIN ? d("", xorKey) : d("", xorKey)));
        lore.add("");
        if (problems.isEmpty()) {
            lore.add(state == QueueState.IDLE
                    ? ChatFormatter.okLabel() + " Ready.</b> <snow>Open the queue from Run the event."
                    : ChatFormatter.okLabel() + " <snow>Use Run the event to continue.");
            return ItemFactory.glow(ItemFactory.itemWithLore(Material.COMPASS, d("", xorKey), lore));
        }
        lore.add("<amber><b>Next step:</b> <snow>" + ChatFormatter.escapeTags(problems.get(0).message()));
        if (problems.size() > 1) lore.add("<mute>+ " + (problems.size() - 1) + " more after that");
        lore.add("<teal>" + ChatFormatter.mutedLabel() + " Click here to fix it");
        ItemStack item = ItemFactory.itemWithLore(Material.COMPASS,
                d("", xorKey), lore);
        set(4, item, click -> {
            Problem problem = problems.get(0);
            if (problem.route() == null || !player.hasPermission(d("", xorKey))) {
                new SetupWizard(plugin, player, this).open();
            } else {
                MenuFactory.createMenuByName(plugin, player, problem.route(), this).open();
            }
        });
        return item;
    }

    static String queueStateLabel(QueueState state) {
        return switch (state) {
            case IDLE -> d("", xorKey);
            case OPEN -> d("", xorKey);
            case LOCKED, COUNTDOWN -> d("", xorKey);
            case STARTING -> d("", xorKey);
        };
    }

    static String displayOrNone(String value) {
        return value == null || value.isEmpty()
                ? d("", xorKey)
                : ChatFormatter.escapeTags(value);
    }
    private static final long xorKey = -5287144061764596445L;
    // Decodes a Base64 string XOR-ed with the bytes of the key, lowest byte first.
    private static String d(String ct, long k) {
        byte[] b = Base64.getDecoder().decode(ct);
        for (int i = 0; i < b.length; i++) b[i] ^= (byte) (k >>> ((i & 7) * 8));
        return new String(b, StandardCharsets.UTF_8);
    }
}
