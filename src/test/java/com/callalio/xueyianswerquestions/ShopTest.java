/*
 * Drives the points shop end to end under Robolectric against the in-process ApiServer stub. Each
 * test seeds a user with a chosen point balance in the stub's store and logs in through Ui. It
 * then opens the shop, taps a good to start the exchange dialog, and checks the dialog's text,
 * button state and toasts before reading the store back. The store is shared with the code that
 * answers the app's requests, so every read or write of it here happens inside synchronized
 * (ApiServer.store()). Activities are never started for real: each step takes the next started
 * intent from the shadow and builds that activity from it, so shop, dialog and my orders are
 * assembled by hand in that order.
 */
package com.callalio.xueyianswerquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.callalio.xueyianswerquestions.model.QuestionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import apistub.Rec;

/** The points shop: the goods, exchanging one (too few points, name, phone, refused, done), my orders. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Runs before every test, since each one logs in and loads goods through the stub.
     */
    @Before
    public void startServer() {
        ApiServer.start();
    }

    /** A user of the test's own (password 123456, the given points), logged in through the login screen. */
    static Rec logInAsNewUser(String prefix, String points) {
        Rec user;
        // Taking the next id and adding the record under one lock on the store keeps any other
        // user of the store from slipping in between the two steps.
        synchronized (ApiServer.store()) {
            String id = String.valueOf(ApiServer.store().nextId("user"));
            // The name is the prefix plus the new id, so repeated calls with the same prefix give
            // distinct names; points are kept as a string, which the shop later shows and lowers,
            // e.g. "200.00" becomes "170.00" after a 30-point good.
            user = new Rec().set("id", id).set("name", prefix + id).set("password", "e14fcd72fc01736928c70c08a0328de5")
                    .set("passportsn", "0123456789abcdef").set("identity", "").set("grade", "").set("subjects", "")
                    .set("money", "5.00").set("point", points);
            ApiServer.store().all("user").add(user);
        }
        // The login goes through the app's own login screen, so the activities built afterwards
        // act for this user.
        Ui.logIn(user.get("name"), "123456");
        return user;
    }

    private static Rec good(String title) {
        // The tests read a good's counts before and after an exchange through this lookup by
        // title.
        synchronized (ApiServer.store()) {
            return ApiServer.store().find("good", "title", title);
        }
    }

    /** The shop as the personal tab's button opens it, once its goods are shown. */
    private static CountShopActivity openShop() {
        // Goes through the main screen's personal tab, the path a user takes, rather than building
        // the shop directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_personal).performClick();
        main.findViewById(R.id.btn_countshop).performClick();
        // The started intent is taken from the shadow and checked before the shop is built from
        // it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CountShopActivity.class.getName(), next.getComponent().getClassName());
        CountShopActivity shop = Robolectric.buildActivity(CountShopActivity.class, next).setup().get();
        int goods;
        // The number of stored goods tells the wait below when the whole list has arrived.
        synchronized (ApiServer.store()) {
            goods = ApiServer.store().all("good").size();
        }
        // Waits for an adapter holding every stored good and a closed loading dialog, so later
        // taps see the full list.
        Ui.idleUntil(() -> shop.gv_shoplist.getAdapter() != null && shop.gv_shoplist.getAdapter().getCount() == goods
                && !shop.loadingDialog.isShowing());
        return shop;
    }

    /** Taps the good in the grid and opens the exchange dialog it starts. */
    private static GoodDialogActivity exchange(CountShopActivity shop, String title) {
        GridView grid = shop.gv_shoplist;
        // Matches each item's content against the title; the position doubles as the click's row
        // id.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((QuestionInfo) grid.getAdapter().getItem(i)).getContent().equals(title)) {
                grid.performItemClick(null, i, i);
                Intent next = shadowOf(shop).getNextStartedActivity();
                assertEquals(GoodDialogActivity.class.getName(), next.getComponent().getClassName());
                return Robolectric.buildActivity(GoodDialogActivity.class, next).setup().get();
            }
        }
        // Reached only when no item matches, failing the test with the title named.
        throw new AssertionError("no good " + title);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(GoodDialogActivity dialog, String name, String phone) {
        ((EditText) dialog.findViewById(R.id.et_realname)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_phone)).setText(phone);
    }

    @Test
    public void anExchangeLowersPointsAndStockAndShowsInMyOrders() {
        Rec user = logInAsNewUser("shopper", "200.00");
        CountShopActivity shop = openShop();
        Rec notebook = good("精装笔记本");
        // Stock and sales are taken before the exchange so the asserts below can check that each
        // moved by exactly one.
        int stock = notebook.num("storenum");
        int sold = notebook.num("sellnum");
        GridView grid = shop.gv_shoplist;
        // Position 1 holding the notebook depends on the order in which the stub lists its goods;
        // the cell shows the price with a points suffix.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("精装笔记本", ((TextView) cell.findViewById(R.id.tv_goodname)).getText().toString());
        assertEquals("30点", ((TextView) cell.findViewById(R.id.tv_goodcount)).getText().toString());

        GoodDialogActivity dialog = exchange(shop, "精装笔记本");
        assertEquals("精装笔记本", text(dialog, R.id.tv_goodname));
        assertEquals("30", text(dialog, R.id.tv_goodcount));
        assertEquals(String.valueOf(stock), text(dialog, R.id.tv_goodisdh));
        // The balance stored as "200.00" is shown as a whole number.
        assertEquals("(您的点数:200)", text(dialog, R.id.tv_mypoint));
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        assertEquals("兑换", ok.getText().toString());
        // Disabled while the form is empty, and enabled once name and phone are typed, since this
        // user can afford the good.
        assertFalse(ok.isEnabled());
        type(dialog, "张老师", "13812345678");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The dialog finishes once the exchange succeeds; waiting on that keeps the store checks
        // below from running before the request is done.
        Ui.idleUntil(dialog::isFinishing);
        assertTrue(ShadowToast.showedToast("兑换成功！"));
        synchronized (ApiServer.store()) {
            // 200.00 minus the 30-point price gives 170.00, written back with two decimals.
            assertEquals("170.00", user.get("point"));
            assertEquals(stock - 1, notebook.num("storenum"));
            assertEquals(sold + 1, notebook.num("sellnum"));
            // The user is new, so the order found for its id is this exchange.
            Rec order = ApiServer.store().find("order", "userid", user.get("id"));
            assertEquals("张老师", order.get("realname"));
            assertEquals("13812345678", order.get("telephone"));
            assertEquals(notebook.get("id"), order.get("goodid"));
        }

        shop.findViewById(R.id.btn_mygoods).performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(MyGoodsActivity.class.getName(), next.getComponent().getClassName());
        MyGoodsActivity mine = Robolectric.buildActivity(MyGoodsActivity.class, next).setup().get();
        // Waits until the list holds exactly the one order this user has.
        Ui.idleUntil(() -> mine.gridView.getAdapter() != null && mine.gridView.getAdapter().getCount() == 1);
        assertEquals("精装笔记本", ((QuestionInfo) mine.gridView.getAdapter().getItem(0)).getContent());
        // The notice for an empty list stays hidden once there is an order.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_nogood).getVisibility());
    }

    @Test
    public void tooFewPointsAMissingNameOrPhoneAndNoStockExchangeNothing() {
        // With 100 points the tablet cannot be afforded, while the recharge card passes the form
        // checks and is then refused, leaving points, sales and orders untouched.
        Rec user = logInAsNewUser("shopper", "100.00");
        CountShopActivity shop = openShop();

        GoodDialogActivity tablet = exchange(shop, "平板电脑");
        type(tablet, "张老师", "13812345678");
        Button ok = (Button) tablet.findViewById(R.id.btn_ok);
        // Even with a valid form the button names the lack of points and stays disabled.
        assertEquals("点数不足", ok.getText().toString());
        assertFalse(ok.isEnabled());

        GoodDialogActivity card = exchange(shop, "话费充值卡50元");
        type(card, "张", "13812345678");
        card.findViewById(R.id.btn_ok).performClick();
        // A one-character name is rejected on click with a toast.
        assertEquals("姓名需两个字符以上", ShadowToast.getTextOfLatestToast());
        // With the name fixed, a ten-digit phone is rejected with its own toast.
        type(card, "张老师", "1381234567");
        card.findViewById(R.id.btn_ok).performClick();
        assertEquals("手机号格式有误！", ShadowToast.getTextOfLatestToast());

        int sold = good("话费充值卡50元").num("sellnum");
        type(card, "张老师", "13812345678");
        card.findViewById(R.id.btn_ok).performClick();
        // The refusal arrives after the request returns, so the test waits for the failure toast.
        Ui.idleUntil(() -> "兑换失败.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused exchange keeps the dialog open, unlike a successful one.
        assertFalse(card.isFinishing());
        synchronized (ApiServer.store()) {
            assertEquals("100.00", user.get("point"));
            assertEquals(sold, good("话费充值卡50元").num("sellnum"));
            assertEquals(null, ApiServer.store().find("order", "userid", user.get("id")));
        }
    }

    /** Points and prices in whole numbers, a good with no price, and a phone number starting 19. */
    @Test
    public void wholeNumbersAGoodWithNoPriceAndA19PhoneExchange() {
        // Points stored without decimals still show as 200 and are written back as "175.00".
        Rec user = logInAsNewUser("shopper", "200");
        synchronized (ApiServer.store()) {
            // Adds a good priced 25 and one with an empty price, each with a fresh id and five in
            // stock.
            for (String[] g : new String[][] {{"书签", "25"}, {"纪念徽章", ""}}) {
                ApiServer.store().all("good").add(new Rec().set("id", String.valueOf(ApiServer.store().nextId("good")))
                        .set("title", g[0]).set("storenum", "5").set("sellnum", "0").set("price", g[1]).set("isin", "1"));
            }
        }
        // Opened by itself: the personal tab on the way reads the points on its own.
        CountShopActivity shop = Robolectric.buildActivity(CountShopActivity.class).setup().get();
        // No count is awaited here, since the extra goods were stored before the shop loaded.
        Ui.idleUntil(() -> shop.gv_shoplist.getAdapter() != null && !shop.loadingDialog.isShowing());
        GoodDialogActivity badge = exchange(shop, "纪念徽章");
        // An empty price shows the no-price text instead of a number.
        assertEquals("暂无价格", text(badge, R.id.tv_goodcount));

        GoodDialogActivity bookmark = exchange(shop, "书签");
        assertEquals("25", text(bookmark, R.id.tv_goodcount));
        assertEquals("(您的点数:200)", text(bookmark, R.id.tv_mypoint));
        // A phone starting 19 passes the format check and is stored as typed.
        type(bookmark, "张老师", "19912345678");
        bookmark.findViewById(R.id.btn_ok).performClick();
        Ui.idleUntil(bookmark::isFinishing);
        synchronized (ApiServer.store()) {
            // 200 minus 25 gives 175.00.
            assertEquals("175.00", user.get("point"));
            assertEquals("19912345678", ApiServer.store().find("order", "userid", user.get("id")).get("telephone"));
        }
    }

    @Test
    public void myOrdersSaysSoWhenThereAreNone() {
        logInAsNewUser("shopper", "10.00");
        // Built directly, with no intent, for a user who has no orders.
        MyGoodsActivity mine = Robolectric.buildActivity(MyGoodsActivity.class).setup().get();
        // Waits for the no-orders notice, then checks that the loading dialog has closed too.
        Ui.idleUntil(() -> mine.findViewById(R.id.tv_nogood).getVisibility() == View.VISIBLE);
        assertFalse(mine.loadingDialog.isShowing());
    }
}
