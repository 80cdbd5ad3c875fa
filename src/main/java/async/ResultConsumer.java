package async;

/**
 * Takes the result of a background call.
 */
public interface ResultConsumer {

    /**
     * result is whatever the background call produced.
     */
    void accept(Object result);
}
