/*
 * Exercises the chat prompts opened from the admin menus. While a prompt waits the menu is closed,
 * and bad answers get an error message and are not broadcast. An empty answer cancels and reopens
 * the menu, and a preset name outside the allowed pattern is refused while the prompt keeps
 * waiting.
 */
package dratetro.core;

import static dratetro.core.StandIn.holder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

class PromptTest {

    @TempDir
    File folder;

    @Test
    void chatPromptRefusesBadNumbersAndCancelsOnTheCancelAnswer() throws Exception {
        try (StandIn server = new StandIn(folder)) {
            StandInPlayer alice = server.server.join("Alice", true);
            // Home > Main menu > Priority levels > add: an integer prompt in chat
            server.run("cmd Alice eb", "click Alice 24", "click Alice 14", "click Alice 53");
            assertEquals("none", holder(alice), "the menu closes while the prompt waits");

            // Not a number, so the reply is an error line to Alice.
            String bad = server.run("chat Alice lots", "tick 1");
            assertTrue(bad.contains("[Alice] chat: <err>"), bad);
            assertFalse(bad.contains("<Alice> lots"), "an answer is not broadcast: " + bad);
            // 0 is a number but out of the accepted range.
            assertTrue(server.run("chat Alice 0", "tick 1").contains("[Alice] chat: <err>"), "out of range");

            // An empty message is the cancel answer.
            server.run("chat Alice", "tick 1");
            assertEquals("PriorityListMenu", holder(alice), "cancelling reopens the menu");
            // Once the prompt has ended, chat goes out to everyone again.
            assertTrue(server.run("chat Alice hello", "tick 1").contains("<Alice> hello"), "chat is normal again");
        }
    }

    @Test
    void presetNameOutsideThePatternIsAskedAgain() throws Exception {
        try (StandIn server = new StandIn(folder)) {
            StandInPlayer alice = server.server.join("Alice", true);
            // Home > Main menu > Presets > save
            String menu = server.run("cmd Alice eb", "click Alice 24", "click Alice 29");
            assertEquals("PresetMenu", holder(alice));
            assertTrue(server.plugin().presets().getPresetNames().isEmpty(), menu);

            // Slot 53 starts saving a preset and asks for its name in chat.
            server.run("click Alice 53");
            String refused = server.run("chat Alice weekend", "tick 1");
            assertTrue(refused.contains("[Alice] chat: <err>"), refused);
            assertEquals("none", holder(alice), "still waiting for a name");
            // No preset was saved from the refused name.
            assertTrue(server.plugin().presets().getPresetNames().isEmpty());
        }
    }
}
