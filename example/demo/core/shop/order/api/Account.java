/*
 * Sign-in payload bound from JSON. It converts to and from AuthUser, which holds only id and name,
 * so the role has to travel separately as stored sign-in data.
 */
package demo.core.shop.order.api;

import bradaza.base.AuthUser;

public class Account {
    public String id;
    public String name;
    public String role;

    AuthUser toUser() {
        AuthUser.VO vo = new AuthUser.VO();
        vo.id = id;
        vo.name = name;
        return new AuthUser(vo);
    }

    static Account of(AuthUser user, Account data) {
        Account account = new Account();
        account.id = user.getId();
        account.name = user.getName();
        // The role comes only from the stored data, so without stored data it stays null.
        account.role = data == null ? null : data.role;
        return account;
    }
}
