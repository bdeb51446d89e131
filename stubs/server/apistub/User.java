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

    private static final String[] IDENTITIES = { "", "老师", "学生", "家长" };
    private static final String[] GRADES = { "", "初中", "高中" };
    private static final String[] SUBJECTS = { "", "语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理" };

    /**
     * userid, identity (1 老师, 2 学生, 3 家长), gradeid (1 初中, 2 高中), subjects (ids 1-9, as
     * the check boxes of the personal info screen, joined by ","): stored under their names on the
     * user, so the next login gives them back. An unknown user or id is an error.
     */
    static Reply perfectIdentityInfo(Call call) {
        Rec user = ApiServer.store().find("user", "id", call.param("userid"));
        if (user == null) {
            return Reply.error("101", "用户不存在");
        }
        int identity = call.num("identity", 0);
        int grade = call.num("gradeid", 0);
        StringBuilder subjects = new StringBuilder();
        for (String id : call.param("subjects").split(",")) {
            int subject = id.trim().matches("\\d+") ? Integer.parseInt(id.trim()) : 0;
            if (subject < 1 || subject >= SUBJECTS.length) {
                return Reply.error("102", "科目错误");
            }
            subjects.append(subjects.length() > 0 ? "," : "").append(SUBJECTS[subject]);
        }
        if (identity < 1 || identity >= IDENTITIES.length || grade < 1 || grade >= GRADES.length) {
            return Reply.error("102", "身份或年级错误");
        }
        user.set("identity", IDENTITIES[identity]).set("grade", GRADES[grade]).set("subjects", subjects.toString());
        return Reply.success();
    }
}
