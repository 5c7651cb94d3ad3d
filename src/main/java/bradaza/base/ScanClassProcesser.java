/*
 * Finds every class file under a package on the classpath and loads each class. Each class goes to
 * the registered pipelines in the order they were added, stopping at the first one that reports it
 * handled. A single shared instance holds that list, so a pipeline must be added before scan runs
 * to see those classes.
 */
package bradaza.base;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

/**
 * 扫描包下的所有类, 依次交给各管道处理, 直到某一管道处理了该类
 */
public class ScanClassProcesser {
    private static ScanClassProcesser instance = new ScanClassProcesser();

    public static ScanClassProcesser getInstance() {
        return instance;
    }

    private List<ScanClassPipeline> pipelines = new ArrayList<>();

    public void addPipeline(ScanClassPipeline pipeline) {
        pipelines.add(pipeline);
    }

    public void scan(String packageName) throws Exception {
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(resolver);
        String pattern = "classpath*:" + ClassUtils.convertClassNameToResourcePath(packageName) + "/**/*.class";
        for (Resource resource : resolver.getResources(pattern)) {
            // The class name is read from the class file's metadata before the class itself is
            // loaded.
            String className = readerFactory.getMetadataReader(resource).getClassMetadata().getClassName();
            Class clazz = ClassUtils.forName(className, resolver.getClassLoader());
            for (ScanClassPipeline pipeline : pipelines) {
                if (pipeline.execute(clazz).isHandled()) {
                    break;
                }
            }
        }
    }
}
