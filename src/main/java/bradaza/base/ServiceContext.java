/*
 * Per-call context holding a log and the cache, queue, storage and id generator tools it was
 * given. getTool asks the running Startup for a tool bound to this context, so a Startup must
 * already be running, and the base Startup returns null.
 */
package bradaza.base;

import bradaza.base.tool.CacheToolOld;
import bradaza.base.tool.IdGeneratorTool;
import bradaza.base.tool.MQTool;
import bradaza.base.tool.StorageTool;

public class ServiceContext {
    protected ContextLog log;
    protected CacheToolOld cache;
    protected MQTool mq;
    protected StorageTool storage;
    protected IdGeneratorTool idGenerator;

    public ServiceContext(ContextLog log, CacheToolOld cache, MQTool mq, StorageTool storage, IdGeneratorTool idGenerator) {
        this.log = log;
        this.cache = cache;
        this.mq = mq;
        this.storage = storage;
        this.idGenerator = idGenerator;
    }

    public <T extends Tool> T getTool(Class<T> tClass) throws Exception {
        return (T) Startup.getRunning().getTool(this, tClass);
    }
}
