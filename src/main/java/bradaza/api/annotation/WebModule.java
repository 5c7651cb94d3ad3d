package bradaza.api.annotation;

import bradaza.base.annotation.Module;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.core.annotation.AliasFor;

@Module
public @interface WebModule {
    @AliasFor(
            annotation = EnableAutoConfiguration.class
    )
    String[] excludeName() default {};
}
