/*
 * Serves files and pictures through Download actions. file and png resolve a name under
 * UploadService.FOLDER, where UploadService writes uploads, and image draws a picture in memory.
 * text returns a plain ServiceResult although it is marked Download.
 */
package demo.core.shop.order.api;

import java.awt.Color;
import java.awt.image.BufferedImage;

import bradaza.api.ApiContext;
import bradaza.api.DownloadResult;
import bradaza.api.annotation.ApiService;
import bradaza.api.annotation.Download;
import bradaza.base.Anonymous;
import bradaza.base.ServiceResult;

@ApiService
public class DownloadService {
    // GET /api/demo/shop/order/download/file?name=uploads/t/a.txt: the file as an attachment
    @Download
    @Anonymous
    public DownloadResult file(ApiContext context, FileQuery query) {
        // A name containing two dots gets code 1 before any path is built.
        if (query.name.contains("..")) {
            return new DownloadResult(1, "path outside the demo folder");
        }
        // The attachment name is the text after the last slash, so uploads/t/a.txt gives a.txt. A
        // name with no slash keeps its whole text because lastIndexOf returns -1.
        return new DownloadResult(query.name.substring(query.name.lastIndexOf('/') + 1), UploadService.FOLDER + query.name);
    }

    // GET /api/demo/shop/order/download/png?name=...: a png file shown, not downloaded
    @Download
    @Anonymous
    public DownloadResult png(ApiContext context, FileQuery query) {
        return DownloadResult.createWithPng(UploadService.FOLDER + query.name);
    }

    // GET /api/demo/shop/order/download/image: a 3x2 picture drawn here
    @Download
    @Anonymous
    public DownloadResult image(ApiContext context) {
        // A new TYPE_INT_RGB image starts black, and only pixel (1,1) is then set to red.
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, Color.RED.getRGB());
        return new DownloadResult("image.png", image);
    }

    // GET /api/demo/shop/order/download/text: not a DownloadResult
    @Download
    @Anonymous
    public ServiceResult text(ApiContext context) {
        return new ServiceResult();
    }
}
