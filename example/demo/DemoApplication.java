/*
 * Starts the demo application. It first registers the AuthenticationConf built by buildWithCookie
 * under ApiModule in ConfManager. It then builds an ApiStartup from DemoApplication with the
 * application name demo on port 8080, the single product demo and the cookie settings, and runs it
 * in dev mode. main discards the context that start returns.
 */
package demo;

import bradaza.api.ApiModule;
import bradaza.api.ApiStartup;
import bradaza.api.AuthenticationConf;
import bradaza.api.annotation.WebModule;
import bradaza.api.conf.CookieConf;
import bradaza.base.ConfManager;
import bradaza.base.conf.ApplicationConf;
import bradaza.base.conf.ProductsConf;

import org.springframework.context.ConfigurableApplicationContext;

/**
 * 示例应用: 产品demo, 服务在 demo.core.shop.order.api
 */
@WebModule
public class DemoApplication {
    public static void main(String[] args) throws Exception {
        start(args);
    }

    public static ConfigurableApplicationContext start(String... args) throws Exception {
        ConfManager.setConf(ApiModule.class, AuthenticationConf.class, AuthenticationConf.buildWithCookie("demo", "demo-auth-key"));
        return new ApiStartup(DemoApplication.class)
                .config(ApplicationConf.build("demo", 8080))
                .config(ProductsConf.build("demo"))
                .config(CookieConf.build("demo_user", "demo-machine", "demo-cookie-key"))
                .run("dev", args);
    }
}
