/*
 * Spring configuration and launcher for the API application. The constructor adds the API scan
 * pipeline, and the config methods store global settings under BaseModule.class before start.
 * onInit turns those settings into Spring properties, including the package list that the
 * ComponentScan placeholder reads. onProcessBeanDefinitionRegistry registers a bean for every
 * service version found in ApiMetadataCache, which ApiController later fetches by full name. The
 * class also supplies CookieTool when the base startup has no tool for that class, and makes
 * Jackson write Long values as strings.
 */
package bradaza.api;

import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.util.Properties;

import bradaza.api.conf.CookieConf;
import bradaza.base.BaseModule;
import bradaza.base.ConfManager;
import bradaza.base.ScanClassProcesser;
import bradaza.base.ServiceContext;
import bradaza.base.Startup;
import bradaza.base.Tool;
import bradaza.base.conf.ApplicationConf;
import bradaza.base.conf.IdConf;
import bradaza.base.conf.LogConf;
import bradaza.base.conf.ProductsConf;
import bradaza.base.conf.StorageConf;
import bradaza.base.metadata.ModuleDefine;
import bradaza.base.metadata.ProductDefine;
import bradaza.base.metadata.ServiceDefine;
import bradaza.base.metadata.ServiceVersionDefine;
import bradaza.base.metadata.SystemDefine;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

/**
 * The scan packages come from the bradaza.ComponentScan.basePackages property that onInit sets.
 */
@Configuration
@ComponentScan(basePackages ={
        "${bradaza.ComponentScan.basePackages}"
})
public class ApiStartup extends Startup<ApiApplication> {

    public ApiStartup(Class... primaryClasses) {
        super(primaryClasses);
        // Adds ScanApiPipeline to the shared scan processor as soon as the startup object is
        // built.
        ScanClassProcesser.getInstance().addPipeline(new ScanApiPipeline());
    }

    @Override
    protected void onStarted() throws Exception {
    }

    @Override
    protected void onProcessBeanDefinitionRegistry(BeanDefinitionRegistry beanDefinitionRegistry) {
        for (ProductDefine productDefine : ApiMetadataCache.getInstance().productDefines) {
            for (SystemDefine systemDefine : productDefine.systemDefines) {
                for (ModuleDefine moduleDefine : systemDefine.getModules()) {
                    for (ServiceDefine serviceDefine : moduleDefine.serviceDefines) {
                        for (ServiceVersionDefine serviceVersionDefine : serviceDefine.getServiceVersionDefines()) {
                         System.out.println(serviceVersionDefine.getFullName());
                            // The bean name is the service version's full name and the bean class
                            // is its type, so a service with two versions yields two beans.
                            beanDefinitionRegistry.registerBeanDefinition(
                                    serviceVersionDefine.getFullName(),
                                    BeanDefinitionBuilder.genericBeanDefinition(serviceVersionDefine.getType()).getBeanDefinition()
                            );
                        }
                    }
                }
            }
        }
    }

    @Override
    protected ApiApplication createApplication(Class[] primaryClass) {
        return new ApiApplication(primaryClass);
    }

    @Override
    protected void onInit(Properties properties) throws Exception {

        // Application配置
        properties.setProperty("spring.profiles.active", this.getRunMode().toString());
        ApplicationConf applicationConf = (ApplicationConf) ConfManager.getConfig(BaseModule.class, ApplicationConf.class);
        // Without an ApplicationConf, Spring's own defaults for the application name and port stay
        // in force.
        if (applicationConf != null) {
            properties.setProperty("spring.application.name", applicationConf.getName());
            properties.setProperty("server.port", String.format("%d", applicationConf.getPort()));
        }

        //jizcode扫描包

        ProductsConf productsConf = (ProductsConf) ConfManager.getConfig(BaseModule.class, ProductsConf.class);
        // Requires a ProductsConf to have been stored, e.g. through config(ProductsConf).
        String[] products = productsConf.getProducts();
        StringBuilder packages = new StringBuilder();
        packages.append("bradaza.*");
        for (String product : products) {
            // Products "shop" and "crm" give "bradaza.*,shop.core.*,crm.core.*".
            packages.append(String.format(",%s.core.*", product));
        }
        properties.setProperty("bradaza.ComponentScan.basePackages", packages.toString());

        // Dates are written as "yyyy-MM-dd HH:mm:ss" in GMT+8.
        properties.setProperty("spring.jackson.date-format", "yyyy-MM-dd HH:mm:ss");
        properties.setProperty("spring.jackson.time-zone", "GMT+8");

        // A single uploaded file, and a whole multipart request, may each reach 1024MB.
        properties.setProperty("spring.servlet.multipart.max-file-size", "1024MB");
        properties.setProperty("spring.servlet.multipart.max-request-size", "1024MB");


    }

    public <T extends ApiModule> ApiStartup config(ApplicationConf conf) {
        // Every config overload stores its setting under BaseModule.class, the key that onInit and
        // ApiModule.createContext read as global.
        ConfManager.setConf(BaseModule.class, ApplicationConf.class, conf);
        return this;
    }

    public ApiStartup config(ProductsConf conf) {
        ConfManager.setConf(BaseModule.class, ProductsConf.class, conf);
        return this;
    }

    public ApiStartup config(IdConf conf) {
        ConfManager.setConf(BaseModule.class, IdConf.class, conf);
        return this;
    }

    public ApiStartup config(StorageConf conf) {
        ConfManager.setConf(BaseModule.class, StorageConf.class, conf);
        return this;
    }

    public ApiStartup config(LogConf conf) {
        ConfManager.setConf(BaseModule.class, LogConf.class, conf);
        return this;
    }

    public ApiStartup config(CookieConf conf){
        ConfManager.setConf(BaseModule.class, CookieConf.class, conf);
        return this;
    }

    @Override
    protected <T extends Tool> T getTool(ServiceContext context, Class<T> tClass) throws Exception {
        // The base startup gets the first choice. Only when it returns null is a CookieTool built
        // here, a new one per call and bound to the given context; any other unknown class yields
        // null.
        T tool=super.getTool(context,tClass);
        if(tool!=null)
            return tool;
        if(tClass==CookieTool.class){
            return (T)(new CookieTool(context));
        }
        return null;
    }

    @Bean
    public Jackson2ObjectMapperBuilderCustomizer jackson2ObjectMapperBuilderCustomizer(){
        return new Jackson2ObjectMapperBuilderCustomizer() {
            @Override
            public void customize(Jackson2ObjectMapperBuilder jacksonObjectMapperBuilder) {
                // Both boxed and primitive longs become JSON strings, so values above 2^53, such
                // as 9007199254740993, keep every digit in clients that parse numbers as doubles.
                jacksonObjectMapperBuilder.serializerByType(Long.class, ToStringSerializer.instance)
                        .serializerByType(Long.TYPE, ToStringSerializer.instance);
            }
        };
    }

}
