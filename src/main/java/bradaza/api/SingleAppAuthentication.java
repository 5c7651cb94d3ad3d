/*
 * Verifies incoming requests and signs outgoing responses with a shared app key instead of
 * tracking users. Every caller counts as authenticated, getUser and getData return null, and
 * sign-in and sign-out do nothing. A request passes only if it is a SignRequest whose signature
 * SignUtil accepts.
 */
package bradaza.api;

import java.util.Date;
import java.util.UUID;

import bradaza.base.AuthUser;
import bradaza.base.SignRequest;
import bradaza.base.SignResponse;
import bradaza.base.util.SignUtil;

//请求需要签名校验,返回值需要同样签名(含 timestamp + nonceStr)
//功能:无权限验证
public class SingleAppAuthentication extends Authentication {

    @Override
    public boolean isAuthenticated() {
        return true;
    }

    @Override
    public boolean validateRequest(Object requestObject) {
        if (SignRequest.class.isAssignableFrom(requestObject.getClass())) {
            SignRequest signRequest = (SignRequest) requestObject;
            return SignUtil.validate(signRequest, appKey);
        }
        // Any request object that is not a SignRequest is rejected.
        return false;
    }

    @Override
    public Object resolveResponse(Object responseObject) throws Exception {
        if (SignResponse.class.isAssignableFrom(responseObject.getClass())) {
            SignResponse signData = (SignResponse) responseObject;
            // A fresh nonce (a UUID without hyphens, 32 hex characters) and the current time in
            // milliseconds are set before signing, so the signature covers both.
            signData.setNonceStr(UUID.randomUUID().toString().replace("-", ""));
            signData.setTimestamp((new Date()).getTime());
            SignUtil.sign(signData, appKey);
        }
        return responseObject;
    }

    @Override
    public AuthUser getUser() {
        return null;
    }

    @Override
    public <T> T getData(Class<T> tClass) {
        return null;
    }

    @Override
    public void signIn(AuthUser user, Object data, int expires) throws Exception {

    }

    @Override
    public void signOut() {

    }

    public SingleAppAuthentication(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    private String appId;
    private String appKey;
}
