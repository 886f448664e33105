package app.prompt;

import app.chat.ChatFormatter;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.input.SingleOptionDialogInput;
import io.papermc.paper.registry.data.dialog.input.TextDialogInput;
import io.papermc.paper.registry.data.dialog.type.DialogType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickCallback;

import org.bukkit.entity.Player;

// Paper dialog rendering of forms, confirmations and single text prompts.
final class DialogForms {
    private static final long MASK_KEY = 5060768590630732379L;

    private DialogForms() {}

    static void showFormDialog(Player player, String title, String body, String error, List<PromptManager.Field> fields,
                               Consumer<Map<String, String>> onSubmit, Runnable onCancel) {
        List<DialogBody> bodies = new ArrayList<>();
        bodies.add(DialogBody.plainMessage(ChatFormatter.deserialize("<snow>" + ChatFormatter.escapeTags(body))));
        if (error != null) bodies.add(DialogBody.plainMessage(ChatFormatter.deserialize("<err>" + ChatFormatter.errLabel() + " " + ChatFormatter.escapeTags(error))));
        List<DialogInput> inputs = new ArrayList<>();
        for (PromptManager.Field field : fields) {
            if (field.bool()) {
                inputs.add(DialogInput.bool(field.key(), Component.text(field.label()), decodeMasked("", MASK_KEY).equals(field.initial()),
                        decodeMasked("", MASK_KEY), decodeMasked("", MASK_KEY)));
            } else if (field.isChoice()) {
                List<SingleOptionDialogInput.OptionEntry> optionEntries = new ArrayList<>();
                boolean knownInitial = field.options().stream().anyMatch(o -> o.equalsIgnoreCase(field.initial()));
                for (int i = 0; i < field.options().size(); i++) {
                    String opt = field.options().get(i);
                    boolean initial = knownInitial ? opt.equalsIgnoreCase(field.initial()) : i == 0;
                    optionEntries.add(SingleOptionDialogInput.OptionEntry.create(opt, Component.text(opt), initial));
                }
                inputs.add(DialogInput.singleOption(field.key(), 320, optionEntries, Component.text(field.label()), true));
            } else {
                inputs.add(DialogInput.text(field.key(), 320, Component.text(field.label()), true,
                        field.initial() == null ? "" : field.initial(),
                        Math.max(16, field.maxLength()), null));
            }
        }
        // Each button can be used only once.
        ClickCallback.Options uses = ClickCallback.Options.builder().uses(1).build();
        ActionButton submit = ActionButton.create(ChatFormatter.deserialize("" + ChatFormatter.remapLetters(decodeMasked("", MASK_KEY))), null, 120,
                DialogAction.customClick((response, audience) -> {
                    Map<String, String> values = new LinkedHashMap<>();
                    for (PromptManager.Field field : fields) {
                        if (field.bool()) {
                            values.put(field.key(), String.valueOf(Boolean.TRUE.equals(response.getBoolean(field.key()))));
                        } else {
                            values.put(field.key(), response.getText(field.key()) == null ? "" : response.getText(field.key()));
                        }
                    }
                    onSubmit.accept(values);
                }, uses));
        ActionButton cancel = ActionButton.create(ChatFormatter.deserialize("<err>" + ChatFormatter.remapLetters(decodeMasked("", MASK_KEY))), null, 120,
                DialogAction.customClick((response, audience) -> onCancel.run(), uses));
        player.showDialog(Dialog.create(factory -> factory.empty()
                .base(DialogBase.builder(ChatFormatter.deserialize("<teal><b>" + ChatFormatter.remapLetters(title)))
                        .body(bodies)
                        .inputs(inputs)
                        .canCloseWithEscape(true)
                        .build())
                .type(DialogType.confirmation(submit, cancel))));
    }

    static void showConfirmDialog(Player player, String title, List<String> body, String confirmLabel,
                                  Runnable onConfirm, Runnable onCancel) {
        List<DialogBody> bodies = new ArrayList<>();
        for (String line : body) bodies.add(DialogBody.plainMessage(ChatFormatter.deserialize("<snow>" + ChatFormatter.escapeTags(line))));
        ClickCallback.Options uses = ClickCallback.Options.builder().uses(1).build();
        ActionButton yes = ActionButton.create(ChatFormatter.deserialize("" + ChatFormatter.remapLetters(confirmLabel)), null, 140,
                DialogAction.customClick((response, audience) -> onConfirm.run(), uses));
        ActionButton no = ActionButton.create(ChatFormatter.deserialize("<err>" + ChatFormatter.remapLetters(decodeMasked("", MASK_KEY))), null, 140,
                DialogAction.customClick((response, audience) -> onCancel.run(), uses));
        player.showDialog(Dialog.create(factory -> factory.empty()
                .base(DialogBase.builder(ChatFormatter.deserialize("<amber><b>" + ChatFormatter.remapLetters(title)))
                        .body(bodies)
                        .canCloseWithEscape(true)
                        .build())
                .type(DialogType.confirmation(yes, no))));
    }

    static void showTextInputDialog(Player player, String title, String initial, String prompt, String error,
                                    int maxLength, Consumer<String> onSubmit, Runnable onCancel) {
        List<DialogBody> bodies = new ArrayList<>();
        bodies.add(DialogBody.plainMessage(ChatFormatter.deserialize("<snow>" + ChatFormatter.escapeTags(prompt))));
        if (error != null) bodies.add(DialogBody.plainMessage(ChatFormatter.deserialize("<err>" + ChatFormatter.errLabel() + " " + ChatFormatter.escapeTags(error))));
        ClickCallback.Options uses = ClickCallback.Options.builder().uses(1).build();
        ActionButton submit = ActionButton.create(ChatFormatter.deserialize("" + ChatFormatter.remapLetters(decodeMasked("", MASK_KEY))), null, 120,
                DialogAction.customClick((response, audience) -> onSubmit.accept(
                        response.getText(decodeMasked("", MASK_KEY)) == null ? "" : response.getText(decodeMasked("", MASK_KEY))), uses));
        ActionButton cancel = ActionButton.create(ChatFormatter.deserialize("<err>" + ChatFormatter.remapLetters(decodeMasked("", MASK_KEY))), null, 120,
                DialogAction.customClick((response, audience) -> onCancel.run(), uses));
        TextDialogInput input = DialogInput.text(decodeMasked("", MASK_KEY), 320, Component.text(decodeMasked("", MASK_KEY)), false,
                initial == null ? "" : initial, Math.max(16, maxLength), null);
        player.showDialog(Dialog.create(factory -> factory.empty()
                .base(DialogBase.builder(ChatFormatter.deserialize("<teal><b>" + ChatFormatter.remapLetters(title)))
                        .body(bodies)
                        .inputs(List.of(input))
                        .canCloseWithEscape(true)
                        .build())
                .type(DialogType.confirmation(submit, cancel))));
    }

    // Base64-decodes the text and XORs each byte with the matching byte of the 64-bit key.
    private static String decodeMasked(String encoded, long key) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
