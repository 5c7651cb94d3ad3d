/*
 * A named module that keeps its services in registration order. getOrNewService creates a service
 * only the first time a name is used, comparing names without regard to case, so a verb passed on
 * later calls is ignored. Every call still registers the version, and ServiceDefine keeps the
 * first class given for each version.
 */
package bradaza.base.metadata;

import java.util.ArrayList;
import java.util.List;

public class ModuleDefine {
    private String name;
    public List<ServiceDefine> serviceDefines = new ArrayList<>();

    public ModuleDefine(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 按名称查找服务, 忽略大小写
     */
    public ServiceDefine getService(String name) {
        for (ServiceDefine serviceDefine : serviceDefines) {
            if (serviceDefine.getName().equalsIgnoreCase(name)) {
                return serviceDefine;
            }
        }
        return null;
    }

    /**
     * 查找或新建服务, 并登记该版本的服务类
     */
    public ServiceDefine getOrNewService(String name, String verb, int version, Class clazz) {
        ServiceDefine serviceDefine = getService(name);
        if (serviceDefine == null) {
            serviceDefine = new ServiceDefine(name, verb);
            serviceDefines.add(serviceDefine);
        }
        serviceDefine.addVersion(version, clazz);
        return serviceDefine;
    }
}
