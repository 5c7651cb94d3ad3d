/*
 * Starts the demo application lazily on the first url call with port 0, so the system picks a free
 * port, and caches the resulting base URL for all later calls. The helpers build requests, send
 * them with java.net.http and parse the reply body as a JSON tree. get and post use a fresh client
 * each time unless a client is passed in.
 */
package bradaza.api;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import demo.DemoApplication;

/**
 * Starts the example once, on a free port of this machine, and calls it over HTTP.
 */
class Example {
    private static String baseUrl;

    /**
     * Synchronized so that concurrent first calls cannot both see null and start two applications.
     */
    static synchronized String url(String path) throws Exception {
        if (baseUrl == null) {
            // local.server.port holds the port actually bound after startup, not the 0 that was
            // requested.
            String port = DemoApplication.start("--server.port=0").getEnvironment().getProperty("local.server.port");
            baseUrl = "http://127.0.0.1:" + port + "/api/demo/shop/order/";
        }
        return baseUrl + path;
    }

    static HttpClient newClient() {
        // The CookieManager keeps session and sign-in cookies across calls made with the same
        // client.
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    }

    static HttpResponse<String> send(HttpClient client, HttpRequest.Builder request) throws Exception {
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    static JsonNode get(HttpClient client, String path) throws Exception {
        return json(send(client, HttpRequest.newBuilder(URI.create(url(path)))).body());
    }

    static JsonNode get(String path) throws Exception {
        return get(newClient(), path);
    }

    static JsonNode post(String path, String json) throws Exception {
        return json(send(newClient(), HttpRequest.newBuilder(URI.create(url(path)))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json))).body());
    }

    /**
     * Each call parses with a new ObjectMapper; a body that is not JSON throws.
     */
    static JsonNode json(String text) throws Exception {
        return new ObjectMapper().readTree(text);
    }
}
