// Stand-in of Paper's ConfirmationType: a yes and a no button.
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;

public record ConfirmationType(ActionButton yesButton, ActionButton noButton) implements DialogType {
}
