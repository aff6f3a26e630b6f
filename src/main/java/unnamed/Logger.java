package unnamed;

/**
 * Logging calls by priority and tag. DefaultLogger writes them through android.util.Log.
 */
public interface Logger {

    void println(int logLevel, String tag, String msg);

    /**
     * When force is true, the message is written whatever isLoggable answers.
     */
    void println(int logLevel, String tag, String msg, boolean force);

    void warn(String tag, String msg);

    void warn(String tag, String msg, Throwable throwable);

    boolean isLoggable(String tag, int level);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable throwable);

    void verbose(String tag, String msg);

    void debug(String tag, String msg, Throwable throwable);

    void debug(String tag, String msg);

    void info(String tag, String msg);
}
