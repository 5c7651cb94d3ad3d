/*
 * Converts objects to and from JSON with one shared Jackson ObjectMapper and turns Jackson's
 * checked exceptions into IllegalArgumentException. tryFromJson is the lenient form that hides any
 * failure.
 */
package bradaza.base.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtils {
    private static ObjectMapper objectMapper = new ObjectMapper();

    public static String toJson(Object obj) {
        try {
            return objectMapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T fromJson(String text, Class<T> tClass) {
        try {
            return objectMapper.readValue(text, tClass);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 解析失败时返回null
     */
    public static <T> T tryFromJson(String text, Class<T> tClass) {
        try {
            return fromJson(text, tClass);
        } catch (Exception e) {
            return null;
        }
    }
}
