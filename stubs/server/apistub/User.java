// Stand-in replacement for the app's API server (the real one cannot be had): /User/, the accounts
// from the stored users.
package apistub;

final class User {
    private User() {
    }

    /**
     * userName, userPassword (the MD5 hex of the password, as stored): the user's name, id,
     * passport number, money, points, identity, grade and subjects; with format=json the same
     * fields, of which the personal tab reads point and money. A wrong name or password is an error.
     */
    static Reply loginForQa(Call call) {
        Rec user = ApiServer.store().find("user", "name", call.param("userName"));
        if (user == null || !user.get("password").equalsIgnoreCase(call.param("userPassword"))) {
            return Reply.error("101", "用户名或密码错误");
        }
        return Reply.success()
                .put("userName", user.get("name"))
                .put("userID", user.get("id"))
                .put("passportSn", user.get("passportsn"))
                .put("money", user.get("money"))
                .put("point", user.get("point"))
                .put("identity", user.get("identity"))
                .put("grade", user.get("grade"))
                .put("subjects", user.get("subjects"));
    }
}
