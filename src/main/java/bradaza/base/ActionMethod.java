/*
 * Describes how an action may be called: the annotation that declared it, the single HTTP method
 * it accepts, and whether its parameters are validated.
 */
package bradaza.base;

import org.springframework.http.HttpMethod;

/**
 * Action的Http方法: 注解类型、允许的HttpMethod及是否校验参数
 */
public class ActionMethod {
    private Class annotationClass;
    private HttpMethod httpMethod;
    private boolean validation;

    public ActionMethod(Class annotationClass, HttpMethod httpMethod, boolean validation) {
        this.annotationClass = annotationClass;
        this.httpMethod = httpMethod;
        this.validation = validation;
    }

    public boolean getValidation() {
        return validation;
    }

    public boolean validate(HttpMethod httpMethod) {
        // Accepts a request only when its method is the same value given at construction.
        return this.httpMethod == httpMethod;
    }

    public Class getAnnotationClass() {
        return annotationClass;
    }

    @Override
    public String toString() {
        // Prints the annotation's simple name followed by the method, e.g. Post(POST).
        return String.format("%s(%s)", annotationClass.getSimpleName(), httpMethod);
    }
}
