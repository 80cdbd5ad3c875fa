package lifecycle;

import java.lang.reflect.Method;

/**
 * The platform's performStopActivity methods, where they were found.
 */
public final class ActivityRecreator {

    /**
     * Either may be null; nothing here assigns them.
     */
    public static Method performStopActivity3ParamsMethod;
    public static Method performStopActivity2ParamsMethod;
}
