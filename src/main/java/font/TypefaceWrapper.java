package font;

/**
 * Holds the callback that a loaded typeface goes to.
 */
public final class TypefaceWrapper {

    /**
     * Any callback object may be held; nothing here checks its type.
     */
    public Object callback;
}
