package app.queue;

/** Where the queue stands: closed, taking joins, closed to joins, counting down, or starting its session. */
public enum QueueState {
    IDLE,
    OPEN,
    LOCKED,
    COUNTDOWN,
    STARTING;

    /** Whether a session in this state may move to the next one; a finished session is set to IDLE directly. */
    public boolean canGoTo(QueueState next) {
        return switch (this) {
            case IDLE -> next == OPEN;
            case OPEN -> next == LOCKED || next == COUNTDOWN || next == STARTING;
            case LOCKED -> next == OPEN || next == COUNTDOWN || next == STARTING;
            case COUNTDOWN -> next == OPEN || next == LOCKED || next == STARTING;
            case STARTING -> false;
        };
    }
}
