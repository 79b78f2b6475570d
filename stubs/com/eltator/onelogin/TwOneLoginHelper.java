package com.eltator.onelogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.eltator.gamesdk.onelogin.AbstractOneLoginHelper;
import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the carrier one-click login plug-in com.eltator.onelogin.TwOneLoginHelper that the host app
 * hands in (the carrier's SDK and its number-check service are not available here), loaded by TwOneLoginManager.
 * It plays the carrier: pre-fetching succeeds when the device has a SIM number (set only by a test's own
 * {@link #setSimNumber}; empty = no SIM), requestToken shows the carrier's confirmation with the masked number
 * and, when the player confirms, hands back a one-time token for that number. The game server redeems the token
 * with {@link #redeem} (as a real server asks the carrier); only the server grants the login.
 */
public class TwOneLoginHelper extends AbstractOneLoginHelper {

    /** 本机 SIM 卡号码（设备一方，测试设置） */
    private static volatile String simNumber = "";
    /** 运营商已发出、尚未兑换的一次性 token -> 手机号（服务端线程也会读写） */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private AbstractTwOneLoginListener listener;
    private boolean preGetTokenSuccess;

    /** The device's SIM card number; empty = no SIM. */
    public static void setSimNumber(String number) {
        simNumber = number;
    }

    /** 运营商兑换 token：返回手机号，伪造或已用过的 token 返回 null */
    public static String redeem(String token) {
        return token == null ? null : tokens.remove(token);
    }

    @Override
    public void setAbstractTwOneLoginListener(AbstractTwOneLoginListener loginListener) {
        listener = loginListener;
    }

    @Override
    public void preGetToken() {
        preGetTokenSuccess = !TextUtils.isEmpty(simNumber);
        if (listener == null) return;
        if (preGetTokenSuccess) {
            listener.onPreGetTokenSuccess("CM", false);
        } else {
            listener.onPreGetTokenFail(-1, "未检测到SIM卡");
        }
    }

    @Override
    public boolean isPreGetTokenSuccess() {
        return preGetTokenSuccess;
    }

    @Override
    public void requestToken(Activity activity, String num, boolean checkboxIsChecked, boolean isAutofocus) {
        final String phone = simNumber;
        if (TextUtils.isEmpty(phone)) {
            if (listener != null) listener.onRequestTokenFail(-1, "未检测到SIM卡");
            return;
        }
        // 运营商授权页：掩码号码 + 确认按钮
        new AlertDialog.Builder(activity)
                .setMessage(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4))
                .setPositiveButton("本机号码一键登录", (dialog, which) -> {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(token, phone);
                    if (listener != null) listener.onRequestTokenSuccess(UUID.randomUUID().toString(), token, "");
                })
                .show();
        if (listener != null) listener.onAuthActivityCreate();
    }
}
