/*
 * Base for a framework module named by product, system and module strings. Subclasses must supply
 * createContext and may override init, which does nothing here. The logger is named after the
 * runtime subclass, and the cache, queue, storage and id generator getters return null unless a
 * subclass overrides them.
 */
package bradaza.base;

import bradaza.base.tool.CacheToolOld;
import bradaza.base.tool.IdGeneratorTool;
import bradaza.base.tool.LogTool;
import bradaza.base.tool.MQTool;
import bradaza.base.tool.StorageTool;

public abstract class BaseModule {
    private String product;
    private String system;
    private String module;

    public BaseModule(String product, String system, String module) {
        this.product = product;
        this.system = system;
        this.module = module;
    }

    public String getProduct() {
        return product;
    }

    public String getSystem() {
        return system;
    }

    public String getModule() {
        return module;
    }

    public abstract ServiceContext createContext(String logTag);

    public void init() {
    }

    public LogTool getLogTool() {
        return Bradaza.getLog(getClass());
    }

    // 缓存、消息队列、存储与ID生成器在本框架中未配置
    public CacheToolOld getCache() {
        return null;
    }

    public MQTool getMQ() {
        return null;
    }

    public StorageTool getStorage() {
        return null;
    }

    public IdGeneratorTool getIdGenerator() {
        return null;
    }
}
