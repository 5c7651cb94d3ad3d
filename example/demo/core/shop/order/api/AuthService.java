/*
 * Signs callers in and out through the Authentication that ApiContext supplies, and all three
 * actions are marked Anonymous. in stores the account both as the user and as extra data, me
 * rebuilds an Account from the two, and out signs the caller out.
 */
package demo.core.shop.order.api;

import bradaza.api.ApiContext;
import bradaza.api.Authentication;
import bradaza.api.annotation.ApiService;
import bradaza.base.Anonymous;
import bradaza.base.Get;
import bradaza.base.Post;
import bradaza.base.ServiceResult;
import bradaza.base.SingleResult;

/**
 * Sign-in through the Authentication built from the AuthenticationConf (cookies sunboxsoft_auth_*)
 */
@ApiService
public class AuthService {
    // POST /api/demo/shop/order/auth/in {"id":"7","name":"ann","role":"buyer"}
    @Post
    @Anonymous
    public ServiceResult in(ApiContext context, Account account) throws Exception {
        // toUser keeps only id and name, so passing the whole account as data is what lets me
        // recover the role later.
        context.getAuthentication().signIn(account.toUser(), account, 3600);
        return new ServiceResult();
    }

    // GET /api/demo/shop/order/auth/me
    @Get
    @Anonymous
    public ServiceResult me(ApiContext context) {
        Authentication authentication = context.getAuthentication();
        // A caller who has not signed in gets code 1 with a message instead of data.
        if (!authentication.isAuthenticated()) {
            return new ServiceResult(1, "not authenticated");
        }
        return new SingleResult<>(Account.of(authentication.getUser(), context.getAuthData(Account.class)));
    }

    // GET /api/demo/shop/order/auth/out
    @Get
    @Anonymous
    public ServiceResult out(ApiContext context) {
        context.getAuthentication().signOut();
        return new ServiceResult();
    }
}
