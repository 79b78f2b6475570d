/*
 * Shows the new account's credentials after registration and closes itself after three seconds or
 * when the button is tapped. showDialog packs the account, password, user name and uid into
 * arguments that initView reads back. If the storage permission check returns false, a screenshot
 * is saved once the layout has been drawn; otherwise the screenshot tip is hidden. Login-result
 * and retention reports are sent from onDestroy, so they fire however the dialog closes.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.eltator.gamesdk.utils.ScreenshotUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class RegisterSuccessDialog extends AbsDialogFragmentViewController implements View.OnClickListener {

    public final static String TAG = "twRegisterSuccessDialog";
    private final static String ARG_ACCOUNT = "account";
    private final static String ARG_PASSWORD = "password";
    private final static String ARG_USERNAME = "username";
    private final static String ARG_UID = "uid";
    private TextView tipsText,accountText,passwordText;
    private Button enterButton;
    private CountDownTimer countDownTimer;
    private String username,uid;

    /**
     * Adds the dialog without a container under TAG. commitAllowingStateLoss lets this run even
     * after the activity has saved its state.
     */
    public static void showDialog(Activity activity, String account, String password, String username, String uid){
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ACCOUNT, account);
        bundle.putString(ARG_PASSWORD, password);
        bundle.putString(ARG_USERNAME, username);
        bundle.putString(ARG_UID, uid);
        RegisterSuccessDialog dialog = new RegisterSuccessDialog();
        dialog.setArguments(bundle);
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(dialog,TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected AbsViewModel provide() {
        // No view model is used, so the base class receives null.
        return null;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_register_success";
    }

    @Override
    public void initView(View view) {
        tipsText = view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_tips"));
        accountText = view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_account"));
        passwordText = view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_password"));
        enterButton = view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_btn_ok"));
        enterButton.setOnClickListener(this);

        // Back presses and outside touches cannot close the dialog; only the button or the
        // countdown closes it.
        setCancelable(false);
        Bundle bundle = getArguments();
        String account = bundle.getString(ARG_ACCOUNT);
        String password = bundle.getString(ARG_PASSWORD);
        username = bundle.getString(ARG_USERNAME);
        uid = bundle.getString(ARG_UID);
        // Html.fromHtml renders the value inside a colored font tag after the plain label.
        accountText.setText(Html.fromHtml("账号：<font color='#FFA201'>" + account + "</font>"));
        passwordText.setText(Html.fromHtml("密码：<font color='#FFA201'>" + password + "</font>"));

        startCountDown();
        if(!CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(getActivity())){
            // The listener waits until layout so the screenshot captures the drawn credentials. It
            // removes itself after the first call, so only one screenshot and one toast happen.
            tipsText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //保存截图
                    try {
                        ScreenshotUtils.copytocustompicturelib(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtils.toastShow(getActivity(), "截图已存至相册");
                    tipsText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }else{
            tipsText.setVisibility(View.INVISIBLE);
        }

    }

    private void startCountDown(){
        // 3,000 ms with 1,000 ms ticks. The label value is remaining ms divided by 1000 with
        // truncation, so 2,998 ms left shows "2s".
        countDownTimer = new CountDownTimer(3 * 1000,1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                int num = (int) (millisUntilFinished / 1000);
                enterButton.setText("进入游戏（" + num + "s）");
            }

            @Override
            public void onFinish() {
                // Closing here also triggers the reporting in onDestroy.
                dismiss();
            }
        };
        countDownTimer.start();
    }
    
    @Override
    public void onClick(View v) {
        if(v == enterButton){
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a pending tick or finish from running after the fragment is destroyed.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        /*
         * 注册成功后，回调登录结果日志
         * 注册成功后，回调留存日志
         */
        if(TWSDK.getInstance().getUser() != null){
            // The SDK's current user name and ID are preferred. The user name and uid from the
            // arguments are used only when TWSDK has no user.
            LogReportUtils.getDefault().onLoginResult(TWSDK.getInstance().getUser().getUsername(), TWSDK.getInstance().getUser().getUserID() + "");
            LogReportUtils.getDefault().onRetainedReport(TWSDK.getInstance().getUser().getUsername(),TWSDK.getInstance().getUser().getUserID() + "");
        }else{
            LogReportUtils.getDefault().onLoginResult(username, uid);
            LogReportUtils.getDefault().onRetainedReport(username,uid);
        }
    }
}
