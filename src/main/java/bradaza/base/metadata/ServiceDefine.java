/*
 * Groups the versions of one service, each a ServiceVersionDefine tied to a class and holding that
 * class's actions. Registration adds versions through addVersion and then actions through
 * newAction. Lookups use getType and getAction by version number.
 */
package bradaza.base.metadata;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import bradaza.base.ActionMethod;

/**
 * 服务: 同名服务的各版本, Action名称为动词加方法名
 */
public class ServiceDefine {
    private String name;
    private String verb;
    private List<ServiceVersionDefine> serviceVersionDefines = new ArrayList<>();

    ServiceDefine(String name, String verb) {
        this.name = name;
        this.verb = verb;
    }

    public String getName() {
        return name;
    }

    void addVersion(int version, Class type) {
        // A version already present keeps its first class, so a later class for that version is
        // dropped, and newAction then finds no version for it.
        if (getVersion(version) == null) {
            serviceVersionDefines.add(new ServiceVersionDefine(version, type));
        }
    }

    private ServiceVersionDefine getVersion(int version) {
        for (ServiceVersionDefine serviceVersionDefine : serviceVersionDefines) {
            if (serviceVersionDefine.version == version) {
                return serviceVersionDefine;
            }
        }
        return null;
    }

    public Class getType(int version) {
        ServiceVersionDefine serviceVersionDefine = getVersion(version);
        return serviceVersionDefine == null ? null : serviceVersionDefine.getType();
    }

    public List<ServiceVersionDefine> getServiceVersionDefines() {
        return serviceVersionDefines;
    }

    public void newAction(Class clazz, String methodName, ActionMethod actionMethod, boolean allowAnonymous, Method method) {
        for (ServiceVersionDefine serviceVersionDefine : serviceVersionDefines) {
            if (serviceVersionDefine.getType() == clazz) {
                // Action names join the verb and the method name with no separator, so verb get
                // and method order give getorder. Every version whose class is the given class
                // receives the action.
                serviceVersionDefine.actionDefines.add(new ActionDefine(verb + methodName, serviceVersionDefine, actionMethod, allowAnonymous, method));
            }
        }
    }

    /**
     * 按名称(忽略大小写)与版本查找Action
     */
    public ActionDefine getAction(String actionName, int version) {
        ServiceVersionDefine serviceVersionDefine = getVersion(version);
        if (serviceVersionDefine == null) {
            return null;
        }
        for (ActionDefine actionDefine : serviceVersionDefine.actionDefines) {
            // Matching ignores case and the first matching action wins, so getorder, GetOrder and
            // GETORDER all find the same action.
            if (actionDefine.name.equalsIgnoreCase(actionName)) {
                return actionDefine;
            }
        }
        return null;
    }
}
