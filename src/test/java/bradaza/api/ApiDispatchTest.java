/*
 * Exercises request dispatch against the running example. It covers how query strings and JSON
 * bodies bind to parameters, how validation and thrown errors come back as code and message, and
 * how a version suffix chooses the service class. It also checks that a module keeps one service
 * instance per version.
 */
package bradaza.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import com.fasterxml.jackson.databind.JsonNode;

import bradaza.base.metadata.ModuleDefine;
import demo.core.shop.order.api.GetV2Service;

import org.junit.jupiter.api.Test;

class ApiDispatchTest {

    @Test
    void getBindsTheQueryIgnoringCaseAndWritesLongAsString() throws Exception {
        // NAME and Count differ in case from the fields yet bind. The id 9007199254740993 is above
        // 2^53, so it must come back as a JSON string to keep every digit.
        JsonNode result = Example.get("get/order?NAME=pen&Count=3&id=9007199254740993&createdAt=2026-01-02%2003:04:05&price=1.50");
        assertEquals(0, result.get("code").asInt());
        JsonNode data = result.get("data");
        assertEquals("pen", data.get("name").asText());
        assertEquals(3, data.get("count").asInt());
        assertTrue(data.get("id").isTextual());
        assertEquals("9007199254740993", data.get("id").asText());
        assertEquals(1.5, data.get("price").asDouble());
        // The date is parsed in the JVM zone and expected back formatted in GMT+8, so the
        // assertion holds under any default time zone.
        SimpleDateFormat gmt8 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        gmt8.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        assertEquals(gmt8.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-01-02 03:04:05")), data.get("createdAt").asText());
    }

    @Test
    void validationFailureAnswersInvalidParameters() throws Exception {
        JsonNode result = Example.get("get/order?count=3");
        // Code 2, with the 参数不合法 prefix followed by the violation chosen by ValidationUtils.
        assertEquals(2, result.get("code").asInt());
        assertEquals("参数不合法:name:must not be empty", result.get("message").asText());
        assertEquals(false, result.get("success").asBoolean());
    }

    @Test
    void postBindsAndValidatesTheJsonBody() throws Exception {
        JsonNode result = Example.post("save/order", "{\"name\":\"pen\",\"count\":2,\"id\":5}");
        assertEquals(0, result.get("code").asInt());
        assertEquals("pen", result.get("data").get("name").asText());
        assertEquals("5", result.get("data").get("id").asText());
        // A body without the required name fails validation with code 2, the same as the query
        // form.
        assertEquals(2, Example.post("save/order", "{\"count\":2}").get("code").asInt());
    }

    @Test
    void versionSelectsTheServiceClass() throws Exception {
        // v2 is served by GetV2Service, which answers a plain string, while v1 answers the order
        // object.
        assertEquals("v2:pen", Example.get("get/order/v2?name=pen").get("data").asText());
        assertEquals("pen", Example.get("get/order/v1?name=pen").get("data").get("name").asText());
        // Version 0 is refused by its own check, while v3 passes that check but finds no action.
        assertEquals("版本号必须大于等于1", Example.get("get/order/v0?name=pen").get("message").asText());
        assertEquals("action not found", Example.get("get/order/v3?name=pen").get("message").asText());
    }

    @Test
    void unknownServiceOrActionAndWrongHttpMethod() throws Exception {
        assertEquals("service not found", Example.get("list/order").get("message").asText());
        assertEquals("action not found", Example.get("get/nothing").get("message").asText());
        // save/order is bound to another HTTP method, so a GET is refused with a message starting
        // HttpMethod不匹配.
        assertTrue(Example.get("save/order").get("message").asText().startsWith("HttpMethod不匹配"));
    }

    @Test
    void throwingActionAnswersItsMessage() throws Exception {
        JsonNode result = Example.get("get/failure");
        // An exception thrown inside the action is answered with the InvocationTargetException
        // code and the exception's own message.
        assertEquals(ApiError.InvocationTargetException, result.get("code").asInt());
        assertEquals("out of stock", result.get("message").asText());
    }

    @Test
    void moduleKeepsOneServiceInstancePerVersion() throws Exception {
        // Called only to start the example, so the module cache is filled before it is read.
        Example.url("");
        ApiModule module = InstanceCache.getInstance().getModule("demo", "shop", "order");
        Object service = module.getService("GetService", 2);
        assertTrue(service instanceof GetV2Service);
        // assertSame shows that the second lookup returns the cached instance, not a new one.
        assertSame(service, module.getService("GetService", 2));
        // An unknown service name gives null rather than an exception.
        assertNull(module.getService("NoSuchService", 1));
        assertTrue(ApiMetadataCache.getInstance().listModules("demo", "shop").stream()
                .map(ModuleDefine::getName).anyMatch("order"::equals));
    }
}
