/*
 * Carries a phone-binding flow for BindPhoneView in three network steps: sendSMS requests a code,
 * verifyCode checks it, and bindPhone attaches the number. The first two go through
 * BusinessRepository with the phone in an extra map, and the last goes through AccessRepository.
 * None of the methods touches a loading indicator. Results go to OnSendCodeSuccess,
 * OnVerifyCodeSuccess or OnBindPhoneSuccess, and every failure goes to OnFail.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.internal.usercenter.view.BindPhoneView;
import com.eltator.gamesdk.net.model.BaseDataV2;

import java.util.HashMap;

public class BindPhoneViewModel extends AbsViewModel<BindPhoneView> {
    public BindPhoneViewModel(BindPhoneView bindPhoneView) {
        super(bindPhoneView);
    }

    public void sendSMS(String secret, String phone, String authCode) {
        // The phone travels under the "phone" key of the extra map, while secret and authCode are
        // passed as the first two positional arguments.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("phone", phone);
        BusinessRepository.provide().sendVerifyCode(secret, authCode, extra, new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().OnFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().OnSendCodeSuccess(data);
                }
            }
        });

    }

    /**
     * The parameter order differs from sendSMS, with authCode before phone here. Both still build
     * the same call: secret, then authCode, then the phone in the extra map.
     */
    public void verifyCode(String secret, String authCode, String phone) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("phone", phone);
        BusinessRepository.provide().checkVerifyCode(secret, authCode, extra, new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().OnFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().OnVerifyCodeSuccess(data);
                }
            }
        });
    }

    @Override
    protected boolean isActive() {
        // Only checks that the view is still referenced, with no destroyed-state check, so a
        // callback reaches any view object that has not been released.
        return view.get() != null;
    }

    public void bindPhone(String type, String phone) {
        AccessRepository.provide().bingPhone(type, phone, new Contract.OnBindPhoneCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().OnFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onBindPhoneSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().OnBindPhoneSuccess(data);
                }
            }
        });
    }
}
