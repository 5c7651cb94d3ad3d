/*
 * REST entry point for every action under /api/product/system/module/verb/noun, with an optional
 * version segment. Both mappings feed execute, which parses and checks the version, finds the
 * module instance and hands over to executeForWeb. That method resolves the service and the
 * versioned action from ApiMetadataCache, fetches the service bean by its full name, and checks
 * the HTTP method and the login. It then builds a request context and passes everything to the
 * HttpActionInvoker method that matches the action's annotation. Failures come back as
 * ServiceResult values rather than as HTTP error statuses.
 */
package bradaza.api;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import bradaza.api.annotation.Download;
import bradaza.api.annotation.Upload;
import bradaza.base.Get;
import bradaza.base.Bradaza;
import bradaza.base.Post;
import bradaza.base.ServiceResult;
import bradaza.base.SpringBootUtil;
import bradaza.base.metadata.ActionDefine;
import bradaza.base.metadata.ServiceDefine;
import bradaza.base.util.StringUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/")
public class ApiController {

	@Autowired
	ApplicationContext applicationContext;

	/**
	 * The noun pattern excludes dots, so a path such as /api/a/b/c/get/file.json does not match
	 * this mapping.
	 */
	@RequestMapping(value = "/api/{product}/{system}/{module}/{verb}/{noun:[^\\.]+}", produces = "application/json;charset=UTF-8")
	public Object doActionWithDefaultVersion(
			@PathVariable("product") String product,
			@PathVariable("system") String system,
			@PathVariable("module") String module,
			@PathVariable("verb") String verb,
			@PathVariable("noun") String noun,
			HttpSession session,
			HttpServletRequest request,
			HttpServletResponse response
	) {
		return execute(product, system, module, verb, noun, null, session, request, response);
	}

	/**
	 * The version segment carries a one-character prefix, e.g. "v2", and may not contain a dot
	 * either.
	 */
	@RequestMapping(value = "/api/{product}/{system}/{module}/{verb}/{noun}/{version:[^\\.]+}", produces = "application/json;charset=UTF-8")
	public Object doActionWithVersion(
			@PathVariable("product") String product,
			@PathVariable("system") String system,
			@PathVariable("module") String module,
			@PathVariable("verb") String verb,
			@PathVariable("noun") String noun,
			@PathVariable("version") String versionString,
			HttpSession session,
			HttpServletRequest request,
			HttpServletResponse response
	) {
		return execute(product, system, module, verb, noun, versionString,session,request,response);
	}

	private Object execute(
			String product,
			String system,
			String module,
			String verb,
			String noun,
			String versionString, HttpSession httpSession, HttpServletRequest request, HttpServletResponse response) {

		Bradaza.getLog().debug("通过ApiController请求:{}", request.getRequestURL());

		//版本号
		Integer version = 1;
		if (!StringUtils.isNullOrEmpty(versionString)) {
			try {
				// The first character is dropped before parsing: "v2" becomes 2, while "v" or "vx"
				// throws and is returned as an error result.
				version = Integer.parseInt(versionString.substring(1));
			} catch (NumberFormatException ex) {
				return new ServiceResult(ex);
			}
		}
		// This rejects values such as "v0" or "v-3"; without a version segment, the default of 1
		// is used.
		if (version <= 0) {
			Bradaza.getLog().debug("版本号{}错误，版本号必须要大于等于1",version);
			return new ServiceResult(1, "版本号必须大于等于1");
		}

		Object result = null;
		// Any exception from the module lookup, the metadata lookup or the invoked action ends up
		// in this catch and is wrapped in a ServiceResult.
		try {
			// Publishes the application context for static access before any module or service
			// code runs.
			SpringBootUtil.setSpringContext(applicationContext);
			ApiModule moduleInst = InstanceCache.getInstance().getModule(product, system, module);
			if (moduleInst == null) {
				Bradaza.getLog().error("module:{}.{}.{} not found",product, system, module);
			}
			result = executeForWeb(moduleInst, verb, noun, version,httpSession,request,response);
		} catch (Exception ex) {
			return new ServiceResult(ex);
		}
		// A null or non-ServiceResult value is only logged, and it is still returned to the
		// client.
		if (result == null || !ServiceResult.class.isAssignableFrom(result.getClass())) {
			Bradaza.getLog().error("结果类型为:{},不符合标准,请返回以下类型:ServiceResult,SingleResult<T>,ListResult<T>,PageResult<T>", result == null ? null : result.getClass().getName());
		}

		return result;
	}

	private Object executeForWeb(ApiModule moduleInst, String verb, String noun,
								 int version, HttpSession httpSession, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The verb "get" looks up the service named "getService"; the action inside it is found by
		// verb and noun combined, at the requested version.
		String serviceName = String.format("%sService", verb);
		ServiceDefine serviceDefine = ApiMetadataCache.getInstance().getService(moduleInst.getProduct(), moduleInst.getSystem(), moduleInst.getModule(), serviceName);
		if (serviceDefine == null) {
			return new ServiceResult(1, "service not found");
		}
		String actionName = StringUtils.combine(verb, noun);
		ActionDefine actionDefine = serviceDefine.getAction(actionName, version);
		if (actionDefine == null) {
			return new ServiceResult(1, "action not found");
		}

		// Service beans are registered under each version's full name by
		// ApiStartup.onProcessBeanDefinitionRegistry.
		Object serviceInst = applicationContext.getBean(actionDefine.getServiceVersionDefine().getFullName());
		if (serviceInst == null) {
			return new ServiceResult(1, "service instance not found");
		}

		// 校验httpMethod
		HttpMethod httpMethod = getHttpMethod(request);
		// getHttpMethod reports anything other than POST as GET, so PUT or DELETE requests are
		// checked as if they were GET.
		if (!actionDefine.getActionMethod().validate(httpMethod)) {
			return new ServiceResult(1, String.format("HttpMethod不匹配,请求模式为:%s,方法:%s定义类型为:%s",
					httpMethod, actionDefine.method.getName(), actionDefine.getActionMethod().toString()));
		}
		String logTag = String.format("api.%s.%s.%s.%s", moduleInst.getProduct(), moduleInst.getSystem(), moduleInst.getModule(), serviceDefine.getName());
		ApiContext context = (ApiContext) moduleInst.createContext(logTag);
		if(context==null) {
			return new ServiceResult(1,"构建上下文失败");
		}
		// The context is attached before the login check and the invokers, so the context and its
		// authentication can read this request.
		context.attachHttpContext(httpSession, request, response);
		CookieTool cookieTool=context.getTool(CookieTool.class);
		// Anonymous access is allowed only when the action permits it; otherwise, a request with
		// no cookie user gets ApiError.NotAuth.
		if(cookieTool.getUser()==null && !actionDefine.getAllowAnonymous()) {
			return new ServiceResult(ApiError.NotAuth);
		}
		// Dispatch goes by the action's annotation type, checked in this order; any other
		// annotation yields an error result.
		if (actionDefine.getActionMethod().getAnnotationClass() == Download.class) {
			return HttpActionInvoker.invokeDownload(serviceInst, actionDefine, context, request, response);
		}
		if (actionDefine.getActionMethod().getAnnotationClass() == Upload.class) {
			return HttpActionInvoker.invokeUpload(serviceInst, actionDefine, context, request, response);
		}
		if (actionDefine.getActionMethod().getAnnotationClass() == Post.class) {
			return HttpActionInvoker.invokePost(serviceInst, actionDefine, context, request, response);
		}
		if (actionDefine.getActionMethod().getAnnotationClass()== Get.class) {
			return HttpActionInvoker.invokeGet(serviceInst, actionDefine, context, request, response);
		}
		return new ServiceResult(1,"invalid http method");
	}

	public HttpMethod getHttpMethod(HttpServletRequest request) {
		if (request.getMethod().equalsIgnoreCase("POST")) {
			return HttpMethod.POST;
		} else {
			return HttpMethod.GET;
		}
	}
}
