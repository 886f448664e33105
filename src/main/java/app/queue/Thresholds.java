package app.queue;

/** The number of arrived players at which an external transfer is complete. */
public final class Thresholds {

    private Thresholds() {
    }

    /** PERCENT: that share of the players, rounded up; COUNT: that many. Never more than the players sent. */
    public static int compute(int total, ExternalTrigger.Rule rule, int percent, int minCount) {
        int wanted = rule == ExternalTrigger.Rule.COUNT ? minCount : (int) Math.ceil(total * percent / 100.0);
        return Math.max(0, Math.min(total, wanted));
    }

    public static boolean isReached(int ready, int threshold) {
        return ready >= threshold;
    }
}
