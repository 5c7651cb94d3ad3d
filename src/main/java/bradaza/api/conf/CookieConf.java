package bradaza.api.conf;

import bradaza.base.conf.BaseConf;

/**
 * Cookie设置
 *
 */
public class CookieConf extends BaseConf {

    /**
     * Cookie名称
     */
    public static String KeyCookieName = "bradaza.api.cookie.name";

    /**
     * Cookie存放地址
     */
    public static String KeyCookieMachine = "bradaza.api.cookie.machine";

    /**
     * Cookie加密秘钥
     */
    public static String KeyCookieKey = "bradaza.api.cookie.key";

    /**
     * Cookie过期时间
     */
    public static String KeyCookieExpires = "bradaza.api.cookie.expires";

    /**
     * 生成Cookie设置对象
     *
     * @param name    Cookie名称
     * @param machine Cookie存放地址
     * @param key     Cookie加密秘钥
     * @return Cookie设置对象
     */
    public static CookieConf build(String name, String machine, String key) {
        CookieConf conf = new CookieConf();
        conf.set(KeyCookieName, name);
        conf.set(KeyCookieMachine, machine);
        conf.set(KeyCookieKey, key);
        conf.set(KeyCookieExpires, 3600 * 2);
        return conf;
    }

    /**
     * 生成Cookie设置对象
     *
     * @param name    cookie名称
     * @param machine cookie存放地址
     * @param key     cookie加密秘钥
     * @param expires cookie过期时间
     * @return Cookie设置对象
     */
    public static CookieConf build(String name, String machine, String key, Integer expires) {
        CookieConf conf = new CookieConf();
        conf.set(KeyCookieName, name);
        conf.set(KeyCookieMachine, machine);
        conf.set(KeyCookieKey, key);
        conf.set(KeyCookieExpires, expires);
        return conf;
    }

    /**
     * 读取Cookie名称
     * @return Cookie名称
     */
    public String getName(){
        return this.getString(KeyCookieName);
    }
    /**
     * Cookie存放地址
     * @return Cookie存放地址
     */
    public String getMachine(){
        return this.getString(KeyCookieMachine);
    }
    /**
     * Cookie加密秘钥
     * @return Cookie加密秘钥
     */
    public String getKey(){
        return this.getString(KeyCookieKey);
    }

    /**
     * cookie过期时间
     * @return cookie过期时间
     */
    public Integer getExpires(){
        return this.getInteger(KeyCookieExpires);
    }
}
