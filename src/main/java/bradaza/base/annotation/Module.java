/*
 * Marks a type, or another annotation, as a module. Its EnableAutoConfiguration meta-annotation
 * turns on Spring Boot auto-configuration wherever the marked class serves as a configuration
 * source.
 */
package bradaza.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;

@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@EnableAutoConfiguration
public @interface Module {
}
