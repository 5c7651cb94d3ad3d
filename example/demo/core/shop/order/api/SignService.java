/*
 * Signs callers in and out through the CookieTool that ApiContext supplies. in stores the
 * converted AuthUser and passes the full account as data, which GetService.account reads back, and
 * out removes the stored user.
 */
package demo.core.shop.order.api;

import bradaza.api.ApiContext;
import bradaza.api.CookieTool;
import bradaza.api.annotation.ApiService;
import bradaza.base.Anonymous;
import bradaza.base.Get;
import bradaza.base.Post;
import bradaza.base.ServiceResult;

/**
 * Sign-in through CookieTool; GET /get/account is the protected action
 */
@ApiService
public class SignService {
    // POST /api/demo/shop/order/sign/in {"id":"7","name":"ann","role":"buyer"}
    @Post
    @Anonymous
    public ServiceResult in(ApiContext context, Account account) throws Exception {
        // The account goes along as data so that its role survives, since toUser keeps only id and
        // name.
        context.getTool(CookieTool.class).setUser(account.toUser(), account);
        return new ServiceResult();
    }

    // GET /api/demo/shop/order/sign/out
    @Get
    @Anonymous
    public ServiceResult out(ApiContext context) throws Exception {
        context.getTool(CookieTool.class).removeUser();
        return new ServiceResult();
    }
}
