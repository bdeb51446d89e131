// Stand-in replacement for the app's API server (the real one cannot be had): the /QA/ lists,
// built from the stored questions, answers, users and messages. Lists come 10 to a page, newest
// first, with <allcount> (all matches), <curpage> (the page asked for) and <currentTime>; each item
// carries every tag, since the app reads the i-th element of each name.
package apistub;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Qa {
    static final int PAGE_SIZE = 10;
    /** How the app shows and parses dates; stored dates use it too, so they sort as text. */
    static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

    private Qa() {
    }

    /** My questions: quserid, state (0 = any), bankid (0 = any), page. */
    static Reply myQuestionList(Call call) {
        Store store = ApiServer.store();
        String userId = call.param("quserid");
        int state = call.num("state", 0);
        int bankId = call.num("bankid", 0);
        int page = page(call);
        List<Rec> found = new ArrayList<>();
        for (Rec question : store.all("question")) {
            if (question.get("userid").equals(userId)
                    && (state == 0 || state(store, question) == state)
                    && (bankId == 0 || question.num("bankid") == bankId)) {
                found.add(question);
            }
        }
        found.sort(Comparator.comparing((Rec q) -> q.get("datetime")).thenComparing(q -> q.num("id")).reversed());
        return questionPage(call, store, found, page);
    }

    /** A teacher's answers: auserid, page; one item per question answered, by the latest answer. */
    static Reply myAnswerQuestionList(Call call) {
        Store store = ApiServer.store();
        String userId = call.param("auserid");
        int page = page(call);
        Map<String, Rec> latest = new LinkedHashMap<>();
        for (Rec answer : store.all("answer")) {
            if (answer.get("userid").equals(userId)) {
                Rec known = latest.get(answer.get("questionid"));
                if (known == null || known.get("datetime").compareTo(answer.get("datetime")) < 0) {
                    latest.put(answer.get("questionid"), answer);
                }
            }
        }
        List<Rec> answers = new ArrayList<>();
        for (Rec answer : latest.values()) {
            if (store.find("question", "id", answer.get("questionid")) != null) {
                answers.add(answer);
            }
        }
        answers.sort(Comparator.comparing((Rec a) -> a.get("datetime")).thenComparing(a -> a.num("id")).reversed());
        Reply reply = listHead(answers.size(), page);
        reply.add("question", null);
        for (Rec answer : pageOf(answers, page)) {
            Rec question = store.find("question", "id", answer.get("questionid"));
            reply.add("question", question(call, store, question)
                    .put("auserid", answer.get("userid"))
                    .put("satisfactionstate", answer.get("satisfactionstate"))
                    .put("ischildquestion", String.valueOf(!parentId(question).equals("0")))
                    .put("adatetime", answer.get("datetime")));
        }
        return reply;
    }

    /**
     * A user's messages: userid, page; startmessageid keeps only newer messages (pull-down),
     * requesttime (form body) only those not newer than it, so later pages do not shift.
     */
    static Reply systemMessageList(Call call) {
        Store store = ApiServer.store();
        String userId = call.param("userid");
        int startId = call.num("startmessageid", 0);
        String until = call.param("requesttime");
        int page = page(call);
        List<Rec> found = new ArrayList<>();
        for (Rec message : store.all("message")) {
            if (message.get("userid").equals(userId) && message.num("id") > startId
                    && (until.isEmpty() || message.get("datetime").compareTo(until) <= 0)) {
                found.add(message);
            }
        }
        found.sort(Comparator.comparing((Rec m) -> m.num("id")).reversed());
        if (!call.param("startmessageid").isEmpty()) {
            // The pull-down puts each row it gets at the top of the list: newer rows come oldest first.
            java.util.Collections.reverse(found);
        }
        Reply reply = listHead(found.size(), page);
        reply.add("message", null);
        for (Rec message : pageOf(found, page)) {
            reply.add("message", Reply.node()
                    .put("questionid", message.get("questionid").isEmpty() ? "0" : message.get("questionid"))
                    .put("messageid", message.get("id"))
                    .put("content", message.get("content"))
                    .put("datetime", message.get("datetime")));
        }
        return reply;
    }

    /**
     * The answer hall: state 1 = questions with no answer yet (race list), 2 = answered ones, an
     * adopted answer included (bank list). bankid (0 = any) and the form body's bankids ("2,11",
     * empty = any) choose the subjects; removeuserid leaves out that user's own questions;
     * deleted questions are left out. Pages come newest first; startquseid (pull-down) keeps only
     * questions above that id, sent oldest first, since the app puts each at the top in turn.
     */
    static Reply showQuestionList(Call call) {
        Store store = ApiServer.store();
        boolean answered = call.num("state", 1) != 1;
        int bankId = call.num("bankid", 0);
        String bankIdList = call.param("bankids");
        List<String> bankIds = Arrays.asList(bankIdList.split("\\s*,\\s*"));
        String removeUserId = call.param("removeuserid");
        int startId = call.num("startquseid", 0);
        int page = page(call);
        List<Rec> found = new ArrayList<>();
        for (Rec question : store.all("question")) {
            if ((state(store, question) != 1) == answered && !question.get("isdelete").equals("true")
                    && !question.get("userid").equals(removeUserId)
                    && (bankId == 0 || question.num("bankid") == bankId)
                    && (bankIdList.isEmpty() || bankIds.contains(question.get("bankid")))
                    && question.num("id") > startId) {
                found.add(question);
            }
        }
        Comparator<Rec> byId = Comparator.comparing((Rec q) -> q.num("id"));
        found.sort(startId > 0 ? byId : byId.reversed());
        return questionPage(call, store, found, page);
    }

    /** One page of the questions found, each as every list shows it. */
    private static Reply questionPage(Call call, Store store, List<Rec> found, int page) {
        Reply reply = listHead(found.size(), page);
        reply.add("question", null);
        for (Rec question : pageOf(found, page)) {
            reply.add("question", question(call, store, question));
        }
        return reply;
    }

    /** Money as stored, which must be a number: "n.nn" as asked questions keep it, or a whole number such as "5". */
    static String money(String value) {
        return new BigDecimal(orDefault(value, "0.00")).toPlainString();
    }

    /** Deletes a question of no answers yet (format=json): questionid; success "true", or "false" if it has answers. */
    static Reply questionDel(Call call) {
        Store store = ApiServer.store();
        Rec question = store.find("question", "id", call.param("questionid"));
        if (question == null) {
            return Reply.error("404", "问题不存在");
        }
        if (!answers(store, question).isEmpty()) {
            return Reply.success().put("success", "false");
        }
        store.all("question").remove(question);
        return Reply.success().put("success", "true");
    }

    /** A question's supplements: questionid; one <suppquestions> of <suppquestion> items. */
    static Reply suppQuesListById(Call call) {
        Rec question = ApiServer.store().find("question", "id", call.param("questionid"));
        if (question == null) {
            return Reply.error("404", "问题不存在");
        }
        return Reply.success().put("suppquestions", supplements(call, question));
    }

    /** One question with its supplements, as the lists show it: questionid. */
    static Reply showQuestionByQuestionId(Call call) {
        Store store = ApiServer.store();
        Rec question = store.find("question", "id", call.param("questionid"));
        if (question == null) {
            return Reply.error("404", "问题不存在");
        }
        return Reply.success().put("question", question(call, store, question));
    }

    /** A question's supplements: one node of <suppquestion> items. */
    static Reply supplements(Call call, Rec question) {
        Reply supplements = Reply.node().add("suppquestion", null);
        for (Rec supplement : question.children("supplement")) {
            supplements.add("suppquestion", Reply.node()
                    .put("suppcontent", supplement.get("content"))
                    .put("suppimgpath", call.url(supplement.get("imgpath")))
                    .put("suppaudiopath", call.url(supplement.get("audiopath"))));
        }
        return supplements;
    }

    /** A question as every list shows it. */
    static Reply question(Call call, Store store, Rec question) {
        Rec asker = store.find("user", "id", question.get("userid"));
        return Reply.node()
                .put("id", question.get("id"))
                .put("state", state(store, question))
                .put("content", question.get("content"))
                .put("qdatetime", question.get("datetime"))
                .put("qusername", asker == null ? "" : asker.get("name"))
                .put("quserid", question.get("userid"))
                .put("isanswershow", orDefault(question.get("isanswershow"), "false"))
                .put("isdelete", orDefault(question.get("isdelete"), "false"))
                .put("imgpaths", call.url(question.get("imgpaths")))
                .put("audiopath", call.url(question.get("audiopath")))
                .put("bankid", question.get("bankid"))
                .put("quesid", parentId(question))
                .put("point", orDefault(question.get("point"), "0"))
                .put("rewardpoint", orDefault(question.get("rewardpoint"), "0"))
                .put("money", money(question.get("money")))
                .put("answercount", answers(store, question).size())
                .put("questionpicpath", call.url(question.get("questionpicpath")))
                .put("msgNos", orDefault(question.get("msgnos"), "0"))
                .put("suppquestions", supplements(call, question));
    }

    /** The answers given to a question. */
    static List<Rec> answers(Store store, Rec question) {
        List<Rec> answers = new ArrayList<>();
        for (Rec answer : store.all("answer")) {
            if (answer.get("questionid").equals(question.get("id"))) {
                answers.add(answer);
            }
        }
        return answers;
    }

    /** 1 = not answered yet, 2 = answered, waiting for adoption, 3 = an answer adopted. */
    static int state(Store store, Rec question) {
        List<Rec> answers = answers(store, question);
        for (Rec answer : answers) {
            if (answer.get("satisfactionstate").equals("2")) {
                return 3;
            }
        }
        return answers.isEmpty() ? 1 : 2;
    }

    /** The question this one follows up ("0" for none). */
    private static String parentId(Rec question) {
        return orDefault(question.get("quesid"), "0");
    }

    private static String orDefault(String value, String byDefault) {
        return value.isEmpty() ? byDefault : value;
    }

    private static int page(Call call) {
        int page = call.num("page", 1);
        if (page < 1) {
            throw new IllegalArgumentException("参数错误：page");
        }
        return page;
    }

    private static Reply listHead(int count, int page) {
        return Reply.success()
                .put("allcount", count)
                .put("curpage", page)
                .put("currentTime", new SimpleDateFormat(DATE_FORMAT).format(new Date()));
    }

    private static <T> List<T> pageOf(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    // Question detail (issue 11): a question's answers page by page with their follow-ups, the
    // question info text, answering (text, voice, image), follow-ups, supplements and adopting.

    /**
     * A question's answers, an adopted one (satisfactionstate 2) first, since the app reads the
     * question's state from item 0, then oldest first: questionid, page. Every answer carries every tag, its
     * follow-ups in its own <chasinganswers> (empty when there are none), and <cur> the page.
     */
    static Reply showAnswerList(Call call) {
        Store store = ApiServer.store();
        Rec question = questionOf(store, call.param("questionid"));
        int page = page(call);
        List<Rec> answers = answers(store, question);
        answers.sort(Comparator.comparing((Rec a) -> !"2".equals(a.get("satisfactionstate")))
                .thenComparing(a -> a.get("datetime")).thenComparing(a -> a.num("id")));
        Reply reply = Reply.success()
                .put("allcount", answers.size())
                .put("cur", page)
                .put("currentTime", now());
        for (Rec answer : pageOf(answers, page)) {
            Rec user = store.find("user", "id", answer.get("userid"));
            Reply chasing = Reply.node().add("chasinganswer", null);
            for (Rec followUp : answer.children("chasinganswer")) {
                chasing.add("chasinganswer", Reply.node()
                        .put("cacontent", followUp.get("content"))
                        .put("caimgpath", call.url(followUp.get("imgpath")))
                        .put("caaudiopath", call.url(followUp.get("audiopath")))
                        .put("caclassid", followUp.get("classid"))
                        .put("cadatetime", followUp.get("datetime")));
            }
            reply.add("answer", Reply.node()
                    .put("id", answer.get("id"))
                    .put("content", answer.get("content"))
                    .put("adatetime", answer.get("datetime"))
                    .put("ausername", user == null ? "" : user.get("name"))
                    .put("imgpaths", call.url(answer.get("imgpaths")))
                    .put("audiopath", call.url(answer.get("audiopath")))
                    .put("auserid", answer.get("userid"))
                    .put("satisfactionstate", orDefault(answer.get("satisfactionstate"), "0"))
                    .put("answerpicpath", call.url(answer.get("answerpicpath")))
                    .put("chasinganswers", chasing));
        }
        return reply;
    }

    /** The asker opens their question: questionid; its answers count as shown; the info text. */
    static Reply updateIsAnswerShowByQuesId(Call call) {
        Store store = ApiServer.store();
        Rec question = questionOf(store, call.param("questionid"));
        question.set("isanswershow", "true");
        return Reply.success().put("quesinfo", quesInfo(store, store.find("question", "id", parentId(question))));
    }

    /** The info text of a question that follows up another: questionid, quesid (that other), bankid. */
    static Reply getQuesInfoByQuesid(Call call) {
        Store store = ApiServer.store();
        questionOf(store, call.param("questionid"));
        Rec parent = store.find("question", "id", call.param("quesid"));
        if (parent == null) {
            throw new IllegalArgumentException("原问题不存在");
        }
        return Reply.success().put("quesinfo", quesInfo(store, parent));
    }

    /**
     * An answer: auserid, questionid, annextypeid ("1" image, "2" voice, "" text); multipart
     * part answer (text) and file. The asker gets a message; a teacher's first answer to a
     * question earns its points (isReward).
     */
    static Reply addAnswer(Call call) {
        Store store = ApiServer.store();
        Rec question = questionOf(store, call.param("questionid"));
        Rec user = userOf(store, call.param("auserid"));
        Rec answer = new Rec()
                .set("id", String.valueOf(store.nextId("answer")))
                .set("questionid", question.get("id"))
                .set("userid", user.get("id"))
                .set("datetime", now())
                .set("satisfactionstate", "0")
                .set("content", call.param("answer"));
        String path = attach(store, call, answer, "imgpaths", "audiopath");
        int reward = 0;
        if (!user.get("id").equals(question.get("userid"))) {
            reward = question.num("point");
            for (Rec given : answers(store, question)) {
                if (given.get("userid").equals(user.get("id"))) {
                    reward = 0;
                }
            }
        }
        store.all("answer").add(answer);
        addPoints(user, reward);
        message(store, question.get("userid"), question.get("id"), "你的提问有了新回答。");
        return uploaded(call, path, reward);
    }

    /**
     * A follow-up on an answer: auserid, questionid, answerid, classid ("1" the asker's 追问, "2"
     * the answerer's 追答), annextypeid; parts answer and file. The other side gets a message.
     */
    static Reply chasingAnswer(Call call) {
        Store store = ApiServer.store();
        Rec question = questionOf(store, call.param("questionid"));
        Rec answer = store.find("answer", "id", call.param("answerid"));
        if (answer == null || !answer.get("questionid").equals(question.get("id"))) {
            throw new IllegalArgumentException("回答不存在");
        }
        String classId = call.param("classid");
        String from = call.param("auserid");
        boolean asker = classId.equals("1") && from.equals(question.get("userid"));
        if (!asker && !(classId.equals("2") && from.equals(answer.get("userid")))) {
            throw new IllegalArgumentException(classId.equals("2") ? "只有回答者可以追答" : "只有提问者可以追问");
        }
        Rec followUp = new Rec().set("classid", classId).set("datetime", now()).set("content", call.param("answer"));
        String path = attach(store, call, followUp, "imgpath", "audiopath");
        answer.children("chasinganswer").add(followUp);
        message(store, asker ? answer.get("userid") : question.get("userid"), question.get("id"),
                asker ? "你的回答有了新的追问。" : "你的追问有了新的回答。");
        return uploaded(call, path, 0);
    }

    /** A supplement to one's own question: quserid, questionid, annextypeid; parts content and imgpath. */
    static Reply suppQuestion(Call call) {
        Store store = ApiServer.store();
        Rec question = questionOf(store, call.param("questionid"));
        if (!question.get("userid").equals(call.param("quserid"))) {
            throw new IllegalArgumentException("只能补充自己的问题");
        }
        Rec supplement = new Rec().set("datetime", now()).set("content", call.param("content"));
        String path = attach(store, call, supplement, "imgpath", "audiopath");
        question.children("supplement").add(supplement);
        return uploaded(call, path, 0);
    }

    /**
     * Adopting the best answer: questionid, answerid, auserid (its answerer), once a question.
     * The answerer gets 20 points and a message.
     */
    static Reply answerSatisfactionUpdate(Call call) {
        Store store = ApiServer.store();
        Rec question = questionOf(store, call.param("questionid"));
        Rec answer = store.find("answer", "id", call.param("answerid"));
        if (answer == null || !answer.get("questionid").equals(question.get("id"))
                || !answer.get("userid").equals(call.param("auserid"))) {
            throw new IllegalArgumentException("回答不存在");
        }
        if (state(store, question) == 3) {
            throw new IllegalArgumentException("该问题已有最佳答案");
        }
        answer.set("satisfactionstate", "2");
        Rec user = store.find("user", "id", answer.get("userid"));
        if (user != null) {
            addPoints(user, 20);
        }
        message(store, answer.get("userid"), question.get("id"), "你的回答被采纳为最佳答案。");
        return Reply.success();
    }

    private static Rec questionOf(Store store, String id) {
        Rec question = store.find("question", "id", id);
        if (question == null) {
            throw new IllegalArgumentException("问题不存在");
        }
        return question;
    }

    private static Rec userOf(Store store, String id) {
        Rec user = store.find("user", "id", id);
        if (user == null) {
            throw new IllegalArgumentException("用户不存在");
        }
        return user;
    }

    /** The question another one follows up, with its answers, as HTML; "" for none. */
    private static String quesInfo(Store store, Rec parent) {
        if (parent == null) {
            return "";
        }
        StringBuilder info = new StringBuilder("原问题：").append(parent.get("content"));
        for (Rec answer : answers(store, parent)) {
            Rec user = store.find("user", "id", answer.get("userid"));
            info.append("<br/>").append(user == null ? "" : user.get("name")).append("的回答：").append(answer.get("content"));
        }
        return info.toString();
    }

    /**
     * Stores the uploaded file in the record, as its image (annextypeid "1") or voice ("2"), and
     * returns its path; with no file the text must not be empty.
     */
    private static String attach(Store store, Call call, Rec rec, String imageField, String voiceField) {
        if (call.uploads().isEmpty()) {
            if (rec.get("content").isEmpty()) {
                throw new IllegalArgumentException("内容不能为空");
            }
            return "";
        }
        Call.Upload upload = call.uploads().get(0);
        boolean voice = call.param("annextypeid").equals("2");
        String path = store.saveFile(upload.fileName, voice ? "audio/mpeg" : "image/jpeg", upload.bytes);
        rec.set(voice ? voiceField : imageField, path);
        return path;
    }

    private static Reply uploaded(Call call, String path, int reward) {
        return Reply.success().put("success", "True").put("url", call.url(path)).put("isReward", reward);
    }

    private static void addPoints(Rec user, int points) {
        double had = user.get("point").isEmpty() ? 0 : Double.parseDouble(user.get("point"));
        user.set("point", String.format(java.util.Locale.ROOT, "%.2f", had + points));
    }

    private static void message(Store store, String userId, String questionId, String content) {
        store.all("message").add(new Rec()
                .set("id", String.valueOf(store.nextId("message")))
                .set("userid", userId)
                .set("questionid", questionId)
                .set("datetime", now())
                .set("content", content));
    }

    private static String now() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }
}
