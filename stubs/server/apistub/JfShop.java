// Stand-in replacement for the app's API server (the real one cannot be had): /JFShop/, the points
// shop: the stored goods with their stock, orders that cost the user points, the user's orders.
// Points and prices are kept as "n.nn".
package apistub;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class JfShop {
    private JfShop() {
    }

    /** All goods, each with every tag (the app reads the i-th element of each name). */
    static Reply itemList(Call call) {
        Reply reply = Reply.success().add("goods", null);
        for (Rec good : ApiServer.store().all("good")) {
            reply.add("goods", goods(call, good, good.get("intime")));
        }
        return reply;
    }

    /**
     * userid, goodid, ordernum, realname, telephone: refused when the user, the good, the name or
     * the phone is missing, the stock is short or the user's points do not cover the price times
     * the number; else the points and the stock go down, the sold count up, and the order is kept.
     */
    static Reply addOrder(Call call) {
        Store store = ApiServer.store();
        Rec user = store.find("user", "id", call.param("userid"));
        Rec good = store.find("good", "id", call.param("goodid"));
        int number = call.num("ordernum", 1);
        if (user == null) {
            return Reply.error("101", "用户不存在");
        }
        if (good == null) {
            return Reply.error("102", "商品不存在");
        }
        if (number < 1 || call.param("realname").isEmpty() || call.param("telephone").isEmpty()) {
            throw new IllegalArgumentException("参数错误：ordernum, realname, telephone");
        }
        if (good.num("storenum") < number) {
            return Reply.error("103", "库存不足");
        }
        BigDecimal cost = new BigDecimal(good.get("price")).multiply(BigDecimal.valueOf(number));
        BigDecimal points = new BigDecimal(user.get("point"));
        if (points.compareTo(cost) < 0) {
            return Reply.error("104", "点数不足");
        }
        user.set("point", points.subtract(cost).setScale(2).toPlainString());
        good.set("storenum", String.valueOf(good.num("storenum") - number));
        good.set("sellnum", String.valueOf(good.num("sellnum") + number));
        String id = String.valueOf(store.nextId("order"));
        store.all("order").add(new Rec().set("id", id).set("userid", user.get("id"))
                .set("goodid", good.get("id")).set("ordernum", String.valueOf(number))
                .set("realname", call.param("realname")).set("telephone", call.param("telephone"))
                .set("datetime", new SimpleDateFormat(Qa.DATE_FORMAT).format(new Date())));
        return Reply.success().put("orderid", id);
    }

    /** userid, curpage, pagesize: the user's orders, newest first, each as its good (intime = ordered). */
    static Reply getOrdersListByUserId(Call call) {
        Store store = ApiServer.store();
        int page = call.num("curpage", 1);
        int size = call.num("pagesize", 10);
        if (page < 1 || size < 1) {
            throw new IllegalArgumentException("参数错误：curpage, pagesize");
        }
        List<Rec> orders = new ArrayList<>();
        for (Rec order : store.all("order")) {
            if (order.get("userid").equals(call.param("userid"))) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparing((Rec o) -> o.num("id")).reversed());
        Reply reply = Reply.success().put("allcount", orders.size()).add("goods", null);
        for (Rec order : orders.subList(Math.min(orders.size(), (page - 1) * size), Math.min(orders.size(), page * size))) {
            reply.add("goods", goods(call, store.find("good", "id", order.get("goodid")), order.get("datetime")));
        }
        return reply;
    }

    private static Reply goods(Call call, Rec good, String time) {
        return Reply.node()
                .put("goodid", good.get("id"))
                .put("title", good.get("title"))
                .put("image", call.url(good.get("image")))
                .put("storenum", good.get("storenum"))
                .put("sellnum", good.get("sellnum"))
                .put("price", good.get("price"))
                .put("details", good.get("details"))
                .put("intime", time)
                .put("isin", good.get("isin"))
                .put("isvirtual", good.get("isvirtual"));
    }
}
