/*
 * Authenticates requests by reading two cookies whose values are 3DES-encrypted JSON: one holds
 * the signed-in user and the other holds optional extra data. signIn writes both cookies, signOut
 * expires them, and getUser decrypts and caches the user on first use. getData reads the data
 * cookie text that getUser captured during its scan, so getUser (directly or through
 * isAuthenticated) must run before getData. Requests and responses pass through unchanged.
 */
package bradaza.api;

import javax.servlet.http.Cookie;

import bradaza.base.AuthUser;
import bradaza.base.util.EncryptUtils;
import bradaza.base.util.JsonUtils;
import bradaza.base.util.StringUtils;

class CookieAuthentication extends Authentication {

    @Override
    public boolean isAuthenticated() {
        // Calling getUser here runs the cookie scan, which also fills the data cookie value that
        // getData later reads.
        if (getUser() != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean validateRequest(Object requestObject) {
        return true;

    }

    @Override
    public Object resolveResponse(Object responseObject) {
        return responseObject;
    }

    @Override
    public AuthUser getUser() {
        // Only a successful parse is cached; a missing auth cookie or a failed decrypt or parse
        // leaves user null, so the next call scans the cookies again.
        if (user == null) {
            Cookie[] cookies = getRequest().getCookies();
            if (cookies != null) {
                String cookieAuthValue = null;
                try {
                    for (int index = 0; index < cookies.length; index++) {
                        if (cookies[index].getName().equals(authCookieName)) {
                            cookieAuthValue = EncryptUtils.decrypt3Des(cookies[index].getValue(), encryptKey);
                        } else if (cookies[index].getName().equals(authDataCookieName)) {
                            // Stored even when the auth cookie is absent, although getUser then
                            // returns null.
                            authDataCookieValue = EncryptUtils.decrypt3Des(cookies[index].getValue(), encryptKey);
                        }
                    }
                    if (StringUtils.isNullOrEmpty(cookieAuthValue)) {
                        return null;
                    }

                    user = JsonUtils.fromJson(cookieAuthValue, AuthUser.class);
                } catch (Exception ex) {
                    // Any decryption or JSON failure counts as not signed in rather than being
                    // thrown to the caller.
                    user = null;
                }
            }
        }
        return user;
    }

    @Override
    public <T> T getData(Class<T> tClass) {
        if (!StringUtils.isNullOrEmpty(authDataCookieValue)) {
            return JsonUtils.fromJson(authDataCookieValue, tClass);
        } else {
            return null;
        }
    }

    @Override
    public void signIn(AuthUser user, Object data, int expiry) throws Exception {
        String userJson = JsonUtils.toJson(user);
        String userEncryptValue = EncryptUtils.encrypt3Des(userJson, encryptKey);
        Cookie cookieAuth = new Cookie(authCookieName, userEncryptValue);
        cookieAuth.setPath("/");
        // expiry is the max age in seconds, and both cookies use it so they expire together.
        cookieAuth.setMaxAge(expiry);
        getResponse().addCookie(cookieAuth);
        if (data != null) {
            String dataJson = JsonUtils.toJson(data);
            String cookieAuthDataEncryptValue = EncryptUtils.encrypt3Des(dataJson, encryptKey);
            Cookie cookieAuthData = new Cookie(authDataCookieName, cookieAuthDataEncryptValue);
            cookieAuthData.setPath("/");
            cookieAuthData.setMaxAge(expiry);
            getResponse().addCookie(cookieAuthData);
        }
    }

    @Override
    public void signOut() {
        // A null value with max age zero tells the browser to delete the cookie; the path must
        // match the "/" set in signIn or the original cookie stays.
        Cookie cookieAuth = new Cookie(authCookieName, null);
        cookieAuth.setPath("/");
        cookieAuth.setMaxAge(0);
        getResponse().addCookie(cookieAuth);
        Cookie cookieAuthData = new Cookie(authDataCookieName, null);
        cookieAuthData.setPath("/");
        cookieAuthData.setMaxAge(0);
        getResponse().addCookie(cookieAuthData);
    }

    private String name;
    private String encryptKey;
    private AuthUser user;
    private String authCookieName;
    private String authDataCookieName;
    private String authDataCookieValue;

    CookieAuthentication(String name, String encryptKey) {
        this.name = name;
        this.encryptKey = encryptKey;
        // Names are a fixed prefix plus the given name, so instances with different names use
        // separate cookies and never read each other's sign-in.
        authCookieName = String.format("sunboxsoft_auth_%s", this.name);
        authDataCookieName = String.format("sunboxsoft_auth_data_%s", this.name);
    }
}
