/*
 * A SpringApplication subclass with static helpers that wrap SLF4J loggers in LogTool. Each call
 * returns a new LogTool, and the no-argument form logs under Bradaza's own class.
 */
package bradaza.base;

import bradaza.base.tool.LogTool;

import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;

public class Bradaza extends SpringApplication {
    public Bradaza(Class... primaryClass) {
        super(primaryClass);
    }

    public static LogTool getLog() {
        return getLog(Bradaza.class);
    }

    public static LogTool getLog(Class clazz) {
        return new LogTool(LoggerFactory.getLogger(clazz));
    }

    public static LogTool getLog(String name) {
        return new LogTool(LoggerFactory.getLogger(name));
    }
}
