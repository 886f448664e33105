// Stand-in of Paper's DialogAction: a custom click action keeps its callback and options and runs the
// callback only as many times (and as long) as the options allow.
package io.papermc.paper.registry.data.dialog.action;

import io.papermc.paper.dialog.DialogResponseView;

import java.time.Instant;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.event.ClickCallback;

public interface DialogAction {

    static CustomClickAction customClick(DialogActionCallback callback, ClickCallback.Options options) {
        return new CustomClickAction(callback, options);
    }

    final class CustomClickAction implements DialogAction {
        private final DialogActionCallback callback;
        private final ClickCallback.Options options;
        private final Instant expires;
        private int used;

        private CustomClickAction(DialogActionCallback callback, ClickCallback.Options options) {
            this.callback = callback;
            this.options = options;
            this.expires = Instant.now().plus(options.lifetime());
        }

        public ClickCallback.Options options() {
            return options;
        }

        /** Runs the callback unless its uses are spent or its lifetime is over; false when it did not run. */
        public boolean run(DialogResponseView response, Audience audience) {
            synchronized (this) {
                if (options.uses() != ClickCallback.UNLIMITED_USES && used >= options.uses()) return false;
                if (Instant.now().isAfter(expires)) return false;
                used++;
            }
            callback.accept(response, audience);
            return true;
        }
    }
}
