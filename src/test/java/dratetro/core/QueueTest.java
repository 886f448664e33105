/*
 * Checks the queue side of the plug-in: refused opening, which world counts for the queue,
 * priority order in PlayerQueue, transfer thresholds, LocationFinder's checks and ring picking,
 * the locked join item and potion lines. Tests that need a running plug-in build a StandIn on the
 * temporary folder and drive it with text lines through run, which returns only the output printed
 * since the previous run call. The other tests call static helpers with hand-built worlds and
 * arenas. Try-with-resources closes each StandIn, which stops the server before the test returns.
 */
package dratetro.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.potion.PotionEffect;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.arena.command.PluginSettings;
import app.arena.command.ValidationException;
import app.capture.Capture;
import app.event.start.ArenaConfig;
import app.event.start.LocationFinder;
import app.queue.ExternalTrigger;
import app.queue.PlayerQueue;
import app.queue.QueueState;
import app.queue.Thresholds;
import potion.PotionSpec;
import standin.StandInPlayer;
import standin.StandInWorld;

class QueueTest {

    @TempDir
    File folder;

    @Test
    void openIsRefusedWithTheBlockingProblems() throws Exception {
        try (StandIn server = new StandIn(folder)) {
            // Alice joins as operator, opens the eb menu and clicks slot 22; on a fresh config the
            // arena audit fails, so the refusal text must show up in the printed output.
            String control = server.run("join Alice op", "cmd Alice eb", "click Alice 22");
            assertTrue(control.contains("The queue cannot open yet"), control);

            // Calling open directly with the console as sender must throw rather than print, so
            // the test can read the problem list.
            ValidationException refused = assertThrows(ValidationException.class,
                () -> server.plugin().queue().open(server.server.getConsoleSender()));
            // Only one matching problem is needed; the fresh config fails the radius rule, as the
            // startup audit in StartTest also shows.
            assertTrue(refused.problems().stream().anyMatch(p -> p.message().startsWith("Radius must satisfy")));
            // A refused open leaves the state unchanged.
            assertEquals(QueueState.IDLE, server.plugin().queue().state());
        }
    }

    @Test
    void theQueueIsSeenFromTheLobbyWorldNotFromTheGameWorld() throws Exception {
        try (StandIn server = new StandIn(folder)) {
            StandInPlayer bob = server.server.join("Bob", false);
            StandInPlayer carol = server.server.join("Carol", false);
            PluginSettings settings = server.plugin().settings();
            // The lobby is Bob's current spot and the game spawn is in world_nether, so the two
            // players end up in different worlds.
            settings.setLobbyLocation(bob.getLocation());
            settings.setGameLocation(server.server.getWorld("world_nether").getSpawnLocation());
            carol.teleportAsync(settings.getGameWorld().getSpawnLocation());
            // Bob stands in the lobby world and counts, while Carol, moved to the game world's
            // spawn, does not.
            assertTrue(server.plugin().notifier().isInWorld(bob));
            assertFalse(server.plugin().notifier().isInWorld(carol));
        }
    }

    @Test
    void higherPriorityGoesFirstAndTiesKeepJoinOrder() throws Exception {
        try (StandIn server = new StandIn(folder)) {
            StandInPlayer alice = server.server.join("Alice", true);
            StandInPlayer bob = server.server.join("Bob", false);
            // An operator resolves to 20 and a plain player to 0, which sets up the tie that
            // follows.
            int alicePriority = server.plugin().queue().priorityOf(alice);
            assertEquals(20, alicePriority, "an operator holds every dratetro.priority.<level>");
            assertEquals(0, server.plugin().queue().priorityOf(bob));

            // A new PlayerQueue is used on its own, not the plug-in's, so the order is exactly the
            // adds below.
            PlayerQueue queue = new PlayerQueue();
            UUID carol = UUID.randomUUID();
            queue.add(bob.getUniqueId(), 0);
            queue.add(carol, 0);
            queue.add(alice.getUniqueId(), alicePriority);
            // A second add for Bob returns null even with a higher priority, so his first entry
            // and its place are kept.
            assertNull(queue.add(bob.getUniqueId(), 20), "a queued player is not added twice");
            // Alice has 20 and goes first. Bob and Carol tie at 0 and keep their add order, Bob
            // before Carol.
            assertEquals(List.of(alice.getUniqueId(), bob.getUniqueId(), carol),
                queue.sorted().stream().map(entry -> entry.id).toList());
            // Positions count from 1, so the third entry is 3. An id that was never added gives
            // -1.
            assertEquals(3, queue.positionOf(carol));
            assertEquals(-1, queue.positionOf(UUID.randomUUID()));
        }
    }

    @Test
    void transferThresholds() {
        // 75 percent of 10 is 7.5, and the expected 8 shows the fraction is not dropped.
        assertEquals(8, Thresholds.compute(10, ExternalTrigger.Rule.PERCENT, 75, 0));
        // With the COUNT rule, the asked-for 5 is capped at the 3 that were sent.
        assertEquals(3, Thresholds.compute(3, ExternalTrigger.Rule.COUNT, 0, 5), "never more than were sent");
        // Reaching the threshold exactly counts. One below does not.
        assertTrue(Thresholds.isReached(8, 8));
        assertFalse(Thresholds.isReached(7, 8));
    }

    @Test
    void safeSpotsRejectLiquidBlockedRoomBiomeBorderAndCrowding() {
        StandInWorld world = new StandInWorld("arena", org.bukkit.World.Environment.NORMAL);
        ArenaConfig.Builtin arena = new ArenaConfig.Builtin(0, 0, 10, 20, PluginSettings.Shape.CIRCLE, true,
            5, 10, 1, 1, 1, false, 0, 0, 0, Set.of(Material.MAGMA_BLOCK), Set.of("minecraft:desert"));

        // (12, 0) lies in the ring and nothing has been changed yet, so this spot must pass.
        LocationFinder.Result good = LocationFinder.findAt(world, 12, 0, arena, List.of());
        // The result sits at the block centre (+0.5 on x and z) at y 65, one above the y 64 ground
        // that the later setType calls replace.
        assertEquals(new Location(world, 12.5, 65, 0.5), good.location());

        // Each rejection case edits its own spot on a different side, so one check cannot leak
        // into another.
        world.setType(0, 64, 12, Material.WATER);
        assertEquals(LocationFinder.Rejection.LIQUID, LocationFinder.findAt(world, 0, 12, arena, List.of()).reason());
        world.setType(0, 64, -12, Material.MAGMA_BLOCK);
        assertEquals(LocationFinder.Rejection.UNSAFE_BLOCK, LocationFinder.findAt(world, 0, -12, arena, List.of()).reason());
        // The ground at 64 is solid and 65 is air, but stone at 66 leaves only one free block
        // above the ground.
        world.setType(-12, 66, 0, Material.STONE);
        world.setType(-12, 65, 0, Material.AIR);
        world.setType(-12, 64, 0, Material.GRASS_BLOCK);
        assertFalse(LocationFinder.isSafe(world, -12, 64, 0, arena), "a block two above the ground");
        world.setBiome(15, 15, Biome.DESERT);
        assertEquals(LocationFinder.Rejection.BIOME, LocationFinder.findAt(world, 15, 15, arena, List.of()).reason());
        // (14, 0) is about two blocks from the spot found above, so passing that spot in the list
        // is enough to reject it.
        assertEquals(LocationFinder.Rejection.TOO_CLOSE,
            LocationFinder.findAt(world, 14, 0, arena, List.of(good.location())).reason());

        // A border size is its full width, so 10 leaves only 5 blocks each way from the centre,
        // and no point of the ring fits.
        world.getWorldBorder().setSize(10);
        assertNull(LocationFinder.pickCoordinates(world, arena), "the ring lies outside a 10-block border");
        world.getWorldBorder().setSize(1000);
        // With a wide border a point must be found. The coordinates are block coordinates.
        int[] picked = LocationFinder.pickCoordinates(world, arena);
        // Adding 0.5 measures from the block centre, as the found location does. The bound of 9 to
        // 21 is one block wider than the ring to allow for rounding to whole blocks.
        double distance = Math.hypot(picked[0] + 0.5, picked[1] + 0.5);
        assertTrue(distance >= 9 && distance <= 21, "inside the ring: " + distance);
    }

    @Test
    void joinItemIsLockedAndStaleOnesAreClearedOnJoin() throws Exception {
        try (StandIn server = new StandIn(folder)) {
            StandInPlayer bob = server.server.join("Bob", false);
            Capture items = server.plugin().items();
            // Applying the JOIN state puts the queue item in hotbar slot 4.
            items.apply(bob, Capture.State.JOIN, null);
            assertTrue(items.isQueueItem(bob.getInventory().getItem(4)));
            // Counting the whole inventory shows that applying the state added exactly one queue
            // item.
            assertEquals(1, java.util.Arrays.stream(bob.getInventory().getContents()).filter(items::isQueueItem).count());

            server.run("hold Bob 0 STONE");
            // Stone is put in slot 0, then the queue item is copied over it, so Bob holds it when
            // he uses it.
            bob.getInventory().setItem(0, bob.getInventory().getItem(4));
            // One tick passes so the refusal, sent to Bob as chat, appears in the output.
            String used = server.run("use Bob", "tick 1");
            assertTrue(used.contains("[Bob] chat:"), "using the item while the queue is closed is refused: " + used);

            // Rejoining runs the join handling again. Since no queue is open, any queue item left
            // from before must be removed.
            server.run("quit Bob", "join Bob");
            assertFalse(java.util.Arrays.stream(bob.getInventory().getContents()).anyMatch(items::isQueueItem),
                "no queue item is left while no queue is open");
        }
    }

    @Test
    void potionLinesAreValidatedAndBuilt() {
        assertNull(PotionSpec.validate("speed 2 30"));
        // Level 2 becomes amplifier 1, and 30 seconds become 600 ticks at 20 ticks per second.
        PotionEffect effect = PotionSpec.parse("speed 2 30").build(-1);
        assertEquals(1, effect.getAmplifier());
        assertEquals(600, effect.getDuration());
        // With no seconds given, the argument to build, here -1, becomes the duration.
        assertEquals(-1, PotionSpec.parse("speed").build(-1).getDuration(), "no seconds: lasts for the session");
        // Level 0 and a word in place of a number are both rejected, so validate gives a message
        // instead of null.
        assertNotNull(PotionSpec.validate("speed 0"));
        assertNotNull(PotionSpec.validate("speed two"));
        assertTrue(PotionSpec.validate("glowing_feet").contains("is not a potion effect"));
    }
}
