package app.menu;

import app.chat.ChatFormatter;
import app.chat.Messages;
import dratetro.core.DrateTroPlugin;
import app.gui.ItemFactory;
import app.gui.Menu;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public final class ConfirmMenu extends Menu {

    private static final long key = -1810092300174283552L;

    private final String titleText;
    private final List<String> lore;
    private final String confirmLabel;
    private final Runnable onConfirm;
    private final String requiredPermission;

    public ConfirmMenu(DrateTroPlugin plugin, Player player, Menu parent, String title,
                       List<String> lore, String confirmLabel, Runnable onConfirm,
                       String requiredPermission) {
        super(plugin, player, parent);
        titleText = title;
        this.lore = lore;
        this.confirmLabel = confirmLabel;
        this.onConfirm = onConfirm;
        this.requiredPermission = requiredPermission;
    }

    @Override
    public void open() {
        if (plugin.input().confirm(player, titleText, lore, confirmLabel, () -> {
            if (requiredPermission != null && !player.hasPermission(requiredPermission)) {
                Messages.sendError(player, decrypt("", key));
                return;
            }
            onConfirm.run();
        }, () -> {
            if (parent != null) {
                parent.open();
            }
        })) {
            return;
        }
        super.open();
    }

    @Override
    protected String title() {
        return titleText;
    }

    @Override
    public String permission() {
        return requiredPermission;
    }

    @Override
    protected void build() {
        java.util.List<String> wrapped = new java.util.ArrayList<>();
        for (String line : lore) {
            wrapped.addAll(ItemFactory.wrap(ChatFormatter.escapeTags(line),
                decrypt("", key)));
        }
        show(13, ItemFactory.itemWithLore(Material.PAPER,
            "<amber><b>" + ChatFormatter.remapLetters(decrypt("", key)),
            wrapped));
        set(29, ItemFactory.item(Material.LIME_CONCRETE, "" + ChatFormatter.remapLetters(confirmLabel),
            decrypt("", key), "",
            "<teal>" + ChatFormatter.mutedLabel() + " Click to confirm"),
            click -> onConfirm.run());
        set(33, ItemFactory.item(Material.RED_CONCRETE,
            "<err><b>" + ChatFormatter.remapLetters(decrypt("", key)),
            decrypt("", key)), click -> {
                if (parent != null) {
                    parent.open();
                } else {
                    plugin.sched().closeInventory(player);
                }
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
