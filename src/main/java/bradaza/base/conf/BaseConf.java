/*
 * Holds settings as a string-keyed map of objects. Setting a key again replaces its value, and a
 * missing key reads as null.
 */
package bradaza.base.conf;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置基类, 以键值对保存配置项
 */
public class BaseConf {
    private Map<String, Object> values = new HashMap<>();

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String key) {
        Object value = values.get(key);
        if (value == null || value instanceof Integer) {
            return (Integer) value;
        }
        // Other types are parsed from their text: "8080" gives 8080, and non-numeric text throws
        // NumberFormatException.
        return Integer.valueOf(value.toString());
    }
}
