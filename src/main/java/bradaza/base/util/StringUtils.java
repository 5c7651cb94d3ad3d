/*
 * Thin string helpers. isNullOrEmpty, equals and endsWith accept null, while combine and split
 * hand their input straight to String.join and String.split.
 */
package bradaza.base.util;

public class StringUtils {
    public static String combine(String... texts) {
        return String.join("", texts);
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean equals(String text1, String text2) {
        // Two nulls count as equal; a single null counts as unequal to any string.
        return text1 == null ? text2 == null : text1.equals(text2);
    }

    public static String[] split(String text, String regex) {
        return text.split(regex);
    }

    public static boolean endsWith(String text, String suffix) {
        return text != null && text.endsWith(suffix);
    }
}
