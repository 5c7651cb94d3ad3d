/*
 * Wraps an SLF4J logger and forwards debug and error calls with their placeholder format and
 * arguments unchanged.
 */
package bradaza.base.tool;

import org.slf4j.Logger;

/**
 * 日志工具, 基于SLF4J
 */
public class LogTool {
    private Logger logger;

    public LogTool(Logger logger) {
        this.logger = logger;
    }

    public void debug(String format, Object... args) {
        logger.debug(format, args);
    }

    public void error(String format, Object... args) {
        logger.error(format, args);
    }

    public void error(Throwable throwable) {
        // The throwable's toString becomes the message, and the throwable itself is passed so its
        // stack trace is logged.
        logger.error(String.valueOf(throwable), throwable);
    }
}
