/*
 * Shows a login dialog that first checks which locally saved accounts belong to the current game,
 * then fills one container with either an account-login view or a quick-register view. initView
 * wires the buttons and starts filterCurrentPackageAccount, an asynchronous server lookup. Both of
 * its callback branches merge in the package-saved accounts, deduplicate them and call
 * showLoginView, which picks the child view. The dialog registers with EventBus in initView and
 * unregisters in dismiss and onDestroy. A LoginEvent with code 1 closes it.
 */
package com.eltator.gamesdk.dialog;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.login.TwLoginByAccountView_tencent;
import com.eltator.gamesdk.eltator.QuickRegisterView;
import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TwLoginDialog_tencent extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout mBaseChildView;
    private ImageView mOneKeyEnter;
    private ImageView mSendVerificationCode;
    private ImageView mBtnWXLogin;
    private ImageView mBtnQQLogin;
    private ImageView mQuickRegister;
    private ImageView eltator_iv_title;
    private TextView eltator_tv_versioncode;
    /**
     * Starts empty, so if no lookup adds accounts, showLoginView falls through to the
     * quick-register view. A successful server reply replaces the whole list instead of adding to
     * it.
     */
    private List<LoginInfo> mCurrentGameLoginInfoList = new ArrayList<>();
    private TwLoginMobileBaseDialog mLoginMobileBaseDialog;


    @Override
    public String getLayoutId() {
        // The layout is given by resource name, not by an R constant, and is resolved by the base
        // class.
        return "eltator_login_child_tencent";
    }


    private LinearLayout.LayoutParams getChildViewParams() {
        // Every child view fills the container's width and takes only the height its content
        // needs.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initView(View view) {
        // The dialog may not exist yet, so the outside-touch setting is applied only when it does,
        // and any failure is just printed.
        if (getDialog() != null) {
            try {
                ////点击dialog之外的部分不消失;
                getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registration happens here, before any login can finish, so a LoginEvent posted later
        // reaches onEventMainThread.
        EventBus.getDefault().register(this);
        // View ids are looked up by name through TwUtils.addRInfo, so the names must match the
        // layout file.
        eltator_tv_versioncode = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_versioncode"));
        // A version code of 12 is shown as "v12".
        eltator_tv_versioncode.setText("v" + TwVersion.getVersionCode());

        mBaseChildView = view.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_logincontrol"));
        mOneKeyEnter = view.findViewById(TwUtils.addRInfo("id", "eltator_img_onekeyenter"));
        mSendVerificationCode = view.findViewById(TwUtils.addRInfo("id", "eltator_img_verificationcode"));
        mBtnQQLogin = view.findViewById(TwUtils.addRInfo("id", "eltator_img_qqlogin"));
        mBtnWXLogin = view.findViewById(TwUtils.addRInfo("id", "eltator_img_wxlogin"));
        eltator_iv_title = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_title"));
        mOneKeyEnter.setOnClickListener(this);
        mSendVerificationCode.setOnClickListener(this);
        mBtnQQLogin.setOnClickListener(this);
        mBtnWXLogin.setOnClickListener(this);

        // The child container stays empty until the server callback runs showLoginView.
        filterCurrentPackageAccount();
    }

    @Override
    public void onClick(View v) {
        if (v == mOneKeyEnter) {
            showAccountLoginView();
        } else if (v == mSendVerificationCode) {
            mLoginMobileBaseDialog = new TwLoginMobileBaseDialog();
            // The phone-code dialog is shown first and this one is then dismissed with state loss
            // allowed, so the swap does not throw if instance state was already saved.
            mLoginMobileBaseDialog.show(getFragmentManager(), "2");
            dismissAllowingStateLoss();
        } else if (v == mQuickRegister) {
            showRegisterQuickView();
        } else if (v == mBtnQQLogin) {
            // The two social-login buttons only write a log line.
            Log.i("eltator", "qq login");
        } else if (v == mBtnWXLogin) {
            Log.i("eltator", "wx login");
        }
    }

    private void showLoginView() {
        Log.i("eltator", "login showview oncreat");
        //如果存在已登录的账号
        if (mCurrentGameLoginInfoList != null && mCurrentGameLoginInfoList.size() > 0) {
            showAccountLoginView();
        } else {
            showRegisterQuickView();
        }
    }

    /**
     * 展示：账号登录界面
     */
    public void showAccountLoginView() {
        // Clearing first keeps exactly one child view in the container when views are swapped.
        mBaseChildView.removeAllViews();
        // The dialog itself and the merged account list are passed in so the child view can work
        // with both.
        TwLoginByAccountView_tencent loginByAccountView = new TwLoginByAccountView_tencent(mContext, this, mCurrentGameLoginInfoList);
        mBaseChildView.addView(loginByAccountView, getChildViewParams());
    }


    /**
     * 快速注册界面
     */
    public void showRegisterQuickView() {
        mBaseChildView.removeAllViews();
        QuickRegisterView registerQuickView = new QuickRegisterView(mContext);
        mBaseChildView.addView(registerQuickView, getChildViewParams());
    }


    /**dip转pix*/
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel. For 10 dp at
        // density 1.5, 15.0 + 0.5 = 15.5, which becomes 15. For 10.4 dp, 15.6 + 0.5 = 16.1, which
        // becomes 16.
        return (int) (dpValue * scale + 0.5f);
    }

    private void filterCurrentPackageAccount() {
        final List<LoginInfo> loginInfoList = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
        try {
            // Only user names go to the server. Each entry has an empty pwd, so two stored
            // accounts become [{"uname":"a","pwd":""},{"uname":"b","pwd":""}].
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < loginInfoList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uname", loginInfoList.get(i).getU());
                jsonObject.put("pwd", "");
                jsonArray.put(jsonObject);
            }
            String userList = jsonArray.toString();

            TwLoadingDialog.showDialogForLoading(getActivity(), "检查账号...", true);
            TwHttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("searchUserByGame")
                    .addParams("userList", userList)
                    .build()
                    .execute(new CommomCallBack() {
                        @Override
                        public void onFailure(int icode, String msg) {
                            // On failure the list keeps its current contents, empty at first, and
                            // gets only the package-saved accounts.
                            TwLoadingDialog.cancelDialogForLoading();
                            List<LoginInfo> packageLoginInfoList = LoginInfoUtils.getPackageLoginInfoFormSDCard(getActivity().getApplication());
                            mCurrentGameLoginInfoList.addAll(packageLoginInfoList);
                            mCurrentGameLoginInfoList = LoginInfoUtils.removeRepartLoginInfoNew(mCurrentGameLoginInfoList);
                            showLoginView();
                        }

                        @Override
                        public void onSucceed(String result, String msg, TwHttpRequest request) {
                            try {
                                TwLoadingDialog.cancelDialogForLoading();
                                JSONObject json = new JSONObject(result);
                                // Only ret equal to 1 with a non-empty data array replaces the
                                // list. Any other reply leaves it unchanged before the merge
                                // below.
                                if (json.optInt("ret") == 1) {
                                    JSONArray jsonArray = json.optJSONArray("data");
                                    if (null != jsonArray && jsonArray.length() > 0) {
                                        List<LoginInfo> listInfoList = new ArrayList<LoginInfo>();

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            LoginInfo loginInfo = new LoginInfo();
                                            JSONObject js = jsonArray.getJSONObject(i);
                                            loginInfo.setU(js.optString("uname"));

                                            // The password is copied from the first stored entry
                                            // whose user name matches. A returned name with no
                                            // match stays without a password.
                                            for (int j = 0; j < loginInfoList.size(); j++) {
                                                if (loginInfo.getU().equals(loginInfoList.get(j).getU())) {
                                                    loginInfo.setP(loginInfoList.get(j).getP());
                                                    break;
                                                }
                                            }

                                            listInfoList.add(loginInfo);
                                        }
                                        mCurrentGameLoginInfoList = listInfoList;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            List<LoginInfo> packageLoginInfoList = LoginInfoUtils.getPackageLoginInfoFormSDCard(getActivity().getApplication());
                            // Package-saved accounts are appended and duplicates are removed with
                            // LoginInfoUtils.removeRepartLoginInfoNew. This mirrors the failure
                            // branch, so both outcomes end in the same view choice.
                            mCurrentGameLoginInfoList.addAll(packageLoginInfoList);
                            mCurrentGameLoginInfoList = LoginInfoUtils.removeRepartLoginInfoNew(mCurrentGameLoginInfoList);
                            showLoginView();
                        }
                    });
        } catch (Exception e) {
            // An exception while building the request is only printed. On this path showLoginView
            // is never called.
            e.printStackTrace();
        }
    }

    /**
     * With greenrobot EventBus, a method named onEventMainThread receives the event on the UI
     * thread. Only code 1 closes the dialog, and other codes are ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Closing the dialog also removes it from EventBus, so no later LoginEvent reaches it.
        EventBus.getDefault().unregister(this);
    }
}
