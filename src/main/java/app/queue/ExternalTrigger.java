package app.queue;

/** When an external game counts as started: once a share of the sent players, or a fixed number, arrived. */
public final class ExternalTrigger {

    private ExternalTrigger() {
    }

    public enum Rule { PERCENT, COUNT }
}
