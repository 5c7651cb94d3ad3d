/*
 * Binds an HTTP request to the service method described by an ActionDefine and invokes it by
 * reflection. The target method takes a ServiceContext first and optionally one parameter object
 * second. GET and download actions fill that object from query parameters, POST parses it from the
 * JSON body, and upload fills it from multipart parts plus one file. When the action's validation
 * flag is on, ValidationUtils checks the object before the call. Exceptions become ServiceResult
 * errors, and for exceptions thrown inside the service the message comes from the service's own
 * exception.
 */
package bradaza.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import bradaza.base.Bradaza;
import bradaza.base.ServiceContext;
import bradaza.base.ServiceResult;
import bradaza.base.SingleResult;
import bradaza.base.metadata.ActionDefine;
import bradaza.base.util.JsonUtils;
import bradaza.base.util.RegexUtils;
import bradaza.base.util.ValidationUtils;

public class HttpActionInvoker {

    private static SingleResult<HttpDownloadFile> downloadResult = new SingleResult<>(1, "");

    /**
     * Exactly two declared parameters selects query-string binding into a new instance of the
     * second type. Any other count invokes with the context alone, which works only for a
     * one-parameter method. The service's return value is passed through unchanged.
     */
    public static Object invokeGet(Object service,
                                   ActionDefine actionDefine,
                                   ServiceContext domainContext,
                                   HttpServletRequest request,
                                   HttpServletResponse response) {
        try {
            Object result;
            Class<?>[] argumentTypes = actionDefine.getMethod().getParameterTypes();
            if (argumentTypes.length == 2) {
                // Requires an accessible no-argument constructor; without one the generic catch
                // returns ApiError.Exception.
                Object param = argumentTypes[1].newInstance();
                queryStringToObject(param, request);
                if (actionDefine.getActionMethod().getValidation()) {
                    String validationMessage = ValidationUtils.validate(param);
                    if (validationMessage != null)
                        return ServiceResult.invalidParameters(validationMessage);
                }
                result = actionDefine.getMethod().invoke(service, domainContext, param);
            }
            else {
                result = actionDefine.getMethod().invoke(service, domainContext);
            }
            return result;
        }
        catch (InvocationTargetException e) {
            // Exceptions thrown by the service arrive wrapped by reflection; the message returned
            // is taken from the underlying exception rather than from the wrapper.
            Bradaza.getLog("api.controller").error(e.getCause());
            if (e.getCause() == null)
                return new ServiceResult(ApiError.InvocationTargetException, e.getTargetException().getMessage());
            else
                return new ServiceResult(ApiError.InvocationTargetException, e.getCause().getMessage());
        }
        catch (Exception e) {
            Bradaza.getLog("api.controller").error(e);
            return new ServiceResult(ApiError.Exception, e.getMessage());
        }
    }

    /**
     * The first part whose Content-Disposition contains filename= is treated as the file. Every
     * other part, including any later file parts, is read fully as UTF-8 text and stored by name,
     * then bound to fields the same way as query parameters. An empty multipart request returns an
     * error result without invoking the service.
     */
    public static Object invokeUpload(Object service,
                                      ActionDefine actionDefine,
                                      ServiceContext context,
                                      HttpServletRequest request,
                                      HttpServletResponse response) {
        try {
            Collection<Part> parts = request.getParts();
            if (parts.size() == 0) {
                return new ServiceResult(1, "为发现附件");
            }
            Class<?>[] argumentTypes = actionDefine.getMethod().getParameterTypes();
            // The upload method must declare a second parameter; with fewer, this index throws and
            // the generic catch returns ApiError.Exception.
            Object arg = argumentTypes[1].newInstance();
            boolean isFileFound = false;
            Map<String, String[]> map = new HashMap<>();
            for (Part part : parts) {
                String header = part.getHeader("Content-Disposition");
                System.out.println(header);
                if (isFileFound || !header.contains("filename=")) {
                    String wholeStr;
                    try (InputStream input = part.getInputStream()) {
                        wholeStr = new String(input.readAllBytes(), StandardCharsets.UTF_8);
                    }
                    // The key is the header with the form-data prefix and all quotes removed; for
                    // example, form-data; name="title" gives the key title.
                    String key = header.replace("form-data; name=\"", "").replace("\"", "");
                    System.out.println(wholeStr);
                    map.put(key, new String[]{
                            wholeStr
                    });
                    continue;
                }
                isFileFound = true;
                // For example, form-data; name="file"; filename="a.png" gives keyName file and
                // fileName a.png.
                String keyName = RegexUtils.find(header, "name=\"(.*?)\"");
                String fileName = RegexUtils.find(header, "filename=\"(.*?)\"");
                System.out.println(header);
                System.out.println(keyName);
                System.out.println(fileName);
                try {
                    // First tries a public setFile(HttpUploadFile) on the parameter object. If the
                    // lookup or the call throws, it falls back to a public field named after the
                    // part, and the part's stream is opened again for that field.
                    Method setFileMethod = arg.getClass().getMethod("setFile", HttpUploadFile.class);
                    if (setFileMethod == null)
                        return new ServiceResult(1, "服务参数不符合规范");
                    HttpUploadFile uploadFile = new HttpUploadFile(fileName, part.getInputStream());
                    setFileMethod.invoke(arg, uploadFile);
                }
                catch (Exception ee) {
                    Field fileField = arg.getClass().getField(keyName);
                    fileField.set(arg, new HttpUploadFile(fileName, part.getInputStream()));
                }
            }
            // Text parts are bound after the file is set, using the same case-insensitive field
            // matching as query parameters.
            injectBeanFromMap(arg, map);
            if (actionDefine.getActionMethod().getValidation()) {
                String validationMessage = ValidationUtils.validate(arg);
                if (validationMessage != null)
                    return ServiceResult.invalidParameters(validationMessage);
            }
            return actionDefine.getMethod().invoke(service, context, arg);

        } catch (InvocationTargetException e) {
            Bradaza.getLog("api.controller").error(e.getCause());
            if (e.getCause() == null)
                return new ServiceResult(ApiError.InvocationTargetException, e.getTargetException().getMessage());
            else
                return new ServiceResult(ApiError.InvocationTargetException, e.getCause().getMessage());
        } catch (Exception e) {
            Bradaza.getLog("api.controller").error(e);
            return new ServiceResult(ApiError.Exception, e.getMessage());
        }
    }

    /**
     * The return type must be exactly DownloadResult, and this is checked before anything runs. On
     * success the file is streamed into the response and null is returned, so the caller has
     * nothing more to write. On failure the DownloadResult itself is returned, and exceptions
     * become a ServiceResult.
     */
    public static Object invokeDownload(Object service,
                                        ActionDefine actionDefine,
                                        ServiceContext context,
                                        HttpServletRequest request,
                                        HttpServletResponse response) {
        if (actionDefine.getMethod().getReturnType() != DownloadResult.class) {
            return new ServiceResult(1, "服务返回格式不符合规范");
        }

        try {
            DownloadResult result;
            Class<?>[] argumentTypes = actionDefine.getMethod().getParameterTypes();
            if (argumentTypes.length == 2) {
                Object param = argumentTypes[1].newInstance();
                queryStringToObject(param, request);
                if (actionDefine.getActionMethod().getValidation()) {
                    String validationMessage = ValidationUtils.validate(param);
                    if (validationMessage != null)
                        return DownloadResult.invalidParameter(validationMessage);
                }
                result = (DownloadResult)actionDefine.getMethod().invoke(service, context, param);
                if (! result.getSuccess())
                    return result;
                result.getFile().pushTo(response);
            }
            else {
                result = (DownloadResult)actionDefine.getMethod().invoke(service, context);
                if (result.getSuccess()) {
                    result.getFile().pushTo(response);
                    return null;
                }
                else
                    return result;
            }
            return null;
        }
        catch (InvocationTargetException e) {
            Bradaza.getLog("api.controller").error(e.getCause());
            if (e.getCause() == null)
                return new ServiceResult(ApiError.InvocationTargetException, e.getTargetException().getMessage());
            else
                return new ServiceResult(ApiError.InvocationTargetException, e.getCause().getMessage());
        }
        catch (Exception e) {
            Bradaza.getLog("api.controller").error(e);
            return new ServiceResult(ApiError.Exception, e.getMessage());
        }
    }

    /**
     * The whole request body is read as text and parsed as JSON into the second parameter's type;
     * query parameters are not bound here.
     */
    public static Object invokePost(Object service,
                                    ActionDefine actionDefine,
                                    ServiceContext context,
                                    HttpServletRequest request,
                                    HttpServletResponse response) {
        try {
            Object result;
            Class<?>[] argumentTypes = actionDefine.getMethod().getParameterTypes();
            if (argumentTypes.length == 2) {
                String requestBody = getRequestBody(request);
                Object param = JsonUtils.fromJson(requestBody, argumentTypes[1]);
                if (actionDefine.getActionMethod().getValidation()) {
                    String validationMessage = ValidationUtils.validate(param);
                    if (validationMessage != null)
                        return ServiceResult.invalidParameters(validationMessage);
                }
                result = actionDefine.getMethod().invoke(service, context, param);
            }
            else {
                result = actionDefine.getMethod().invoke(service, context);
            }
            return result;
        }
        catch (InvocationTargetException e) {
            Bradaza.getLog("api.controller").error(e.getCause());
            if (e.getCause() == null)
                return new ServiceResult(ApiError.InvocationTargetException, e.getTargetException().getMessage());
            else
                return new ServiceResult(ApiError.InvocationTargetException, e.getCause().getMessage());
        }
        catch (Exception e) {
            Bradaza.getLog("api.controller").error(e);
            return new ServiceResult(ApiError.Exception, e.getMessage());
        }
    }

    static void queryStringToObject(Object javabean, HttpServletRequest request) throws ParseException, InvocationTargetException, IllegalAccessException {
        injectBeanFromMap(javabean, request.getParameterMap());
    }

    /**
     * Binds the first value of each matching entry to fields declared on the object's own class
     * and on its direct superclass; deeper ancestors are not visited. Fields with no matching key
     * keep their current values. For example, the map {"UserId": ["42","7"]} sets the field userId
     * from "42".
     */
    static void injectBeanFromMap(Object javabean, Map<String, String[]> map) throws ParseException, InvocationTargetException, IllegalAccessException {
        Field[] fields = javabean.getClass().getDeclaredFields();
        // Date fields must arrive as yyyy-MM-dd HH:mm:ss. The formatter is created per call
        // because SimpleDateFormat is not thread-safe and these methods run on concurrent request
        // threads.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Field[] superClassFields = javabean.getClass().getSuperclass().getDeclaredFields();
        for (Field field : fields) {
            String fieldName = field.getName().toLowerCase();
            String[] valueArray = getValueFromMap(map, fieldName);
            if (valueArray == null)
                continue;
            InjectToField(javabean, sDateFormat, field, valueArray[0]);
        }
        for (Field field : superClassFields) {
            String fieldName = field.getName().toLowerCase();
            String[] valueArray = getValueFromMap(map, fieldName);
            if (valueArray == null)
                continue;
            InjectToField(javabean, sDateFormat, field, valueArray[0]);
        }
    }

    /**
     * A null or empty value is skipped and leaves the field as it was. Conversion picks the branch
     * by the field's exact declared type. An unlisted type throws ParseException, and bad numeric
     * text throws NumberFormatException; either one stops binding of the remaining fields and
     * reaches the invoker's generic catch.
     */
    private static void InjectToField(Object javabean, SimpleDateFormat sDateFormat, Field field, String value) throws IllegalAccessException, ParseException {
        if (value == null || "".equals(value))
            return;
        Class paramType = field.getType();
        boolean accessible = field.isAccessible();
        // Accessibility is forced so private fields can be written, and the finally block restores
        // the previous flag even when conversion throws.
        field.setAccessible(true);
        try {
            if (paramType == Date.class) {
                field.set(javabean, sDateFormat.parse(value));
            } else if (paramType == String.class) {
                field.set(javabean, value);
            } else if (paramType == Integer.class) {
                field.set(javabean, Integer.valueOf(value));
            } else if (paramType == Integer.TYPE) {
                field.setInt(javabean, Integer.parseInt(value));

            } else if (paramType == Long.class) {
                field.set(javabean, Long.valueOf(value));
            } else if (paramType == Long.TYPE) {
                field.setLong(javabean, Long.parseLong(value));

            } else if (paramType == Double.class) {
                field.set(javabean, Double.valueOf(value));
            } else if (paramType == Double.TYPE) {
                field.setDouble(javabean, Double.parseDouble(value));
            } else if (paramType == Float.class) {
                field.set(javabean, Float.valueOf(value));
            } else if (paramType == Float.TYPE) {
                field.setFloat(javabean, Float.parseFloat(value));
            } else if (paramType == Short.class) {
                field.set(javabean, Short.valueOf(value));
            } else if (paramType == Short.TYPE) {
                field.setShort(javabean, Short.parseShort(value));
            } else if (paramType == Byte.class) {
                field.set(javabean, Byte.valueOf(value));
            } else if (paramType == Byte.TYPE) {
                field.setByte(javabean, Byte.parseByte(value));
            } else if (paramType == BigDecimal.class) {
                field.set(javabean, new BigDecimal(value));

            } else if (paramType == Boolean.class) {
                // Only "true" in any letter case gives true; any other text, such as "yes" or "1",
                // gives false.
                field.set(javabean, Boolean.valueOf(value));
            } else if (paramType == Boolean.TYPE) {
                field.setBoolean(javabean, Boolean.parseBoolean(value));
            } else {
                throw new ParseException("无法识别的类型", 0);
            }
        } catch (ParseException ex) {
            throw ex;
        } finally {
            field.setAccessible(accessible);
        }
    }

    /**
     * Lines are joined without their line breaks, so a body of three lines "{", "\"a\":1" and "}"
     * becomes {"a":1}. The request reader is consumed by this call, so the body can be read only
     * once.
     */
    static String getRequestBody(HttpServletRequest request) throws IOException {
        BufferedReader br = request.getReader();
        String str;
        String wholeStr = "";
        while ((str = br.readLine()) != null) {
            wholeStr += str;
        }
        System.out.println(wholeStr);
        return wholeStr;
    }

    /**
     * Linear, case-insensitive scan. If several keys differ only by case, the first one met in the
     * map's iteration order wins, and null means that no key matched.
     */
    static String[] getValueFromMap(Map<String, String[]> map, String name) {
        for (Map.Entry<String, String[]> entry : map.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
