/*
 * Computes and checks signatures. It reflects over every non-static instance field up the class
 * chain except sign, sorts the fields by name and hashes the joined name=value pairs, with the key
 * appended, through EncryptUtils.md5X2. validate compares the stored sign with a fresh
 * computation, and sign writes the result onto the response.
 */
package bradaza.base.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import bradaza.base.SignRequest;
import bradaza.base.SignResponse;

/**
 * 签名规则: 除sign外的所有字段按名称排序, 拼接为 name=value&...&key=秘钥, 取MD5大写十六进制
 */
public class SignUtil {
    public static boolean validate(SignRequest request, String key) {
        // A null sign always fails instead of being compared.
        return request.sign != null && request.sign.equals(computeSign(request, key));
    }

    public static void sign(SignResponse response, String key) {
        response.sign = computeSign(response, key);
    }

    static String computeSign(Object obj, String key) {
        TreeMap<String, Object> values = new TreeMap<>();
        // Stops before Object, so inherited fields such as those of the sign base classes are
        // included. A name declared in both a subclass and a superclass keeps the superclass
        // value, because that value is put last.
        for (Class clazz = obj.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getName().equals("sign")) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    values.put(field.getName(), field.get(obj));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        List<String> pairs = new ArrayList<>();
        values.forEach((name, value) -> {
            // Null fields are left out entirely, so a null field and an absent one give the same
            // sign; other values use their string form, for example timestamp 123 becomes
            // timestamp=123.
            if (value != null) {
                pairs.add(name + "=" + value);
            }
        });
        // The key pair goes after the sorted pairs rather than being sorted with them, for example
        // nonceStr=n1&orderId=A1&timestamp=123&key=secret.
        pairs.add("key=" + key);
        return EncryptUtils.md5X2(String.join("&", pairs));
    }
}
