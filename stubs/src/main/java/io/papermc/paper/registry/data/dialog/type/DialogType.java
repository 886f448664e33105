// Stand-in of Paper's DialogType: how a dialog lays out its buttons.
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface DialogType {
    static ConfirmationType confirmation(ActionButton yesButton, ActionButton noButton) {
        return new ConfirmationType(yesButton, noButton);
    }

    static MultiActionType multiAction(List<ActionButton> actions, @Nullable ActionButton exitAction, int columns) {
        return new MultiActionType(List.copyOf(actions), exitAction, columns);
    }
}
