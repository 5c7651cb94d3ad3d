/*
 * Query holding the relative path that GetService.client turns into an absolute URL.
 */
package demo.core.shop.order.api;

public class UrlQuery {
    public String relative;
}
