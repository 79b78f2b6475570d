/*
 * Serves AccountFragment2 with two requests: loading VIP information into the fragment, and
 * reloading login information for a token. The login info is stored in the session held by
 * TwBaseInfo.gSessionObj before the caller is told the account is verified. The VIP path uses the
 * fragment's own loading indicator and error display, while the login path uses the shared
 * LoadingDialog and a toast on the given activity. Both paths act on a reply only while the
 * fragment is present and not destroyed.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import android.app.Activity;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.eltator.AccountFragment2;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.widget.LoadingDialog;

public class VipInfoViewModel extends AbsViewModel<AccountFragment2> {
    public VipInfoViewModel(AccountFragment2 view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    public void loadVipInfo2() {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadVipInfo(new Contract.GetVipInfoCallBack() {
            @Override
            public void onVipInfoSuccess(VipInfoBean vipInfoBean) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().setVipInfo(vipInfoBean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().showError(code, msg);
                }
            }
        });
    }

    /**
     * The session is updated before callBack.onVerified runs, so the callback sees the new login
     * info; a null callback is allowed. On failure the toast shows a fixed message with the code
     * and msg appended, and loginType and extendInfo are ignored.
     */
    public void loadLoginInfo(final Activity activity, String token, final AccountFragment2.VerifyCallback callBack) {
        LoadingDialog.show(activity);
        AccessRepository.provide().loadLoginInfoData(token, new com.eltator.gamesdk.data.source.access.Contract.LoginCallback() {

            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if(isActive()){
                    LoadingDialog.dismiss();
                    TwBaseInfo.gSessionObj.setInfoBean(activity, loginInfoBean);
                    if(callBack!=null){
                        callBack.onVerified();
                    }
                }
            }

            @Override
            public void onLoginFail(int code, String msg, String loginType, String extendInfo) {
                if(isActive()){
                    LoadingDialog.dismiss();
                    ToastUtils.toastShow(activity,"更新信息失败"+"（错误码："+code+"   "+msg+"） ");
                }
            }
        });
    }
}
