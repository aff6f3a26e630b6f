/*
 * Decides whether log messages pass by comparing their priority with a configurable minimum level,
 * falling back to the platform's per-tag setting. The println pair writes through android.util.Log
 * when a message passes that check or when the caller forces it.
 */
package unnamed;

import android.util.Log;

public class DefaultLogger implements Logger {

    /**
     * Public, so it can be changed after construction. Android priorities rise from VERBOSE to
     * ERROR, so the INFO default lets INFO, WARN and ERROR pass on level alone.
     */
    public int level = Log.INFO;

    public DefaultLogger() {
    }

    public DefaultLogger(int level) {
        this.level = level;
    }

    @Override
    public void println(int logLevel, String tag, String msg) {
        println(logLevel, tag, msg, false);
    }

    @Override
    public void println(int logLevel, String tag, String msg, boolean force) {
        // force skips both checks, so the message is written even when the level and the tag
        // setting would reject it.
        if (force || isLoggable(tag, logLevel)) {
            Log.println(logLevel, tag, msg);
        }
    }

    @Override
    public void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    @Override
    public void warn(String tag, String msg, Throwable throwable) {
        isLoggable(tag, Log.WARN);
    }

    @Override
    public boolean isLoggable(String tag, int level) {
        // Either test is enough. With level INFO, a DEBUG message passes only if Log.isLoggable
        // reports the tag enabled for DEBUG.
        return this.level <= level || Log.isLoggable(tag, level);
    }

    @Override
    public void error(String tag, String msg) {
        error(tag, msg, null);
    }

    @Override
    public void error(String tag, String msg, Throwable throwable) {
        isLoggable(tag, Log.ERROR);
    }

    @Override
    public void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    @Override
    public void debug(String tag, String msg, Throwable throwable) {
        isLoggable(tag, Log.DEBUG);
    }

    @Override
    public void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public void info(String tag, String msg, Throwable throwable) {
        isLoggable(tag, Log.INFO);
    }

    @Override
    public void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public void verbose(String tag, String msg, Throwable throwable) {
        isLoggable(tag, Log.VERBOSE);
    }
}
