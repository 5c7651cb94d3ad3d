/*
 * One callable action of a service version: its name, owning version, HTTP method rule, anonymous
 * flag and reflected method. Only code in the metadata package can construct it, and
 * ServiceDefine.getAction matches on the package-private name field.
 */
package bradaza.base.metadata;

import java.lang.reflect.Method;

import bradaza.base.ActionMethod;

public class ActionDefine {
    String name;
    private ServiceVersionDefine serviceVersionDefine;
    private ActionMethod actionMethod;
    private boolean allowAnonymous;
    public Method method;

    ActionDefine(String name, ServiceVersionDefine serviceVersionDefine, ActionMethod actionMethod, boolean allowAnonymous, Method method) {
        this.name = name;
        this.serviceVersionDefine = serviceVersionDefine;
        this.actionMethod = actionMethod;
        this.allowAnonymous = allowAnonymous;
        this.method = method;
    }

    public ServiceVersionDefine getServiceVersionDefine() {
        return serviceVersionDefine;
    }

    public ActionMethod getActionMethod() {
        return actionMethod;
    }

    public Method getMethod() {
        return method;
    }

    public boolean getAllowAnonymous() {
        return allowAnonymous;
    }
}
