/*
 * Type annotation carrying the Module meta-annotation. With no attribute named, AliasFor maps
 * excludeName to EnableAutoConfiguration's attribute of the same name.
 */
package bradaza.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import bradaza.base.annotation.Module;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.core.annotation.AliasFor;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Module
public @interface WebModule {
    @AliasFor(
            annotation = EnableAutoConfiguration.class
    )
    String[] excludeName() default {};
}
