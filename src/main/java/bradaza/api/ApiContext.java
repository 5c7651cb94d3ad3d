/*
 * Per-request service context for API actions. Besides the base log, cache, queue, storage and id
 * tools, it holds the servlet request, response and session, plus the base URL settings, system
 * and module used to build links. ApiModule.createContext builds it and sets its authentication.
 * ApiController then calls attachHttpContext before any action runs, so the methods here that read
 * the request depend on that attach having happened.
 */
package bradaza.api;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import bradaza.base.ContextLog;
import bradaza.base.ServiceContext;
import bradaza.base.conf.BaseUrlConf;
import bradaza.base.tool.CacheToolOld;
import bradaza.base.tool.IdGeneratorTool;
import bradaza.base.tool.MQTool;
import bradaza.base.tool.StorageTool;
import bradaza.base.util.StringUtils;

public class ApiContext extends ServiceContext {

	private HttpServletRequest httpServletRequest;
	private HttpServletResponse httpServletResponse;
	private HttpSession httpSession;
	private BaseUrlConf globalBaseUrlConf;
	private BaseUrlConf moduleBaseUrlConf;
	private String system;
	private String module;

	public ApiContext(
			BaseUrlConf globalBaseUrlConf,
			BaseUrlConf moduleBaseUrlConf,
			String system,
			String module,
			ContextLog log, CacheToolOld redis, MQTool mq, StorageTool storage,IdGeneratorTool idGenerator) {
		super(log, redis, mq, storage,idGenerator);
		this.globalBaseUrlConf=globalBaseUrlConf;
		this.moduleBaseUrlConf=moduleBaseUrlConf;
		this.system=system;
		this.module=module;
	}

	/**
	 * Also hands the request and response to the authentication object, so setAuthentication must
	 * come before this call for that object to see them.
	 */
	void attachHttpContext(HttpSession session, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		this.httpServletRequest = httpServletRequest;
		this.httpServletResponse = httpServletResponse;
		this.httpSession = session;
		if (this.authentication != null) {
			this.authentication.httpServletRequest = httpServletRequest;
			this.authentication.httpServletResponse = httpServletResponse;
		}
	}

	public String getSessionId() {
		if (httpSession != null) {
			return httpSession.getId();
		}
		return null;
	}

	public String getClientAddress() {
		String address = httpServletRequest.getHeader("x-forwarded-for");
		if (StringUtils.isNullOrEmpty(address) || "unknown".equalsIgnoreCase(address)) {
			address = httpServletRequest.getHeader("Proxy-Client-IP");
		}
		if (StringUtils.isNullOrEmpty(address) || "unknown".equalsIgnoreCase(address)) {
			address = httpServletRequest.getHeader("WL-Proxy-Client-IP");
		}
		if (StringUtils.isNullOrEmpty(address) || "unknown".equalsIgnoreCase(address)) {
			address = httpServletRequest.getHeader("HTTP_CLIENT_IP");
		}
		if (StringUtils.isNullOrEmpty(address) || "unknown".equalsIgnoreCase(address)) {
			address = httpServletRequest.getHeader("HTTP_X_FORWARDED_FOR");
		}
		if (StringUtils.isNullOrEmpty(address) || "unknown".equalsIgnoreCase(address)) {
			address = httpServletRequest.getRemoteAddr();
		}
		// The IPv6 loopback is reported in its IPv4 form.
		if("0:0:0:0:0:0:0:1".equals(address)) {
			address="127.0.0.1";
		}
		return address;
	}

	public<T> T getAuthData(Class<T> tClass){
		return authentication == null ? null : authentication.getData(tClass);
	}

	public String getAbsoluteUrl(String relativeUrl) {
		if(moduleBaseUrlConf!=null) {
			return String.format("%s%s",moduleBaseUrlConf.getUrl(),relativeUrl);
		}
		if(globalBaseUrlConf!=null) {
			return String.format("%s%s/%s/%s",globalBaseUrlConf.getUrl(),system,module,relativeUrl);
		}
		URI uri = URI.create(httpServletRequest.getRequestURL().toString());
		return uri.resolve(String.format("/%s/%s%s",system,module,relativeUrl)).toString();
	}

	public<T> T getClient(Class<T> tClass){
		return null;
	}

	private Authentication authentication;

	public Authentication getAuthentication() {
		return authentication;
	}

	public void setAuthentication(Authentication authentication) {
		this.authentication =  authentication;
	}

	public String getBaseUrl() {
		URI uri = URI.create(httpServletRequest.getRequestURL().toString());
		return uri.resolve("/").toString();
	}
}
