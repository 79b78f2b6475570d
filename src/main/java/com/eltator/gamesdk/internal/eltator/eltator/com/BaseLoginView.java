/*
 * Shared base for the login screens: it keeps a weak reference to the hosting Activity, loads
 * agreement names and links from stored pre-init data, and handles the outcome of a login in one
 * place. Subclasses call onLoginSuccess, onLoginError or showAuthErrorDialog from their
 * presenters, and each of these hides the shared loading dialog and reports a "login" Boom event.
 * isPassportCheckEnabled reads the stored init config so subclasses can require passport
 * verification before a login. Only the Activity constructor sets the reference and fills the
 * agreement lists; the other constructors leave them null.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.landebex.boom.Boom;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.google.gson.Gson;
import com.eltator.gamesdk.widget.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoginView extends FrameLayout {

    /**
     * Weak so the view does not keep a finished Activity alive; get() may return null once the
     * Activity is collected, and the field itself stays null under the four Context constructors.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Kept parallel to agreementUrls: index i of both lists comes from the same keyword entry.
     */
    protected List<String> agreementNames;
    protected List<String> agreementUrls;

    public BaseLoginView(@NonNull Context context) {
        super(context);
    }

    public BaseLoginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseLoginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The lists are created before loadAgreements runs, because loadAgreements clears them and
     * appends to them.
     */
    public BaseLoginView(Activity activityRef) {
        super(activityRef);
        this.activityRef = new WeakReference<>(activityRef);
        agreementNames = new ArrayList<>();
        agreementUrls = new ArrayList<>();
        loadAgreements();
    }

    /**
     * 读取协议内容
     */
    protected void loadAgreements() {
        // An empty default means nothing has been stored yet, and then both lists stay empty.
        String initData = (String) SPUtils.get(activityRef.get(), "initbeforebean数据", "");
        if (!TextUtils.isEmpty(initData)) {
            InitBeforeBean initBeforeBean = JsonUtils.fromJson(initData, InitBeforeBean.class);
            if (initBeforeBean != null && initBeforeBean.getData() != null) {
                InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetail = initBeforeBean.getData().getUserOnceDetail();
                if (userOnceDetail != null && userOnceDetail.getKeyword() != null) {
                    List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keyword = userOnceDetail.getKeyword();
                    // Clearing first means a repeat call replaces the lists instead of adding
                    // duplicates.
                    agreementNames.clear();
                    agreementUrls.clear();
                    for (int i = 0; i < keyword.size(); i++) {
                        // Names containing "服务" (service) or "隐私" (privacy) are replaced with
                        // fixed display titles, and other names pass through unchanged; for
                        // example, a keyword named "隐私条款" is shown as "隐私政策", with its own URL
                        // kept at the same index.
                        if (keyword.get(i).getName().contains("服务")) {
                            agreementNames.add("用户服务协议");
                        } else if (keyword.get(i).getName().contains("隐私")) {
                            agreementNames.add("隐私政策");
                        } else {
                            agreementNames.add(keyword.get(i).getName());
                        }

                        agreementUrls.add(keyword.get(i).getUrl());
                    }
                }
            }
        }
    }

    public void onLoginSuccess(LoginInfoBean data) {
        LoadingDialog.hideLoading();
        // Saves the returned username and password to the local login history before the session
        // object is updated and the event is sent.
        LoginInfoUtils.addLoginInfoToSDCard(getActivityReference(), data.getData().getUname(), data.getData().getPwd(), true);
        TwBaseInfo.gSessionObj.setInfoBean(getContext(),data);
        // The whole response is serialised to JSON as the event message.
        Boom.create("login").message(new Gson().toJson(data)).endEvent();
    }

    public void onLoginError(int code, String message) {
        LoadingDialog.hideLoading();
        // Shows the code and the message together in a toast; for example, code 1002 with message
        // "x" reads "错误码：1002  x".
        ToastUtils.toastShow(getContext(), "错误码：" + code + "  " + message);
        Boom.create("login").status(false).message(code + "," + message).endEvent();
    }

    public Activity getActivityReference() {
        return activityRef.get();
    }

    public boolean isPassportCheckEnabled(Context context) {
        boolean openCheckPassport = false;
        //取出初始化信息 判断是否开启实名验证
        String getInitInformation = (String) SPUtils.get(context, "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(getInitInformation)) {
            InitBean bean = JsonUtils.fromJson(getInitInformation, InitBean.class);
            // True only when stored init data exists, parses, and has a UI config passportCheck of
            // 1; an empty store gives false.
            if (bean != null && bean.getData().getUiConfig().getPassportCheck() == 1) {
                openCheckPassport = true;
            }
        }
        return openCheckPassport;
    }


    public void showAuthErrorDialog(int code, String message) {
        Boom.create("login").status(false).message(code + "," + message).endEvent();
        LoadingDialog.hideLoading();
        // A null field means the view was built with a Context constructor, so there is no
        // FragmentManager to host the dialog, and a toast is shown instead.
        if (activityRef==null) {
            ToastUtils.toastShow(getContext(), "context not a activity");
        }else {
            // If the Activity has been collected, the call ends quietly; the event has already
            // been reported and the loading dialog hidden above.
            if (activityRef.get()==null){
                return;
            }
            String error="亲爱的玩家，您好！登录异常，如有需要请联系客服\n错误码："+code+"\n"+message;
            TwCommomDialog dialog = new TwCommomDialog();
            // Cancelable single-button dialog whose button only dismisses it; an exception from
            // dismiss is printed, not thrown.
            dialog.setContent(error)
                    .setDiaCancelable(true)
                    .setShowOneBtn(true)
                    .setLiftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).show(activityRef.get().getFragmentManager(), "onAuthResult");
        }
    }
}
