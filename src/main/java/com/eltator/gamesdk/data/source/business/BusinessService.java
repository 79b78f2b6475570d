/*
 * Sends each business request to the server as a POST form with encryption turned on, and turns
 * the reply into a call on the caller's Contract listener. Every method builds its request from
 * TwHttpUtils.getInstance().postV2, sets the URL and form fields, and runs it. All methods except
 * roleReport execute with a BaseCallback that parses the reply into the given bean class. Failure
 * reaches the caller through onDataNotAvailable both when BaseCallback reports an error and when
 * the parsed bean has a nonzero error code. The class has no fields, so calls share no state and
 * need no particular order.
 */
package com.eltator.gamesdk.data.source.business;

import android.text.TextUtils;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.PostFormV2Builder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.BoxSymbolBean;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.net.model.VipRightsBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stateless implementation of BusinessDataSource; BusinessRepository creates one and forwards to
 * it, and since the class is public it can also be created directly.
 */
public class BusinessService implements BusinessDataSource {


    /**
     * Fetches backup domain data; a zero error code delivers the parsed BackupDomainUrlBean to
     * onLoadDomainDataSuccess.
     */
    @Override
    public void loadDomainData(Contract.GetDomainDataCallBack callBack) {
        // postV2 is called with false here and in loadInitBeforeData only, while every other
        // request in this class uses the no-argument form.
        TwHttpUtils.getInstance().postV2(false).url("http://api.example/v2022/backup_domain")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<BackupDomainUrlBean>(BackupDomainUrlBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        // Only the code and message are passed on; errorData and errorJson from
                        // BaseCallback are dropped here and in every other onError handler of this
                        // class.
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(BackupDomainUrlBean backupDomainUrlBean) {
                        // A reply that parses still counts as a failure unless its error code is
                        // 0. For example, a bean with code 1 reaches onDataNotAvailable(1,
                        // message), the same path as a transport error, so callers handle both
                        // kinds of failure in one place.
                        if (backupDomainUrlBean.getErrorCode() == 0) {
                            callBack.onLoadDomainDataSuccess(backupDomainUrlBean);
                        } else {
                            callBack.onDataNotAvailable(backupDomainUrlBean.getErrorCode(), backupDomainUrlBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Requests pre-init data, also through postV2(false); a zero error code hands the
     * InitBeforeBean to onInitBeforeDataLoad.
     */
    @Override
    public void loadInitBeforeData(Contract.GetInitBeforeDataCallBack callBack) {
        TwHttpUtils.getInstance().postV2(false).url("http://api.example/v2022/init_before")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<InitBeforeBean>(InitBeforeBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(InitBeforeBean initBeforeBean) {
                        if (initBeforeBean.getErrorCode() == 0) {
                            callBack.onInitBeforeDataLoad(initBeforeBean);
                        } else {
                            callBack.onDataNotAvailable(initBeforeBean.getErrorCode(), initBeforeBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Posts a simulator report to the logging host, which also receives the install and role
     * reports, while every other request goes to the API host. No form fields are set here, and on
     * code 0 the BaseDataV2 goes to onReportSuccess.
     */
    @Override
    public void reportSimulator(Contract.GetSimulatorCallBack callBack) {
        TwHttpUtils.getInstance().postV2().url("http://log.example/v2022/simulator")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseData) {
                        if (baseData.getErrorCode() == 0) {
                            callBack.onReportSuccess(baseData);
                        } else {
                            callBack.onDataNotAvailable(baseData.getErrorCode(), baseData.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Same shape as reportSimulator but posts to the install endpoint and calls onInstallSuccess;
     * nothing from the caller is sent.
     */
    @Override
    public void reportInstall(Contract.GetInstallCallBack callBack) {
        TwHttpUtils.getInstance().postV2().url("http://log.example/v2022/install")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseData) {
                        if (baseData.getErrorCode() == 0) {
                            callBack.onInstallSuccess(baseData);
                        } else {
                            callBack.onDataNotAvailable(baseData.getErrorCode(), baseData.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Asks for forced-update information; the VersionUpdateBean reaches onUpdateDataSuccess only
     * when its error code is 0.
     */
    @Override
    public void loadUpdateData(Contract.GetUpdateDataCallBack updateDataCallBack) {
        TwHttpUtils.getInstance().postV2().url("http://api.example/v2022/force_update")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<VersionUpdateBean>(VersionUpdateBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        updateDataCallBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(VersionUpdateBean versionUpdateBean) {
                        if (versionUpdateBean.getErrorCode() == 0) {
                            updateDataCallBack.onUpdateDataSuccess(versionUpdateBean);
                        } else {
                            updateDataCallBack.onDataNotAvailable(versionUpdateBean.getErrorCode(), versionUpdateBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Loads the init configuration into an InitBean for onInitSuccess; no form fields are added
     * here.
     */
    @Override
    public void loadInitData(Contract.GetInitCallBack callBack) {
        TwHttpUtils.getInstance().postV2().url("http://api.example/v2022/init")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<InitBean>(InitBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(InitBean initBean) {
                        if (initBean.getErrorCode() == 0) {
                            callBack.onInitSuccess(initBean);
                        } else {
                            callBack.onDataNotAvailable(initBean.getErrorCode(), initBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Requests a verification code. The username and type fields are set first, then every entry
     * of userInfoMap is appended, and a zero-code BaseDataV2 goes to onSuccess.
     */
    @Override
    public void sendVerifyCode(String username, String type, HashMap<String, String> userInfoMap, Contract.GetDataCommonCallBack callBack) {
        // The builder is kept in a local so the optional map fields can be added in a loop before
        // build() is called.
        PostFormV2Builder formV2Builder = TwHttpUtils.getInstance().postV2()
                .url("http://api.example/v2022/get_sms_code")
                .setEncrypt(true)
                .addParams("username", username)
                .addParams("type", type);
        // A null map is allowed and adds nothing, exactly like an empty map.
        if (null != userInfoMap) {
            for (Map.Entry<String, String> entry : userInfoMap.entrySet()) {
                // Entries come after username and type, so a map key equal to either one makes a
                // second addParams call for that key; which value is sent then depends on how
                // PostFormV2Builder treats repeated keys.
                formV2Builder.addParams(entry.getKey(), entry.getValue());
            }
        }
        formV2Builder.build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseData) {
                        if (baseData.getErrorCode() == 0) {
                            callBack.onSuccess(baseData);
                        } else {
                            callBack.onDataNotAvailable(baseData.getErrorCode(), baseData.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Checks a verification code, mirroring sendVerifyCode. It sends code and type, then the
     * optional map entries, and reports a zero-code BaseDataV2 through onSuccess of the same
     * GetDataCommonCallBack type.
     */
    @Override
    public void checkVerifyCode(String code, String type, HashMap<String, String> userInfoMap, Contract.GetDataCommonCallBack callBack) {
        PostFormV2Builder formV2Builder = TwHttpUtils.getInstance().postV2()
                .url("http://api.example/v2022/check_sms_code")
                .setEncrypt(true)
                .addParams("code", code)
                .addParams("type", type);
        // Same null guard and field order as in sendVerifyCode.
        if (null != userInfoMap) {
            for (Map.Entry<String, String> entry : userInfoMap.entrySet()) {
                formV2Builder.addParams(entry.getKey(), entry.getValue());
            }
        }
        formV2Builder.build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseData) {
                        if (baseData.getErrorCode() == 0) {
                            callBack.onSuccess(baseData);
                        } else {
                            callBack.onDataNotAvailable(baseData.getErrorCode(), baseData.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * All five strings are sent as given, with no check for null or empty values and no parsing of
     * the time bounds; the PayRecordBean goes to onRechargeRecordLoad on code 0.
     */
    @Override
    public void loadRechargeRecord(String userName, String uid, String gameIds, String startTime, String endTime, Contract.GetRechargeRecordCallBack callBack) {
        TwHttpUtils.getInstance().postV2().url("http://api.example/v2022/order/get_user_record")
                .setEncrypt(true)
                .addParams("user_name", userName)
                .addParams("uid", uid)
                .addParams("game_ids", gameIds)
                .addParams("start_time", startTime)
                .addParams("end_time", endTime)
                .build()
                .execute(new BaseCallback<PayRecordBean>(PayRecordBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(PayRecordBean payRecordBean) {
                        if (payRecordBean.getErrorCode() == 0) {
                            callBack.onRechargeRecordLoad(payRecordBean);
                        } else {
                            callBack.onDataNotAvailable(payRecordBean.getErrorCode(), payRecordBean.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void loadAnnouncement(int page, int pageSize, Contract.GetAnnouncementListCallback callback) {
        // page and pageSize become decimal strings by concatenation, e.g. page 2 and pageSize 10
        // are sent as "2" and "10". No range check is made, so 0 or negative values reach the
        // server unchanged.
        TwHttpUtils.getInstance().postV2().url("http://api.example/v2022/game_notice")
                .setEncrypt(true)
                .addParams("page", page + "")
                .addParams("page_size", pageSize + "")
                .build()
                .execute(new BaseCallback<AnnouncementListBean>(AnnouncementListBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        callback.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(AnnouncementListBean announcementBean) {
                        if (announcementBean.getErrorCode() == 0) {
                            callback.onAnnouncementListLoad(announcementBean);
                        } else {
                            callback.onDataNotAvailable(announcementBean.getErrorCode(), announcementBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Fetches the popup announcement used before login; here the user fields are optional, unlike
     * in loadAnnouncementDialogAfterLogin.
     */
    @Override
    public void loadAnnouncementDialog(String uname, String phpsessid, Contract.GetAnnouncementDialogCallback callback) {
        PostFormV2Builder builder = TwHttpUtils.getInstance().postV2().url("http://api.example/v2022/popup_before")
                .setEncrypt(true);
        // Both values must be non-empty for either one to be sent. TextUtils.isEmpty treats null
        // as empty, so uname "a" with a null phpsessid sends neither, and the request goes out
        // with no user fields.
        if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(phpsessid)) {
            builder.addParams("uname", uname)
                    .addParams("phpsessid", phpsessid);
        }
        builder.build()
                .execute(new BaseCallback<AnnouncementBean>(AnnouncementBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        callback.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(AnnouncementBean announcementBean) {
                        if (announcementBean.getErrorCode() == 0) {
                            callback.onAnnouncementDialogSuccess(announcementBean);
                        } else {
                            callback.onDataNotAvailable(announcementBean.getErrorCode(), announcementBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * uname and sessionid are always added, even when null or empty, and the key here is sessionid
     * rather than phpsessid. Replies share the AnnouncementBean type and the
     * onAnnouncementDialogSuccess path with the pre-login call.
     */
    @Override
    public void loadAnnouncementDialogAfterLogin(String uname, String sessionid, Contract.GetAnnouncementDialogCallback callback) {
        TwHttpUtils.getInstance().postV2().url("http://api.example/v2022/popup_after")
                .setEncrypt(true)
                .addParams("uname", uname)
                .addParams("sessionid", sessionid)
                .build()
                .execute(new BaseCallback<AnnouncementBean>(AnnouncementBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        callback.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(AnnouncementBean announcementBean) {
                        if (announcementBean.getErrorCode() == 0) {
                            callback.onAnnouncementDialogSuccess(announcementBean);
                        } else {
                            callback.onDataNotAvailable(announcementBean.getErrorCode(), announcementBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Loads the personal center configuration into a PersonalCenterConfig, passed to
     * onPersonalCenterConfigSuccess on code 0.
     */
    @Override
    public void loadPersonalCenterConfig(Contract.GetPersonalCenterConfigCallback callback) {
        TwHttpUtils.getInstance().postV2().url("http://api.example/v2022/navigation_config")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<PersonalCenterConfig>(PersonalCenterConfig.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        callback.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(PersonalCenterConfig personalCenterConfig) {
                        if (personalCenterConfig.getErrorCode() == 0) {
                            callback.onPersonalCenterConfigSuccess(personalCenterConfig);
                        } else {
                            callback.onDataNotAvailable(personalCenterConfig.getErrorCode(), personalCenterConfig.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Posts the role's game data to the logging host. userExtraData must be non-null because its
     * getters are called unconditionally, and userId and userName are appended after the role
     * fields.
     */
    @Override
    public void roleReport(String userId, String userName, TWUserExtraData userExtraData, Contract.GetDataCommonCallBack dataCommonCallBack) {
        PostFormV2Builder builder = TwHttpUtils.getInstance().postV2().url("http://log.example/v2022/user_game_log")
                .setEncrypt(true);
        // Numeric getters become strings through + "", e.g. a data type of 3 is sent as "3"; the
        // other getters are passed straight through as they are.
        builder.addParams("data_type", userExtraData.getDataType() + "")
                .addParams("server_id", userExtraData.getServerID())
                .addParams("server_name", userExtraData.getServerName())
                .addParams("role_id", userExtraData.getRoleID())
                .addParams("role_name", userExtraData.getRoleName())
                .addParams("role_career", userExtraData.getProfession())
                .addParams("role_sex", userExtraData.getRoleGender() + "")
                .addParams("role_level", userExtraData.getRoleLevel())
                .addParams("role_create_time", userExtraData.getRoleCreateTime() + "")
                .addParams("fight", userExtraData.getPower() + "")
                .addParams("vip_level", userExtraData.getVip() + "")
                .addParams("money_num", userExtraData.getMoneyNum())
                .addParams("user_id", userId)
                .addParams("user_name", userName);
        // The extra field is sent only when the additional-parameters string is non-empty and
        // parses as a JSON object.
        if (!TextUtils.isEmpty(userExtraData.getAdditionalParameters())) {
            try {
                JSONObject jsonObject = new JSONObject(userExtraData.getAdditionalParameters());
                // Sending jsonObject.toString() rather than the raw input means the server
                // receives the re-serialized form of the parsed object, not the caller's original
                // text.
                builder.addParams("additional_parameters", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        builder.build()
                .execute();

    }

    /**
     * Fetches VIP information with no form fields set here; a zero-code VipInfoBean goes to
     * onVipInfoSuccess.
     */
    @Override
    public void loadVipInfo(Contract.GetVipInfoCallBack vipInfoCallBack) {
        TwHttpUtils.getInstance().postV2().url("http://api.example/v2022/vip_info")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<VipInfoBean>(VipInfoBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        vipInfoCallBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(VipInfoBean vipInfoBean) {
                        if (vipInfoBean.getErrorCode() == 0) {
                            vipInfoCallBack.onVipInfoSuccess(vipInfoBean);
                        } else {
                            vipInfoCallBack.onDataNotAvailable(vipInfoBean.getErrorCode(), vipInfoBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Fetches VIP rights into a VipRightsBean, delivered through onVipRights on code 0.
     */
    @Override
    public void loadVipRights(Contract.GetVipRightsCallBack vipRightsCallBack) {
        TwHttpUtils.getInstance().postV2().url("http://api.example/v2022/vip_desc")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<VipRightsBean>(VipRightsBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        vipRightsCallBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(VipRightsBean vipRightsBean) {
                        if (vipRightsBean.getErrorCode() == 0) {
                            vipRightsCallBack.onVipRights(vipRightsBean);
                        } else {
                            vipRightsCallBack.onDataNotAvailable(vipRightsBean.getErrorCode(), vipRightsBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Sends money and orderId as given strings, the orderId key in camel case unlike the
     * snake_case keys elsewhere in this class; a zero-code CheckBindPhoneBean goes to
     * onBindPhoneData.
     */
    @Override
    public void checkRequestBindPhone(String money, String orderId, Contract.GetBindPhoneCallBack bindPhoneCallBack) {
        TwHttpUtils.getInstance().postV2().url("http://api.example/v2022/pop_bind_phone")
                .setEncrypt(true)
                .addParams("money",money)
                .addParams("orderId",orderId)
                .build()
                .execute(new BaseCallback<CheckBindPhoneBean>(CheckBindPhoneBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        bindPhoneCallBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(CheckBindPhoneBean bindPhoneBean) {
                        if (bindPhoneBean.getErrorCode() == 0) {
                            bindPhoneCallBack.onBindPhoneData(bindPhoneBean);
                        } else {
                            bindPhoneCallBack.onDataNotAvailable(bindPhoneBean.getErrorCode(), bindPhoneBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Uploads the cl_data string unchanged and returns a BoxSymbolBean through onSuccess when its
     * error code is 0.
     */
    @Override
    public void uploadCloudBoxSymbol(String clData, Contract.CloudBoxSymbolBack symbolBack) {
        TwHttpUtils.getInstance().postV2().url("http://api.example/v2022/cloud/init")
                .setEncrypt(true)
                .addParams("cl_data", clData)
                .build()
                .execute(new BaseCallback<BoxSymbolBean>(BoxSymbolBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        symbolBack.onDataNotAvailable(errorCode,errorMessage);
                    }

                    @Override
                    protected void onNext(BoxSymbolBean boxSymbolBean) {
                        if (boxSymbolBean.getErrorCode() == 0) {
                            symbolBack.onSuccess(boxSymbolBean);
                        } else {
                            symbolBack.onDataNotAvailable(boxSymbolBean.getErrorCode(),  boxSymbolBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Sends channel_id and site_id and hands the SwitchPlatformBean to onLoginSwitch on code 0; a
     * nonzero code ends in onDataNotAvailable, as in the other handlers.
     */
    @Override
    public void loadLoginSwitch(String channelId, String siteId, Contract.GetLoginSwitchCallBack callBack) {
        TwHttpUtils.getInstance().postV2().url("http://api.example/v2022/ly/login_switch")
                .setEncrypt(true)
                .addParams("channel_id",channelId)
                .addParams("site_id",siteId)
                .build()
                .execute(new BaseCallback<SwitchPlatformBean>(SwitchPlatformBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String errorData, String errorJson) {
                        callBack.onDataNotAvailable(errorCode,errorMessage);
                    }

                    @Override
                    protected void onNext(SwitchPlatformBean switchPlatformBean) {
                        if (switchPlatformBean.getErrorCode() == 0) {
                            callBack.onLoginSwitch(switchPlatformBean);
                        } else {
                            callBack.onDataNotAvailable(switchPlatformBean.getErrorCode(),  switchPlatformBean.getErrorMessage());
                        }
                    }
                });
    }
}
