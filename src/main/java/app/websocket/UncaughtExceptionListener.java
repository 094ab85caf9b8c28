package app.websocket;

/**
 * The interface Uncaught exception listener.
 */
public interface UncaughtExceptionListener {
    /**
     * On uncaught exception.
     *
     * @param t the thread
     * @param e the description
     */
    void onUncaughtException(Thread t, String e);
}
