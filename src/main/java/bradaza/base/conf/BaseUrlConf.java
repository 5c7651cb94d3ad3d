/*
 * Holds the site root URL under a single key. build sets it, and getUrl reads it back as text.
 */
package bradaza.base.conf;

/**
 * 站点根地址配置
 */
public class BaseUrlConf extends BaseConf {
    public static String KeyUrl = "bradaza.base.url";

    public static BaseUrlConf build(String url) {
        BaseUrlConf conf = new BaseUrlConf();
        conf.set(KeyUrl, url);
        return conf;
    }

    public String getUrl() {
        return this.getString(KeyUrl);
    }
}
