package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.data.source.DataSourceCallback;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;

public final class Contract {

    public interface GetAccessCallback extends DataSourceCallback {
        void onRandomAccessLoaded(FastRegisterBean bean);
    }

    public interface GetDeviceAccountCallback {
    }

    public interface RegisterCallback extends DataSourceCallback {
        void onRegistered(RegisterBean bean);
    }

    public interface LoginCallback {
        void onLoginSuccess(LoginInfoBean bean);

        void onLoginFail(int errorCode, String errorMsg, String url, String body);
    }

    public interface OnLoginConfirmCallback {
        void onLoginSuccess(GetTokenResult result);

        void onLoginFail(int errorCode, String errorMsg, String url, String body);
    }

    public interface OnFcmCallback extends DataSourceCallback {
        void onFcmSuccess(FcmBean bean);
    }

    public interface OnBindPhoneCallback extends DataSourceCallback {
        void onBindPhoneSuccess(BaseDataV2 data);
    }

    public interface OnCommonCallback extends DataSourceCallback {
        void onRequestSuccess(BaseDataV2 data);
    }

    public interface OnCheckAccountHasPhone extends DataSourceCallback {
        void onCheckResult(CheckAccountHasPhoneBean bean);
    }

    public interface OnAccountFilterCallback extends DataSourceCallback {
        void onFilterSuccess(AccountFilterBean bean);
    }
}
