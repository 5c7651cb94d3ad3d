/*
 * Stores the application name and port under two fixed keys. build stores the port as an Integer,
 * so getPort returns it without parsing.
 */
package bradaza.base.conf;

/**
 * 应用名称与端口配置
 */
public class ApplicationConf extends BaseConf {
    public static String KeyName = "bradaza.application.name";
    public static String KeyPort = "bradaza.application.port";

    public static ApplicationConf build(String name, int port) {
        ApplicationConf conf = new ApplicationConf();
        conf.set(KeyName, name);
        conf.set(KeyPort, port);
        return conf;
    }

    public String getName() {
        return this.getString(KeyName);
    }

    public Integer getPort() {
        return this.getInteger(KeyPort);
    }
}
