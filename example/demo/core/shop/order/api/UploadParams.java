/*
 * Upload fields. title must be non-empty, and file can be set from outside the package only
 * through its public setter.
 */
package demo.core.shop.order.api;

import javax.validation.constraints.NotEmpty;

import bradaza.api.HttpUploadFile;

public class UploadParams {
    @NotEmpty
    public String title;
    private HttpUploadFile file;

    public void setFile(HttpUploadFile file) {
        this.file = file;
    }

    HttpUploadFile getFile() {
        return file;
    }
}
