// Stand-in of Paper's Dialog: keeps the base and type given to its builder so the stand-in host can show it.
package io.papermc.paper.dialog;

import io.papermc.paper.registry.RegistryBuilderFactory;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.DialogRegistryEntry;
import io.papermc.paper.registry.data.dialog.type.DialogType;

import java.util.function.Consumer;

import net.kyori.adventure.dialog.DialogLike;

/**
 * Unlike Paper, where Dialog is an interface, this stub is a final class that keeps the base and
 * type and exposes them for the host to read.
 */
public final class Dialog implements DialogLike {
    private final DialogBase base;
    private final DialogType type;

    private Dialog(DialogBase base, DialogType type) {
        this.base = base;
        this.type = type;
    }

    public static Dialog create(Consumer<RegistryBuilderFactory<Dialog, ? extends DialogRegistryEntry.Builder>> value) {
        Entry entry = new Entry();
        value.accept(() -> entry);
        return new Dialog(entry.base, entry.type);
    }

    public DialogBase base() {
        return base;
    }

    public DialogType type() {
        return type;
    }

    private static final class Entry implements DialogRegistryEntry.Builder {
        private DialogBase base;
        private DialogType type;

        @Override public DialogBase base() { return base; }
        @Override public DialogType type() { return type; }
        @Override public Entry base(DialogBase base) { this.base = base; return this; }
        @Override public Entry type(DialogType type) { this.type = type; return this; }
    }
}
