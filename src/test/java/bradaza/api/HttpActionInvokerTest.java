/*
 * Checks injectBeanFromMap, which fills an object's private fields from a map of string arrays,
 * converting each value to the field's type. Params inherits id from Base to show that superclass
 * fields are filled too. Unknown has a List field with no conversion, so it must fail.
 */
package bradaza.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HttpActionInvokerTest {

    static class Base {
        private long id;
    }

    static class Params extends Base {
        private Date createdAt;
        private int count;
        private boolean paid;
        private double rate;
        private BigDecimal price;
        private String note = "kept";
    }

    static class Unknown {
        private List<String> items;
    }

    @Test
    void injectsOwnAndSuperclassFieldsWithTheirTypes() throws Exception {
        Params params = new Params();
        // ID differs in case from the field id yet is injected, and the empty note must leave the
        // initial value kept untouched.
        HttpActionInvoker.injectBeanFromMap(params, Map.of(
                "ID", new String[]{"42"},
                "createdAt", new String[]{"2026-01-02 03:04:05"},
                "count", new String[]{"7"},
                "paid", new String[]{"true"},
                "rate", new String[]{"0.5"},
                "price", new String[]{"9.99"},
                "note", new String[]{""}));
        // The cast to Base reaches the private id declared there.
        assertEquals(42L, ((Base) params).id);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-01-02 03:04:05"), params.createdAt);
        assertEquals(7, params.count);
        assertTrue(params.paid);
        assertEquals(0.5, params.rate);
        assertEquals(new BigDecimal("9.99"), params.price);
        assertEquals("kept", params.note);
    }

    @Test
    void unknownFieldTypeAndBadDateAreErrors() {
        // A field type without a conversion and a date not in yyyy-MM-dd HH:mm:ss both surface as
        // ParseException.
        assertThrows(ParseException.class, () -> HttpActionInvoker.injectBeanFromMap(new Unknown(), Map.of("items", new String[]{"a"})));
        assertThrows(ParseException.class, () -> HttpActionInvoker.injectBeanFromMap(new Params(), Map.of("createdAt", new String[]{"2026/01/02"})));
    }
}
