package demo.core.shop.order.api;

import javax.validation.constraints.NotEmpty;

public class FileQuery {
    // path of the file below UploadService.FOLDER
    @NotEmpty
    public String name;
}
