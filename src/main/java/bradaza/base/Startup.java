/*
 * Abstract launcher that a subclass completes by creating the Bradaza application. run records
 * itself as the running instance and lets onInit fill default properties. It then scans each
 * configured product's core package, builds and runs the Spring application with a registry hook,
 * and finally calls onStarted. ServiceContext reaches tools through the running instance.
 */
package bradaza.base;

import java.util.Arrays;
import java.util.Properties;

import bradaza.base.conf.ProductsConf;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.context.ConfigurableApplicationContext;

public abstract class Startup<T extends Bradaza> {
    /**
     * Static, so only the latest instance to call run is visible, and it is null until run is
     * first called.
     */
    private static Startup running;
    private Class[] primaryClasses;
    private String runMode;

    public Startup(Class... primaryClasses) {
        this.primaryClasses = primaryClasses;
    }

    /**
     * 启动应用: 初始化配置, 扫描各产品的core包, 创建并运行Spring应用
     *
     * @param runMode 运行模式, 即spring.profiles.active
     * @param args    命令行参数
     */
    public ConfigurableApplicationContext run(String runMode, String... args) throws Exception {
        this.runMode = runMode;
        running = this;
        Properties properties = new Properties();
        onInit(properties);
        // A ProductsConf must be registered under BaseModule before run. Otherwise getConfig
        // returns null and the loop fails.
        ProductsConf productsConf = (ProductsConf) ConfManager.getConfig(BaseModule.class, ProductsConf.class);
        for (String product : productsConf.getProducts()) {
            // Scanning finishes before Spring starts, so the pipelines see each class first; the
            // product demo scans demo.core.
            ScanClassProcesser.getInstance().scan(product + ".core");
        }
        // Appends the concrete Startup subclass as an extra primary source: one primary class
        // gives a two-element array with getClass() last.
        Class[] classes = Arrays.copyOf(primaryClasses, primaryClasses.length + 1);
        classes[primaryClasses.length] = getClass();
        T application = createApplication(classes);
        // The properties filled by onInit become Spring's defaults, which other property sources
        // can override.
        application.setDefaultProperties(properties);
        // The initializer adds a registry post-processor, so onProcessBeanDefinitionRegistry runs
        // while Spring processes bean definitions and before beans are created.
        application.addInitializers(context -> context.addBeanFactoryPostProcessor(new BeanDefinitionRegistryPostProcessor() {
            @Override
            public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
                onProcessBeanDefinitionRegistry(registry);
            }

            @Override
            public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
            }
        }));
        ConfigurableApplicationContext context = application.run(args);
        onStarted();
        return context;
    }

    public String getRunMode() {
        return runMode;
    }

    static Startup getRunning() {
        return running;
    }

    protected abstract T createApplication(Class[] primaryClass);

    protected void onInit(Properties properties) throws Exception {
    }

    protected void onProcessBeanDefinitionRegistry(BeanDefinitionRegistry beanDefinitionRegistry) {
    }

    protected void onStarted() throws Exception {
    }

    /**
     * The base class returns null for every tool; a subclass supplies real tools.
     */
    protected <T extends Tool> T getTool(ServiceContext context, Class<T> tClass) throws Exception {
        return null;
    }
}
