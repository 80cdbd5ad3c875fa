package params;

/**
 * The purchase token of a consume or acknowledge call.
 */
public final class ConsumeParams {

    public final int kind;
    /**
     * This is null until a caller sets it; kind is fixed when the object is built.
     */
    public String token;

    public ConsumeParams(int kind) {
        this.kind = kind;
    }
}
