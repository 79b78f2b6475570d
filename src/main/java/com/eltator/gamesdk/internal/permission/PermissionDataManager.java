/*
 * Runs the start-up consent flow: a user agreement dialog followed by a chain of runtime
 * permission requests, driven by the server init data in InitBeforeBean and remembered through
 * SPUtils. The constructor builds one PermissionTips entry per configured permission, restoring
 * stored refusal states and resetting them once a week has passed since the last refusal.
 * initShowAgreementDialog shows the agreement when the stored version differs and reports success
 * to the PermissionListener once it is accepted or not needed. preparePermissionDialog and
 * onActivityResult start checkPermission, which handles one pending entry at a time. After each
 * grant or refusal, checkPermission runs again until no entry qualifies.
 */
package com.eltator.gamesdk.internal.permission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.internal.permission.dialog.TwAgreementDialog;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.twpermissions.Permission;
import com.eltator.gamesdk.twpermissions.Permissions;
import com.eltator.gamesdk.twpermissions.PermissionsObserver;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:用于初始化权限弹窗和授权数据的管理
 */
public class PermissionDataManager {

    public static final String FIRST = "first";
    public static final String LOG = "log";

    public static final int SUCCESS_AGREEMENT = 201;
    public static final int SUCCESS_PERMISSION = 200;

    /**
     * One week in milliseconds: 7*24*60*60*1000 = 604,800,000, which still fits in an int.
     */
    public final int PERMISSION_INTERVAL_TIME = 7 * 24 * 60 * 60 * 1000; // 每隔一周申请一次权限
    private String mAgreementUpdateDate = "";

    private final InitBeforeBean mInitBeforeBean;

    private PermissionListener mPermissionListener;

    public PermissionDataManager(InitBeforeBean initDataMiBean) {

        this.mInitBeforeBean = initDataMiBean;

       initPermissionData();
    }

    /**
     * One entry per server-configured permission group, in server order; checkPermission always
     * takes the first entry that qualifies.
     */
    private List<PermissionTips> mPermissionTips;
    /**
     * Milliseconds since the last stored refusal, computed once in initPermissionData.
     */
    private long mTimeBetween;

    /**
     * 同意协议
     */
    private void agreementAccept(String updateDate) {
        // The stored value is the prefix plus the agreement's update date, the same string
        // initShowAgreementDialog compares against, so a new update date makes the agreement show
        // again.
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "agreement" ,"agreement_"+updateDate);

        prepareStartActivity();
    }

    private void checkPermission() {

        PermissionTips permissionTips = null;
        // i is declared outside the loop because the chosen entry's index is passed on to the
        // dialog and refusal handlers.
        int i;
        for (i = 0; i < mPermissionTips.size(); i++) {
            LogUtil.e("查看权限  =  "+ mPermissionTips.get(i).title);
            // An entry qualifies only on API 23 and above, with winSwitch 1, its first permission
            // not yet granted, and result still -100. Entries refused (-1) or granted in this
            // session (1) are skipped, which is what ends the repeated chain.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && mPermissionTips.get(i).winSwitch == 1
                    && ActivityCompat.checkSelfPermission(TwConnectSDK.getInstance().getActivity(), mPermissionTips.get(i).permissions[0]) != PackageManager.PERMISSION_GRANTED
                    && mPermissionTips.get(i).result == -100) {
                permissionTips = mPermissionTips.get(i);
                break;
            }
        }

        if (permissionTips != null) {
            LogUtil.e("当前申请的权限是 = "+ permissionTips.title + "   result = "+ permissionTips.result);
            //判断当前权限请求是否是第一次以及是否被勾选“不再提醒”，如果为false,说明用户两次拒绝且被勾选不再提醒，则逻辑处理为拒绝
            if (permissionTips.isFirstRequest ||
                    ActivityCompat.shouldShowRequestPermissionRationale(TwConnectSDK.getInstance().getActivity(), permissionTips.permissions[0])) {
             
                showPermissionTipsDialog(permissionTips,i);
            }else{
                // Refusing here without any prompt marks the entry -1 and moves on to the next
                // one.
                onRefusedPermission(i);
            }
        }
    }

    /**
     * 初始化权限视图和权限缓存
     */
    private void initPermissionData() {

        try {
            // A missing timestamp defaults to 0, so on first run the difference is far above a
            // week and both stored states are reset to -100.
            Object saveTime = SPUtils.get(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_INTERVAL_TIME, 0L);
            if(saveTime != null) {
                long saveTime2 = (long) saveTime;
                mTimeBetween = System.currentTimeMillis() - saveTime2; // 当前时间 - 最后一次拒绝的时间
                // The reset happens before the entries are built, so those entries read -100 and
                // are asked again; for example, a refusal stored eight days ago gives 691,200,000
                // ms, which is above 604,800,000.
                if (mTimeBetween > PERMISSION_INTERVAL_TIME) {
                    SPUtils.put(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_STORAGE_STATE, -100);
                    SPUtils.put(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_DEVICE_STATE, -100);
                }
            }


            // 初始化是需要展示的权限
            mPermissionTips = new ArrayList<>();

            // Without init data the list stays empty, and checkPermission finds nothing to
            // request.
            if(mInitBeforeBean != null && mInitBeforeBean.getData() != null)
            {
                List<InitBeforeBean.DataDTO.Permissions> permissionsList = mInitBeforeBean.getData().getPermissions();

            for(int i = 0;i<permissionsList.size();i++){

                InitBeforeBean.DataDTO.Permissions permissions = permissionsList.get(i);

                PermissionTips permissionTips = new PermissionTips();

                permissionTips.title = permissions.getDialog().getTitle();
                permissionTips.content = permissions.getDialog().getText();
                permissionTips.isShowDialog = permissions.getDialog().getWinSwitch();
                // Only permissions[0] is used later for the grant check, the rationale check, the
                // first-request flag and the dialog tag, while the system request covers the whole
                // array.
                permissionTips.permissions = permissions.getPermission().toArray(new String[]{});

                // 权限PERMISSION_DEVICE_STATE 拒绝-1，未申请-100
                if (permissions.getPermission().contains(Manifest.permission.READ_PHONE_STATE)) {
                    permissionTips.spKey = SPUtils.PERMISSION_DEVICE_STATE;
                    Object spDeviceState = SPUtils.get(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_DEVICE_STATE, -100);
                    if(spDeviceState != null)
                        permissionTips.result = (int)spDeviceState;
                }
                // 权限PERMISSION_STORAGE_STATE 拒绝-1，未申请-100
                if (permissions.getPermission().contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // An entry that lists both the phone-state and the storage permission ends up
                    // with the storage key and state, since this check runs second.
                    permissionTips.spKey = SPUtils.PERMISSION_STORAGE_STATE;
                    Object spDeviceState = SPUtils.get(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_STORAGE_STATE, -100);
                    if(spDeviceState != null)
                        permissionTips.result = (int)spDeviceState;
                }

                // 查询权限是否是第一次申请
                if(!TextUtils.isEmpty((String) SPUtils.get(TwConnectSDK.getInstance().getActivity(), permissionTips.permissions[0], ""))){
                    permissionTips.isFirstRequest = false;
                }

                // winSwitch decides whether the entry is requested at all; isShowDialog only
                // decides whether an explanation dialog comes first.
                permissionTips.winSwitch = permissions.getWinSwitch();

                mPermissionTips.add(permissionTips);
            }
            }

        } catch (Exception e) {
            // A failure while reading the data stops the loop, leaving only the entries built so
            // far.
            LogUtil.e("init_before权限信息错误 -> "+ e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 拒绝权限
     * @param i
     */
    private void onRefusedPermission(int i) {
        // The refusal is stored under the entry's key together with the current time, which starts
        // the one-week wait checked in initPermissionData; the chain then goes on with the next
        // entry.
        mPermissionTips.get(i).result = -1;
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), mPermissionTips.get(i).spKey, -1);
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_INTERVAL_TIME, System.currentTimeMillis());
        LogUtil.e( mPermissionTips.get(i).title + "  权限已拒绝");
        checkPermission();
    }

    private void prepareStartActivity() {
        if(mPermissionListener != null){
            mPermissionListener.onPermissionManagerSuccess();
        }
    }

    private void showAgreementDialog() {

        // The agreement is shown only when the server switch is 1; otherwise the flow counts as
        // done at once.
        if(mInitBeforeBean != null
                && mInitBeforeBean.getData()!= null
                && mInitBeforeBean.getData().getUserOnceDetail() != null
                && mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch() == 1)
        {
            android.app.Fragment agreementFragment = TwConnectSDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("TwAgreementDialog");

            // A visible dialog under the same tag means one is already up, so a second one is not
            // stacked.
            if(agreementFragment != null && agreementFragment.isVisible())
                return;

            final TwAgreementDialog agreementDialog = new TwAgreementDialog();
            agreementDialog.setInitBeforeBean(mInitBeforeBean);

            agreementDialog.setOnButtonClickListener(new TwAgreementDialog.OnButtonClickListener() {
                @Override
                public void onAgreementAccept() {
                    agreementAccept(mInitBeforeBean.getData().getUserOnceDetail().getUpdateDate());
                }

                @Override
                public void onAgreementRefused() {
                    // Refusing the agreement ends the whole process.
                    System.exit(0);
                }
            });
            // Not cancelable, so the user must choose one of the two buttons.
            agreementDialog.setCancelable(false);
            agreementDialog.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(), "TwAgreementDialog");

        }else{
            prepareStartActivity();
        }
    }

    /**
     * 显示权限初始化引导提示弹窗
     */
    private void showPermissionDialog(PermissionTips permissionTips, int i) {
        // The first request is marked both in memory and in storage, so a later denial with no
        // rationale is treated by checkPermission as a silent refusal.
        mPermissionTips.get(i).isFirstRequest = false;
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), permissionTips.permissions[0], "request");
        //展示PopupWindow 模拟系统申请框
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View popupView = LayoutInflater.from(TwConnectSDK.getInstance().getActivity()).inflate(TwUtils.addRInfo(TwConnectSDK.getInstance().getActivity(),"layout","eltator_dialog_popupwindow_permission_tips"), null);
        popupWindow.setContentView(popupView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        TextView dialogContent = (TextView) popupWindow.getContentView().findViewById(TwUtils.addRInfo(TwConnectSDK.getInstance().getActivity(),"id","eltator_tv_permission_tips"));
        dialogContent.setText(permissionTips.content);
        popupWindow.showAtLocation(TwConnectSDK.getInstance().getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
        // The popup only shows the explanation text at the top of the screen while the system
        // prompt is up; both grant and denial dismiss it before continuing.
        new Permissions(TwConnectSDK.getInstance().getActivity()).ensureEach(new PermissionsObserver() {
            @Override
            public void onNext(Permission permission) {
            }

            @Override
            public void onComplete(String value) {}

            @Override
            public void onGranted() {
                // A grant is kept only in memory; after a restart the entry is still skipped
                // because checkSelfPermission reports it granted.
                mPermissionTips.get(i).result = 1;
                LogUtil.e( mPermissionTips.get(i).title + "  权限允许");
                popupWindow.dismiss();
                 // For a phone-state entry, Util.setUUID is called before the next entry is
                 // checked.
                 if(permissionTips.permissions[0].contains("READ_PHONE_STATE")){
                    Util.setUUID("");
                }

                checkPermission();
            }

            @Override
            public void onDenied() {
                popupWindow.dismiss();
               onRefusedPermission(i);

            }
        }, permissionTips.permissions);
    }

    private void showPermissionTipsDialog(PermissionTips permission, int i) {

        // A value of 1 shows an agree/refuse dialog first and 0 goes straight to the system
        // request; any other value does nothing, which halts the chain at this entry.
        if (permission.isShowDialog == 1) {
            TwCommomDialog dialog = new TwCommomDialog();
            dialog.setTitle(permission.title)
                    .setContent(permission.content)
                    .setDiaCancelable(false)
                    .setRightBtnText("同意")
                    .setLeftBtnText("拒绝")
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            showPermissionDialog(permission,i);
                        }
                    }).setLiftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss(false);
                    onRefusedPermission(i);
                }
            });
            // The dialog is tagged with the entry's first permission name.
            dialog.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(),  mPermissionTips.get(i).permissions[0]);
        }else if(permission.isShowDialog == 0){
            showPermissionDialog(permission,i);
        }
    }

    /**
     * 是否需要显示协议文案
     */
    public void initShowAgreementDialog() {

        // The agreement shows whenever the stored string differs from the prefix plus the current
        // update date.
        String agreement = (String) SPUtils.get(TwConnectSDK.getInstance().getActivity(),"agreement","");
        if(mInitBeforeBean != null
                && mInitBeforeBean.getData()!= null
                && mInitBeforeBean.getData().getUserOnceDetail() != null){
            mAgreementUpdateDate = "agreement_"+mInitBeforeBean.getData().getUserOnceDetail().getUpdateDate();
        }
        if(!mAgreementUpdateDate.equals(agreement)){
            showAgreementDialog();
        }else{
            prepareStartActivity();
        }

    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 200 and 20500 resume the permission chain; other results are ignored.
        if (requestCode == SUCCESS_PERMISSION || requestCode == 20500) {
            checkPermission();
        }
    }

    /**
     * 初始化权限视图
     */
    public void preparePermissionDialog(){
        // Below API 23 nothing is requested, and the listener is not called from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            checkPermission();

        }
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.mPermissionListener = permissionListener;
    }

    public interface PermissionListener {
        /**
         * 权限弹窗申请成功
         */
        void onPermissionManagerSuccess();
    }

    /**
     * result holds -100 when not yet requested, -1 when refused and 1 when granted in this
     * session.
     */
    class PermissionTips {
        public String title;
        public String content;
        public String content2;
        public String[] permissions;
        public String spKey;
        public boolean isFirstRequest = true;
        public int result = -100;
        public int winSwitch;
        public int isShowDialog = 1;
    }

}
