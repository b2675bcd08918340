package com.zenletia.ads.util;

/**
 * The logger with an unchangeable tag prepended to all log messages.
 */
public class TaggedLogger {
    
    /**
     * The tag to prepend to all log messages.
     */
    public final String tag;
    
    /**
     * Create a logger with the logging tag.
     *
     * @param tag the logging tag
     */
    public TaggedLogger(String tag) {
        // The tag is fixed for this logger's lifetime. Every call goes to the shared FileLogger.
        this.tag = tag;
    }
    
    /**
     * Log an error message with a throwable
     *
     * @param message the message
     * @param throwable the throwable
     */
    public void logError(String message, Throwable throwable) {
        FileLogger.getInstance().error(false, tag, message, throwable);
    }
    
    /**
     * Log an warning message
     * @param message the message
     */
    public void logWarning(String message) {
        FileLogger.getInstance().warn(false, tag, message);
    }
    
    /**
     * Log an error message with a throwable without output to console
     * @param message the message
     * @param throwable the throwable
     */
    public void logErrorQuietly(String message, Throwable throwable) {
        // The quiet variants skip logcat but still write to the log file when one is set.
        FileLogger.getInstance().error(true, tag, message, throwable);
    }
    
    /**
     * Log an informational message
     * @param message the message
     */
    public void logInfo(String message) {
        FileLogger.getInstance().info(false, tag, message);
    }
    
    /**
     * Log an informational message without output to console
     * @param message the message
     */
    public void logInfoQuietly(String message) {
        FileLogger.getInstance().info(true, tag, message);
    }
}
