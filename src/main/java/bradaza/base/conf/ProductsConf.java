/*
 * Stores the products as one comma-joined string and splits it back. build("a", "b") stores a,b
 * and getProducts returns [a, b], so a product name that contains a comma comes back split.
 */
package bradaza.base.conf;

/**
 * 产品配置: 扫描各产品的 {product}.core 包
 */
public class ProductsConf extends BaseConf {
    public static String KeyProducts = "bradaza.products";

    public static ProductsConf build(String... products) {
        ProductsConf conf = new ProductsConf();
        conf.set(KeyProducts, String.join(",", products));
        return conf;
    }

    public String[] getProducts() {
        return this.getString(KeyProducts).split(",");
    }
}
