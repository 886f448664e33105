package app.menu;

import app.gui.ItemFactory;
import app.gui.Menu;

import app.arena.command.PluginSettings;
import app.chat.ChatFormatter;
import app.prompt.PromptManager;
import app.queue.notify.SoundSpec;
import app.queue.notify.Sounds;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import dratetro.core.DrateTroPlugin;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/** Sound settings. Clicking a cue opens an editor and plays that cue once
 *  the change is applied; each cue's lore shows the sound name, volume and
 *  pitch in effect. Shift-click plays without editing. */
public final class SoundSettingsMenu extends Menu {

    /** Item slots of the cues, in cue order. */
    private static final int[] cueSlots = {19, 20, 21, 22, 23, 24, 25, 28, 29, 30};
    private static final long KEY = -2517192390361961025L;

    public SoundSettingsMenu(DrateTroPlugin plugin, Player viewer, Menu parent) {
        super(plugin, viewer, parent);
    }

    @Override
    protected String title() {
        return decode("", KEY);
    }

    @Override
    protected String help() {
        return decode("", KEY);
    }

    @Override
    protected void build() {
        final PluginSettings settings = plugin.settings();

        toggle(10, decode("", KEY), decode("", KEY), decode("", KEY));
        toggle(11, decode("", KEY), decode("", KEY), decode("", KEY));
        toggle(12, decode("", KEY), decode("", KEY), decode("", KEY));
        toggle(14, decode("", KEY), decode("", KEY), decode("", KEY));

        final int pct = (int) Math.round(settings.getDouble(decode("", KEY)) * 100);
        set(15, ItemFactory.valueItem(Material.JUKEBOX, decode("", KEY), decode("", KEY), pct + "%",
                decode("", KEY)),
                click -> plugin.input().ask(player, decode("", KEY), String.valueOf(pct), decode("", KEY),
                        PromptManager.integer(0, 100),
                        value -> apply(decode("", KEY), Integer.parseInt(value.trim()) / 100.0),
                        this::open));

        final Sounds.Cue[] cues = Sounds.Cue.values();
        for (int i = 0; i < cues.length; i++) {
            final Sounds.Cue cue = cues[i];
            final String path = "sounds.cues." + cue.key;
            final SoundSpec current = plugin.sfx().cueSound(cue);
            final boolean enabled = current.enabled();
            final List<String> lore = new ArrayList<>();
            /* --- show the exact sound + numbers behind the label --------- */
            lore.add("<mute>Sound: <val>" + ChatFormatter.escapeTags(current.id())
                    + (Sounds.isKnownSound(current.id()) ? "" : decode("", KEY)));
            lore.add("<mute>Volume: <val>" + current.volume()
                    + "<mute> " + ChatFormatter.altLabel() + " pitch: <val>"
                    + current.pitch());
            lore.add("<mute>Enabled: " + ItemFactory.onOff(enabled));
            lore.add(cue.optional
                    ? decode("", KEY)
                    : decode("", KEY));
            lore.add("");
            lore.add("<teal>" + ChatFormatter.mutedLabel()
                    + " Click to edit (plays when saved)");
            lore.add("<teal>" + ChatFormatter.mutedLabel()
                    + " Shift-click to just listen");

            set(cueSlots[i], ItemFactory.itemWithLore(enabled ? Material.NOTE_BLOCK : Material.GRAY_DYE,
                    "<teal>" + cue.label, lore),
                    click -> {
                        if (click.shift()) {
                            plugin.sfx().preview(player, cue);
                        } else {
                            editCue(cue, path, current);
                        }
                    });
        }
    }

    /** Edit one cue's sound, then play it to hear the result. */
    private void editCue(Sounds.Cue cue, String path, SoundSpec current) {
        final List<PromptManager.Field> fields = new ArrayList<>();
        fields.add(PromptManager.Field.bool(decode("", KEY), decode("", KEY), current.enabled()));
        fields.add(PromptManager.Field.text(decode("", KEY), decode("", KEY), current.id(),
                100,
                value -> Sounds.isKnownSound(value.trim().toLowerCase(Locale.ROOT))
                        ? null : decode("", KEY)));
        fields.add(PromptManager.Field.text(decode("", KEY), decode("", KEY), SoundSpec.trim(current.volume()), 8,
                value -> checkRange(value, 0.0, 1.0, decode("", KEY))));
        fields.add(PromptManager.Field.text(decode("", KEY), decode("", KEY), SoundSpec.trim(current.pitch()), 8,
                value -> checkRange(value, 0.5, 2.0, decode("", KEY))));

        plugin.input().form(player, cue.label + " sound",
                decode("", KEY), fields,
                v -> {
                    guard();
                    final String formatted = new SoundSpec(
                            v.get(decode("", KEY)).trim().toLowerCase(Locale.ROOT),
                            Float.parseFloat(v.get(decode("", KEY)).trim()),
                            Float.parseFloat(v.get(decode("", KEY)).trim()),
                            Boolean.parseBoolean(v.get(decode("", KEY)))).format();
                    if (apply(path, formatted)) {
                        /* Applied - immediately audition so the change is obvious. */
                        plugin.sfx().preview(player, cue);
                    }
                },
                this::open);
    }

    private static String checkRange(String value, double min, double max, String label) {
        try {
            final double d = Double.parseDouble(value.trim());
            return d >= min && d <= max ? null
                    : label + " must be between " + min + " and " + max + ".";
        } catch (NumberFormatException e) {
            return label + " must be a number, for example 0.5.";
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
