// Stand-in replacement for the app's API server (the real one cannot be had): /RecEvent/, the
// banners of the home tab, from the stored banners.
package apistub;

import java.util.ArrayList;
import java.util.List;

final class RecEvent {
    private RecEvent() {
    }

    /**
     * changeflag (the set the app holds; "0000" = none), platformtype. The flag names the current
     * set of the platform's banners ("0000" when there is none); the banners themselves are sent
     * only when the app's flag differs. Each banner: <recevents> with picurl, pagetype, requesturl
     * and <parameter> (classid, specialid, page for type 2; softid for 3; dailyId for 6).
     */
    static Reply questionRecEventList(Call call) {
        String platform = call.param("platformtype");
        List<Rec> banners = new ArrayList<>();
        for (Rec banner : ApiServer.store().all("banner")) {
            if (banner.get("platform").isEmpty() || banner.get("platform").equals(platform)) {
                banners.add(banner);
            }
        }
        StringBuilder content = new StringBuilder();
        for (Rec banner : banners) {
            for (String field : new String[] {"id", "picurl", "pagetype", "requesturl", "classid", "specialid", "page", "softid", "dailyid"}) {
                content.append(banner.get(field)).append('|');
            }
        }
        String flag = banners.isEmpty() ? "0000" : String.format("%04d", 1 + Math.floorMod(content.toString().hashCode(), 9999));
        Reply reply = Reply.success().put("changeflag", flag).put("count", banners.size());
        if (banners.isEmpty() || flag.equals(call.param("changeflag"))) {
            return reply;
        }
        reply.add("recevents", null);
        for (Rec banner : banners) {
            Reply parameter = Reply.node();
            switch (banner.get("pagetype")) {
            case "2":
                parameter.put("classid", banner.get("classid"))
                        .put("specialid", banner.get("specialid"))
                        .put("page", banner.get("page"));
                break;
            case "3":
                parameter.put("softid", banner.get("softid"));
                break;
            case "6":
                parameter.put("dailyId", banner.get("dailyid"));
                break;
            default:
                break;
            }
            reply.add("recevents", Reply.node()
                    .put("picurl", call.url(banner.get("picurl")))
                    .put("pagetype", banner.get("pagetype"))
                    .put("requesturl", call.url(banner.get("requesturl")))
                    .put("parameter", parameter));
        }
        return reply;
    }
}
