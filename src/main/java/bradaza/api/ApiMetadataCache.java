/*
 * Process-wide registry of product definitions. System, module and service definitions are reached
 * from it by walking down the tree by name. Lookups return null, or an empty list, as soon as a
 * level is missing, and getOrNewProduct is the only method here that adds to the tree.
 */
package bradaza.api;

import java.util.ArrayList;
import java.util.List;

import bradaza.base.metadata.ModuleDefine;
import bradaza.base.metadata.ProductDefine;
import bradaza.base.metadata.ServiceDefine;
import bradaza.base.metadata.SystemDefine;
import bradaza.base.util.StringUtils;

public class ApiMetadataCache {
    /**
     * Created lazily on the first getInstance call, with no locking.
     */
    private static ApiMetadataCache instance;

    public static ApiMetadataCache getInstance() {
        if (instance == null) {
            instance = new ApiMetadataCache();
        }
        return instance;
    }

    /**
     * Searched linearly by name, with names compared through StringUtils.equals.
     */
    public List<ProductDefine> productDefines = new ArrayList<>();

    public ProductDefine getOrNewProduct(String name) {
        for (ProductDefine productDefine : productDefines) {
            if (StringUtils.equals(name, productDefine.getName())) {
                return productDefine;
            }
        }
        // An unknown name gets a new, empty product that is appended and announced on standard
        // output; a second call with the same name returns that same object.
        ProductDefine productDefine = new ProductDefine(name);
        productDefines.add(productDefine);
        System.out.println(StringUtils.combine("found product:", name));
        return productDefine;
    }

    public ProductDefine getProduct(String name) {
        for (ProductDefine productDefine : productDefines) {
            if (StringUtils.equals(name, productDefine.getName())) {
                return productDefine;
            }
        }
        return null;
    }

    public ModuleDefine getModule(String product, String system, String module) {
        ProductDefine productDefine = this.getProduct(product);
        if (productDefine == null) {
            return null;
        }
        SystemDefine systemDefine = productDefine.getSystem(system);
        if (systemDefine == null) {
            return null;
        }
        ModuleDefine moduleDefine = systemDefine.getModule(module);
        if (moduleDefine == null) {
            return null;
        }
        return moduleDefine;
    }

    public ServiceDefine getService(String product, String system, String module, String service) {
        ProductDefine productDefine = this.getProduct(product);
        if (productDefine == null) {
            return null;
        }
        SystemDefine systemDefine = productDefine.getSystem(system);
        if (systemDefine == null) {
            return null;
        }
        ModuleDefine moduleDefine = systemDefine.getModule(module);
        if (moduleDefine == null) {
            return null;
        }
        // Returns null when the module has no service of that name.
        return moduleDefine.getService(service);
    }

    public List<ModuleDefine> listModules(String product, String system) {
        List<ModuleDefine> list = new ArrayList<>();
        ProductDefine productDefine = this.getProduct(product);
        if (productDefine == null) {
            // A missing product or system yields a fresh empty list.
            return list;
        }
        SystemDefine systemDefine = productDefine.getSystem(system);
        if (systemDefine == null) {
            return list;
        }
        // Otherwise, the system's own list is returned rather than a copy, so changes the caller
        // makes alter the cache.
        return systemDefine.moduleDefines;
    }
}
