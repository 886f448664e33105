/*
 * Checks the plug-in's lifecycle on the StandIn server. It checks the startup output and audit,
 * that config.yml is created and what eb shows to the console, an operator and a plain player. It
 * checks that stopping disables the plug-in and closes open menus. It checks that the placeholder
 * hook answers through PlaceholderAPI.
 */
package dratetro.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.placeholder.PlaceholderHook;
import me.clip.placeholderapi.PlaceholderAPI;

class StartTest {

    @TempDir
    File folder;

    @Test
    void enablesAndAnswersEbFromConsoleAndPlayers() throws Exception {
        try (StandIn server = new StandIn(folder)) {
            // With no lines, run returns what the startup printed.
            String start = server.run();
            assertTrue(start.contains("Event Beginner enabled"), start);
            assertTrue(start.contains("Radius must satisfy"), "the audit lists arena problems: " + start);
            assertTrue(new File(server.plugin().getDataFolder(), "config.yml").isFile());

            String help = server.run("console eb");
            assertTrue(help.contains("[console]"), help);

            String home = server.run("join Alice op", "cmd Alice eb");
            // An operator gets the setup home, which counts the setup steps still open.
            assertTrue(home.contains("[Alice] open:") && home.contains("thing(s) left to set up"), home);

            String queueMenu = server.run("join Bob", "cmd Bob eb");
            // A plain player gets the queue menu instead, showing the IDLE state and no setup
            // count.
            assertTrue(queueMenu.contains("[Bob] open:") && queueMenu.contains("State: IDLE"), queueMenu);
            assertFalse(queueMenu.contains("left to set up"), queueMenu);
        }
    }

    @Test
    void stopDisablesAndClosesMenus() throws Exception {
        // No try-with-resources here, so output can still be read after close.
        StandIn server = new StandIn(folder);
        server.run("join Alice op", "cmd Alice eb");
        // Stopping the server closes Alice's open menu and disables the plug-in.
        server.close();
        String out = server.run();
        assertTrue(out.contains("[Alice] close:"), out);
        assertFalse(server.plugin().isEnabled());
    }

    @Test
    void placeholdersAnswerThroughPlaceholderApi() throws Exception {
        try (StandIn server = new StandIn(folder)) {
            server.run("join Bob");
            String id = new PlaceholderHook(server.plugin()).getIdentifier();
            // The identifier with an empty name after the underscore gives "0" for Bob.
            assertEquals("0", PlaceholderAPI.setPlaceholders(server.server.getPlayer("Bob"), "%" + id + "_%"));
        }
    }
}
