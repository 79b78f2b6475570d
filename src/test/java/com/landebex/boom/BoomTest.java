package com.landebex.boom;

import static org.junit.Assert.assertEquals;

import com.eltator.gamesdk.SdkTestBase;
import com.eltator.gamesdk.logreport.TwBoomRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

public class BoomTest extends SdkTestBase {

    @Test
    public void checkAndEventsReachTheLogServerAndAnErrorAnswerClosesTheLog() throws Exception {
        ReflectionHelpers.setStaticField(Boom.class, "boom", null); // Boom 是进程内单例，让本次启动重新 check
        startSdk();
        assertEquals("android", server.requests("/api/log/check").get(0).get("os"));
        waitFor("flag of the check", () -> "eltator-log".equals(Boom.create("pay").toJson().optString("flag")));

        Boom.create("pay").put("product_id", "gem1").status(true).endEvent();
        Boom.endEvent("login", false, "30020001,账号或密码错误");
        waitFor("reports", () -> report("pay") != null && report("login") != null);
        Map<String, String> pay = report("pay"), login = report("login");
        assertEquals("200", pay.get("boom_status"));
        assertEquals("gem1", new JSONObject(pay.get("data")).optString("product_id"));
        assertEquals("201", login.get("boom_status"));
        assertEquals("30020001,账号或密码错误", login.get("boom_message"));

        // 日志服务未开通：check 答错误，Boom 关闭，之后的 put 只得到关闭占位事件
        server.config.logFlag = null;
        ReflectionHelpers.setStaticField(Boom.class, "boom", null);
        Boom.init(activity.getApplication(), new TwBoomRequest());
        waitFor("log closed", () -> "status.close".equals(Boom.put("pay", "k", "v").toJson().optString("boom_event")));
        assertEquals(2, server.requests("/api/log/check").size());
    }

    private Map<String, String> report(String event) {
        for (Map<String, String> r : server.requests("/api/log/report")) {
            if (event.equals(r.get("boom_event"))) return r;
        }
        return null;
    }
}
