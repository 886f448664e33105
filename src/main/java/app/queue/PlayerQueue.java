/*
 * Holds queued players keyed by UUID, each with a mutable priority and a fixed join sequence
 * number. Every order-dependent query sorts a fresh copy by highest priority, then earliest join.
 * A priority change on an entry therefore takes effect at the next call without re-inserting it.
 */
package app.queue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class PlayerQueue {

    public static final class Entry {
        public final UUID id;
        public int priority;
        /**
         * Assigned from nextSeq, which starts at 1 and only increases, so ties in priority break
         * by join order.
         */
        public final long seq;
        public boolean online = true;
        public long graceUntil;

        Entry(UUID id, int priority, long seq) {
            this.id = id;
            this.priority = priority;
            this.seq = seq;
        }
    }

    // Highest priority first, then by join order
    private static final Comparator<Entry> ORDER =
            Comparator.<Entry>comparingInt(e -> e.priority).reversed().thenComparingLong(e -> e.seq);

    private final Map<UUID, Entry> entries = new LinkedHashMap<>();
    private long nextSeq = 1;

    public Entry add(UUID id, int priority) {
        // A UUID already queued is not re-added and null is returned, so it keeps its original
        // sequence number.
        if (entries.containsKey(id)) return null;
        Entry entry = new Entry(id, priority, nextSeq++);
        entries.put(id, entry);
        return entry;
    }

    public boolean remove(UUID id) {
        return entries.remove(id) != null;
    }

    public Entry get(UUID id) {
        return entries.get(id);
    }

    public boolean contains(UUID id) {
        return entries.containsKey(id);
    }

    public int size() {
        return entries.size();
    }

    public void clear() {
        entries.clear();
    }

    public int countOnline() {
        int n = 0;
        for (Entry e : entries.values()) if (e.online) n++;
        return n;
    }

    public List<Entry> sorted() {
        List<Entry> list = new ArrayList<>(entries.values());
        list.sort(ORDER);
        return list;
    }

    /**
     * Gives the 1-based position in sorted order, or -1 when absent; each call sorts the whole
     * queue.
     */
    public int positionOf(UUID id) {
        if (!entries.containsKey(id)) return -1;
        List<Entry> list = sorted();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id.equals(id)) return i + 1;
        }
        return -1;
    }

    public List<Entry> top(int n) {
        List<Entry> list = sorted();
        // n must not be negative, or subList throws; the returned list is a copy, though its
        // entries are the live ones.
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    public List<Entry> fromIndex(int index) {
        List<Entry> list = sorted();
        return index >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(index, list.size()));
    }

    public List<UUID> onlineMatching(int limit, Predicate<UUID> filter) {
        List<UUID> out = new ArrayList<>();
        for (Entry e : sorted()) {
            // Offline or filtered-out entries are skipped without counting toward limit; a limit
            // of 0 returns an empty list.
            if (out.size() >= limit) break;
            if (e.online && filter.test(e.id)) out.add(e.id);
        }
        return out;
    }
}
