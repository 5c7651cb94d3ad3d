/*
 * Configuration holder on top of BaseConf's key/value store that records which authentication
 * scheme to use and that scheme's settings. Each static builder writes the scheme's type code
 * under KeyType plus the scheme's own keys. getType reads the stored code back into the Type enum,
 * which Authentication.createWithConf switches on.
 */
package bradaza.api;

import bradaza.base.conf.BaseConf;

public class AuthenticationConf extends BaseConf {
    /**
     * These key strings are read by Authentication.createWithConf, so the keys the builders write
     * and the keys the factory reads must stay the same strings.
     */
    public static String KeyType = "sunboxsoft.authentication.type";
    public static String KeyCookieName = "sunboxsoft.authentication.cookie-name";
    public static String KeyCookieKey = "sunboxsoft.authentication.cookie-Key";
    public static String KeyAppId = "sunboxsoft.authentication.app-id";
    public static String KeyAppKey = "sunboxsoft.authentication.app-Key";

    public static AuthenticationConf buildWithCookie(String cookieName, String cookieKey) {
        AuthenticationConf authenticationConf = new AuthenticationConf();
        authenticationConf.set(KeyType, Type.Cookie.getCode());
        authenticationConf.set(KeyCookieName, cookieName);
        authenticationConf.set(KeyCookieKey, cookieKey);
        return authenticationConf;
    }


    /**
     * Anonymous stores only the type code and no other settings.
     */
    public static AuthenticationConf buildWithAnonymous() {
        AuthenticationConf authenticationConf = new AuthenticationConf();
        authenticationConf.set(KeyType, Type.Anonymous.getCode());
        return authenticationConf;
    }

    public static AuthenticationConf buildWithSingleApp(String appId, String appKey) {
        AuthenticationConf authenticationConf = new AuthenticationConf();
        authenticationConf.set(KeyType, Type.SingleApp.getCode());
        authenticationConf.set(KeyAppId, appId);
        authenticationConf.set(KeyAppKey, appKey);
        return authenticationConf;
    }

    /**
     * Returns null when no type was stored or the stored code matches none of the enum codes.
     */
    public Type getType() {
        return Type.fromCode(this.getString(KeyType));
    }

    public enum Type {
        Cookie("cookie"),
        SingleApp("single_app"),
        Anonymous("anonymous");

        private String code;
        Type(String code) {
            this.code = code;
        }
        public String getCode() {
            return this.code;
        }

        /**
         * Matching is exact and case-sensitive. A null code yields null rather than throwing,
         * because equals is called on the constant code. For example, "single_app" gives
         * SingleApp, while "Single_App" gives null.
         */
        public static Type fromCode(String code) {
            if (Cookie.getCode().equals(code))
                return AuthenticationConf.Type.Cookie;
            else if (SingleApp.getCode().equals(code))
                return AuthenticationConf.Type.SingleApp;
            else if (Anonymous.getCode().equals(code))
                return AuthenticationConf.Type.Anonymous;
            return null;
        }
    }
}
