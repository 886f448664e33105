// Stand-in host part: prints a Paper dialog and presses one of its buttons with typed input values,
// as a client would send them (inputs not given keep their initial value).
package standin;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.dialog.DialogResponseView;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.body.PlainMessageDialogBody;
import io.papermc.paper.registry.data.dialog.input.BooleanDialogInput;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.input.SingleOptionDialogInput;
import io.papermc.paper.registry.data.dialog.input.TextDialogInput;
import io.papermc.paper.registry.data.dialog.type.ConfirmationType;
import io.papermc.paper.registry.data.dialog.type.MultiActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public final class DialogPress {
    private DialogPress() {}

    /** The dialog as printed lines: title, body, inputs with their initial values, numbered buttons. */
    public static List<String> describe(String name, Dialog dialog) {
        List<String> lines = new ArrayList<>();
        lines.add("[" + name + "] dialog: " + plain(dialog.base().title()));
        for (DialogBody body : dialog.base().body()) {
            if (body instanceof PlainMessageDialogBody message) lines.add("  body: " + plain(message.contents()));
        }
        for (DialogInput input : dialog.base().inputs()) {
            lines.add("  input " + input.key() + " (" + plain(label(input)) + ") = " + initial(input));
        }
        List<ActionButton> buttons = buttons(dialog);
        for (int i = 0; i < buttons.size(); i++) lines.add("  button " + i + ": " + plain(buttons.get(i).label()));
        return lines;
    }

    /** The dialog's buttons in the order they are numbered: confirmation yes, no; multi-action actions, exit. */
    public static List<ActionButton> buttons(Dialog dialog) {
        List<ActionButton> buttons = new ArrayList<>();
        if (dialog.type() instanceof ConfirmationType confirmation) {
            buttons.add(confirmation.yesButton());
            buttons.add(confirmation.noButton());
        } else if (dialog.type() instanceof MultiActionType multi) {
            buttons.addAll(multi.actions());
            if (multi.exitAction() != null) buttons.add(multi.exitAction());
        }
        return buttons;
    }

    /**
     * Presses button {@code index} with the given input values (by key; others keep their initial value).
     * Returns false when there is no such button, it has no custom click action, or its uses/lifetime are spent.
     */
    public static boolean press(Dialog dialog, int index, Map<String, String> values, Audience audience) {
        List<ActionButton> buttons = buttons(dialog);
        if (index < 0 || index >= buttons.size()) return false;
        if (!(buttons.get(index).action() instanceof DialogAction.CustomClickAction action)) return false;
        Map<String, Object> typed = new HashMap<>();
        for (DialogInput input : dialog.base().inputs()) {
            String value = values.containsKey(input.key()) ? values.get(input.key()) : initial(input);
            typed.put(input.key(), input instanceof BooleanDialogInput ? (Object) Boolean.parseBoolean(value) : value);
        }
        return action.run(new DialogResponseView() {
            @Override public String getText(String key) {
                return typed.get(key) instanceof String text ? text : null;
            }

            @Override public Boolean getBoolean(String key) {
                return typed.get(key) instanceof Boolean bool ? bool : null;
            }
        }, audience);
    }

    private static Component label(DialogInput input) {
        if (input instanceof TextDialogInput text) return text.label();
        if (input instanceof BooleanDialogInput bool) return bool.label();
        if (input instanceof SingleOptionDialogInput option) return option.label();
        return Component.empty();
    }

    private static String initial(DialogInput input) {
        if (input instanceof TextDialogInput text) return text.initial();
        if (input instanceof BooleanDialogInput bool) return String.valueOf(bool.initial());
        if (input instanceof SingleOptionDialogInput option) {
            for (SingleOptionDialogInput.OptionEntry entry : option.entries()) {
                if (entry.initial()) return entry.id();
            }
            return option.entries().isEmpty() ? "" : option.entries().get(0).id();
        }
        return "";
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
