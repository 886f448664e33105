package app.menu;

import app.gui.ItemFactory;
import app.gui.ListMenu;
import app.gui.Menu;

import app.arena.command.PresetStore;
import app.arena.command.ValidationException;
import app.chat.ChatFormatter;
import app.chat.Messages;
import app.queue.QueueState;
import app.queue.notify.Sounds;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import dratetro.core.DrateTroPlugin;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Settings presets: named snapshots of the settings that can be saved, applied and deleted. */
public final class PresetMenu extends ListMenu<String> {

    private static final long KEY = -8802761321305266390L;

    public PresetMenu(DrateTroPlugin plugin, Player viewer, Menu parent) {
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
    protected List<String> entries() {
        return plugin.presets().getPresetNames();
    }

    @Override
    protected ItemStack render(String name) {
        return ItemFactory.item(Material.CHEST,
                "<teal><b>" + ChatFormatter.escapeTags(name),
                decode("", KEY),
                decode("", KEY));
    }

    @Override
    protected void clicked(String name, Click click) {
        if (click.shift()) {
            new ConfirmMenu(plugin, player, this, decode("", KEY), List.of("Delete the preset '" + name + "' permanently?"),
                    decode("", KEY), () -> {
                try {
                    plugin.presets().deletePreset(name);
                    plugin.sfx().play(player, Sounds.Cue.SETTING_CHANGED);
                    Messages.sendSuccess(player, decode("", KEY), Messages.unparsedPlaceholder(decode("", KEY), name));
                } catch (ValidationException ex) {
                    plugin.fail(player, ex);
                }
                open();
            }, decode("", KEY)).open();
            return;
        }
        applyPreset(name);
    }

    private void applyPreset(String name) {
        final boolean locked = plugin.queue().state() != QueueState.IDLE;
        final List<String> lore = new ArrayList<>();
        final List<String> changes = plugin.presets().diffPreset(name, plugin.settings());
        lore.add(changes.isEmpty() ? decode("", KEY)
                : decode("", KEY));
        lore.addAll(changes);
        lore.add(locked
                ? decode("", KEY)
                : decode("", KEY));
        new ConfirmMenu(plugin, player, this, decode("", KEY), lore,
                decode("", KEY), () -> {
            try {
                plugin.presets().applyPreset(name, plugin.settings(), plugin.queue().state() != QueueState.IDLE);
                plugin.sfx().play(player, Sounds.Cue.SETTING_CHANGED);
                Messages.sendSuccess(player, decode("", KEY), Messages.unparsedPlaceholder(decode("", KEY), name));
                if (plugin.queue().session() != null) {
                    plugin.queue().syncAllItems();
                }
                plugin.notifier().refreshBossBars(plugin.queue().session());
            } catch (ValidationException ex) {
                plugin.fail(player, ex);
            }
            open();
        }, decode("", KEY)).open();
    }

    @Override
    protected void extras() {
        set(53, ItemFactory.item(Material.LIME_DYE, ChatFormatter.remapLetters(decode("", KEY)),
                decode("", KEY), "", "<teal>" + ChatFormatter.mutedLabel()
                + " Click to save"),
                click -> plugin.input().ask(player, decode("", KEY), "",
                        decode("", KEY),
                        text -> PresetStore.NAME.matcher(text.toLowerCase()).matches() ? null
                                : decode("", KEY),
                        text -> savePreset(text.toLowerCase()), this::open));
    }

    private void savePreset(String name) {
        final Runnable save = () -> {
            try {
                plugin.presets().savePreset(name, plugin.settings());
                plugin.sfx().play(player, Sounds.Cue.SETTING_CHANGED);
                Messages.sendSuccess(player, decode("", KEY), Messages.unparsedPlaceholder(decode("", KEY), name));
            } catch (ValidationException ex) {
                plugin.fail(player, ex);
            }
            open();
        };
        if (plugin.presets().hasPreset(name)) {
            /* Ask before overwriting an existing preset. */
            plugin.sched().runNextTick(
                    () -> new ConfirmMenu(plugin, player, this, decode("", KEY),
                            List.of("A preset named '" + name + "' already exists. Replace it?"),
                            decode("", KEY), save, decode("", KEY)).open());
        } else {
            save.run();
        }
    }

    private static String decode(String encoded, long key) {
        byte[] data = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(data, StandardCharsets.UTF_8);
    }

}
