/*
 * Checks how ApiContext reports the client address, session id, base URL, authentication and
 * absolute URLs, mostly by calling the running example over HTTP through Example. clientAddress
 * sends the chosen headers and reads data.clientAddress from the JSON reply. The absolute-URL test
 * changes the global and module base URL through ConfManager and clears both in a finally block,
 * because the example server is started once and shared with the other tests.
 */
package bradaza.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;

import com.fasterxml.jackson.databind.JsonNode;

import bradaza.base.BaseModule;
import bradaza.base.ConfManager;
import bradaza.base.conf.BaseUrlConf;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class ApiContextTest {

    // HttpURLConnection: java.net.http leaves out the Proxy-* headers on a direct connection
    private static String clientAddress(String... headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Example.url("get/client")).openConnection();
        // Arguments come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int index = 0; index < headers.length; index += 2) {
            connection.setRequestProperty(headers[index], headers[index + 1]);
        }
        try (InputStream body = connection.getInputStream()) {
            return Example.json(new String(body.readAllBytes(), StandardCharsets.UTF_8)).get("data").get("clientAddress").asText();
        }
    }

    @Test
    void clientAddressTakesTheHeadersInOrderThenTheRemoteAddress() throws Exception {
        // The expected order is x-forwarded-for, Proxy-Client-IP, WL-Proxy-Client-IP,
        // HTTP_CLIENT_IP, HTTP_X_FORWARDED_FOR, then the socket address. Each line sends one
        // header together with a later one and expects the earlier header to win.
        assertEquals("203.0.113.1", clientAddress("x-forwarded-for", "203.0.113.1", "Proxy-Client-IP", "203.0.113.2"));
        // The value unknown is skipped like a missing header, so Proxy-Client-IP is used.
        assertEquals("203.0.113.2", clientAddress("x-forwarded-for", "unknown", "Proxy-Client-IP", "203.0.113.2", "WL-Proxy-Client-IP", "203.0.113.3"));
        assertEquals("203.0.113.3", clientAddress("WL-Proxy-Client-IP", "203.0.113.3", "HTTP_CLIENT_IP", "203.0.113.4"));
        assertEquals("203.0.113.4", clientAddress("HTTP_CLIENT_IP", "203.0.113.4", "HTTP_X_FORWARDED_FOR", "203.0.113.5"));
        assertEquals("203.0.113.5", clientAddress("HTTP_X_FORWARDED_FOR", "203.0.113.5"));
        // With no headers, the connection's own loopback address is reported.
        assertEquals("127.0.0.1", clientAddress());
        // Connecting over the IPv6 loopback must still report 127.0.0.1.
        String overIpv6 = Example.url("get/client").replace("127.0.0.1", "[::1]");
        JsonNode data = Example.json(Example.send(HttpClient.newHttpClient(), HttpRequest.newBuilder(URI.create(overIpv6))).body()).get("data");
        assertEquals("127.0.0.1", data.get("clientAddress").asText());
    }

    @Test
    void sessionIdAndBaseUrlComeFromTheRequest() throws Exception {
        // The cookie manager sends the session cookie back, so the second call must see the same
        // session id.
        HttpClient client = Example.newClient();
        JsonNode first = Example.get(client, "get/client").get("data");
        assertNotNull(first.get("sessionId").textValue());
        assertEquals(first.get("sessionId"), Example.get(client, "get/client").get("data").get("sessionId"));
        assertEquals(Example.url("").replace("api/demo/shop/order/", ""), first.get("baseUrl").asText());
    }

    @Test
    void moduleWithoutAuthenticationConfHasNoAuthData() {
        // Builds a context in process from an anonymous module with no authentication
        // configuration; a bare mock request is enough to attach.
        ApiContext context = (ApiContext) new ApiModule("demo", "shop", "order") { }.createContext("test");
        context.attachHttpContext(null, new MockHttpServletRequest(), null);
        // Without authentication configuration, both the authentication and its data are null
        // rather than an error.
        assertNull(context.getAuthentication());
        assertNull(context.getAuthData(Object.class));
    }

    @Test
    void absoluteUrlUsesTheModuleThenTheGlobalBaseUrlThenTheRequest() throws Exception {
        String fromRequest = Example.url("").replace("api/demo/shop/order/", "shop/order/pay");
        assertEquals(fromRequest, Example.get("get/client?relative=/pay").get("data").get("absoluteUrl").asText());
        try {
            // A global base URL replaces the request root; relative pay without a slash gives the
            // same shop/order/pay suffix.
            ConfManager.setConf(BaseModule.class, BaseUrlConf.class, BaseUrlConf.build("https://global.example/"));
            assertEquals("https://global.example/shop/order/pay", Example.get("get/client?relative=pay").get("data").get("absoluteUrl").asText());
            // A module base URL wins over the global one and is used without the shop/order
            // prefix; although it has no trailing slash, exactly one slash separates it from pay.
            ConfManager.setConf(ApiModule.class, BaseUrlConf.class, BaseUrlConf.build("https://module.example"));
            assertEquals("https://module.example/pay", Example.get("get/client?relative=/pay").get("data").get("absoluteUrl").asText());
        } finally {
            // Resetting both to null brings back the request-derived URL for tests that run later
            // in the same JVM.
            ConfManager.setConf(BaseModule.class, BaseUrlConf.class, null);
            ConfManager.setConf(ApiModule.class, BaseUrlConf.class, null);
        }
    }
}
