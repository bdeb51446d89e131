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

    /**
     * RegAction SendMobileCode: RegUserMobile (and the ApplyID of an earlier request, to ask
     * again): makes a code for the ApplyID, keeps it and prints it on the console instead of
     * sending an SMS; answers the ApplyID. RegAction RegisterUser: ApplyID, RegApplySn (the code),
     * RegUserMobile, UserName, UserPassword (MD5 hex): checks the code and that the name is free,
     * then stores the account.
     */
    static Reply mobileClientReg(Call call) {
        String mobile = call.param("RegUserMobile");
        Rec apply = ApiServer.store().find("apply", "id", call.param("ApplyID"));
        if ("SendMobileCode".equals(call.param("RegAction"))) {
            if (mobile.isEmpty()) {
                return Reply.error("201", "手机号不能为空");
            }
            if (apply == null) {
                apply = new Rec().set("id", String.valueOf(ApiServer.store().nextId("apply")));
                ApiServer.store().all("apply").add(apply);
            }
            apply.set("mobile", mobile).set("code", String.format("%06d", RANDOM.nextInt(1000000)));
            System.out.println("[api-stub] SMS to " + mobile + ": code " + apply.get("code")
                    + " (ApplyID " + apply.get("id") + ")");
            return Reply.success().put("ApplyID", apply.get("id"));
        }
        if (!"RegisterUser".equals(call.param("RegAction"))) {
            throw new IllegalArgumentException("参数错误：RegAction");
        }
        String name = call.param("UserName");
        if (apply == null || !apply.get("mobile").equals(mobile) || !apply.get("code").equals(call.param("RegApplySn"))) {
            return Reply.error("202", "验证码错误");
        }
        if (name.isEmpty() || ApiServer.store().find("user", "name", name) != null) {
            return Reply.error("203", "用户名已存在");
        }
        ApiServer.store().all("apply").remove(apply);
        ApiServer.store().all("user").add(new Rec()
                .set("id", String.valueOf(ApiServer.store().nextId("user")))
                .set("name", name)
                .set("password", call.param("UserPassword").toLowerCase(java.util.Locale.ROOT))
                .set("passportsn", String.format("%016x", RANDOM.nextLong()))
                .set("identity", "").set("grade", "").set("subjects", "")
                .set("money", "0.00").set("point", "0.00").set("mobile", mobile));
        return Reply.success();
    }

    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();

    /**
     * userid, oldpassword, newpassword (as typed): the old one's MD5 must be the stored one; the
     * new one's MD5 is stored.
     */
    static Reply changePassword(Call call) {
        Rec user = ApiServer.store().find("user", "id", call.param("userid"));
        if (user == null || !user.get("password").equalsIgnoreCase(md5(call.param("oldpassword")))) {
            return Reply.error("102", "原密码错误");
        }
        user.set("password", md5(call.param("newpassword")));
        return Reply.success();
    }

    /** The MD5 of the text (UTF-8) in lower-case hex, as the app sends and the seed holds it. */
    static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
