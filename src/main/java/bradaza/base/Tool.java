/*
 * Base for tools, each bound to the ServiceContext given at construction.
 */
package bradaza.base;

public abstract class Tool {
    protected ServiceContext context;

    public Tool(ServiceContext context) {
        this.context = context;
    }
}
