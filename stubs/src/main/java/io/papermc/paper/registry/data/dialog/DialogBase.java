// Stand-in of Paper's DialogBase: a dialog's title, body, inputs and escape setting, kept as given.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;

import java.util.List;

import net.kyori.adventure.text.Component;

/**
 * Unlike Paper's DialogBase, this record keeps no external title, pause or after-action setting.
 */
public record DialogBase(Component title, boolean canCloseWithEscape, List<DialogBody> body, List<DialogInput> inputs) {

    public static Builder builder(Component title) {
        return new Builder(title);
    }

    public static final class Builder {
        private final Component title;
        private boolean canCloseWithEscape = true;
        private List<DialogBody> body = List.of();
        private List<DialogInput> inputs = List.of();

        private Builder(Component title) {
            this.title = title;
        }

        public Builder canCloseWithEscape(boolean canCloseWithEscape) {
            this.canCloseWithEscape = canCloseWithEscape;
            return this;
        }

        public Builder body(List<? extends DialogBody> body) {
            this.body = List.copyOf(body);
            return this;
        }

        public Builder inputs(List<? extends DialogInput> inputs) {
            this.inputs = List.copyOf(inputs);
            return this;
        }

        public DialogBase build() {
            return new DialogBase(title, canCloseWithEscape, body, inputs);
        }
    }
}
