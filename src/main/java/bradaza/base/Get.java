/*
 * Marks an action method as a GET action. The HttpMethod meta-annotation lets code find this
 * annotation by that type.
 */
package bradaza.base;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import bradaza.base.annotation.HttpMethod;

import org.springframework.core.annotation.AliasFor;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@HttpMethod
public @interface Get {
    // Through AliasFor, Spring's merged-annotation lookup reads the value set here when it asks
    // HttpMethod for validation.
    @AliasFor(annotation = HttpMethod.class, attribute = "validation")
    boolean validation() default true;
}
