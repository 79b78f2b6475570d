package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

public class PayTest extends SdkTestBase {

    private static TWPayParams params(float price) {
        TWPayParams p = new TWPayParams();
        p.setPrice(price);
        p.setServerId("1");
        p.setServerName("一区");
        p.setRoleId("r1");
        p.setRoleName("勇者");
        p.setProductId("gem60");
        p.setProductName("60钻石");
        p.setExtension("cp-ext");
        return p;
    }

    /** Logs a player in (the server holds three coupons) and starts paying 30 元; returns the server's order id. */
    private String pay() {
        server.config.coupons.addAll(JsonParser.parseString("""
                [{"code":"C5","money":5,"minOrderMoney":10,"title":"满10减5","expiredTime":"2099-12-31"},
                 {"code":"C10","money":10,"minOrderMoney":30,"title":"满30减10","expiredTime":"2099-12-31"},
                 {"code":"C50","money":50,"minOrderMoney":100,"title":"满100减50","expiredTime":"2099-12-31"}]""").getAsJsonArray());
        IsFastClickUtils.setFastClickTrue("AliPayTag"); // 静态的防连点时间留自上个测试（时钟已重置）
        startSdkLoggedIn("player1", "secret123");
        TwAPI.getInstance().payV2(activity, params(30));
        waitFor("pay dialog", () -> fragment("twPayDialog") != null && fragment("twPayDialog").getView() != null);
        return server.orderIds().get(server.orderIds().size() - 1);
    }

    private String text(String id) {
        return ((TextView) view(fragment("twPayDialog"), id)).getText().toString();
    }

    private boolean rowKept(String orderId) {
        return OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(activity, orderId, 0) != null;
    }

    private void passSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void payShowsTheServerOrderWithItsCouponsAndClosingCancels() {
        pay();
        Map<String, String> create = server.requests("/v2022/pay/create").get(0);
        assertEquals("player1", create.get("user_name"));
        assertEquals("30.0", create.get("money"));
        assertEquals("60钻石", text("eltator_dialog_pay_tv_game_hint"));
        assertEquals("[一区]", text("eltator_dialog_pay_tv_service_name"));
        // 服务端给出满足门槛的两张券，默认使用第一张
        assertEquals("25.0元", text("eltator_dialog_pay_tv_price"));
        assertEquals("原价30.0元", text("eltator_tv_or_price"));
        click(fragment("twPayDialog"), "eltator_tv_coupon_price");
        ListView list = view(fragment("twCouponDialog"), "eltator_lv_coupon");
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(TwUtils.addRInfo(activity, "id", "eltator_item_ll")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20.0元", text("eltator_dialog_pay_tv_price"));
        assertEquals("-￥10.0", text("eltator_tv_coupon_price"));

        click(fragment("twPayDialog"), "eltator_dialog_pay_img_close");
        assertEquals("[33:pay cancel]", results.subList(2, results.size()).toString());
        assertNull(fragment("twPayDialog"));

        // 服务端拒绝下单：不开支付界面，游戏收到失败
        TwAPI.getInstance().payV2(activity, params(0));
        waitFor("order refused", () -> heard(11));
        assertEquals(2, server.requests("/v2022/pay/create").size());
        assertNull(fragment("twPayDialog"));
    }

    @Test
    public void alipayAppEndsUnpaidAndTheWorkerRechecksTheKeptOrderUntilTheServerHasItPaid() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        String orderId = pay();
        click(fragment("twPayDialog"), "eltator_dialog_pay_ll_zfbpay");
        waitFor("pay fail", () -> heard(11) && fragment("twPayDialog") == null);
        Map<String, String> channel = server.requests("/v2022/pay/update_channel").get(0);
        assertEquals("aliApp", channel.get("pay_type"));
        assertEquals("C5", channel.get("code"));
        assertFalse(heard(10) || heard(33));
        assertTrue(rowKept(orderId));

        // 订单留在 SQLite，由 PaymentRetryWorker 每 5 秒复查；只有服务端记为已付才回调成功
        int checks = server.requests("/v2022/order/get_order_state").size();
        waitFor("worker re-check", () -> {
            passSeconds(1);
            return server.requests("/v2022/order/get_order_state").size() > checks;
        });
        assertTrue(rowKept(orderId));
        assertFalse(heard(10));

        server.markPaid(orderId);
        waitFor("paid", () -> {
            passSeconds(1);
            return heard(10) && !rowKept(orderId);
        });
    }

    @Test
    public void qrPaymentIsFoundPaidByThePollOnlyAfterTheServerHasItPaid() {
        String orderId = pay();
        click(fragment("twPayDialog"), "eltator_dialog_pay_ll_zfbpay");
        waitFor("qr code", () -> view(fragment("twPayDialog"), "eltator_dialog_pay_ll_qr").isShown());
        assertEquals("aliQr", server.requests("/v2022/pay/update_channel").get(0).get("pay_type"));
        assertTrue(rowKept(orderId));
        // 二维码显示即查一次（未付），之后每 5 秒查一次
        waitFor("poll", () -> server.requests("/v2022/order/get_order_state").size() == 1);
        assertFalse(results.toString(), heard(10) || heard(11));
        server.markPaid(orderId);
        passSeconds(5);
        waitFor("paid", () -> heard(10));
        assertEquals(2, server.requests("/v2022/order/get_order_state").size());
        assertEquals("10:pay success", results.get(results.size() - 1));
        assertEquals(1, results.stream().filter(r -> r.startsWith("10:")).count());
        assertFalse(rowKept(orderId));
        assertNull(fragment("twPayDialog"));
    }
}
