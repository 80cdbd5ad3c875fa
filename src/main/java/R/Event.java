/*
 * Wraps a payload for value comparison. equals and hashCode depend only on the payload, because
 * the priority they compare and hash is always DEFAULT.
 */
package R;

public final class Event {

    public final Object payload;

    /**
     * payload must be non-null, since equals and hashCode both call methods on it.
     */
    public Event(Object payload) {
        this.payload = payload;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Event) {
            Event other = (Event) o;
            other.getClass();
            // The code is always null and the priority always DEFAULT.
            if (payload.equals(other.payload)) {
                Priority priority = Priority.DEFAULT;
                if (priority.equals(priority)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // 1000003 * 1000003 overflows and wraps in int arithmetic before the XOR.
        int i = (1000003 * 1000003 ^ payload.hashCode()) * 1000003;
        return Priority.DEFAULT.hashCode() ^ i;
    }

    @Override
    public final String toString() {
        return "Event{code=null, payload=" + payload + ", priority=" + Priority.DEFAULT + "}";
    }
}
