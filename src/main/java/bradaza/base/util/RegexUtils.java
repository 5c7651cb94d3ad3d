/*
 * Compiles the pattern on every call and returns capture group one of the first match, so the
 * regex needs at least one group.
 */
package bradaza.base.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * 第一个匹配的第一个分组, 未匹配时返回null
     */
    public static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }
}
