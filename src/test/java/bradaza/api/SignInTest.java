/*
 * Covers sign-in through cookies and app signing. signIn posts a fixed account as JSON and returns
 * the Set-Cookie headers; a cookie-keeping client then reaches protected actions until sign-out.
 * Two cookie schemes are exercised, through sign/in and through auth/in, each setting an identity
 * cookie and a data cookie. The last test checks that single-app Authentication checks requests
 * and signs responses by the same sorted-pairs rule as SignUtil.
 */
package bradaza.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.util.List;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.JsonNode;

import bradaza.base.SignRequest;
import bradaza.base.SignResponse;
import bradaza.base.util.EncryptUtils;

import org.junit.jupiter.api.Test;

class SignInTest {
    private static final String ACCOUNT = "{\"id\":\"7\",\"name\":\"ann\",\"role\":\"buyer\"}";

    /**
     * A public field beside the inherited sign fields, so it joins the sorted signed pairs.
     */
    static class OrderRequest extends SignRequest {
        public String orderId;
    }

    static class OrderResponse extends SignResponse {
        /**
         * Initialized so the response sign contains a known status=paid pair.
         */
        public String status = "paid";
    }

    private static List<String> signIn(HttpClient client, String path) throws Exception {
        return Example.send(client, HttpRequest.newBuilder(URI.create(Example.url(path)))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(ACCOUNT))).headers().allValues("Set-Cookie");
    }

    @Test
    void cookieToolSignInOpensProtectedActionsUntilSignOut() throws Exception {
        HttpClient client = Example.newClient();
        // Before sign-in, the protected action answers NotAuth.
        assertEquals(ApiError.NotAuth, Example.get(client, "get/account").get("code").asInt());
        List<String> cookies = signIn(client, "sign/in");
        // The identity cookie and its data cookie share the demo_user prefix.
        assertTrue(cookies.stream().anyMatch(c -> c.startsWith("demo_user=")));
        assertTrue(cookies.stream().anyMatch(c -> c.startsWith("demo_user-data=")));
        JsonNode account = Example.get(client, "get/account").get("data");
        assertEquals("7", account.get("id").asText());
        assertEquals("ann", account.get("name").asText());
        assertEquals("buyer", account.get("role").asText());
        // Sign-out must clear the cookies, because the same client still sends whatever its
        // manager holds.
        Example.get(client, "sign/out");
        assertEquals(ApiError.NotAuth, Example.get(client, "get/account").get("code").asInt());
    }

    @Test
    void cookieChangedByOneCharacterIsRefused() throws Exception {
        // Keeps only the name=value of each demo_user cookie, dropping the attributes after the
        // first semicolon, and joins them into one Cookie header.
        String cookieHeader = signIn(Example.newClient(), "sign/in").stream()
                .filter(c -> c.startsWith("demo_user"))
                .map(c -> c.substring(0, c.indexOf(';')))
                .collect(Collectors.joining("; "));
        // Moves 30 characters past the start of demo_user=, which is 10 long, so 20 characters
        // into the value; swapping between A and B always changes that character.
        int index = cookieHeader.indexOf("demo_user=") + 30;
        char changed = cookieHeader.charAt(index) == 'A' ? 'B' : 'A';
        String tampered = cookieHeader.substring(0, index) + changed + cookieHeader.substring(index + 1);
        // A client without a cookie manager sends exactly the given header and nothing else.
        HttpClient client = HttpClient.newHttpClient();
        // The untouched header still authenticates, which shows that the refusal comes from the
        // one changed character.
        assertEquals(0, json(client, cookieHeader).get("code").asInt());
        assertEquals(ApiError.NotAuth, json(client, tampered).get("code").asInt());
    }

    private static JsonNode json(HttpClient client, String cookieHeader) throws Exception {
        return Example.json(Example.send(client, HttpRequest.newBuilder(URI.create(Example.url("get/account")))
                .header("Cookie", cookieHeader)).body());
    }

    @Test
    void cookieAuthenticationSignsInReadsBackAndSignsOut() throws Exception {
        HttpClient client = Example.newClient();
        // This scheme answers the message not authenticated.
        assertEquals("not authenticated", Example.get(client, "auth/me").get("message").asText());
        List<String> cookies = signIn(client, "auth/in");
        assertTrue(cookies.stream().anyMatch(c -> c.startsWith("sunboxsoft_auth_demo=")));
        assertTrue(cookies.stream().anyMatch(c -> c.startsWith("sunboxsoft_auth_data_demo=")));
        JsonNode account = Example.get(client, "auth/me").get("data");
        assertEquals("ann", account.get("name").asText());
        assertEquals("buyer", account.get("role").asText());
        Example.get(client, "auth/out");
        assertEquals("not authenticated", Example.get(client, "auth/me").get("message").asText());
    }

    @Test
    void singleAppChecksRequestsAndSignsResponsesByOneRule() throws Exception {
        // An anonymous configuration yields no Authentication object at all.
        assertNull(Authentication.createWithConf(AuthenticationConf.buildWithAnonymous()));
        Authentication authentication = Authentication.createWithConf(AuthenticationConf.buildWithSingleApp("app", "secret"));
        OrderRequest request = new OrderRequest();
        request.nonceStr = "n1";
        request.timestamp = 123;
        request.orderId = "A1";
        // The pairs are sorted nonceStr, orderId, timestamp, with key=secret appended last and
        // sign left out.
        request.sign = EncryptUtils.md5X2("nonceStr=n1&orderId=A1&timestamp=123&key=secret");
        assertTrue(authentication.validateRequest(request));
        // The same request fails under another secret.
        assertFalse(Authentication.createWithConf(AuthenticationConf.buildWithSingleApp("app", "other")).validateRequest(request));
        request.orderId = "A2";
        // Changing a signed field after signing makes the check fail.
        assertFalse(authentication.validateRequest(request));

        OrderResponse response = new OrderResponse();
        // resolveResponse signs in place and returns the same object, filling nonceStr and a
        // positive timestamp first.
        assertSame(response, authentication.resolveResponse(response));
        assertNotNull(response.nonceStr);
        assertTrue(response.timestamp > 0);
        // status sorts between nonceStr and timestamp, and the key again goes last.
        assertEquals(EncryptUtils.md5X2(String.format("nonceStr=%s&status=paid&timestamp=%d&key=secret",
                response.nonceStr, response.timestamp)), response.sign);
    }
}
