/*
 * Checks that settings survive disk and reloads. A menu choice is written to config.yml. A
 * hand-edited file is reloaded, keeping edited values and restoring a removed key. A player
 * preference outlives a restart of the plug-in on the same folder. A hook command typed into a
 * chat prompt is saved and then run as the console. Each check reads config.yml again from disk
 * with configOnDisk, not from memory.
 */
package dratetro.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.arena.command.ConfigMigrator;
import app.hooks.Hooks;
import app.queue.Session;
import common.arena.setup.model.Preferences;

class SettingsTest {

    @TempDir
    File folder;

    @Test
    void menuChoiceIsSavedAndReloadMigratesAnEditedFile() throws Exception {
        try (StandIn server = new StandIn(folder)) {
            // Home > Main menu > Spawn > world picker > "world", then "set here"
            String out = server.run("join Alice op", "cmd Alice eb", "click Alice 24", "click Alice 10",
                "click Alice 20", "click Alice 0", "click Alice 22");
            // The lobby is saved at the spot where Alice stands, so its world is "world" and its y
            // is 65.
            assertTrue(out.contains("Lobby world set to"), out);
            assertEquals("world", server.configOnDisk().getString("arena.lobby-world"));
            assertEquals(65.0, server.configOnDisk().getDouble("arena.lobby.y"));

            File file = new File(server.plugin().getDataFolder(), "config.yml");
            // The file is edited behind the plug-in's back: one value is changed and one key is
            // removed, then it is saved over config.yml.
            YamlConfiguration edited = server.configOnDisk();
            edited.set("arena.game-world", "world_nether");
            edited.set("queue.min-players", null);
            edited.save(file);

            // Reload reads the edited file, so the changed game world takes effect. The report
            // lists only keys it had to add back.
            ConfigMigrator.Report report = server.plugin().settings().reload();
            assertEquals("world_nether", server.plugin().settings().gameWorld());
            assertEquals(List.of("queue.min-players"), report.added());
            // The removed key comes back at its default of 2 and is written to disk, not only held
            // in memory.
            assertEquals(2, server.configOnDisk().getInt("queue.min-players"), "the missing key is back on disk");
            assertEquals("world", server.configOnDisk().getString("arena.lobby-world"), "edited values stay");
        }
    }

    @Test
    void toggledPreferenceHoldsAfterRestart() throws Exception {
        // Bob's id is kept outside the first try block so the second server, on the same folder,
        // can look him up.
        UUID bob;
        try (StandIn server = new StandIn(folder)) {
            bob = server.server.join("Bob", false).getUniqueId();
            // Toggle returns the new state. False means the boss bar started on and is now off.
            assertFalse(server.plugin().prefs().toggle(bob, Preferences.Pref.BOSSBAR));
        }
        try (StandIn server = new StandIn(folder)) {
            // The second StandIn reads the preference saved by the first. TITLE, never toggled,
            // keeps its default.
            assertFalse(server.plugin().prefs().isEnabled(bob, Preferences.Pref.BOSSBAR));
            assertTrue(server.plugin().prefs().isEnabled(bob, Preferences.Pref.TITLE));
        }
    }

    @Test
    void hookCommandAddedInMenuRunsAsConsole() throws Exception {
        try (StandIn server = new StandIn(folder)) {
            // Home > Main menu > Hooks > "Queue opened" > add, answered in chat
            String out = server.run("join Alice op", "cmd Alice eb", "click Alice 24", "click Alice 28",
                "click Alice 10", "click Alice 53", "chat Alice missing {count}");
            // The chat answer is taken by the prompt and not broadcast as a normal chat line.
            assertFalse(out.contains("<Alice> missing"), "a prompt answer is not broadcast: " + out);
            assertEquals(List.of("missing {count}"), server.configOnDisk().getStringList("hooks.on-open"));

            // The saved command "missing {count}" is not a known command, so running it as the
            // console prints the console's unknown-command reply.
            server.plugin().hooks().fire(Hooks.Hook.ON_OPEN, new Session());
            // run with no lines returns only the output printed since the last call.
            assertTrue(server.run().contains("[console] Unknown command"), "the hook ran as the console");
            server.plugin().hooks().fire(Hooks.Hook.ON_CLOSE, new Session());
            assertFalse(server.run().contains("Unknown command"), "an empty hook point runs nothing");
        }
    }
}
