/*
 * Abstract contract for request authentication schemes: a subclass reports whether the current
 * request is authenticated, validates and resolves request and response contexts, exposes the
 * signed-in user and extra data, and signs users in or out. The static factory reads an
 * AuthenticationConf's type and builds the matching subclass from the two settings that type
 * stores.
 */
package bradaza.api;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import bradaza.base.AuthUser;

public abstract class Authentication {
    protected HttpServletRequest httpServletRequest;
    protected HttpServletResponse httpServletResponse;

    protected HttpServletRequest getRequest() { return this.httpServletRequest; }
    protected HttpServletResponse getResponse() { return this.httpServletResponse; }

    public abstract boolean isAuthenticated();
    public abstract boolean validateRequest(Object requestContext);
    public abstract Object resolveResponse(Object responseContext) throws Exception;
    public abstract AuthUser getUser();
    public abstract <T> T getData(Class<T> tClass);
    public abstract void signIn(AuthUser user, Object data, int expires) throws Exception;
    public abstract void signOut();

    /**
     * Only Cookie and SingleApp have branches, so an Anonymous conf, an unknown code or a missing
     * type all fall through to null, which callers must handle.
     */
    public static Authentication createWithConf(AuthenticationConf authenticationConf) {
        if (authenticationConf.getType() == AuthenticationConf.Type.Cookie) {
            return new CookieAuthentication(authenticationConf.getString(AuthenticationConf.KeyCookieName),
                    authenticationConf.getString(AuthenticationConf.KeyCookieKey));
        }
        if (authenticationConf.getType() == AuthenticationConf.Type.SingleApp) {
            return new SingleAppAuthentication(authenticationConf.getString(AuthenticationConf.KeyAppId),
                    authenticationConf.getString(AuthenticationConf.KeyAppKey));
        }
        return null;
    }
}
