/*
 * Tests file upload and download through the example. upload builds a multipart body by hand, with
 * an optional title field and a file part under the given name, and posts it; download fetches raw
 * bytes. Stored files are expected under bradaza-demo in the system temp directory, which the
 * tests read directly to compare bytes. One test calls HttpInvoke.invokeUpload in process with a
 * mock request instead of going over HTTP.
 */
package bradaza.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.fasterxml.jackson.databind.JsonNode;

import bradaza.base.SingleResult;
import bradaza.base.metadata.ActionDefine;
import demo.core.shop.order.api.UploadService;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPart;

class FileTransferTest {
    private static final Path FOLDER = Path.of(System.getProperty("java.io.tmpdir"), "bradaza-demo");
    private static final byte[] CONTENT = "line one\nline two\n".getBytes(StandardCharsets.UTF_8);

    private static JsonNode upload(String path, String title, String part) throws Exception {
        // A random boundary keeps the separator from occurring inside the content.
        String boundary = "----demo" + UUID.randomUUID();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A null title sends only the file part, which lets a test check the missing-field
        // failure.
        if (title != null) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n" + title + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part + "\"; filename=\"Notes.TXT\"\r\n"
                + "Content-Type: text/plain\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(CONTENT);
        // The CRLF before the closing delimiter belongs to the delimiter, not to the file, so the
        // stored bytes must equal CONTENT exactly.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return Example.json(Example.send(Example.newClient(), HttpRequest.newBuilder(URI.create(Example.url(path)))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))).body());
    }

    private static HttpResponse<byte[]> download(String path) throws Exception {
        return Example.newClient().send(HttpRequest.newBuilder(URI.create(Example.url(path))).build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    @Test
    void uploadBindsFieldsAndSavesTheSameBytesInNewFolders() throws Exception {
        // The title holds a CRLF and non-ASCII text, and a random suffix gives each run its own
        // folder.
        String title = "一\r\n二" + UUID.randomUUID();
        JsonNode data = upload("upload/file", title, "file").get("data");
        assertEquals("Notes.TXT", data.get("fileName").asText());
        // The extension comes back lowercased while fileName keeps its original case.
        assertEquals(".txt", data.get("extension").asText());
        // The stored name is uploads, then the title, then the file name, relative to FOLDER.
        assertEquals("uploads/" + title + "/Notes.TXT", data.get("name").asText());
        assertArrayEquals(CONTENT, Files.readAllBytes(FOLDER.resolve(data.get("name").asText())));
        // Without the title field, the upload answers code 2.
        assertEquals(2, upload("upload/file", null, "file").get("code").asInt());
    }

    @Test
    void olderInvokerKeepsTheFieldsLineBreaks() throws Exception {
        // Only starts the example, so the metadata cache holds the UploadService action.
        Example.url("");
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/");
        request.addPart(new MockPart("title", "一\r\n二".getBytes(StandardCharsets.UTF_8)));
        request.addPart(new MockPart("file", "Notes.TXT", CONTENT));
        // The action is looked up by the lowercased name uploadfile and version 1.
        ActionDefine action = ApiMetadataCache.getInstance().getService("demo", "shop", "order", "UploadService").getAction("uploadfile", 1);
        // The returned SingleResult carries the map with the stored name.
        SingleResult<Map<String, String>> result = (SingleResult<Map<String, String>>) HttpInvoke.invokeUpload(new UploadService(), action, null, request, null);
        assertEquals("uploads/一\r\n二/Notes.TXT", result.getData().get("name"));
    }

    @Test
    void uploadFillsThePublicFieldNamedLikeThePart() throws Exception {
        // The part is named photo here, so it must fill a public field of that name instead of one
        // named file.
        JsonNode data = upload("upload/photo", "p" + UUID.randomUUID(), "photo").get("data");
        assertArrayEquals(CONTENT, Files.readAllBytes(FOLDER.resolve(data.get("name").asText())));
    }

    @Test
    void downloadAnswersTheFileAsAnAttachment() throws Exception {
        // Uploads first with a unique title, so the download reads a known file.
        String name = upload("upload/file", "d" + UUID.randomUUID(), "file").get("data").get("name").asText();
        HttpResponse<byte[]> response = download("download/file?name=" + name);
        assertArrayEquals(CONTENT, response.body());
        // The reply gives the exact byte length and an attachment disposition with the original
        // file name.
        assertEquals(String.valueOf(CONTENT.length), response.headers().firstValue("content-length").orElse(null));
        assertEquals("attachment;filename=Notes.TXT", response.headers().firstValue("Content-Disposition").orElse(null));
    }

    @Test
    void pngFileIsShownAndDrawnImageIsPng() throws Exception {
        // The drawn image must decode as 3 by 2 with a red pixel at (1, 1); ImageIO.read returns
        // null for data it cannot decode.
        HttpResponse<byte[]> drawn = download("download/image");
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(drawn.body()));
        assertEquals(3, image.getWidth());
        assertEquals(2, image.getHeight());
        assertEquals(Color.RED.getRGB(), image.getRGB(1, 1));

        // Writes the drawn PNG into FOLDER so download/png can send it back inline, with image/png
        // and no Content-Disposition.
        Files.createDirectories(FOLDER);
        Files.write(FOLDER.resolve("shown.png"), drawn.body());
        HttpResponse<byte[]> shown = download("download/png?name=shown.png");
        assertEquals("image/png", shown.headers().firstValue("Content-Type").orElse(null));
        assertFalse(shown.headers().firstValue("Content-Disposition").isPresent());
        assertArrayEquals(drawn.body(), shown.body());
    }

    @Test
    void downloadErrorsAnswerJson() throws Exception {
        // A name climbing out of the folder with .. is refused with its own message.
        assertEquals("path outside the demo folder", Example.get("download/file?name=../x").get("message").asText());
        // A missing name parameter fails validation with code 2.
        assertEquals(2, Example.get("download/file").get("code").asInt());
        JsonNode missing = Example.get("download/file?name=missing-" + UUID.randomUUID());
        // A missing file comes back with the generic Exception code and 文件不存在 as its message.
        assertEquals(ApiError.Exception, missing.get("code").asInt());
        assertEquals("文件不存在", missing.get("message").asText());
        // An action that answers something other than a file is reported as a format error.
        assertEquals("服务返回格式不符合规范", Example.get("download/text").get("message").asText());
    }
}
