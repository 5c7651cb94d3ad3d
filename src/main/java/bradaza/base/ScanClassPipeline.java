/*
 * One step that inspects a scanned class and reports whether it handled it.
 */
package bradaza.base;

public interface ScanClassPipeline {
    PipelineResult execute(Class clazz);
}
