/*
 * Public fields that carry a request's nonce, timestamp and signature.
 */
package bradaza.base;

/**
 * 需要签名校验的请求, 签名规则见SignUtil
 */
public class SignRequest {
    public String nonceStr;
    public long timestamp;
    public String sign;
}
