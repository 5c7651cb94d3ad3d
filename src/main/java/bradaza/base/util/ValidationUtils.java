/*
 * Runs Bean Validation on an object with one shared default validator.
 */
package bradaza.base.util;

import java.util.Comparator;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

public class ValidationUtils {
    private static Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * 校验对象, 通过时返回null, 否则返回"字段:错误信息"
     */
    public static String validate(Object obj) {
        Set<ConstraintViolation<Object>> violations = validator.validate(obj);
        // When several constraints fail, the lexicographically smallest "path:message" is
        // reported, so the result does not depend on the set's order, for example name:must not be
        // empty; an empty set gives null.
        return violations.stream()
                .map(violation -> String.format("%s:%s", violation.getPropertyPath(), violation.getMessage()))
                .min(Comparator.naturalOrder())
                .orElse(null);
    }
}
