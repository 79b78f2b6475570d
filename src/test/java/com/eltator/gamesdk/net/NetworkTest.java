package com.eltator.gamesdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.SdkTestBase;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RetPayTypeBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

/** Requests through the SDK's repositories -> net/http -> okhttp3 -> the game-server stand-in. */
public class NetworkTest extends SdkTestBase {
    /** What the repository callbacks heard: "ok" or "code:msg"; the bean of the last success. */
    private final List<String> heard = new ArrayList<>();
    private Object bean;

    private final Contract.LoginCallback login = new Contract.LoginCallback() {
        public void onLoginSuccess(LoginInfoBean b) { ok(b); }
        public void onLoginFail(int code, String msg, String url, String body) { heard.add(code + ":" + msg); }
    };
    private final com.eltator.gamesdk.data.source.business.Contract.GetInitCallBack init =
            new com.eltator.gamesdk.data.source.business.Contract.GetInitCallBack() {
        public void onInitSuccess(InitBean b) { ok(b); }
        public void onDataNotAvailable(int code, String msg) { heard.add(code + ":" + msg); }
    };
    private final com.eltator.gamesdk.data.source.order.Contract.LoadOrderCallback order =
            new com.eltator.gamesdk.data.source.order.Contract.LoadOrderCallback() {
        public void onGetOrderSuccess(GetOrderResult b) { ok(b); }
        public void onGetOrderFailData(GetOrderResult b) { heard.add(b.getErrorCode() + ":" + b.getErrorMessage()); }
        public void onDataNotAvailable(int code, String msg) { heard.add(code + ":" + msg); }
    };
    private final com.eltator.gamesdk.data.source.payment.Contract.QueryCallback query =
            new com.eltator.gamesdk.data.source.payment.Contract.QueryCallback() {
        public void onResultLoaded(QueryOrderResultBean b) { ok(b); }
        public void onDataNotAvailable(int code, String msg) { heard.add(code + ":" + msg); }
    };
    private final com.eltator.gamesdk.data.source.payment.Contract.GetPayChannelCallback payChannel =
            new com.eltator.gamesdk.data.source.payment.Contract.GetPayChannelCallback() {
        public void onPayChannelLoaded(RetPayTypeBean b) { ok(b); }
        public void onDataNotAvailable(int code, String msg) { heard.add(code + ":" + msg); }
    };

    private void ok(Object b) {
        bean = b;
        heard.add("ok");
    }

    /** Waits for the next callback and returns what it heard. */
    private String answer() {
        waitFor("the callback", () -> !heard.isEmpty());
        return heard.remove(0);
    }

    private static TWPayParams payParams() {
        TWPayParams p = new TWPayParams();
        p.setPrice(6);
        p.setProductName("60 钻石");
        p.setServerId("1");
        p.setRoleId("r1");
        return p;
    }

    @Test
    public void accountLoginGetsTheBeanAndAWrongPasswordTheServersMessage() {
        startSdk();
        server.addAccount("player1", "secret1", null);
        AccessRepository.provide().loginByAccount("player1", "secret1", login);
        assertEquals("ok", answer());
        assertEquals("player1", ((LoginInfoBean) bean).getData().getUname());
        assertFalse(((LoginInfoBean) bean).getSessionId().isEmpty());

        AccessRepository.provide().loginByAccount("player1", "secret2", login);
        assertEquals(GameServer.WRONG_PASSWORD + ":账号或密码错误", answer());
    }

    @Test
    public void initDataReachesTheBusinessCallback() {
        startSdk();
        BusinessRepository.provide().loadInitData(init);
        assertEquals("ok", answer());
        assertEquals(server.baseUrl() + "/page/privacy", ((InitBean) bean).getData().getUiConfig().getUserPrivacyUrl());
    }

    @Test
    public void orderIsCreatedAndItsPaymentStateQueried() {
        startSdk();
        int uid = server.addAccount("player1", "secret1", null);
        AccessRepository.provide().loginByAccount("player1", "secret1", login);
        assertEquals("ok", answer());
        OrderRepository.provide().loadOrder("" + uid, "player1", payParams(), order);
        assertEquals("ok", answer());
        String orderId = ((GetOrderResult) bean).getData().getOrderId();
        assertEquals(List.of(orderId), server.orderIds());

        PaymentRepository.provide().query(orderId, query);
        assertEquals("ok", answer());
        assertFalse(((QueryOrderResultBean) bean).getData().isSuccess());
        server.markPaid(orderId);
        PaymentRepository.provide().query(orderId, query);
        assertEquals("ok", answer());
        assertTrue(((QueryOrderResultBean) bean).getData().isSuccess());
    }

    @Test
    public void legacyPostFormRequestGetsItsBeanAndTheUrlKeepsItsQuery() {
        startSdk();
        PaymentRepository.provide().loadPayChannel(payChannel);
        assertEquals("ok", answer());
        assertEquals("alipay", ((RetPayTypeBean) bean).getData().getPayTypeSelect());
        assertEquals(1, server.requests("do=retPayType").size());

        // ELTATOR_SERVER_URL replaces scheme, host and port only: a `do` in the URL's query still reaches the server
        TwHttpUtils.getInstance().post().url("https://apisdk.example/index.php?do=retPayType").build()
                .execute(new CallBackAdapter<RetPayTypeBean>(RetPayTypeBean.class) {
                    protected void onNext(RetPayTypeBean b) { ok(b); }
                    protected void onError(int code, String msg) { heard.add(code + ":" + msg); }
                });
        assertEquals("ok", answer());
        assertEquals(2, server.requests("do=retPayType").size());
    }

    @Test
    public void theServerChecksTheSignMadeWithTheAppKey() {
        startSdk();
        // signed over the raw values, sent URL-encoded: & = + space and Chinese survive both
        server.addAccount("player1", "p&w=d +密码", null);
        AccessRepository.provide().loginByAccount("player1", "p&w=d +密码", login);
        assertEquals("ok", answer());

        String appKey = TwBaseInfo.gAppKey;
        TwBaseInfo.gAppKey = "another_app_key";
        try {
            AccessRepository.provide().loginByAccount("player1", "p&w=d +密码", login);
            assertEquals(GameServer.BAD_SIGN + ":签名错误", answer());
            PaymentRepository.provide().loadPayChannel(payChannel);
            assertEquals("0:签名错误", answer());
        } finally {
            TwBaseInfo.gAppKey = appKey;
        }
    }

    @Test
    public void anErrorCodeReachesTheFailureCallbackWithTheServersMessage() {
        startSdk();
        OrderRepository.provide().loadOrder("1", "nobody", payParams(), order);
        assertEquals(GameServer.NO_SESSION + ":登录已失效，请重新登录", answer());
        PaymentRepository.provide().query("O404", query);
        assertEquals(GameServer.NO_ORDER + ":订单不存在", answer());
    }

    @Test
    public void anUnparsableAnswerAnHttpErrorAndNoServerReachTheFailureCallback() throws Exception {
        startSdk();
        int[] status = {200};
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", ex -> {
            byte[] page = "<html><body>服务器维护中，请稍后再试。Server under maintenance, please retry later.</body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status[0], page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        gateway.start();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("ELTATOR_SERVER_URL", "http://127.0.0.1:" + gateway.getAddress().getPort());

        assertFailure("-306:数据解析失败");
        status[0] = 502;
        assertFailure("502:");
        gateway.stop(0);
        assertFailure("0:");
    }

    @Test
    public void aRequestWhosePrimaryDomainIsDownIsAnsweredOnTheBackupDomain() {
        server.config.backupDomains.add("http://localhost");
        server.addAccount("player1", "secret1", null);
        startSdk();
        server.config.downHosts.add("127.0.0.1");
        loginAs("player1", "secret1");

        // a later start whose backup_domain failed: the list saved under localDomaintag
        BaseService.setBackupDomainUrlBean(activity, null);
        BusinessRepository.provide().loadInitData(init);
        assertEquals("ok", answer());
        SPUtils.remove(activity, "localDomaintag");
        assertFailure("503:");
    }

    private void assertFailure(String start) {
        BusinessRepository.provide().loadInitData(init);
        String a = answer();
        assertTrue(a, a.startsWith(start));
    }
}
