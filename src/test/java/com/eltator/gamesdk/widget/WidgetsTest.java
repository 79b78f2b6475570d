package com.eltator.gamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.eltator.gamesdk.internal.usercenter.com.HomeMenuItemAdapter;
import com.eltator.gamesdk.internal.usercenter.view.HorizontalListView;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The shared widgets as the screens' layouts declare them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private <T extends View> T inflated(String layout, String id) {
        View root = activity.getLayoutInflater().inflate(TwUtils.addRInfo(activity, "layout", layout), null);
        activity.setContentView(root);
        return root.findViewById(TwUtils.addRInfo(activity, "id", id));
    }

    @Test
    public void codeInputEndsOnceAtSixCharactersInBothCallbackForms() {
        CodeEditView code = inflated("eltator_dialog_login_error_handle", "eltator_et_verify_code");
        List<String> heard = new ArrayList<>();
        code.setOnInputEndCallBack(new CodeEditView.CodeInputCallback() {
            @Override
            public void onInputEnd(String input) {
                heard.add("end " + input);
            }

            @Override
            public void onInputChanged(String input) {
                heard.add(input);
            }
        });
        EditText input = (EditText) code.getChildAt(0);
        input.append("12345");
        input.append("6");
        input.append("7");
        assertEquals(List.of("12345", "123456", "end 123456"), heard);
        assertEquals("123456", code.getText());

        // 旧版 com.lkx.library.CodeEditView 的回调写法
        heard.clear();
        code.setOnInputEndCallBack(new CodeEditView.inputEndListener() {
            @Override
            public void input(String txt) {
                heard.add("end " + txt);
            }

            @Override
            public void afterTextChanged(String txt) {
                heard.add(txt);
            }
        });
        code.clearInput();
        input.append("654321");
        assertEquals(List.of("", "654321", "end 654321"), heard);
    }

    @Test
    public void sendCodeButtonCountsDownAndComesBackEvenWhenItsPageWasLeftMeanwhile() {
        CountDownTimerButton send = inflated("eltator_view_reset_password_phone_verify", "eltator_reset_pwd_phone_verify_btn_send");
        send.startCountDown();
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("50s", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertTrue(send.isEnabled());
        assertEquals("重新获取", send.getText().toString());

        // 旧版调用名；倒计时中页面被换下又返回（登录框的页面栈）
        send.startTimer();
        assertFalse(send.isEnabled());
        ViewGroup row = (ViewGroup) send.getParent();
        row.removeView(send);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        row.addView(send);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(send.isEnabled());
    }

    @Test
    public void payTypeGroupTracksTheOneCheckedButton() {
        CustomNestRadioGroup group = inflated("eltator_dialog_pay_v2", "eltator_rg_pay");
        int zfb = TwUtils.addRInfo(activity, "id", "eltator_rb_zfb_pay");
        int wx = TwUtils.addRInfo(activity, "id", "eltator_rb_wx_pay");
        assertEquals(zfb, group.getCheckedRadioButtonId());
        group.findViewById(wx).performClick();
        assertEquals(wx, group.getCheckedRadioButtonId());
        assertFalse(((RadioButton) group.findViewById(zfb)).isChecked());
        group.findViewById(zfb).performClick();
        assertEquals(zfb, group.getCheckedRadioButtonId());
        assertFalse(((RadioButton) group.findViewById(wx)).isChecked());
    }

    @Test
    public void portraitMenuTapClicksTheItemUnderTheFinger() {
        HorizontalListView menu = inflated("eltator_dialog_home_menu", "twanan_list_view_menu");
        menu.setAdapter(new HomeMenuItemAdapter(activity, JsonUtils.fromJson("{\"uiConfigList\":[{\"label\":\"活动\",\"icon\":\"\"},"
                + "{\"label\":\"礼包\",\"icon\":\"\"},{\"label\":\"论坛\",\"icon\":\"\"}]}", PersonalCenterConfig.Data.class).getUiConfigList()));
        List<Integer> clicked = new ArrayList<>();
        menu.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, menu.getChildCount());
        View second = menu.getChildAt(1);
        float x = (second.getLeft() + second.getRight()) / 2f, y = menu.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(List.of(1), clicked);
    }
}
