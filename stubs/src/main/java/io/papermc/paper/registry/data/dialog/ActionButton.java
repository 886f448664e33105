// Stand-in of Paper's ActionButton: a dialog button's label, tooltip, width and action, kept as given.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.action.DialogAction;

import net.kyori.adventure.text.Component;

import org.jetbrains.annotations.Nullable;

public record ActionButton(Component label, @Nullable Component tooltip, int width, @Nullable DialogAction action) {

    public static ActionButton create(Component label, @Nullable Component tooltip, int width, @Nullable DialogAction action) {
        return new ActionButton(label, tooltip, width, action);
    }
}
