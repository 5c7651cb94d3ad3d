/*
 * GET actions that show how a request reaches a service. order echoes the bound OrderQuery,
 * failure throws instead of returning, and client reports what ApiContext knows about the request.
 * account, the one action without Anonymous, reads the user that SignService stored through
 * CookieTool.
 */
package demo.core.shop.order.api;

import java.util.LinkedHashMap;
import java.util.Map;

import bradaza.api.ApiContext;
import bradaza.api.CookieTool;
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
        // The exception leaves the action, so no ServiceResult is built here.
        throw new IllegalStateException("out of stock");
    }

    // GET /api/demo/shop/order/get/account: needs the CookieTool sign-in (POST sign/in)
    @Get
    public SingleResult<Account> account(ApiContext context) throws Exception {
        CookieTool cookieTool = context.getTool(CookieTool.class);
        // Account.of takes id and name from the cookie user and the role from the stored Account
        // data.
        return new SingleResult<>(Account.of(cookieTool.getUser(), cookieTool.getData(Account.class)));
    }

    // GET /api/demo/shop/order/get/client?relative=/pay: the request as ApiContext sees it
    @Get
    @Anonymous
    public SingleResult<Map<String, String>> client(ApiContext context, UrlQuery query) {
        // LinkedHashMap keeps the four entries in the order they are put.
        Map<String, String> client = new LinkedHashMap<>();
        client.put("clientAddress", context.getClientAddress());
        client.put("sessionId", context.getSessionId());
        client.put("baseUrl", context.getBaseUrl());
        client.put("absoluteUrl", context.getAbsoluteUrl(query.relative));
        return new SingleResult<>(client);
    }
}
