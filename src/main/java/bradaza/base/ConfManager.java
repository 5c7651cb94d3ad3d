/*
 * Holds configuration objects in one static map keyed by the module class name, a colon and the
 * configuration class name, e.g. bradaza.api.ApiModule:bradaza.api.AuthenticationConf. setConf
 * replaces any earlier entry for the same pair, and getConf always looks under BaseModule.
 */
package bradaza.base;

import java.util.HashMap;
import java.util.Map;

import bradaza.base.conf.BaseConf;

public class ConfManager {
    private static Map<String, BaseConf> confs = new HashMap<>();

    public static void setConf(Class module, Class confClass, BaseConf conf) {
        confs.put(module.getName() + ":" + confClass.getName(), conf);
    }

    public static BaseConf getConfig(Class module, Class confClass) {
        return confs.get(module.getName() + ":" + confClass.getName());
    }

    public static <T extends BaseConf> T getConf(Class<T> tClass) {
        return (T) getConfig(BaseModule.class, tClass);
    }
}
