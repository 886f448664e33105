/*
 * Drives the admin menus through the StandIn server by clicking slots as Alice, an op. One test
 * walks to every menu from the home menu, opened with the eb command, and checks the back button.
 * The others check list paging and shift-click removal, capturing a held item as the join item,
 * and that a pending setup wizard stops reopening once the player has quit.
 */
package dratetro.core;

import static dratetro.core.StandIn.holder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.menu.SetupWizard;
import standin.StandInPlayer;

class MenuTest {

    @TempDir
    File folder;

    @Test
    void everyMenuOpensFromHomeAndBackReturnsToItsParent() throws Exception {
        // Each key is the slot sequence clicked from the home menu, and each value is the menu
        // class expected at its end. The LinkedHashMap keeps the listed order for the run.
        Map<String, String> paths = new LinkedHashMap<>();
        paths.put("20", "SetupWizard");
        paths.put("20 40", "RuleListMenu");
        paths.put("22", "QueueControlMenu");
        paths.put("30", "SessionMenu");
        paths.put("32", "QueueMenu");
        paths.put("24", "MainMenu");
        paths.put("24 10", "SpawnMenu");
        paths.put("24 10 20", "WorldMenu");
        paths.put("24 11", "SettingsMenu");
        paths.put("24 11 29", "MainSettingsMenu");
        paths.put("24 11 29 30", "CategoryMenu");
        paths.put("24 11 29 30 0", "SelectionMenu");
        paths.put("24 11 33", "DetectionMenu");
        paths.put("24 12", "QueueSettingsMenu");
        paths.put("24 13", "CountdownSettingsMenu");
        paths.put("24 14", "PriorityListMenu");
        paths.put("24 19", "ItemEditorMenu");
        paths.put("24 19 21", "DefaultItemMenu");
        paths.put("24 19 22", "InventoryMenu");
        paths.put("24 19 22 27", "AppearanceMenu");
        paths.put("24 19 25", "ConfirmMenu");
        paths.put("24 20", "TitleSettingsMenu");
        paths.put("24 21", "SoundSettingsMenu");
        paths.put("24 22", "EffectsMenu");
        paths.put("24 22 20", "ListEditorMenu");
        paths.put("24 28", "HooksMenu");
        paths.put("24 28 10", "CommandListMenu");
        paths.put("24 29", "PresetMenu");
        paths.put("24 30", "RuleListMenu");
        try (StandIn server = new StandIn(folder)) {
            StandInPlayer alice = server.server.join("Alice", true);
            for (Map.Entry<String, String> path : paths.entrySet()) {
                // Each path starts afresh from the home menu, with a diamond held.
                server.run("hold Alice 0 DIAMOND", "cmd Alice eb");
                String parent = holder(alice);
                for (String slot : path.getKey().split(" ")) {
                    // parent is updated before each click, so after the loop it names the menu the
                    // last click was made from, the one back must return to.
                    parent = holder(alice);
                    server.run("click Alice " + slot);
                }
                String out = server.run();
                assertEquals(path.getValue(), holder(alice), path.getKey() + ": " + out);
                assertTrue(!out.contains("Exception"), out);
                // AppearanceMenu and ConfirmMenu are not checked with the back slot.
                if (!path.getValue().equals("AppearanceMenu") && !path.getValue().equals("ConfirmMenu")) {
                    // Slot 49 is the back button of the other menus.
                    server.run("click Alice 49");
                    assertEquals(parent, holder(alice), "back from " + path.getValue());
                }
            }
        }
    }

    @Test
    void listMenuPagesAndShiftClickRemovesAnEntry() throws Exception {
        try (StandIn server = new StandIn(folder)) {
            List<String> commands = new ArrayList<>();
            // Fifty hook commands, say 1 to say 50, fill two pages.
            for (int i = 1; i <= 50; i++) commands.add("say " + i);
            server.plugin().settings().saveList("hooks.on-open", commands);

            StandInPlayer alice = server.server.join("Alice", true);
            String first = server.run("cmd Alice eb", "click Alice 24", "click Alice 28", "click Alice 10");
            // Page 1 holds 45 entries in slots 0 to 44, so slot 44 shows /say 45.
            assertTrue(first.contains("44: COMMAND_BLOCK '<snow>/say 45'") && first.contains("Page 2 of 2"), first);
            // Slot 46 turns to page 2, where say 46 to say 50 fill slots 0 to 4.
            server.run("click Alice 46");
            assertEquals("COMMAND_BLOCK '/say 46' |  |  Shift-click to remove", slot(alice, 0).replace("<snow>", "").replace("<teal>", ""));
            // Slot 5 is empty on the last page, and slot 45 offers the way back to page 1.
            assertTrue(slot(alice, 5).equals("none") && slot(alice, 45).contains("Page 1 of 2"), slot(alice, 45));

            // Slot 4 holds say 50, and the shift-click removes it from the saved list, leaving 49.
            server.run("click Alice 4 shift");
            assertEquals(49, server.configOnDisk().getStringList("hooks.on-open").size());
            assertTrue(!server.configOnDisk().getStringList("hooks.on-open").contains("say 50"));
            server.run("click Alice 45");
            assertTrue(slot(alice, 0).contains("/say 1'"), slot(alice, 0));
        }
    }

    private static String slot(StandInPlayer player, int slot) {
        // Reads the open top inventory, so the slot numbers are menu slots. An empty slot reads as
        // none.
        org.bukkit.inventory.ItemStack item = player.getOpenInventory().getTopInventory().getItem(slot);
        return item == null ? "none" : standin.ServerCore.describe(item);
    }

    @Test
    void capturedItemBecomesTheJoinItem() throws Exception {
        try (StandIn server = new StandIn(folder)) {
            server.server.join("Alice", true);
            // Home > Main menu > Item editor > inventory > the held diamond > apply
            server.run("hold Alice 0 DIAMOND Shiny", "cmd Alice eb", "click Alice 24", "click Alice 19",
                "click Alice 22", "click Alice 27", "click Alice 29");
            assertEquals("diamond", server.configOnDisk().getString("items.join.material"));
            assertEquals("Shiny", server.configOnDisk().getString("items.join.name"));
            // The items service serves the captured type, not only the saved file.
            assertEquals(org.bukkit.Material.DIAMOND, server.plugin().items().getItem(app.capture.Capture.State.JOIN).getType());
        }
    }

    @Test
    void pendingSetupWizardReopensUntilThePlayerQuits() throws Exception {
        try (StandIn server = new StandIn(folder)) {
            StandInPlayer alice = server.server.join("Alice", true);
            SetupWizard.addPending(alice);
            SetupWizard.startIfPending(server.plugin(), alice);
            String wizard = server.run();
            assertEquals("SetupWizard", holder(alice));
            // The fresh configuration leaves three blocking problems.
            assertTrue(wizard.contains("Steps left: <val>3"), wizard);

            // The test expects quitting to drop the pending mark, so the wizard does not open
            // after rejoining.
            server.run("quit Alice", "tick 1", "join Alice op");
            SetupWizard.startIfPending(server.plugin(), alice);
            assertNotEquals("SetupWizard", holder(alice));
        }
    }
}
