/*
 * A named product that keeps its systems in insertion order. getOrNewSystem adds a SystemDefine
 * only when getSystem finds none. Unlike service lookup in ModuleDefine, names here are compared
 * case-sensitively, so Shop and shop become two systems.
 */
package bradaza.base.metadata;

import java.util.ArrayList;
import java.util.List;

public class ProductDefine {
    private String name;
    public List<SystemDefine> systemDefines = new ArrayList<>();

    public ProductDefine(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public SystemDefine getSystem(String name) {
        for (SystemDefine systemDefine : systemDefines) {
            if (systemDefine.getName().equals(name)) {
                return systemDefine;
            }
        }
        return null;
    }

    public SystemDefine getOrNewSystem(String name) {
        SystemDefine systemDefine = getSystem(name);
        if (systemDefine == null) {
            systemDefine = new SystemDefine(name);
            systemDefines.add(systemDefine);
        }
        return systemDefine;
    }
}
