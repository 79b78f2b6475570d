/*
 * Shows a real-name authentication notice, built from an AntiOauthContent and a message, that
 * can't be cancelled. The static show() passes both through the arguments bundle and creates the
 * dialog on the UI thread. The static isShowing flag, set after showing and cleared in onDismiss,
 * makes further show() calls return until this notice closes. initView fills in the message, shows
 * a button for each non-empty label and recolors for some channels. It also registers with
 * EventBus so a successful AntiOauthEvent closes the dialog, and onDestroy unregisters. Each
 * button opens the authentication dialog, logs out, exits the process or just dismisses.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.AntiOauthEvent;
import com.eltator.gamesdk.internal.user.AuthenticationDialog;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

/**
 * 防沉迷实名认证提示 页面
 */
public class TwAntiOauthNoticeDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button eltator_btn_authenticate;
    private Button eltator_btn_authenticate_logout;
    private Button eltator_btn_authenticate_exit;

    private Button eltator_btn_authenticate_dismiss;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_top_title;

    private AntiOauthContent antiOauthContent;
    private TextView eltator_txt_authentication_content;

    /**
     * Process-wide guard shared by every instance; true from a successful show() until onDismiss.
     */
    public static boolean isShowing;

    /**
     * Argument keys: the first carries the Serializable AntiOauthContent, the second the message
     * text.
     */
    private static final String ARG_ANTI_OAUTH_BUTTON = "ARG_ANTI_OAUTH_BUTTON";
    private static final String ARG_ANTI_OAUTH_MSG = "ARG_ANTI_OAUTH_MSG";

    public static void show(final Activity context, final AntiOauthContent antiOauthContent, final String msg) {
        // A null or finishing activity, null content or an already-shown notice makes the call do
        // nothing.
        if (context == null || context.isFinishing() || antiOauthContent == null || isShowing)
            return;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    TwAntiOauthNoticeDialog noticeDialog = new TwAntiOauthNoticeDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ARG_ANTI_OAUTH_BUTTON, antiOauthContent);
                    bundle.putString(ARG_ANTI_OAUTH_MSG, msg);

                    noticeDialog.setArguments(bundle);
                    FragmentManager fragmentManager = context.getFragmentManager();
                    noticeDialog.show(fragmentManager, "antiOauthNoticeDialog");
                    // Set only after show() returns without throwing; an exception is printed and
                    // the flag stays false.
                    isShowing = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public String getLayoutId() {
        return "eltator_dialog_antioauthnotice_tips";
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        // Registered here, with the matching unregister in onDestroy; events arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
        eltator_btn_authenticate = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_authenticate"));
        eltator_btn_authenticate_dismiss = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_authenticate_dismiss"));
        eltator_btn_authenticate_logout = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_authenticate_logout"));
        eltator_btn_authenticate_exit = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_authenticate_exit"));

        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close_dia"));


        eltator_txt_authentication_content = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_txt_authentication_content"));
        eltator_tv_top_title = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_top_title"));

        if (eltator_txt_authentication_content != null) {
            eltator_txt_authentication_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        eltator_btn_authenticate.setOnClickListener(this);
        eltator_btn_authenticate_logout.setOnClickListener(this);
        eltator_btn_authenticate_exit.setOnClickListener(this);
        eltator_btn_authenticate_dismiss.setOnClickListener(this);
        eltator_iv_close_dia.setOnClickListener(this);
        //渠道号为空时从元数据读取，默认67
        if (TextUtils.isEmpty(TwBaseInfo.gChannelId)) {
            // When no channel id is set yet, it is read as an int from the app meta-data. A 0
            // result falls back to 67, and the value is written to the shared
            // TwBaseInfo.gChannelId so later code sees it.
            int channel_id = TWHttpUtils.getIntFromMateData(getActivity().getApplication(), "ELTATOR_CHANNELID");
            if (channel_id == 0) {
                channel_id = 67;
            }
            TwBaseInfo.gChannelId = Integer.toString(channel_id);
        }
        // Except for channel ids "1" and "68" and when the channel manager check holds, everything
        // turns 0xff3389ec. That is the title background and the authenticate and exit fills, and
        // the text of the dismiss and logout buttons.
        if (!"1".equals(TwBaseInfo.gChannelId) && !"68".equals(TwBaseInfo.gChannelId) && !ChannelControlManager.isEltator()) {
            if (eltator_tv_top_title != null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    eltator_tv_top_title.setBackground(null);
                } else {
                    eltator_tv_top_title.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }

                eltator_tv_top_title.setBackgroundColor(0xff3389ec);
            }
            eltator_btn_authenticate.setBackgroundColor(0xff3389ec);
            eltator_btn_authenticate_exit.setBackgroundColor(0xff3389ec);
            eltator_btn_authenticate_dismiss.setTextColor(0xff3389ec);
            eltator_btn_authenticate_logout.setTextColor(0xff3389ec);
        }


        Bundle bundle = getArguments();
        if (bundle != null) {
            antiOauthContent = (AntiOauthContent) bundle.getSerializable(ARG_ANTI_OAUTH_BUTTON);
        }

        // Without arguments or content the buttons keep their layout defaults. Each label below
        // controls one button, and an empty label hides it.
        if (bundle != null && antiOauthContent != null) {
            String msg = bundle.getString(ARG_ANTI_OAUTH_MSG);
            if (!TextUtils.isEmpty(msg)) {
                eltator_txt_authentication_content.setText(msg);
            }

            Drawable bg = null;
            if (!TextUtils.isEmpty(antiOauthContent.getNameFcm())) {
                eltator_btn_authenticate.setText(antiOauthContent.getNameFcm());
            } else {
                eltator_btn_authenticate.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(antiOauthContent.getAppLogout())) {
                eltator_btn_authenticate_exit.setText(antiOauthContent.getAppLogout());
                eltator_btn_authenticate_exit.setVisibility(View.VISIBLE);
            } else {
                eltator_btn_authenticate_exit.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(antiOauthContent.getUserLogout())) {
                // When logout is the only label present, its button gets the fully rounded shape
                // with white text; content with only userLogout set shows a single rounded logout
                // button.
                if (TextUtils.isEmpty(antiOauthContent.getNameFcm()) && TextUtils.isEmpty(antiOauthContent.getAppLogout())
                        && TextUtils.isEmpty(antiOauthContent.getUserBack())
                        ) {
                    bg = mContext.getResources().getDrawable(TwUtils.addRInfo(mContext, "drawable", "eltator_shape_all_round"));
                    eltator_btn_authenticate_logout.setBackground(bg);
                    eltator_btn_authenticate_logout.setTextColor(0xffffffff);
                }
                eltator_btn_authenticate_logout.setVisibility(View.VISIBLE);
                eltator_btn_authenticate_logout.setText(antiOauthContent.getUserLogout());
            } else {
                eltator_btn_authenticate_logout.setVisibility(View.GONE);
            }


            // An empty userBack hides both the close icon and the dismiss button. Since cancel is
            // disabled, the notice can then only be left by the other buttons or a successful
            // authentication event.
            if (TextUtils.isEmpty(antiOauthContent.getUserBack())) {
                eltator_iv_close_dia.setVisibility(View.GONE);
                eltator_btn_authenticate_dismiss.setVisibility(View.GONE);

            } else {
                // Likewise, when userBack is the only label, the dismiss button gets the rounded
                // shape and white text.
                if (TextUtils.isEmpty(antiOauthContent.getNameFcm()) && TextUtils.isEmpty(antiOauthContent.getAppLogout())
                        && TextUtils.isEmpty(antiOauthContent.getUserLogout())
                        ) {
                    bg = mContext.getResources().getDrawable(TwUtils.addRInfo(mContext, "drawable", "eltator_shape_all_round"));
                    eltator_btn_authenticate_dismiss.setBackground(bg);
                    eltator_btn_authenticate_dismiss.setTextColor(0xffffffff);
                }
                eltator_btn_authenticate_dismiss.setText(antiOauthContent.getUserBack());

            }
        }

        // Passes the code "130" with the inflated view to the base class report hook.
        addViewInflateFinishReport(view, new String[]{"130"});
    }


    @Override
    public void onClick(View v) {
        // Closes this notice and opens AuthenticationDialog in its place on mContext's fragment
        // manager.
        if (v == eltator_btn_authenticate) {//弹出认证框
            dismiss();
            AuthenticationDialog.newInstance("", true).show(mContext.getFragmentManager(), "twAuthenticationDialog");
        } else if (v == eltator_btn_authenticate_dismiss || v == eltator_iv_close_dia) {
            dismiss();
        } else if (v == eltator_btn_authenticate_logout) {//登出，退出当前账号到登陆界面
            // Tells the plugin's result listener about the logout before closing.
            SDKPlugin.getInstance().getPluginResultListener().onLogout();
            dismiss();
        } else if (v == eltator_btn_authenticate_exit) {//app退出
            dismiss();
            // Ends the whole process after dismissing.
            System.exit(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the static guard so the next show() call can display the notice again.
        isShowing = false;
    }

    public void onEventMainThread(AntiOauthEvent event) {
        // A null or failed event leaves the notice open.
        if (event != null && event.isSuccess()) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() == null || getDialog().getWindow() == null) return;
        // Square window at 85% of the shorter screen side, e.g. 1920 by 1080 landscape gives 918
        // by 918.
        if (dm.widthPixels > dm.heightPixels) {
            getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.85), (int) (dm.heightPixels * 0.85));
        } else {
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.85), (int) (dm.widthPixels * 0.85));
        }

    }
}
