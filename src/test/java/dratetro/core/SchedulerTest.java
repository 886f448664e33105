/*
 * Drives ThreadScheduler with the StandIn server's ticks: delayed, repeating and off-thread tasks,
 * then cancelling. The list records the order the tasks ran.
 */
package dratetro.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SchedulerTest {

    @TempDir
    File folder;

    @Test
    void tasksRunAsTicksPassAndStopWhenCancelled() throws Exception {
        try (StandIn server = new StandIn(folder)) {
            ThreadScheduler scheduler = new ThreadScheduler(server.plugin());
            List<String> ran = new ArrayList<>();
            scheduler.runLater(3, () -> ran.add("later"));
            ThreadScheduler.Task repeating = scheduler.runRepeating(1, 2, () -> ran.add("repeat"));
            // After two ticks only the repeating task, first due at tick 1, has run. It comes back
            // every 2 ticks.
            server.run("tick 2");
            assertEquals(List.of("repeat"), ran);
            server.run("tick 1");
            // At tick 3 both the delayed task and the repeating task's second run are due, and the
            // delayed one, registered first, runs first.
            assertEquals(List.of("repeat", "later", "repeat"), ran);
            repeating.cancel();

            Thread other = new Thread(() -> scheduler.runNowOrLater(() -> ran.add("from another thread")));
            other.start();
            other.join();
            // A call made off the main thread has not run when the thread ends. It runs on a later
            // tick.
            assertEquals(3, ran.size(), "off the main thread it waits for the next tick");
            server.run("tick 5");
            assertEquals(List.of("repeat", "later", "repeat", "from another thread"), ran);

            scheduler.runLater(1, () -> ran.add("cancelled"));
            // A task queued for the next tick is dropped by cancelAll, so three more ticks add
            // nothing.
            scheduler.cancelAll();
            server.run("tick 3");
            assertEquals(4, ran.size());
        }
    }
}
