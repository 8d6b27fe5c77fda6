/*
 * Opens the secondary screens one at a time against the local server, seeding their input through
 * static fields and stored account keys instead of navigating there. ParkingActivity is driven
 * through its static xid, name and address, while the order and park screens are driven through
 * signIn. Several checks use await on text and on a loaded image, because those fill in only after
 * replies arrive. The offline-map steps advance the main looper's clock with idleFor instead of
 * sleeping.
 */
package com.quavivia.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.pingplusplus.android.PaymentActivity;
import com.quavivia.parking.login.LawActivity;
import com.quavivia.parking.main.BaiduNaviActivity;
import com.quavivia.parking.main.MainActivity;
import com.quavivia.parking.main.MyParkActivity;
import com.quavivia.parking.main.ParkingActivity;
import com.quavivia.parking.user.AboutActivity;
import com.quavivia.parking.user.AskActivity;
import com.quavivia.parking.user.OfflineActivity;
import com.quavivia.parking.user.OrderActivity;
import com.quavivia.parking.user.SettingActivity;
import com.quavivia.parking.user.ShareActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScreensTest extends AppTest {
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void parkingDetailShowsServerLotOrPoi() {
        ParkingActivity.xid = "p1";
        ParkingActivity lot = open(ParkingActivity.class);
        // Nothing is asserted until both the price text and the image drawable are set, so every
        // field from the reply has been applied.
        await(() -> text(lot, R.id.money).length() > 0 && ((ImageView) lot.findViewById(R.id.image)).getDrawable() != null);
        assertEquals("王府井地下停车场", text(lot, R.id.name));
        assertEquals("北京市东城区王府井大街88号", text(lot, R.id.addr));
        assertEquals("5元/30分钟", text(lot, R.id.money));
        // Each space type is rendered as name free/total followed by "; ", and the trailing
        // separator is included.
        assertEquals("普通 12/80; 充电 2/10; 加大 0/6; ", text(lot, R.id.space));

        // An empty xid takes the POI path: name and address come from the static fields, and
        // nothing needs awaiting.
        ParkingActivity.xid = "";
        ParkingActivity.name = "东单公共停车场";
        ParkingActivity.address = "北京市东城区东单北大街";
        ParkingActivity poi = open(ParkingActivity.class);
        assertEquals("东单公共停车场", text(poi, R.id.name));
        assertEquals("北京市东城区东单北大街", text(poi, R.id.addr));
    }

    @Test
    public void parkingDetailNavigatesFromUserPlace() {
        open(MainActivity.class);
        // MainActivity is opened first, then mUserLoc is set by hand as the start point in place
        // of a fix.
        MainActivity.mUserLoc = new LatLng(39.915, 116.404);
        ParkingActivity.xid = "p2";
        ParkingActivity lot = open(ParkingActivity.class);
        await(() -> text(lot, R.id.money).length() > 0);
        lot.findViewById(R.id.navi).performClick();
        assertEquals("起点 (39.915, 116.404) → 终点 (39.9087, 116.4015)", text(next(lot, BaiduNaviActivity.class), R.id.route));
    }

    @Test
    public void myParkShowsFirstCurrentOrder() {
        signIn("zhang", "京A12345");
        MyParkActivity park = open(MyParkActivity.class);
        await(() -> ((ImageView) park.findViewById(R.id.image)).getDrawable() != null);
        assertEquals("王府井地下停车场", text(park, R.id.str0));
        assertEquals("京A12345 B2-018", text(park, R.id.str1));
        // The time is rendered as month, day, hour and minute with unit characters, for example
        // 12月17日 09时30分.
        assertEquals("12月17日 09时30分", text(park, R.id.time));
    }

    @Test
    public void ordersListPaidAndPayTheUnpaidOne() {
        signIn("zhang", "京A12345");
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class).setup();
        OrderActivity orders = controller.get();
        ListView list = orders.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        // One paid order appears in the list, while the unpaid one's amount and time range fill
        // the separate paid and time views.
        assertEquals(1, list.getCount());
        assertEquals("12元", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.paid)).getText().toString());
        assertEquals("16元", text(orders, R.id.paid));
        assertEquals("12-15 14:00 -- 12-15 17:30", text(orders, R.id.time));

        orders.findViewById(R.id.paid).performClick();
        // Paying opens PaymentActivity with the charge JSON as an extra, and order o3 there
        // identifies the unpaid order.
        orders.findViewById(R.id.alipay).performClick();
        Intent pay = started(orders);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"order\":\"o3\""));

        Adapter before = list.getAdapter();
        // Resuming reloads the orders, which shows up as a new adapter instance.
        controller.pause().resume();
        await(() -> list.getAdapter() != before);

        signIn("li", "沪B67890");
        OrderActivity paid = open(OrderActivity.class);
        await(() -> ((ListView) paid.findViewById(R.id.list)).getAdapter() != null);
        // For a user whose orders are all paid, the show panel is hidden.
        assertEquals(View.GONE, paid.findViewById(R.id.show).getVisibility());
    }

    @Test
    public void settingsOpenEachPage() {
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.offline).performClick();
        next(settings, OfflineActivity.class);
        settings.findViewById(R.id.aggrement).performClick();
        next(settings, LawActivity.class);
        settings.findViewById(R.id.about).performClick();
        next(settings, AboutActivity.class);
        settings.findViewById(R.id.ask).performClick();
        next(settings, AskActivity.class);
    }

    @Test
    public void offlineMapDownloadsCancelsAndRemoves() {
        MainActivity.mCity = "北京市";
        ActivityController<OfflineActivity> controller = Robolectric.buildActivity(OfflineActivity.class).setup();
        OfflineActivity offline = controller.get();
        // The title appends the map size in parentheses to mCity.
        assertEquals("北京市(52M)", text(offline, R.id.city));
        View next = offline.findViewById(R.id.next);
        next.performClick();
        // idleFor moves the looper's clock forward one second, so the scheduled progress updates
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("取消", text(offline, R.id.next));
        // While downloading, the button reads 取消 and a percent such as 37% is shown.
        assertTrue(text(offline, R.id.many).matches("\\d+%"));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.many).getVisibility());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("下载", text(offline, R.id.next));
        assertEquals(View.GONE, offline.findViewById(R.id.many).getVisibility());

        // Six seconds completes the download, after which the button offers 移除; removing returns
        // it to 下载.
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("移除", text(offline, R.id.next));
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("下载", text(offline, R.id.next));

        // Destroying the screen mid-download must stop progress, so six more seconds leave the
        // button at 下载.
        next.performClick();
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("下载", text(offline, R.id.next));
    }

    @Test
    public void staticPagesShowAndClose() {
        assertEquals("版本 1.0", text(open(AboutActivity.class), R.id.version));
        LawActivity law = open(LawActivity.class);
        ViewGroup page = (ViewGroup) ((ViewGroup) law.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the page's root is its back control, which finishes the screen.
        page.getChildAt(0).performClick();
        assertTrue(law.isFinishing());
        // ShareActivity is checked through the second child of its content view, the caption text.
        assertEquals("把停车分享给朋友", ((TextView) ((ViewGroup) shadowOf(open(ShareActivity.class)).getContentView()).getChildAt(1)).getText().toString());
        AskActivity ask = open(AskActivity.class);
        // On the ask page, the next button closes the screen.
        ask.findViewById(R.id.next).performClick();
        assertTrue(ask.isFinishing());
    }
}
