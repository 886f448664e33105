/*
 * Checks the dialog forms on the StandIn server with Alice as an op. A text input answers once
 * with the typed value, and a confirm dialog's second button runs the cancel callback.
 */
package app.prompt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dratetro.core.StandIn;

class DialogTest {

    @TempDir
    File folder;

    @Test
    void dialogButtonAnswersWithTheTypedValueOnce() throws Exception {
        try (StandIn server = new StandIn(folder)) {
            List<String> answers = new ArrayList<>();
            server.run("join Alice op");
            DialogForms.showTextInputDialog(server.server.getPlayer("Alice"), "Countdown", "10", "Seconds", null, 4,
                answers::add, () -> answers.add("cancelled"));
            String shown = server.run();
            assertTrue(shown.contains("[Alice] dialog:"), shown);

            // Button 0 is pressed twice, with values 42 and 43, and only the first press reaches
            // the answer callback.
            String again = server.run("button Alice 0 =42", "button Alice 0 =43");
            assertEquals(List.of("42"), answers);
            // The second press finds no open dialog.
            assertTrue(again.contains("no dialog button"), "one use only: " + again);

            DialogForms.showConfirmDialog(server.server.getPlayer("Alice"), "Delete", List.of("Sure?"), "Yes",
                () -> answers.add("confirmed"), () -> answers.add("cancelled"));
            server.run("button Alice 1");
            // Button 1 of the confirm dialog added cancelled, not confirmed.
            assertEquals(List.of("42", "cancelled"), answers);
        }
    }
}
