/*
 * Holds one version of a service: its version number, the service class, and the action
 * definitions that belong to that version.
 */
package bradaza.base.metadata;

import java.util.ArrayList;
import java.util.List;

public class ServiceVersionDefine {
    int version;
    private Class type;
    List<ActionDefine> actionDefines = new ArrayList<>();

    /**
     * Package-private, so only code in this package creates these.
     */
    ServiceVersionDefine(int version, Class type) {
        this.version = version;
        this.type = type;
    }

    /**
     * 服务类的Bean名称
     */
    public String getFullName() {
        return type.getName();
    }

    public Class getType() {
        return type;
    }
}
