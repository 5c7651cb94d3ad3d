/*
 * Builds and caches one ApiModule per "product.system.module" name, shared through a synchronized
 * lazy singleton. Hits are served without locking from a ConcurrentHashMap. A miss locks one of
 * ten striped monitors chosen by name hash, so different names can be built in parallel while each
 * name is built once per instance.
 */
package bradaza.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import bradaza.base.util.MapUtils;
import bradaza.base.util.StringUtils;

public class InstanceCache {
    private static InstanceCache instance;
    public static synchronized InstanceCache getInstance(){
        if(instance==null){
            instance=new InstanceCache();
        }
        return instance;
    }
    private Map<String,ApiModule> modules;
    private Object[] locks;
    public InstanceCache(){
        modules=new ConcurrentHashMap<>();
        locks=new Object[10];
        for(int index=0;index<locks.length;index++){
            locks[index]=new Object();
        }
    }
    public ApiModule getModule(String product,String system,String module){
        String fullName= StringUtils.combine(product,".",system,".",module);
        ApiModule moduleInst= MapUtils.findOne(this.modules,fullName);
        if(moduleInst!=null){
            return moduleInst;
        }
        // hashCode % 10 lies in -9..9 and abs maps it to 0..9; a hash of -23 gives -3, then lock
        // 3.
        int indexOfLock=Math.abs(fullName.hashCode()%locks.length);
        Object lockObj=locks[indexOfLock];
        synchronized (lockObj){
            // A second lookup is needed because another thread may have stored the module between
            // the first check and taking the lock.
            moduleInst= MapUtils.findOne(this.modules,fullName);
            if(moduleInst!=null){
                return moduleInst;
            }
            moduleInst=new ApiModule(product,system,module);
            modules.put(fullName,moduleInst);
            return moduleInst;
        }
    }

}
