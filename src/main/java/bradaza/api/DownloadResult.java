/*
 * Service result that carries a file for a download action; HttpActionInvoker.invokeDownload
 * checks getSuccess and, on success, streams the file into the response. It is built either as an
 * error from a code and message, or from a file path or an in-memory image.
 */
package bradaza.api;

import java.awt.image.BufferedImage;

import bradaza.base.CoreError;
import bradaza.base.ServiceResult;

public class DownloadResult extends ServiceResult {

    private HttpDownloadFile file;

    public DownloadResult(int errorCode, String customMessage) {
        super(errorCode, customMessage);
    }

    public DownloadResult(String fileName, String filePath) {
        this.file = new HttpDownloadFile(fileName, filePath);
    }

    /**
     * No file name is given, and the content is marked as a PNG image.
     */
    public static DownloadResult createWithPng(String filePath) {
        DownloadResult result = new DownloadResult(null, filePath);
        result.file.contentType = "image/png";
        result.file.isImage = true;
        return result;
    }

    public DownloadResult(String fileName, BufferedImage bufferedImage) {
        this.file = new HttpDownloadFile(fileName, bufferedImage);
    }

    HttpDownloadFile getFile() {
        return this.file;
    }

    /**
     * The message combines the standard invalid-parameter text and the caller's detail, separated
     * by a colon.
     */
    public static DownloadResult invalidParameter(String customMessage) {
        return new DownloadResult(
                CoreError.InvalidParameters.getCode(),
                String.format("%s:%s", CoreError.InvalidParameters.getMessage(), customMessage));
    }
}
