/*
 * Error codes with messages. Its one constant, InvalidParameters, has code 2 and is what
 * ServiceResult.invalidParameters uses.
 */
package bradaza.base;

public enum CoreError {
    InvalidParameters(2, "参数不合法");

    private int code;
    private String message;

    CoreError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
