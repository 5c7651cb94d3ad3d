package demo.core.shop.order.api;

import bradaza.api.ApiContext;
import bradaza.api.annotation.ApiService;
import bradaza.base.Anonymous;
import bradaza.base.Get;
import bradaza.base.ServiceResult;
import bradaza.base.SingleResult;

@ApiService
public class GetService {
    // GET /api/demo/shop/order/get/order?name=...&count=...&id=...&createdAt=...&price=...
    @Get
    @Anonymous
    public SingleResult<OrderQuery> order(ApiContext context, OrderQuery query) {
        return new SingleResult<>(query);
    }

    // GET /api/demo/shop/order/get/failure
    @Get
    @Anonymous
    public ServiceResult failure(ApiContext context) {
        throw new IllegalStateException("out of stock");
    }
}
