/*
 * Tracks which frozen players have readied. Everyone from the constructor's list starts as not
 * ready, and pending and ids keep that list's order.
 */
package app.queue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ReadyTracker {

    private final Map<UUID, Boolean> ready = new LinkedHashMap<>();

    public ReadyTracker(List<UUID> frozen) {
        for (UUID id : frozen) ready.put(id, false);
    }

    public int size() {
        return ready.size();
    }

    public boolean contains(UUID id) {
        return ready.containsKey(id);
    }

    // Returns true only when the player newly becomes ready
    public boolean markReady(UUID id, boolean nowReady) {
        if (!ready.containsKey(id)) return false;
        // Only ids from the constructor are tracked; the flag is overwritten with nowReady, so false
        // unmarks a ready player. Example: false then true returns true, and a second true returns
        // false.
        Boolean previous = ready.put(id, nowReady);
        return nowReady && !Boolean.TRUE.equals(previous);
    }

    public int countReady() {
        int n = 0;
        for (boolean b : ready.values()) if (b) n++;
        return n;
    }

    public List<UUID> pending() {
        List<UUID> out = new ArrayList<>();
        for (Map.Entry<UUID, Boolean> e : ready.entrySet()) {
            if (!e.getValue()) out.add(e.getKey());
        }
        return out;
    }

    public boolean isReady(UUID id) {
        return Boolean.TRUE.equals(ready.get(id));
    }

    public List<UUID> ids() {
        return new ArrayList<>(ready.keySet());
    }
}
