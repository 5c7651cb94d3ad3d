/*
 * Adds a data payload. The data constructor leaves the code at 0, so the result counts as success.
 */
package bradaza.base;

public class SingleResult<T> extends ServiceResult {
    private T data;

    public SingleResult(int code, String message) {
        super(code, message);
    }

    public SingleResult(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
