package app.queue;

/** Where the queue stands: closed, taking joins, closed to joins, counting down, or starting its session. */
public enum QueueState {
    IDLE,
    OPEN,
    LOCKED,
    COUNTDOWN,
    STARTING
}
