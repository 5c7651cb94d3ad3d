/*
 * Declared as version 2 of the service named GetService. Its order action returns v2: plus the
 * name, so pen gives v2:pen.
 */
package demo.core.shop.order.api;

import bradaza.api.ApiContext;
import bradaza.api.annotation.ApiService;
import bradaza.base.Anonymous;
import bradaza.base.Get;
import bradaza.base.SingleResult;

@ApiService(name = "GetService", version = 2)
public class GetV2Service {
    // GET /api/demo/shop/order/get/order/v2?name=...
    @Get
    @Anonymous
    public SingleResult<String> order(ApiContext context, OrderQuery query) {
        return new SingleResult<>("v2:" + query.name);
    }
}
