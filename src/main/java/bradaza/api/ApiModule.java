/*
 * Base class for API modules. It builds the ApiContext for each request from the global and
 * module-level settings, and keeps one lazily created instance per service name and version.
 */
package bradaza.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import bradaza.base.BaseModule;
import bradaza.base.ConfManager;
import bradaza.base.ContextLog;
import bradaza.base.ServiceContext;
import bradaza.base.Startup;
import bradaza.base.conf.BaseUrlConf;
import bradaza.base.metadata.ServiceDefine;
import bradaza.base.util.StringUtils;

public class ApiModule extends BaseModule {
	public ApiModule(String product, String system, String module) {
		super(product, system, module);
	}

	@Override
	public ServiceContext createContext(String logTag) {

		// The global base URL setting is stored under BaseModule.class and the module one under
		// this module's own class. Either may be null, and ApiContext.getAbsoluteUrl picks between
		// them.
		ApiContext context= new ApiContext((BaseUrlConf) ConfManager.getConfig(BaseModule.class, BaseUrlConf.class),
				(BaseUrlConf) ConfManager.getConfig(this.getClass(), BaseUrlConf.class), getSystem(), getModule(),
				new ContextLog(getLogTool(), logTag), getCache(), getMQ(), getStorage(), getIdGenerator());
		AuthenticationConf conf=(AuthenticationConf)ConfManager.getConfig(this.getClass(),AuthenticationConf.class);
		// Authentication is set here, before the controller attaches the HTTP request, and it is
		// null when this module class has no AuthenticationConf.
		if(conf!=null)
		context.setAuthentication(Authentication.createWithConf(conf));
		else
			context.setAuthentication(null);
		return context;
	}


	@Override
	public void init() {
		// Only a module class that is also a Startup builds a context at init, and that context is
		// not kept.
		if (Startup.class.isAssignableFrom(this.getClass())) {
			String logTag=String.format("%s.%s.%s",getProduct(),getSystem(),getModule());
			createContext(logTag);
		}
	}

	private Map<String, Object> serviceInstanceMap = new ConcurrentHashMap<String, Object>();

	public Object getService(String serviceName, int version) throws Exception {
		// Keys join the name and the version, e.g. "getService:2".
		String serviceKey = String.format("%s:%d", serviceName, version);
		// 先不加锁从缓存中查找
		for (Map.Entry<String, Object> entry : this.serviceInstanceMap.entrySet()) {
			if (StringUtils.equals(entry.getKey(), serviceKey)) {
				return entry.getValue();
			}
		}
		// 缓存中没有时才进入同步块
		synchronized (this.serviceInstanceMap) {
			for (Map.Entry<String, Object> entry : this.serviceInstanceMap.entrySet()) {
				if (StringUtils.equals(entry.getKey(), serviceKey)) {
					return entry.getValue();
				}
			}

			ServiceDefine serviceDefine = ApiMetadataCache.getInstance().getService(getProduct(), getSystem(), getModule(), serviceName);
			// An unknown service returns null and caches nothing; errors from creating the
			// instance propagate to the caller.
			if (serviceDefine == null)
				return null;
			Object serviceInstance = serviceDefine.getType(version).newInstance();

			this.serviceInstanceMap.put(serviceKey, serviceInstance);
			return serviceInstance;
		}
	}
}
