/*
 * Shows a dialog where the user types a verification code to trust the current device. Tapping the
 * auth button runs requestAuth, which posts the code together with the session's user name, the
 * device parameters and the session id. If the server answers ret == 1, the registered listener is
 * told and the dialog closes. Any other answer shows the server's msg as a toast. The hint text
 * must be supplied through setTips before the view is built, and the close icon simply dismisses
 * the dialog.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;

/**
 * 信任此设备授权输入验证码弹窗
 ***/
public class TwDeviceAuthDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText mEditTextCode;
    private TextView mTextViewTips;
    private Button mButtonAuth;
    private ImageView mImageViewClose;
    private OnAuthResultListener mOnAuthResultListener;

    /**
     * Read only once, in initView. Calling setTips after the view exists does not change the text
     * already shown.
     */
    private String mTips;

    /**
     * Sends the typed code for server-side verification. An empty field only shows a toast and
     * sends no request.
     */
    private void requestAuth() {
        if (TextUtils.isEmpty(mEditTextCode.getText().toString())) {
            ToastUtils.toastShow(getActivity(), "请输入验证码");
            return;
        }
        // The user name and session id come from the global session object, so a session must
        // already exist before this dialog is used.
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("loginVerifyImeiCode")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .addParams("imei", Util.getDeviceParams(getActivity()))
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("code", mEditTextCode.getText().toString())
                .build()
                .execute(new CommomCallBack() {
                    @Override
                    public void onFailure(int icode, String msg) {
                    }

                    @Override
                    public void onSucceed(String result, String msg, TwHttpRequest request) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // A response such as {"ret":1} counts as success. Any other ret value,
                            // or a missing one (optInt gives 0), falls through to the toast
                            // branch.
                            if (json.optInt("ret") == 1) {
                                // The dialog dismisses itself only when a listener is set. Without
                                // a listener, a successful verification leaves the dialog open.
                                if (null != mOnAuthResultListener) {
                                    mOnAuthResultListener.onAuthSuccess();
                                    dismiss();
                                }
                            } else {
                                ToastUtils.toastShow(getActivity(), json.optString("msg"));
                            }
                        } catch (Exception e) {
                            // A malformed response body is only logged, and the dialog stays open.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_device_auth";
    }

    @Override
    public void initView(View view) {
        // View ids are resolved by name through TwUtils.addRInfo rather than through generated R
        // constants.
        mEditTextCode = view.findViewById(TwUtils.addRInfo("id", "et_input_code"));
        mTextViewTips = view.findViewById(TwUtils.addRInfo("id", "tv_tips"));
        mButtonAuth = view.findViewById(TwUtils.addRInfo("id", "btn_auth"));
        mImageViewClose = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        mButtonAuth.setOnClickListener(this);
        mImageViewClose.setOnClickListener(this);
        mTextViewTips.setText(mTips);
    }

    @Override
    public void onClick(View view) {
        if (view == mButtonAuth) {
            requestAuth();
        } else if (view == mImageViewClose) {
            dismiss();
        }
    }

    public void setOnAuthResultListener(OnAuthResultListener onAuthResultListener) {
        this.mOnAuthResultListener = onAuthResultListener;
    }

    public void setTips(String tips) {
        this.mTips = tips;
    }

    public interface OnAuthResultListener {
        void onAuthSuccess();
    }
}
