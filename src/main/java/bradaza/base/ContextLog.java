/*
 * Pairs a LogTool with a tag, and only the constructor assigns them.
 */
package bradaza.base;

import bradaza.base.tool.LogTool;

public class ContextLog {
    private LogTool logTool;
    private String tag;

    public ContextLog(LogTool logTool, String tag) {
        this.logTool = logTool;
        this.tag = tag;
    }
}
