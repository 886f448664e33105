package app.prompt;

import app.chat.ChatFormatter;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.type.DialogType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickCallback;

import org.bukkit.entity.Player;

// Dialog-based pickers: a grid of option buttons and a paged toggle list.
final class PageDialogs {
    private PageDialogs() {}

    // Every button is single use.
    private static final ClickCallback.Options BUTTON_ONCE =
            ClickCallback.Options.builder().uses(1).build();

    private static final long MASK_KEY = -1503447132956354783L;

    // Grid of option buttons, each showing its two counts and passing the option on click.
    static void showOptionList(Player player, String title, List<String> order,
                               Map<String, Integer> counts, Map<String, Integer> chars,
                               Consumer<String> onPick, Runnable onBack) {
        List<ActionButton> buttons = new ArrayList<>();
        for (String option : order) {
            int params = counts.getOrDefault(option, 0);
            int budget = chars.getOrDefault(option, 0);
            String label = (params > 0 ? decodeMasked("", MASK_KEY) : decodeMasked("", MASK_KEY))
                    + ChatFormatter.escapeTags(option) + " <mute>(" + params + "/" + budget + ")";
            buttons.add(ActionButton.create(ChatFormatter.deserialize(label), null, 200,
                    DialogAction.customClick((response, audience) -> onPick.accept(option), BUTTON_ONCE)));
        }
        ActionButton back = ActionButton.create(ChatFormatter.deserialize("" + ChatFormatter.remapLetters(decodeMasked("", MASK_KEY))), null, 200,
                DialogAction.customClick((response, audience) -> onBack.run(), BUTTON_ONCE));
        player.showDialog(Dialog.create(factory -> factory.empty()
                .base(DialogBase.builder(ChatFormatter.deserialize("<teal><b>" + ChatFormatter.remapLetters(title)))
                        .body(List.of(DialogBody.plainMessage(ChatFormatter.deserialize(decodeMasked("", MASK_KEY)))))
                        .canCloseWithEscape(true)
                        .build())
                .type(DialogType.multiAction(buttons, back, 2))));
    }

    // A toggle list paged over a dialog. Each button hands its action the current toggle states,
    // keyed by the toggle's index on the page.
    interface PageAction { void submit(Map<String, Boolean> selections); }

    static void showPagedToggles(Player player, String title, String heading, int page, int totalPages,
                                 List<PromptManager.Option> pageOptions, Set<String> selected,
                                 PageAction onPrev, PageAction onNext, PageAction onExtraFirst,
                                 PageAction onExtraSecond, PageAction onExtraThird, PageAction onExit) {
        List<DialogInput> toggles = new ArrayList<>();
        for (int i = 0; i < pageOptions.size(); i++) {
            PromptManager.Option o = pageOptions.get(i);
            toggles.add(DialogInput.bool("" + i, Component.text(o.label()), selected.contains(o.value()),
                    decodeMasked("", MASK_KEY), decodeMasked("", MASK_KEY)));
        }
        List<ActionButton> actions = new ArrayList<>();
        if (page > 0) actions.add(pageButton("<snow>" + ChatFormatter.warnLabel() + " Previous", 150, pageOptions.size(), onPrev));
        if (page < totalPages - 1) actions.add(pageButton("<snow>Next " + ChatFormatter.neutralLabel(), 150, pageOptions.size(), onNext));
        actions.add(pageButton(decodeMasked("", MASK_KEY), 150, pageOptions.size(), onExtraFirst));
        actions.add(pageButton(decodeMasked("", MASK_KEY), 150, pageOptions.size(), onExtraSecond));
        actions.add(pageButton(decodeMasked("", MASK_KEY), 150, pageOptions.size(), onExtraThird));
        ActionButton done = pageButton("" + ChatFormatter.remapLetters(decodeMasked("", MASK_KEY)), 150, pageOptions.size(), onExit);
        player.showDialog(Dialog.create(factory -> factory.empty()
                .base(DialogBase.builder(ChatFormatter.deserialize("<teal><b>" + ChatFormatter.escapeTags(heading) + " <mute>" + ChatFormatter.altLabel() + " "
                                + (page + 1) + "/" + totalPages))
                        .body(List.of(DialogBody.plainMessage(ChatFormatter.deserialize(
                                "<snow>" + ChatFormatter.escapeTags(title) + ": tick what to include. Your choices save when you change page."))))
                        .inputs(toggles)
                        .canCloseWithEscape(true)
                        .build())
                .type(DialogType.multiAction(actions, done, 2))));
    }

    private static ActionButton pageButton(String label, int width, int count, PageAction action) {
        return ActionButton.create(ChatFormatter.deserialize(label), null, width,
                DialogAction.customClick((response, audience) -> {
                    Map<String, Boolean> selections = new LinkedHashMap<>();
                    for (int i = 0; i < count; i++) {
                        selections.put("" + i, Boolean.TRUE.equals(response.getBoolean("" + i)));
                    }
                    action.submit(selections);
                }, BUTTON_ONCE));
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
