/*
 * Shows a newly registered account's credentials in a non-cancelable dialog that closes after a
 * three-second countdown or when the OK button is pressed. startDialog packs the values into
 * fragment arguments that initView reads back. When the storage-permission check returns false, a
 * screenshot is saved once the layout has been drawn. onDestroy stops the timer and sends the
 * login and retention reports.
 */
package com.eltator.gamesdk.internal.user;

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
    public static final String DIALOG_TAG = "twRegisterSuccessDialog";
    private static final String ACCOUNT = "account";
    private static final String PASSWORD = "password";
    private static final String USER_NAME = "username";
    private static final String UID = "uid";

    private TextView mTextViewAccount;
    private TextView mTextViewPassword;
    private TextView mTextViewTips;
    private Button mButtonOk;
    private CountDownTimer mCountDownTimer;
    private String mUserName;
    private String mUid;

    /**
     * The values travel in the Bundle, and the fragment is added with commitAllowingStateLoss so
     * it can still be shown after the activity has saved its state.
     */
    public static void startDialog(Activity activity, final String account,final String password,final String mUserName,final String mUid) {
        final Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT, account);
        bundle.putString(PASSWORD, password);
        bundle.putString(USER_NAME, mUserName);
        bundle.putString(UID, mUid);
        RegisterSuccessDialog dialog = new RegisterSuccessDialog();
        dialog.setArguments(bundle);
        final FragmentTransaction fragmentTransaction = activity.getFragmentManager()
                .beginTransaction();
        fragmentTransaction.add(dialog, DIALOG_TAG);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected AbsViewModel provide() {
        // No view model is supplied; the dialog works only from its arguments.
        return null;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_register_success";
    }

    @Override
    public void initView(View view) {
        mTextViewTips = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_tips"));
        mTextViewAccount = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_account"));
        mTextViewPassword = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_password"));
        mButtonOk = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_ok"));
        mButtonOk.setOnClickListener(this);
        // Back presses cannot cancel the dialog, so only the button or the countdown closes it.
        setCancelable(false);
        String account = getArguments().getString(ACCOUNT);
        String password = getArguments().getString(PASSWORD);
        // The account and password are wrapped in font tags so that Html.fromHtml colours them.
        mTextViewAccount.setText(Html.fromHtml("账号：<font color='#FFA201'>" + account + "</font>"));
        mTextViewPassword.setText(Html.fromHtml("密码：<font color='#FFA201'>" + password + "</font>"));
        initCountDown();
        if (!CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(getActivity())) {
            // Waits for the first global layout so the credentials are drawn before the screenshot
            // is taken. The listener removes itself so it runs once, and the toast shows even if
            // saving threw.
            mTextViewTips.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                ScreenshotUtils.copytocustompicturelib(getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ToastUtils.toastShow(getActivity(), "截图已存至相册");
                            mTextViewTips.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        } else {
            mTextViewTips.setVisibility(View.INVISIBLE);
        }


    }

    private void initCountDown() {
        // Runs for 3000 ms, ticking every 1000 ms. onTick uses integer division, so 2999 ms
        // remaining reads "2s".
        mCountDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                final int time = (int) (millisUntilFinished / 1000);
                mButtonOk.setText("进入游戏（" + time + "s）");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the dialog closes the same way as with the OK button.
                dismiss();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonOk) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from calling dismiss after the fragment is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // The reports use the SDK's current user when one exists, and otherwise the mUserName and
        // mUid fields.
        if (TWSDK.getInstance().getUser() != null) {
            LogReportUtils.getDefault().onLoginResult(TWSDK.getInstance().getUser().getUsername(), TWSDK.getInstance().getUser().getUserID() + "");
            LogReportUtils.getDefault().onRetainedReport(TWSDK.getInstance().getUser().getUsername(), TWSDK.getInstance().getUser().getUserID() + "");
        } else {
            LogReportUtils.getDefault().onLoginResult(mUserName, mUid);
            LogReportUtils.getDefault().onRetainedReport(mUserName, mUid);
        }
    }
}
