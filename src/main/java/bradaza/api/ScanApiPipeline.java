/*
 * Checks a scanned class and registers it in the API metadata when its package has the form
 * product.core.system.module.api. Packages with fewer than five segments, or without "core" second
 * and "api" fifth, are NotHandled. For matching packages the product, system and module
 * definitions are fetched or created first. A service is registered only when the package has
 * exactly five segments, the class name ends in Service and it carries @ApiService. Each declared
 * method with an HTTP annotation then becomes an action. Deeper packages and non-Service classes
 * still return a handled result.
 */
package bradaza.api;

import java.lang.reflect.Method;

import bradaza.api.annotation.ApiService;
import bradaza.api.annotation.Download;
import bradaza.api.annotation.Upload;
import bradaza.base.ActionMethod;
import bradaza.base.Anonymous;
import bradaza.base.Bradaza;
import bradaza.base.Get;
import bradaza.base.PipelineResult;
import bradaza.base.Post;
import bradaza.base.ScanClassPipeline;
import bradaza.base.metadata.ModuleDefine;
import bradaza.base.metadata.ProductDefine;
import bradaza.base.metadata.ServiceDefine;
import bradaza.base.metadata.SystemDefine;
import bradaza.base.util.StringUtils;

import org.springframework.http.HttpMethod;

public class ScanApiPipeline implements ScanClassPipeline {
    public ScanApiPipeline()
    {

    }
    @Override
    public PipelineResult execute(Class clazz) {
            String packageName = clazz.getPackage().getName();
            String[] packageNameArr = StringUtils.split(packageName, "\\.");
            if (packageNameArr.length < 5) {
                return PipelineResult.NotHandled;
            }
            if (!StringUtils.equals("api", packageNameArr[4])||!StringUtils.equals("core",packageNameArr[1])) {
                return PipelineResult.NotHandled;
            }
            // For "shop.core.order.cart.api" this gives product shop, system order and module
            // cart.
            String product = packageNameArr[0];
            String system = packageNameArr[2];
            String module = packageNameArr[3];
            // These definitions are created even when no service ends up registered.
            ProductDefine productDefine = ApiMetadataCache.getInstance().getOrNewProduct(product);
            SystemDefine systemDefine = productDefine.getOrNewSystem(system);
            ModuleDefine moduleDefine = systemDefine.getOrNewModule(module);

            if (packageNameArr.length == 5
                    && StringUtils.equals("api", packageNameArr[4])
                    && StringUtils.endsWith(clazz.getSimpleName(), "Service")) { // "product.core.system.module.api.XxxService"
                ApiService apiService = (ApiService) clazz.getAnnotation(ApiService.class);
                // A Service class without @ApiService returns NotHandled, although its module
                // definitions already exist.
                if (apiService == null) {
                    return PipelineResult.NotHandled;
                }
                String name = apiService.name();
                if (StringUtils.isNullOrEmpty(name)) {
                    name = clazz.getSimpleName();
                }
                // The last 7 chars, the length of "Service", are dropped: "OrderService" gives
                // verb "Order". A custom name must be at least 7 chars long or substring throws.
                String verb = name.substring(0, name.length() - 7);//去除Service
                // 服务对象
                ServiceDefine serviceDefine = moduleDefine.getOrNewService(name, verb, apiService.version(), clazz);
                // getDeclaredMethods includes private methods but skips inherited ones.
                Method[] methods = clazz.getDeclaredMethods();
                for (Method method : methods) {
                    //将Http方法注解转换为ActionMethod对象
                    ActionMethod actionMethod = null;

                    // The annotations are checked in the order Get, Post, Download, Upload, and
                    // the first one found wins; Download maps to GET and Upload to POST.
                    Get getAnnotation = method.getAnnotation(Get.class);// Get

                    if (getAnnotation != null) {
                        actionMethod = new ActionMethod(Get.class, HttpMethod.GET, getAnnotation.validation());
                    }
                    if (actionMethod == null) {
                        Post postAnnotation = method.getAnnotation(Post.class);// Post
                        if (postAnnotation != null) {
                            actionMethod = new ActionMethod(Post.class, HttpMethod.POST, postAnnotation.validation());
                        }
                    }
                    if (actionMethod == null) {
                        Download downloadAnnotation = method.getAnnotation(Download.class);// 下载
                        if (downloadAnnotation != null) {
                            actionMethod = new ActionMethod(Download.class, HttpMethod.GET, downloadAnnotation.validation());
                        }
                    }
                    if (actionMethod == null) {
                        Upload uploadAnnotation = method.getAnnotation(Upload.class);// 上传
                        if (uploadAnnotation != null) {
                            actionMethod = new ActionMethod(Upload.class, HttpMethod.POST, uploadAnnotation.validation());
                        }
                    }
                    if (actionMethod != null) {
                            // 将方法注册为服务的Action
                        try {
                            // Only the presence of @Anonymous matters; it lets the action be
                            // called without login.
                            Anonymous anonymousAnnotation = method.getAnnotation(Anonymous.class);
                            boolean allowAnonymous = false;
                            if (anonymousAnnotation != null) {
                                allowAnonymous = true;
                            } else {
                                allowAnonymous = false;
                            }
                            serviceDefine.newAction(clazz, method.getName(), actionMethod, allowAnonymous, method);
                        } catch (Exception ex) {
                            // A failure to register one action is logged, and the loop goes on
                            // with the remaining methods.
                            Bradaza.getLog(ScanApiPipeline.class).error(ex);
                        }
                    }
                }
            }
            return new PipelineResult(true);
    }
}
