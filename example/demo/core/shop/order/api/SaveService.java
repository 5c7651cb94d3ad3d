/*
 * A single anonymous POST action that returns the bound OrderQuery unchanged inside a
 * SingleResult, which shows how the request body was read.
 */
package demo.core.shop.order.api;

import bradaza.api.ApiContext;
import bradaza.api.annotation.ApiService;
import bradaza.base.Anonymous;
import bradaza.base.Post;
import bradaza.base.SingleResult;

@ApiService
public class SaveService {
    // POST /api/demo/shop/order/save/order with a JSON body
    @Post
    @Anonymous
    public SingleResult<OrderQuery> order(ApiContext context, OrderQuery order) {
        return new SingleResult<>(order);
    }
}
