/*
 * Holds a numeric code and a message. getSuccess is true only for code 0, and the no-argument
 * constructor leaves code 0 and the message null.
 */
package bradaza.base;

/**
 * 服务返回结果, code为0时表示成功
 */
public class ServiceResult {
    private int code;
    private String message;

    public ServiceResult() {
    }

    public ServiceResult(int code) {
        this.code = code;
    }

    public ServiceResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ServiceResult(Throwable throwable) {
        // Any throwable becomes code 1 carrying the throwable's message.
        this(1, throwable.getMessage());
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean getSuccess() {
        return code == 0;
    }

    public static ServiceResult invalidParameters(String customMessage) {
        // Gives code 2 with CoreError's message, a colon and the caller's text, so the text name
        // makes the message end in :name.
        return new ServiceResult(
                CoreError.InvalidParameters.getCode(),
                String.format("%s:%s", CoreError.InvalidParameters.getMessage(), customMessage));
    }
}
