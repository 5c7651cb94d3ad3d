/*
 * Meta-annotation that can be placed only on other annotations, such as Get and Post. It carries a
 * validation flag that defaults to true.
 */
package bradaza.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface HttpMethod {
    boolean validation() default true;
}
