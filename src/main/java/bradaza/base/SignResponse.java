/*
 * Has the same three fields as SignRequest. Setters exist for nonceStr and timestamp, while sign
 * can only be assigned directly.
 */
package bradaza.base;

/**
 * 需要签名的返回值, 签名规则见SignUtil
 */
public class SignResponse {
    public String nonceStr;
    public long timestamp;
    public String sign;

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
