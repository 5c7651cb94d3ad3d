/*
 * Keeps one Spring application context in a static field, and each call to the setter replaces the
 * previous one.
 */
package bradaza.base;

import org.springframework.context.ApplicationContext;

public class SpringBootUtil {
    private static ApplicationContext springContext;

    public static void setSpringContext(ApplicationContext applicationContext) {
        springContext = applicationContext;
    }
}
