package app.menu;

import app.gui.ItemFactory;
import app.gui.Menu;

import app.chat.ChatFormatter;
import app.hooks.Hooks;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import dratetro.core.DrateTroPlugin;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Command hooks: each hook point holds a list of commands; clicking a point
 * opens its command list menu.
 */
public final class HooksMenu extends Menu {

    /** Item slots of the hook points, in hook order. */
    private static final int[] hookSlots = {10, 11, 12, 13, 14, 15, 16, 21, 23};
    private static final long KEY = -5870321075288338766L;

    public HooksMenu(DrateTroPlugin plugin, Player viewer, Menu parent) {
        super(plugin, viewer, parent);
    }

    @Override
    protected String title() {
        return decode("", KEY);
    }

    @Override
    public String permission() {
        return decode("", KEY);
    }

    @Override
    protected String help() {
        return decode("", KEY);
    }

    @Override
    protected void build() {
        final Hooks.Hook[] hooks = Hooks.Hook.values();
        for (int i = 0; i < hooks.length; i++) {
            final Hooks.Hook hook = hooks[i];
            final List<String> commands = plugin.settings().getStringList(hook.path());
            final List<String> lore = new ArrayList<>(ItemFactory.wrap(hook.description, decode("", KEY)));
            lore.add("");
            lore.add("<mute>Commands: <val>" + commands.size());
            if (hook.perPlayer) {
                lore.add("<mute>Placeholders: <snow>{player} {uuid}"
                        + (hook == Hooks.Hook.AFTER_TELEPORT
                        ? decode("", KEY) : ""));
            }
            lore.add("");
            lore.add("<teal>" + ChatFormatter.mutedLabel()
                    + " Click to edit");
            go(hookSlots[i],
                    ItemFactory.itemWithLore(commands.isEmpty() ? Material.GRAY_DYE : Material.COMMAND_BLOCK,
                            "<teal>" + hook.label, lore),
                    decode("", KEY),
                    () -> new CommandListMenu(plugin, player, this, hook));
        }

        number(31, Material.CLOCK,
                decode("", KEY),
                decode("", KEY),
                decode("", KEY),
                0, 200, decode("", KEY));
    }

    private static String decode(String encoded, long key) {
        byte[] data = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(data, StandardCharsets.UTF_8);
    }

}
