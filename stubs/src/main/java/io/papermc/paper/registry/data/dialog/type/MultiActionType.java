// Stand-in of Paper's MultiActionType: a grid of buttons and an optional exit button.
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public record MultiActionType(List<ActionButton> actions, @Nullable ActionButton exitAction, int columns)
        implements DialogType {
}
