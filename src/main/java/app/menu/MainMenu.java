package app.menu;

import app.gui.ItemFactory;
import app.gui.Menu;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Supplier;

import dratetro.core.DrateTroPlugin;

import org.bukkit.Material;
import org.bukkit.entity.Player;

import app.capture.Capture;
import app.chat.ChatFormatter;

public final class MainMenu extends Menu {
    public MainMenu(DrateTroPlugin plugin, Player player, Menu parent) {
        super(plugin, player, parent);
    }

    @Override
    protected String title() {
        return decode("");
    }

    @Override
    protected String help() {
        return decode("");
    }

    @Override
    protected void build() {
        this.addLabel(9, Material.OAK_SIGN, decode(""), decode(""));
        this.addMenuButton(10, decode(""), Material.LODESTONE, decode(""), decode(""), () -> new SpawnMenu(this.plugin, this.player, this));
        this.addMenuButton(11, decode(""), Material.ENDER_PEARL, decode(""), decode(""), () -> new SettingsMenu(this.plugin, this.player, this));
        this.addMenuButton(12, decode(""), Material.COMPARATOR, decode(""), decode(""), () -> new QueueSettingsMenu(this.plugin, this.player, this));
        this.addMenuButton(13, decode(""), Material.CLOCK, decode(""), decode(""), () -> new CountdownSettingsMenu(this.plugin, this.player, this));
        this.addMenuButton(14, decode(""), Material.GOLD_INGOT, decode(""), decode(""), () -> new PriorityListMenu(this.plugin, this.player, this));

        this.addLabel(18, Material.OAK_SIGN, decode(""), decode(""));
        this.addMenuButton(19, decode(""), Material.NAUTILUS_SHELL, decode(""), decode(""), () -> new ItemEditorMenu(this.plugin, this.player, this, Capture.State.JOIN));
        this.addMenuButton(20, decode(""), Material.BELL, decode(""), decode(""), () -> new TitleSettingsMenu(this.plugin, this.player, this));
        this.addMenuButton(21, decode(""), Material.NOTE_BLOCK, decode(""), decode(""), () -> new SoundSettingsMenu(this.plugin, this.player, this));
        this.addMenuButton(22, decode(""), Material.SPLASH_POTION, decode(""), decode(""), () -> new EffectsMenu(this.plugin, this.player, this));

        this.addLabel(27, Material.OAK_SIGN, decode(""), decode(""));
        this.addMenuButton(28, decode(""), Material.COMMAND_BLOCK, decode(""), decode(""), () -> new HooksMenu(this.plugin, this.player, this));
        this.addMenuButton(29, decode(""), Material.CHEST, decode(""), decode(""), () -> new PresetMenu(this.plugin, this.player, this));
        this.addMenuButton(30, decode(""), Material.WRITABLE_BOOK, decode(""), decode(""), () -> new RuleListMenu(this.plugin, this.player, this));
    }

    private void addLabel(int slot, Material material, String title, String lore) {
        this.show(slot, ItemFactory.itemWithLore(material, "<amber><b>" + title, ItemFactory.wrap(lore, decode(""))));
    }

    // Buttons the player lacks permission for are not shown at all.
    private void addMenuButton(
            int slot,
            String permission,
            Material material,
            String title,
            String description,
            Supplier<Menu> supplier
    ) {
        if (permission != null && !this.player.hasPermission(permission)) {
            return;
        }

        List<String> lore = new ArrayList<String>(ItemFactory.wrap(description, decode("")));
        lore.add("");
        lore.add("<teal>" + ChatFormatter.mutedLabel() + " Click to open");

        this.go(slot, ItemFactory.itemWithLore(material, "<teal><b>" + title, lore), permission, supplier);
    }

    // Base64-decodes the value and XORs each byte with the matching byte of the key.
    private static String decode(String value) {
        byte[] data;
        long key;

        data = Base64.getDecoder().decode(value);
        key = 7755491257160632104L;

        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) (key >>> ((i & 7) << 3));
        }

        return new String(data, StandardCharsets.UTF_8);
    }
}
