/*
 * Reads one entry by key, returning whatever Map.get gives, null when absent.
 */
package bradaza.base.util;

import java.util.Map;

public class MapUtils {
    public static <K, V> V findOne(Map<K, V> map, K key) {
        return map.get(key);
    }
}
