/*
 * Tells ScanClassProcesser whether a pipeline took a class. NotHandled is the shared false result.
 */
package bradaza.base;

public class PipelineResult {
    public static final PipelineResult NotHandled = new PipelineResult(false);

    private boolean handled;

    public PipelineResult(boolean handled) {
        this.handled = handled;
    }

    public boolean isHandled() {
        return handled;
    }
}
