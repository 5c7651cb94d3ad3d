package demo.core.shop.order.api;

import bradaza.api.HttpUploadFile;

/**
 * The uploaded part lands in the public field named like the part
 */
public class PhotoParams {
    public String title;
    public HttpUploadFile photo;
}
