// Stand-in replacement for the app's API server (the real one cannot be had): /ZuoWen/, the stored
// compositions, found by a keyword in their title, intro or text and shown one by one.
package apistub;

import java.util.ArrayList;
import java.util.List;

final class ZuoWen {
    private ZuoWen() {
    }

    /**
     * keyword (empty for all), page, pagesize: allcount (all matches) and the page's articles with
     * title, intro and articleid, in the stored order.
     */
    static Reply zuoWenList(Call call) {
        String keyword = call.param("keyword");
        int page = call.num("page", 1);
        int size = call.num("pagesize", 10);
        if (page < 1 || size < 1) {
            throw new IllegalArgumentException("参数错误：page, pagesize");
        }
        List<Rec> found = new ArrayList<>();
        for (Rec article : ApiServer.store().all("composition")) {
            if (article.get("title").contains(keyword) || article.get("intro").contains(keyword)
                    || article.get("body").contains(keyword)) {
                found.add(article);
            }
        }
        Reply reply = Reply.success().put("allcount", found.size()).add("article", null);
        for (Rec article : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            reply.add("article", Reply.node()
                    .put("title", article.get("title"))
                    .put("intro", article.get("intro"))
                    .put("articleid", article.get("id")));
        }
        return reply;
    }

    /** articleid: the composition's text (HTML) as body. */
    static Reply zuoWenShow(Call call) {
        Rec article = ApiServer.store().find("composition", "id", String.valueOf(call.num("articleid", 0)));
        if (article == null) {
            return Reply.error("404", "没有该作文");
        }
        return Reply.success().put("title", article.get("title")).put("body", article.get("body"));
    }
}
