/*
 * Holds an uploaded stream with its name and saves it to disk. The constructor derives a lowercase
 * extension from the name, and saveAs copies the stream to a path. The stream is read to its end
 * and not closed here, so a single saveAs call consumes it.
 */
package bradaza.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import bradaza.base.util.StringUtils;

public class HttpUploadFile {

    /*
     * 上传文件输入流
     */
    private InputStream inputStream;

    /*
     * 上传的文件名
     */
    private String fileName;

    /*
     * 上传文件扩展名
     */
    private String extension;

    public String getFileName() {
        return fileName;
    }

    public String getExtension() {
        return extension;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /*
     * 上传文件流构造函数
     * @param fileName     上传的文件名
     * @param inputStream  上传文件的输入流
     */
    public HttpUploadFile(String fileName,InputStream inputStream) {
        this.inputStream = inputStream;
        this.fileName = fileName;
        // The extension keeps its dot: "Photo.JPG" gives ".jpg", and a name with no dot gives "".
        // A null fileName throws here.
        int dotIndex = this.fileName.lastIndexOf(".");
        this.extension = dotIndex >= 0 ? this.fileName.substring(dotIndex) : "";
        if(!StringUtils.isNullOrEmpty(this.extension)){
            this.extension=this.extension.toLowerCase();
        }
    }

    /**
     * 将上传数据保存为文件
     *
     * @param filePath 文件路径
     * @throws IOException
     */
    public void saveAs(String filePath) throws IOException {

        File file = new File(filePath);
        // filePath needs a parent directory, because getParentFile returns null for a bare name
        // such as "a.txt".
        if(!file.getParentFile().exists())
        {
            file.getParentFile().mkdirs();
        }
        // 定义写出的流
        OutputStream outputStream = new FileOutputStream(filePath);
        try {
            byte[] buffer = new byte[1024];

            // 写入文件
            int readByte = this.inputStream.read(buffer, 0, buffer.length);

            // Copies 1024 bytes at a time until read returns -1, and the output file is closed in
            // finally even on failure.
            while (readByte > 0) {
                outputStream.write(buffer, 0, readByte);
                readByte = this.inputStream.read(buffer, 0, buffer.length);
            }
        } finally {
            outputStream.close();
        }
    }

}
