/*
 * Stores an authenticated user and optional extra data in two encrypted cookies and reads them
 * back for the current servlet request. setUser serialises each value to JSON and wraps it with a
 * random once-string, a timestamp, a derived key and an MD5-based signature; it then 3DES-encrypts
 * the wrapper and adds it to the response. removeUser overwrites both cookies with expired empty
 * values. getUser decrypts both cookies, checks both signatures and caches the outcome on the
 * instance, and getData then parses the cached extra data. The request and response come from
 * Spring's thread-bound RequestContextHolder, so these calls work only on a thread handling a
 * request.
 */
package bradaza.api;

import java.util.Date;
import java.util.UUID;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import bradaza.api.conf.CookieConf;
import bradaza.base.AuthUser;
import bradaza.base.ConfManager;
import bradaza.base.Bradaza;
import bradaza.base.ServiceContext;
import bradaza.base.Tool;
import bradaza.base.util.DateUtils;
import bradaza.base.util.EncryptUtils;
import bradaza.base.util.JsonUtils;
import bradaza.base.util.StringUtils;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class CookieTool extends Tool {

    /**
     * Cache filled by a successful getUser; it stays null when loading fails.
     */
    private AuthUser authUser;
    private String dataJson;
    /**
     * Set before the load is attempted, so a failed load is not retried on this instance and later
     * getUser calls return the cached value, possibly null.
     */
    private boolean isLoaded = false;

    public CookieTool(ServiceContext sc) {
        super(sc);
    }

    /**
     * Throws when no request attributes are bound to the current thread, for example when called
     * outside request handling.
     */
    private static HttpServletRequest getRequest() throws Exception {
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
        if (servletRequestAttributes == null)
            throw new Exception("ServletRequestAttributes not found");
        return servletRequestAttributes.getRequest();
    }

    private static HttpServletResponse getResponse() throws Exception {
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
        if (servletRequestAttributes == null)
            throw new Exception("ServletRequestAttributes not found");
        return servletRequestAttributes.getResponse();
    }


    /**
     * Writes two cookies. The auth cookie uses the configured name and key; the data cookie is
     * named "<name>-data" and its 3DES key is the configured key with "d" appended. Both use path
     * "/" and the configured expiry as max-age. The cached authUser and dataJson of this instance
     * are not updated.
     */
    public void setUser(AuthUser authUser, Object userData) throws Exception {
        CookieConf cookieConf = ConfManager.getConf(CookieConf.class);
        if (cookieConf == null)
            throw new Exception("not found cookie conf information");

        String authUserJson = JsonUtils.toJson(authUser);
        DataWrapper authWrapper = new DataWrapper();
        authWrapper.onceStr = UUID.randomUUID().toString();
        authWrapper.time = DateUtils.getDateTimeString(new Date());
        authWrapper.value = authUserJson;
        // The wrapper key mixes the configured machine value with the fresh once-string, so every
        // write produces a different key. The sign covers value, key, once-string and time in a
        // fixed format that getUser must reproduce character for character.
        authWrapper.key = EncryptUtils.md5X2(String.format("machine=%s&onceStr=%s", cookieConf.getMachine(), authWrapper.onceStr));
        authWrapper.sign = EncryptUtils.md5X2(String.format("user=%s&key=%s&onceStr=%s&time=%s", authUserJson, authWrapper.key, authWrapper.onceStr, authWrapper.time));

        Cookie cookieAuth = new Cookie(cookieConf.getName(), EncryptUtils.encrypt3Des(JsonUtils.toJson(authWrapper), cookieConf.getKey()));
        cookieAuth.setPath("/");
        cookieAuth.setMaxAge(cookieConf.getExpires());
        getResponse().addCookie(cookieAuth);

        //存储额外数据
        String userDataJson = null;
        // With no userData the value stays null, and String.format renders it as "null" inside the
        // signature. The data cookie is still written, so getUser finds a verifiable data wrapper.
        if (userData != null) {
            userDataJson = JsonUtils.toJson(userData);
        }
        DataWrapper dataWrapper = new DataWrapper();
        dataWrapper.onceStr = UUID.randomUUID().toString();
        dataWrapper.time = DateUtils.getDateTimeString(new Date());
        dataWrapper.value = userDataJson;
        dataWrapper.key = EncryptUtils.md5X2(String.format("machine=%s&onceStr=%s", cookieConf.getMachine(), dataWrapper.onceStr));
        // The data signature starts with "data=" where the auth signature starts with "user=", so
        // the two signatures are computed over different text.
        dataWrapper.sign = EncryptUtils.md5X2(String.format("data=%s&key=%s&onceStr=%s&time=%s", userDataJson, dataWrapper.key, dataWrapper.onceStr, dataWrapper.time));

        Cookie cookieData = new Cookie(String.format("%s-data", cookieConf.getName()), EncryptUtils.encrypt3Des(JsonUtils.toJson(dataWrapper), String.format("%sd", cookieConf.getKey())));
        cookieData.setPath("/");
        cookieData.setMaxAge(cookieConf.getExpires());
        getResponse().addCookie(cookieData);
    }

    public void removeUser() throws Exception {
        CookieConf cookieConf = ConfManager.getConf(CookieConf.class);
        if (cookieConf == null)
            throw new Exception("not found cookie conf information");

        // An empty value with max-age 0 makes the browser drop the cookie. The path must be "/" as
        // in setUser so that the same cookie is replaced.
        Cookie cookieAuth = new Cookie(cookieConf.getName(), "");
        cookieAuth.setPath("/");
        cookieAuth.setMaxAge(0);
        getResponse().addCookie(cookieAuth);

        Cookie cookieData = new Cookie(String.format("%s-data", cookieConf.getName()), "");
        cookieData.setPath("/");
        cookieData.setMaxAge(0);
        getResponse().addCookie(cookieData);
    }

    /**
     * Returns null, with an error logged in most cases, when any of these holds: the conf is
     * missing, no request is bound, the request has no cookies, the auth cookie is absent or
     * empty, decryption fails, or either signature does not match. authUser and dataJson are
     * cached only after both signatures check out.
     */
    public AuthUser getUser() {
        if (isLoaded)
            return authUser;

        isLoaded = true;

        CookieConf cookieConf = ConfManager.getConf(CookieConf.class);
        if (cookieConf == null) {
            Bradaza.getLog(CookieTool.class).error("cookie conf not found");
            return null;
        }

        Cookie[] cookies;
        try {
            cookies = getRequest().getCookies();
        } catch (Exception e) {
            Bradaza.getLog(CookieTool.class).error(e);
            return null;
        }

        if (cookies == null)
            return null;

        String authString = null;
        String dataString = null;
        // If a cookie name occurs more than once, the last match overwrites the earlier one.
        for (int i = 0; i < cookies.length; i++) {
            if (StringUtils.equals(cookies[i].getName(), cookieConf.getName())) {
                try {
                    authString = EncryptUtils.decrypt3Des(cookies[i].getValue(), cookieConf.getKey());
                }
                catch (Exception e) {
                    Bradaza.getLog(CookieTool.class).error(e);
                    return null;
                }
            }
            else if (StringUtils.equals(cookies[i].getName(), String.format("%s-data", cookieConf.getName()))) {
                try {
                    dataString = EncryptUtils.decrypt3Des(cookies[i].getValue(), String.format("%sd", cookieConf.getKey()));
                }
                catch (Exception e) {
                    Bradaza.getLog(CookieTool.class).error(e);
                    return null;
                }
            }
        }

        if (StringUtils.isNullOrEmpty(authString))
            return null;
        DataWrapper authWrapper = JsonUtils.tryFromJson(authString, DataWrapper.class);
        String authSign = null;
        try {
            // Recomputes the signature from the decrypted fields with the same format setUser
            // used. Changing the format in only one of the two places makes every existing cookie
            // fail this comparison.
            authSign = EncryptUtils.md5X2(String.format("user=%s&key=%s&onceStr=%s&time=%s", authWrapper.value, authWrapper.key, authWrapper.onceStr, authWrapper.time));
        }
        catch (Exception e) {
            Bradaza.getLog(CookieTool.class).error(e);
            return null;
        }
        if (!StringUtils.equals(authSign, authWrapper.sign)) {
            Bradaza.getLog(CookieTool.class).error("认证签名不匹配");
            return null;
        }

        DataWrapper dataWrapper = JsonUtils.tryFromJson(dataString, DataWrapper.class);
        String dataSign = null;
        try {
            dataSign = EncryptUtils.md5X2(String.format("data=%s&key=%s&onceStr=%s&time=%s", dataWrapper.value, dataWrapper.key, dataWrapper.onceStr, dataWrapper.time));
        }
        catch (Exception e) {
            Bradaza.getLog(CookieTool.class).error(e);
            return null;
        }
        // The user is built from the AuthUser.VO parsed out of the auth wrapper's JSON value, and
        // only once both signatures have matched.
        if (StringUtils.equals(dataSign, dataWrapper.sign)) {
            dataJson = dataWrapper.value;
            authUser = new AuthUser(JsonUtils.tryFromJson(authWrapper.value, AuthUser.VO.class));
            return authUser;
        }
        else {
            Bradaza.getLog(CookieTool.class).error("数据签名不匹配");
            return null;
        }
    }

    /**
     * getUser already logs and swallows its checked failures; this wrapper also turns any runtime
     * exception into a logged null.
     */
    public AuthUser tryGetUser() {
        try {
            return getUser();
        }
        catch (Exception e) {
            Bradaza.getLog(CookieTool.class).error(e);
            return null;
        }
    }

    /**
     * Only meaningful after getUser has succeeded on this same instance; before that, or after a
     * failed load, dataJson is null and this returns null.
     */
    public <T> T getData(Class<T> tClass) {
        if (StringUtils.isNullOrEmpty(dataJson))
            return null;
        return JsonUtils.tryFromJson(dataJson, tClass);
    }

    /**
     * Plaintext payload of each cookie, serialised to JSON before 3DES encryption. value holds the
     * user or data JSON, and the other fields feed the signature check.
     */
    static class DataWrapper {
        public String value;
        public String onceStr;
        public String time;
        public String key;
        public String sign;
    }
}
