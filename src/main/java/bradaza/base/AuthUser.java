/*
 * A signed-in user holding an id and a name. The VO constructor copies both fields, while the
 * no-argument constructor leaves them null.
 */
package bradaza.base;

/**
 * 登录用户
 */
public class AuthUser {
    private String id;
    private String name;

    public AuthUser() {
    }

    public AuthUser(VO vo) {
        this.id = vo.id;
        this.name = vo.name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 与AuthUser的JSON格式相同的值对象
     */
    public static class VO {
        public String id;
        public String name;
    }
}
