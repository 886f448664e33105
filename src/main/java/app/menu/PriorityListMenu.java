package app.menu;

import app.chat.ChatFormatter;
import app.chat.Messages;
import app.arena.command.ValidationException;
import dratetro.core.DrateTroPlugin;
import app.gui.ItemFactory;
import app.gui.ListMenu;
import app.gui.Menu;
import app.prompt.PromptManager;

import java.util.List;

import net.kyori.adventure.text.event.ClickEvent;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class PriorityListMenu extends ListMenu<Integer> {

    private static final long key = 2847693964633628038L;

    public PriorityListMenu(DrateTroPlugin plugin, Player player, Menu parent) {
        super(plugin, player, parent);
    }

    @Override
    protected String title() {
        return decrypt("", key);
    }

    @Override
    protected boolean critical() {
        return true;
    }

    @Override
    protected String help() {
        return decrypt("", key);
    }

    @Override
    protected List<Integer> entries() {
        return plugin.settings().priorities();
    }

    @Override
    protected ItemStack render(Integer level) {
        String node = "dratetro.priority." + level;
        return ItemFactory.item(level == 0 ? Material.IRON_INGOT : Material.GOLD_INGOT,
            "<amber><b>" + ChatFormatter.remapLetters(decrypt("", key)) + " " + level,
            decrypt("", key),
            "<teal>" + node,
            "",
            level == 0
                ? decrypt("", key)
                : "<teal>" + ChatFormatter.mutedLabel()
                + " Click to show the node in chat",
            level == 0 ? ""
                : "<teal>" + ChatFormatter.mutedLabel()
                + " Shift-click to stop recognising it");
    }

    @Override
    protected void clicked(Integer level, Menu.Click click) {
        if (click.shift()) {
            if (level == 0) {
                throw new ValidationException(decrypt("", key));
            }
            guard();
            List<Integer> levels = plugin.settings().priorities();
            levels.remove(level);
            apply(decrypt("", key), levels);
            return;
        }
        if (level == 0) {
            return;
        }
        plugin.sched().closeInventory(player);
        String node = "dratetro.priority." + level;
        player.sendMessage(Messages.prefixed(decrypt("", key),
            decrypt("", key), Messages.unparsedPlaceholder(decrypt("", key), node))
            .clickEvent(ClickEvent.copyToClipboard(node)));
        Messages.sendMuted(player, decrypt("", key));
    }

    @Override
    protected void extras() {
        set(53, ItemFactory.item(Material.LIME_DYE,
            ChatFormatter.remapLetters(decrypt("", key)),
            decrypt("", key), "", "<teal>" + ChatFormatter.mutedLabel()
            + " Click to add"), click -> {
            guard();
            plugin.input().ask(player, decrypt("", key), "", decrypt("", key),
                PromptManager.integer(1, 100000), text -> {
                    List<Integer> levels = plugin.settings().priorities();
                    int value = Integer.parseInt(text.trim());
                    if (!levels.contains(value)) {
                        levels.add(value);
                    }
                    apply(decrypt("", key), levels);
                }, this::open);
        });
    }

    private static String decrypt(String encoded, long key) {
        byte[] data = java.util.Base64.getDecoder().decode(encoded);
        for (int index = 0; index < data.length; index++) {
            data[index] ^= (byte) (key >>> ((index & 7) << 3));
        }
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }
}
