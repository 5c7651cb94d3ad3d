/*
 * Writes either a file on disk or an in-memory image to a servlet response as a download. The two-
 * and three-argument constructors hold a file path, with an optional content type, and pushTo
 * streams that file. The package-private constructor holds a BufferedImage that pushTo encodes as
 * PNG instead. pushTo takes the image branch whenever the image field is non-null. The
 * package-private isImage flag, when true, leaves out the attachment header so a file is shown
 * inline rather than downloaded.
 */
package bradaza.api;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import bradaza.base.util.StringUtils;

/**
 * 下载文件。根据文件路径或图片进行下载
 *
 */
public class HttpDownloadFile {
    /**
     * 文件路径
     */
    private String filePath;
    /**
     * 下载文件名称
     */
    private String fileName;
    /**
     * 下载的文件流
     */
    private InputStream inputStream;

    /**
     * 以png图片流下载的图片
     */
    private BufferedImage bufferedImage;

    /*
     * 文件类型
     */
    String contentType;
    /*
     * 是否为图片。预览类的，不需要下载
     */
    boolean isImage;

    /**
     * 下载文件构造函数
     *
     * @param fileName   文件名
     * @param filePath   文件路径
     */
    public HttpDownloadFile(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    /**
     * A null or empty contentType makes pushTo fall back to application/octet-stream.
     */
    public HttpDownloadFile(String fileName, String filePath,String contentType) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.contentType = contentType;
    }

    /**
     * 下载图片构造函数
     */
    HttpDownloadFile(String fileName, BufferedImage bufferedImage) {
        this.fileName = fileName;
        this.bufferedImage = bufferedImage;
    }

    /**
     * 获取下载文件名称
     *
     * @return 下载文件名称
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 获取文件路径
     *
     * @return 文件路径
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Headers are all set before the body is written, because they cannot change once the response
     * is committed. The response output stream is written to but left open for the servlet
     * container.
     */
    public void pushTo(HttpServletResponse response) throws Exception {
        if (this.bufferedImage != null) {
            response.setHeader("content-type", "application/octet-stream");
            response.setContentType("application/octet-stream");

            // 下载文件名称
            response.setHeader("Content-Disposition",
                    "attachment;filename=" + new String(this.getFileName().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
            // 写入流对象
            OutputStream outputStream = response.getOutputStream();

            // The image is always encoded as PNG whatever extension fileName has, and no
            // content-length is sent because the size is only known after encoding.
            ImageIO.write(bufferedImage, "png", outputStream);

        } else {// 文件下载

            // 先判断文件是否存在，然后再下载
            if (!new File(this.getFilePath()).exists()) {
                // The check happens before any header is set, so a missing file leaves the
                // response untouched.
                throw new IOException("文件不存在");
            }

            // Both branches send content-length as the file size in bytes from File.length and
            // differ only in content type.
            if(StringUtils.isNullOrEmpty(this.contentType)){
                response.setHeader("content-type", "application/octet-stream");
                response.setHeader("content-length", String.valueOf(new File(this.getFilePath()).length()));
                response.setContentType("application/octet-stream");
            }else{
                response.setHeader("content-type", this.contentType);
                response.setHeader("content-length", String.valueOf(new File(this.getFilePath()).length()));
                response.setContentType(this.contentType);
            }

            // The filename's UTF-8 bytes are reread as ISO-8859-1, one char per byte, so the
            // header carries the raw UTF-8 bytes; a three-byte Chinese character becomes three
            // header chars.
            if(!this.isImage){
                // 下载文件名称
                response.setHeader("Content-Disposition",
                        "attachment;filename=" + new String(this.getFileName().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
            }

            // 写入流对象
            OutputStream outputStream = response.getOutputStream();

            InputStream inputStream = null;

            try {

                inputStream = new FileInputStream(new File(this.getFilePath()));

                byte[] buff = new byte[512];

                int length = inputStream.read(buff, 0, buff.length);

                // read returns -1 at end of file, which ends the loop; a 1300-byte file is copied
                // as 512, 512 and 276 bytes.
                while (length > 0) {
                    outputStream.write(buff, 0, length);
                    // Flushing each chunk sends data to the client while the copy is still
                    // running.
                    outputStream.flush();
                    length = inputStream.read(buff, 0, buff.length);
                }

            } catch (Exception ex) {
                // The exception is rethrown unchanged, and a failing close in finally is swallowed
                // so it cannot replace it.
                throw ex;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }
}
