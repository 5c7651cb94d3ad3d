/*
 * Receives multipart uploads and writes each one under FOLDER, a bradaza-demo directory inside the
 * JVM temp directory that DownloadService reads from. Both actions pass a title and an
 * HttpUploadFile to save, which stores the file and reports where it went.
 */
package demo.core.shop.order.api;

import java.util.LinkedHashMap;
import java.util.Map;

import bradaza.api.ApiContext;
import bradaza.api.HttpUploadFile;
import bradaza.api.annotation.ApiService;
import bradaza.api.annotation.Upload;
import bradaza.base.Anonymous;
import bradaza.base.SingleResult;

@ApiService
public class UploadService {
    // the folder that uploads are saved in and downloads are read from
    static final String FOLDER = System.getProperty("java.io.tmpdir") + "/bradaza-demo/";

    // POST multipart /api/demo/shop/order/upload/file: fields title and file
    @Upload
    @Anonymous
    public SingleResult<Map<String, String>> file(ApiContext context, UploadParams params) throws Exception {
        return new SingleResult<>(save(params.title, params.getFile()));
    }

    // POST multipart /api/demo/shop/order/upload/photo: fields title and photo
    @Upload
    @Anonymous
    public SingleResult<Map<String, String>> photo(ApiContext context, PhotoParams params) throws Exception {
        return new SingleResult<>(save(params.title, params.photo));
    }

    private static Map<String, String> save(String title, HttpUploadFile upload) throws Exception {
        // The saved name is uploads, then the title, then the file name: title t and file a.txt
        // give uploads/t/a.txt, the name DownloadService.file expects back.
        String name = "uploads/" + title + "/" + upload.getFileName();
        upload.saveAs(FOLDER + name);
        // LinkedHashMap keeps fileName, extension and name in insertion order in the reply.
        Map<String, String> saved = new LinkedHashMap<>();
        saved.put("fileName", upload.getFileName());
        saved.put("extension", upload.getExtension());
        saved.put("name", name);
        return saved;
    }
}
