// Stand-in replacement for the app's API server (the real one cannot be had): the /QA/ lists,
// built from the stored questions, answers, users and messages. Lists come 10 to a page, newest
// first, with <allcount> (all matches), <curpage> (the page asked for) and <currentTime>; each item
// carries every tag, since the app reads the i-th element of each name.
package apistub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
        Reply reply = listHead(found.size(), page);
        reply.add("question", null);
        for (Rec question : pageOf(found, page)) {
            reply.add("question", question(call, store, question));
        }
        return reply;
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

    /** Deletes a question of no answers yet (format=json): questionid; success "true". */
    static Reply questionDel(Call call) {
        Store store = ApiServer.store();
        Rec question = store.find("question", "id", call.param("questionid"));
        if (question == null) {
            return Reply.error("404", "问题不存在");
        }
        if (!answers(store, question).isEmpty()) {
            return Reply.error("403", "问题已有回答，不能删除");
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
        Reply supplements = Reply.node().add("suppquestion", null);
        for (Rec supplement : question.children("supplement")) {
            supplements.add("suppquestion", Reply.node()
                    .put("suppcontent", supplement.get("content"))
                    .put("suppimgpath", call.url(supplement.get("imgpath")))
                    .put("suppaudiopath", call.url(supplement.get("audiopath"))));
        }
        return Reply.success().put("suppquestions", supplements);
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

    /** A question as every list shows it. */
    static Reply question(Call call, Store store, Rec question) {
        Rec asker = store.find("user", "id", question.get("userid"));
        Reply supplements = Reply.node().add("suppquestion", null);
        for (Rec supplement : question.children("supplement")) {
            supplements.add("suppquestion", Reply.node()
                    .put("suppcontent", supplement.get("content"))
                    .put("suppimgpath", call.url(supplement.get("imgpath")))
                    .put("suppaudiopath", call.url(supplement.get("audiopath"))));
        }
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
                .put("money", orDefault(question.get("money"), "0.00"))
                .put("answercount", answers(store, question).size())
                .put("questionpicpath", call.url(question.get("questionpicpath")))
                .put("msgNos", orDefault(question.get("msgnos"), "0"))
                .put("suppquestions", supplements);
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
}
