// Stand-in replacement for the app's API server (the real one cannot be had): /Question/, asking a
// question. The question is stored as the lists show it (race list, my questions); its bounty is
// taken from the asker's points. Its photos and voice come one by one as multipart uploads, are
// stored as files and served back by URL as the question's images and voice.
package apistub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class Question {
    private Question() {
    }

    /**
     * quserid, bankid (1-18, an index of @array/arraySubject), money (the bounty in points, none
     * when empty), question (the text part, may be empty when attachments follow): the new
     * question's id. An unknown user, no grade and subject, or a bounty above the asker's points
     * is an error.
     */
    static Reply questionAdd(Call call) {
        Store store = ApiServer.store();
        Rec user = store.find("user", "id", call.param("quserid"));
        if (user == null) {
            return Reply.error("101", "用户不存在，请重新登录");
        }
        int bankId = call.num("bankid", 0);
        if (bankId < 1 || bankId > 18) {
            return Reply.error("102", "请选择该问题的年级学科");
        }
        int money = call.num("money", 0);
        double points = Double.parseDouble(user.get("point").isEmpty() ? "0" : user.get("point"));
        if (money < 0) {
            return Reply.error("400", "参数错误：money");
        }
        if (money > points) {
            return Reply.error("103", "点数不足，当前点数为" + points(points));
        }
        user.set("point", points(points - money));
        String id = String.valueOf(store.nextId("question"));
        store.all("question").add(new Rec()
                .set("id", id)
                .set("userid", user.get("id"))
                .set("bankid", String.valueOf(bankId))
                .set("datetime", new SimpleDateFormat(Qa.DATE_FORMAT).format(new Date()))
                .set("content", call.param("question"))
                .set("money", points(money))
                .set("point", "0")
                .set("rewardpoint", "0")
                .set("quesid", "0")
                .set("isanswershow", "false")
                .set("isdelete", "false")
                .set("imgpaths", "")
                .set("audiopath", ""));
        return Reply.success().put("success", "true").put("id", id);
    }

    /**
     * action=question, targetId (the question), fileName, and the file part imgpath: an .mp3 is
     * the question's voice, anything else one more of its images. Returns the file's address.
     */
    static Reply attachmentAdd(Call call) {
        Store store = ApiServer.store();
        Rec question = store.find("question", "id", call.param("targetId"));
        if (question == null) {
            return Reply.error("104", "问题不存在");
        }
        Call.Upload upload = null;
        for (Call.Upload each : call.uploads()) {
            if (each.name.equals("imgpath")) {
                upload = each;
            }
        }
        if (upload == null || upload.bytes.length == 0) {
            return Reply.error("105", "没有收到上传的文件");
        }
        String name = call.param("fileName").isEmpty() ? upload.fileName : call.param("fileName");
        boolean voice = name.toLowerCase(Locale.ROOT).endsWith(".mp3");
        String path = store.saveFile(name, voice ? "audio/mpeg" : "image/jpeg", upload.bytes);
        if (voice) {
            question.set("audiopath", path);
        } else {
            String images = question.get("imgpaths");
            question.set("imgpaths", images.isEmpty() ? path : images + "^" + path);
        }
        return Reply.success().put("success", "true").put("url", call.url(path));
    }

    /** Points as stored and shown: "n.nn". */
    private static String points(double points) {
        return String.format(Locale.ROOT, "%.2f", points);
    }
}
