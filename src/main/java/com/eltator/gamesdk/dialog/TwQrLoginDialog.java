/*
 * Shows a confirm-login dialog for a scanned QR token and runs the server handshake behind it.
 * initView reads the token from the arguments and starts a 60-second timer that switches the
 * dialog to an expired state. The confirm button sends one affirm request, and each waiting status
 * schedules a poll request two seconds later on a new thread. Success, a non-zero error code, a
 * network error or any other status closes the loading dialog and this dialog. onDismiss clears
 * and nulls the timer handler, and the polling thread checks that handler before each follow-up
 * request, so dismissing ends the loop.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.base.dialog.WeakDialog;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.QRLoginBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class TwQrLoginDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView eltator_tv_top_content;
    private Button eltator_btn_qr_login;
    private ImageView eltator_iv_close_dia;
    /**
     * Sent with every request. The fragment must be created with arguments that carry QR_TOKEN,
     * because initView reads them without a null check.
     */
    private String token;
    public static final String QR_TOKEN = "qr_token";
    /**
     * Written on the UI thread when the timer fires and read on the polling thread, hence
     * volatile. Once it is true, the button only dismisses and no further poll is sent.
     */
    private volatile boolean timeout;
    /**
     * Values sent as the step parameter: AFFIRM for the user's confirm click, POLL for each
     * repeated status check.
     */
    public static final String POLL = "poll";
    public static final String AFFIRM = "affirm";
    /**
     * Bound to the thread that runs initView. onDismiss nulls it, and that null is how the polling
     * thread learns the dialog is gone.
     */
    private volatile Handler timeOutHandler;
    private QrLoginSuccessListener qrLoginSuccessListener;
    private WeakDialog mLoadingDialog;


    @Override
    public String getLayoutId() {
        return "eltator_dialog_qr_login";
    }

    @Override
    public void initView(View view) {
        token = getArguments().getString(QR_TOKEN);
        eltator_tv_top_content = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_top_content"));
        eltator_btn_qr_login = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_qr_login"));
        eltator_btn_qr_login.setOnClickListener(this);
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);

        timeOutHandler = new Handler();
        // After 60 000 ms the prompt switches to the expired message and the button to a confirm
        // label. onDismiss removes this callback if the dialog closes first.
        timeOutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeout = true;
                        eltator_tv_top_content.setText("二维码已过期，请重新扫码登录");
                        eltator_btn_qr_login.setText("确定");
                    }
                });
            }
        }, 60 * 1000);
    }

    @Override
    public void onClick(View view) {
        if (view == eltator_btn_qr_login) {
            // Disabling the button first keeps a second tap from sending another affirm request
            // while one is in flight. Nothing in this class enables it again.
            eltator_btn_qr_login.setEnabled(false);
            if (timeout) {
                dismiss();
            } else {
                showLoadingDialog();
                loopCheckQrLoginState(AFFIRM);
                Log.i("eltator", "qr login");
            }
        } else if (view == eltator_iv_close_dia) {
            dismiss();
        }
    }

    /**
     * Builds a new loading dialog from the global context on each call. Back can cancel it, but a
     * touch outside cannot.
     */
    private void showLoadingDialog() {
        View loadingView = LayoutInflater.from(TwBaseInfo.gContext).inflate(TwUtils.addRInfo(TwBaseInfo.gContext, "layout", "eltator_dialog_loading"), null);
        TextView tv = (TextView) loadingView.findViewById(TwUtils.addRInfo(TwBaseInfo.gContext, "id", "tv_loadview_msg"));
        tv.setText("正在登录，请稍候...");
        mLoadingDialog = new WeakDialog(TwBaseInfo.gContext, TwUtils.addRInfo(TwBaseInfo.gContext, "style", "tw_CustomDialog"));
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * Sends the token and step, then routes the reply: an error ends the flow with a toast, status
     * 100 fires the success listener, and 101/102 call this method again with POLL. A code that
     * stays in waiting therefore polls every two seconds until timeout or dismissal.
     */
    private void loopCheckQrLoginState(String step) {
        TwHttpUtils.getInstance().postV2().url("https://sdkapi.example/v2022/scan_qr_login")
                .addParams("token", token).addParams("step", step).build().execute(new BaseCallback<QRLoginBean>(QRLoginBean.class) {
            @Override
            protected void onError(int errorCode, String errorMsg, String data, String service_timestamp) {
                dismissLoadingDialog();
                dismiss();
                ToastUtils.toastShow(getActivity(), "错误信息：" + errorCode + "   " + errorMsg);
            }

            @Override
            protected void onNext(QRLoginBean bean) {
                // A non-zero errorCode in the body is handled like a transport error, before
                // getData is read.
                if (bean.getErrorCode() != 0) {
                    dismissLoadingDialog();
                    dismiss();
                    ToastUtils.toastShow(getActivity(), "错误信息：" + bean.getErrorMessage());
                    return;
                }
                int scanStatus = bean.getData().getScanStatus();
                Log.i("eltator", "qr scanStatus:" + scanStatus);
                // 100 成功；101、102 等待中，2 秒后继续轮询；其余为失败
                if(scanStatus == 100){
                    Log.i("eltator", "qr login success");
                    dismissLoadingDialog();
                    dismiss();
                    if(qrLoginSuccessListener != null){
                        qrLoginSuccessListener.qrLoginSuccess();
                    }
                    // Casts the global context to Activity, so that context must be an Activity
                    // here or the cast throws.
                    ToastUtils.toastLongShow((Activity) TwBaseInfo.gContext, "扫码登录成功，本机账号已退出登录");
                } else if(scanStatus == 101 || scanStatus == 102){
                    Log.i("eltator", "qr login wait, request");
                    // The two-second wait runs on its own thread instead of blocking the
                    // callback's thread. Each waiting reply starts one such thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                // Checked after the sleep, not before, so a timeout or dismissal
                                // during those two seconds ends the chain. For example, a waiting
                                // reply at 59 s sleeps to 61 s, sees timeout set, and sends
                                // nothing.
                                if (!timeout && timeOutHandler != null) {
                                    loopCheckQrLoginState(POLL);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    Log.i("eltator", "qr login fail");
                    dismissLoadingDialog();
                    dismiss();
                    ToastUtils.toastShow(TwBaseInfo.gContext, bean.getErrorMessage());
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removing all callbacks cancels a pending 60-second timer, and nulling the field is the
        // stop signal for the polling thread.
        if(timeOutHandler != null){
            timeOutHandler.removeCallbacksAndMessages(null);
            timeOutHandler = null;
        }
    }

    /**
     * With no listener, a success reply still closes the dialogs and shows the toast.
     */
    public void setQrLoginSuccessListener(QrLoginSuccessListener qrLoginSuccessListener){
        this.qrLoginSuccessListener = qrLoginSuccessListener;
    }

    public interface QrLoginSuccessListener{
        void qrLoginSuccess();
    }

}
