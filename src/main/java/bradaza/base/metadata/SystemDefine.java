/*
 * Keeps a system name and an ordered list of its modules, found by an exact name match in a linear
 * scan. getOrNewModule creates and appends a module on first lookup, so later calls with that name
 * return the same instance.
 */
package bradaza.base.metadata;

import java.util.ArrayList;
import java.util.List;

public class SystemDefine {
    private String name;
    public List<ModuleDefine> moduleDefines = new ArrayList<>();

    public SystemDefine(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ModuleDefine getModule(String name) {
        for (ModuleDefine moduleDefine : moduleDefines) {
            if (moduleDefine.getName().equals(name)) {
                return moduleDefine;
            }
        }
        // Null means no module has this name; getOrNewModule relies on it to decide whether to
        // create one.
        return null;
    }

    public ModuleDefine getOrNewModule(String name) {
        ModuleDefine moduleDefine = getModule(name);
        if (moduleDefine == null) {
            moduleDefine = new ModuleDefine(name);
            moduleDefines.add(moduleDefine);
        }
        return moduleDefine;
    }

    public List<ModuleDefine> getModules() {
        return moduleDefines;
    }
}
