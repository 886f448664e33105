package app.menu;

import app.chat.ChatFormatter;
import app.gui.ItemFactory;
import app.gui.Menu;
import app.prompt.PromptManager;
import dratetro.core.DrateTroPlugin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public final class TitleSettingsMenu extends Menu {
private static final String placeholder=decode("", TitleSettingsMenu.STRING_KEY);
    private static final long STRING_KEY = -8021999505441932701L;

    public TitleSettingsMenu(DrateTroPlugin plugin, Player player, Menu parent) {
        super(plugin, player, parent);
    }

    @Override
    protected String title() {
        return decode("", STRING_KEY);
    }

    @Override
    protected String help() {
        return decode("", STRING_KEY);
    }

    @Override
    protected void build() {
        toggle(1, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
        toggle(2, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
        toggle(3, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
        toggle(5, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
        show(7, ItemFactory.item(Material.PAPER, "<amber>" + ChatFormatter.remapLetters(decode("", STRING_KEY)), decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY)));
        addRunButton(9, decode("", STRING_KEY), decode("", STRING_KEY), () -> sendNotice(decode("", STRING_KEY)));
        toggle(10, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
        addTextInput(11, decode("", STRING_KEY), decode("", STRING_KEY));
        toggle(12, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
        addTitleEditor(13, decode("", STRING_KEY), decode("", STRING_KEY));
        toggle(14, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
        addTextInput(15, decode("", STRING_KEY), decode("", STRING_KEY));
        toggle(16, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
        addRunButton(18, decode("", STRING_KEY), decode("", STRING_KEY), () -> sendNotice(decode("", STRING_KEY)));
        toggle(19, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
        addTextInput(20, decode("", STRING_KEY), decode("", STRING_KEY));
        toggle(21, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
        addTitleEditor(22, decode("", STRING_KEY), decode("", STRING_KEY));
        toggle(23, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
        addTextInput(24, decode("", STRING_KEY), decode("", STRING_KEY));
        toggle(25, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
        addRunButton(27, decode("", STRING_KEY), decode("", STRING_KEY), () -> {
            plugin.sched().closeInventory(player); plugin.notifier().previewBossBar(player);
        });
        addTextInput(28, decode("", STRING_KEY), decode("", STRING_KEY));
        addTextInput(29, decode("", STRING_KEY), decode("", STRING_KEY));
        addTextInput(30, decode("", STRING_KEY), decode("", STRING_KEY));
        cycle(31, Material.PINK_DYE, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY), BossBar.Color.class);
        cycle(32, Material.YELLOW_DYE, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY), BossBar.Color.class);
        cycle(33, Material.LADDER, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY), BossBar.Overlay.class);
        set(34, ItemFactory.valueItem(Material.EXPERIENCE_BOTTLE, decode("", STRING_KEY), decode("", STRING_KEY), plugin.settings().getString(decode("", STRING_KEY)).toUpperCase(), decode("", STRING_KEY)),
                click -> apply(decode("", STRING_KEY), plugin.settings().getString(decode("", STRING_KEY)).equalsIgnoreCase(decode("", STRING_KEY)) ? decode("", STRING_KEY) : decode("", STRING_KEY)));
        addRunButton(36, decode("", STRING_KEY), decode("", STRING_KEY), () -> sendNotice(decode("", STRING_KEY)));
        toggle(37, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
        addTextInput(38, decode("", STRING_KEY), decode("", STRING_KEY));
        toggle(39, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
        addTextInput(44, decode("", STRING_KEY), decode("", STRING_KEY));
        addRunButton(40, decode("", STRING_KEY), decode("", STRING_KEY), () -> sendNotice(decode("", STRING_KEY)));
        toggle(41, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
        addTextInput(42, decode("", STRING_KEY), decode("", STRING_KEY));
        toggle(43, decode("", STRING_KEY), decode("", STRING_KEY), decode("", STRING_KEY));
    }

    private void addRunButton(int slot, String title, String description, Runnable action) {
        set(slot, ItemFactory.itemWithLore(Material.OAK_SIGN, "<amber><b>" + ChatFormatter.remapLetters(title), join(ItemFactory.wrap(description, decode("", STRING_KEY)), "", "<teal>" + ChatFormatter.mutedLabel() + " Click to preview")), click -> action.run());
    }

    private static List<String> join(List<String> lines, String... more) {
        List<String> all = new java.util.ArrayList<>(lines);
        all.addAll(List.of(more));
        return all;
    }

    private void sendNotice(String message) {
        plugin.sched().closeInventory(player);
        plugin.notifier().previewMessage(player, message);
    }

    private void addTextInput(int slot, String title, String key) {
        text(slot, Material.NAME_TAG, title, decode("", STRING_KEY), key, 300);
    }

    private void addTitleEditor(int slot, String title, String key) {
        String titleValue = plugin.settings().getString(key + ".title");
        String subtitleValue = plugin.settings().getString(key + ".subtitle");
        String timesValue = plugin.settings().getString(key + ".times");
        set(slot, ItemFactory.valueItem(Material.NAME_TAG, title, decode("", STRING_KEY), timesValue + " ticks", decode("", STRING_KEY)), click -> plugin.input().form(player, title, decode("", STRING_KEY), List.of(
            PromptManager.Field.text(decode("", STRING_KEY), decode("", STRING_KEY), titleValue, 300, PromptManager.text(300)),
            PromptManager.Field.text(decode("", STRING_KEY), decode("", STRING_KEY), subtitleValue, 300, null),
            PromptManager.Field.text(decode("", STRING_KEY), decode("", STRING_KEY), timesValue, 20, input -> {
                String[] parts = input.trim().split(decode("", STRING_KEY));
                if (parts.length != 3) return decode("", STRING_KEY);
                for (String part : parts) {
                    try {
                        int value = Integer.parseInt(part);
                        if (value < 0 || value > 1200) return decode("", STRING_KEY);
                    } catch (NumberFormatException e) {
                        return decode("", STRING_KEY);
                    }
                }
                return null;
            })
        ), values -> {
            plugin.settings().config().set(key + ".title", values.get(decode("", STRING_KEY)));
            plugin.settings().config().set(key + ".subtitle", values.get(decode("", STRING_KEY)));
            plugin.settings().config().set(key + ".times", values.get(decode("", STRING_KEY)).trim().replaceAll(decode("", STRING_KEY),decode("", STRING_KEY)));
            report(plugin.settings().save());
        }, this::open));
    }
    // XORs the Base64-decoded bytes with the key's bytes, lowest byte first, repeating every 8 bytes.
    private static String decode(String encoded,long key){byte[] bytes=Base64.getDecoder().decode(encoded); for(int i=0;i<bytes.length;i++) bytes[i]^=(byte)(int)(key>>>((i&7)<<3)); return new String(bytes,StandardCharsets.UTF_8);}
}
