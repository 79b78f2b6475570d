/*
 * Drives startup consent: first an agreement dialog, then runtime permission requests, all
 * configured by an InitBeforeBean and remembered in SPUtils preferences. The constructor turns
 * each configured permission group into a PermissionItem and restores saved refusals, clearing
 * them once the last refusal is older than EXPIRE_INTERVAL. checkAgreement calls the
 * PermissionCallback when the agreement is already accepted, not required, or accepted now;
 * refusing it closes the app. startPermissionCheck walks the items in list order:
 * requestNextPermission picks the first eligible item, may show a rationale dialog and requests
 * it, and each grant or refusal calls requestNextPermission again.
 */
package com.eltator.gamesdk.internal.proguard;

import android.app.Fragment;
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
import com.eltator.gamesdk.internal.proguard.com.AgreementDialog;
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
 * 权限管理器
 */
public class PermissionManager {

    /**
     * onActivityResult resumes the permission walk for this request code.
     */
    public static final int REQUEST_CODE_PERMISSION = 200;
    public static final int REQUEST_CODE_SETTINGS = 201;
    public static final String LOG_TAG = "log";
    public static final String FIRST_LAUNCH_KEY = "first";

    /**
     * 7 days × 24 h × 3600 s × 1000 ms = 604800000 ms, compared against elapsedTime in
     * loadPermissionState.
     */
    public final int EXPIRE_INTERVAL = 604800000;// 权限过期时间间隔_7天

    /**
     * Set once in loadPermissionState from the stored time of the last refusal.
     */
    private long elapsedTime;// 已经距离上次询问权限的时间

    /**
     * One configured permission group. permissions[0] stands for the whole group in the granted
     * check, the rationale check and the "already requested" preference key. state is -100 while
     * undecided, 0 (PERMISSION_DENIED) after refusal and 1 after grant.
     */
    class PermissionItem {
        public String title;
        public String content;
        public String summary;
        public String[] permissions;
        /**
         * Set only for groups containing READ_PHONE_STATE or READ_EXTERNAL_STORAGE; a group
         * holding both ends with the storage key because that check runs second.
         */
        public String stateKey;
        /**
         * Only items whose value is 1 are considered by requestNextPermission.
         */
        public int winSwitch;
        public boolean needsRequest = true;// 是否需要申请
        public int state = -100;// 权限申请结果
        /**
         * 1 shows a rationale dialog first, 0 requests directly, and any other value makes
         * showPermissionRationale do nothing.
         */
        public int dialogSwitch = 1;// 弹窗开关
    }

    public interface PermissionCallback {
        void onPermissionManagerSuccess();
    }

    /**
     * Order follows the server config and decides request order; positions in this list are the
     * index values passed between the request methods.
     */
    private List<PermissionItem> permissionItems;

    private PermissionCallback callback;

    private String agreementKey = "";

    private final InitBeforeBean initBean;

    public PermissionManager(InitBeforeBean initBean) {
        this.initBean = initBean;
        loadPermissionState();
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }


    private void loadPermissionState() {
        try {
            // With no stored time the default 0L is returned, so elapsedTime is the whole epoch
            // time and the saved states are reset.
            Object timeRecord = SPUtils.get(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_INTERVAL_TIME, 0L);
            if (timeRecord != null) {
                long t = (Long) timeRecord;
                elapsedTime = System.currentTimeMillis() - t;
                // For example, a refusal stamped 8 days ago exceeds the interval, so both stored
                // states return to -100 and those items become eligible again.
                if (elapsedTime > EXPIRE_INTERVAL) {
                    SPUtils.put(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_STORAGE_STATE, -100);
                    SPUtils.put(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_DEVICE_STATE, -100);
                }
            }
            // The list is created before the bean check, so later calls see an empty list rather
            // than null when the config is missing.
            permissionItems = new ArrayList<>();
            if (initBean == null || initBean.getData() == null) {
                return;
            }
            // Any exception while reading the config, for instance a group without a dialog
            // object, is caught and logged, and the items added before it are kept.
            List<InitBeforeBean.DataDTO.Permissions> permissions = initBean.getData().getPermissions();
            for (int i = 0; i < permissions.size(); i++) {
                InitBeforeBean.DataDTO.Permissions pp = permissions.get(i);
                PermissionItem item = new PermissionItem();
                item.title = pp.getDialog().getTitle();
                item.content = pp.getDialog().getText();
                item.dialogSwitch = pp.getDialog().getWinSwitch();
                item.permissions = pp.getPermission().toArray(new String[0]);
                if (pp.getPermission().contains("android.permission.READ_PHONE_STATE")) {
                    item.stateKey = SPUtils.PERMISSION_DEVICE_STATE;
                    Object deviceState = SPUtils.get(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_DEVICE_STATE, -100);
                    if (deviceState != null) {
                        item.state = (Integer) deviceState;
                    }
                }
                if (pp.getPermission().contains("android.permission.READ_EXTERNAL_STORAGE")) {
                    item.stateKey = SPUtils.PERMISSION_STORAGE_STATE;
                    Object deviceState = SPUtils.get(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_STORAGE_STATE, -100);
                    if (deviceState != null) {
                        item.state = (Integer) deviceState;
                    }
                }
                // The first permission name doubles as a preference key; requestPermission stores
                // "request" there, so a non-empty value means this group was asked for before.
                String requestSp = (String) SPUtils.get(TwConnectSDK.getInstance().getActivity(), item.permissions[0], "");
                if (!TextUtils.isEmpty(requestSp)) {// 请求过，就不判断下面的状态了
                    item.needsRequest = false;
                }
                item.winSwitch = pp.getWinSwitch();
                permissionItems.add(item);
            }
        } catch (Exception e){
            LogUtil.e("init_before权限信息错误 -> "+e.toString());
            e.printStackTrace();
        }
    }

    public void checkAgreement() {
        String spAgreementKey = (String) SPUtils.get(TwConnectSDK.getInstance().getActivity(), "agreement", "");
        if (initBean != null && initBean.getData() != null && initBean.getData().getUserOnceDetail() != null) {
            // Same key format that saveAgreementVersion stores and TwAgreementDialog compares.
            agreementKey = "agreement_" + initBean.getData().getUserOnceDetail().getUpdateDate();
        }
        if (!agreementKey.equals(spAgreementKey)) {
            showAgreementDialog();
        } else {
            notifySuccess();// 已经同意过协议，走到这里
        }
    }

    private void showAgreementDialog() {
        // Without agreement details, or with the agreement switch not equal to 1, consent counts
        // as given.
        if (initBean == null || initBean.getData() == null || initBean.getData().getUserOnceDetail() == null || initBean.getData().getUserOnceDetail().getWinSwitch() != 1) {
            notifySuccess();// 无协议或协议弹窗关闭，直接走这里
            return;
        }
        Fragment fragment = TwConnectSDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("TwAgreementDialog");
        // A dialog with this tag already visible means one is in progress, so this call returns
        // without notifying the callback.
        if (fragment != null && fragment.isVisible()) {// 如果isVisible()为true，说明即是add过又是show,如果为false则两者都有可能
            return;
        }
        AgreementDialog dialog = new AgreementDialog();
        dialog.setInitBean(initBean);
        dialog.setListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onRefuse() {
                // Refusing the agreement finishes every activity in the task and terminates the
                // process.
                TwConnectSDK.getInstance().getActivity().finishAffinity();
                System.exit(0);
            }

            @Override
            public void onAccept() {
                saveAgreementVersion(initBean.getData().getUserOnceDetail().getUpdateDate());
            }
        });
        // Not cancelable, so back or outside taps cannot close it without an answer.
        dialog.setCancelable(false);
        dialog.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(), "TwAgreementDialog");
    }

    /**
     * Stores the accepted version before notifying, so a later checkAgreement matches and skips
     * the dialog.
     */
    private void saveAgreementVersion(String version) {
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "agreement", "agreement_" + version);
        notifySuccess();// 同意协议，走到这里
    }

    /**
     * Runtime permissions exist only from API 23; on older versions nothing is requested and this
     * method does not call the callback.
     */
    public void startPermissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestNextPermission();
        }
    }

    private void requestNextPermission() {
        PermissionItem permissionItem = null;
        int index = -1;
        for (int i = 0; i < permissionItems.size(); i++) {
            LogUtil.e("查看权限  =  " + permissionItems.get(i).title);
            // Skips items that are switched off, whose first permission is already granted, or
            // whose state is already decided. For example, with a phone group undecided and
            // ungranted at index 0, that group is picked first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissionItems.get(i).winSwitch != 1 || ActivityCompat.checkSelfPermission(TwConnectSDK.getInstance().getActivity(), permissionItems.get(i).permissions[0]) == PackageManager.PERMISSION_GRANTED || permissionItems.get(i).state != -100) {
                continue;
            }
            permissionItem = permissionItems.get(i);
            index = i;
            break;
        }
        // When no item qualifies, the walk simply ends; the callback is not called here.
        if (permissionItem != null) {
            LogUtil.e("当前申请的权限是 = " + permissionItem.title + "   result = " + permissionItem.state);
            // A false rationale result occurs both on a first request and after "don't ask again".
            // needsRequest tells them apart, so only a group asked for before is treated as
            // refused without a dialog.
            if (!permissionItem.needsRequest && !ActivityCompat.shouldShowRequestPermissionRationale(TwConnectSDK.getInstance().getActivity(), permissionItem.permissions[0])) {
                // ActivityCompat.shouldShowRequestPermissionRationale包含三个状态： 1.第一次请求权限时返回false,2.权限被拒绝时返回true,3.权限被拒绝并且用户勾选不再提示返回false） 这个方法只能完善体验，但并不能当做判断条件
                onPermissionRefused(index);
            } else {
                showPermissionRationale(permissionItem, index);
            }
        }
    }

    private void notifySuccess() {
        if (callback != null) callback.onPermissionManagerSuccess();
    }

    private void showPermissionRationale(PermissionItem item, int index) {
        if (item.dialogSwitch == 1) {
            TwCommomDialog dialog = new TwCommomDialog();
            dialog.setTitle(item.title).setContent(item.content).setDiaCancelable(false).setRightBtnText("同意").setLeftBtnText("拒绝").setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    requestPermission(item, index);
                }
            }).setLiftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss(false);
                    onPermissionRefused(index);
                }
            });
            // The dialog's tag is the group's first permission name.
            dialog.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(), permissionItems.get(index).permissions[0]);
        } else if (item.dialogSwitch == 0) {
            requestPermission(item, index);
        }
    }

    private void requestPermission(PermissionItem item, int index) {
        // Marked as requested in memory and in preferences before asking, so a later launch takes
        // the no-rationale path in requestNextPermission.
        permissionItems.get(index).needsRequest = false;
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), item.permissions[0], "request");
        // A popup pinned to the top of the activity shows the item's content while the system
        // permission prompt is open.
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View popContainerView = LayoutInflater.from(TwConnectSDK.getInstance().getActivity()).inflate(TwUtils.addRInfo(TwConnectSDK.getInstance().getActivity(), "layout", "eltator_dialog_popupwindow_permission_tips"), null);
        popupWindow.setContentView(popContainerView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        ((TextView) popupWindow.getContentView().findViewById(TwUtils.addRInfo(TwConnectSDK.getInstance().getActivity(), "id", "eltator_tv_permission_tips"))).setText(item.content);
        popupWindow.showAtLocation(TwConnectSDK.getInstance().getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
        Permissions permissions = new Permissions(TwConnectSDK.getInstance().getActivity());
        // Only onGranted and onDenied act here; each closes the popup and moves the walk forward.
        permissions.ensureEach(new PermissionsObserver() {
            @Override
            public void onNext(Permission permission) {

            }

            @Override
            public void onComplete(String errorMsg) {

            }

            @Override
            public void onGranted() {
                // 用户同意获取权限
                permissionItems.get(index).state = 1;
                LogUtil.e(permissionItems.get(index).title + "  " + "权限允许");
                popupWindow.dismiss();
                // Matched by substring on the group's first permission name.
                if (item.permissions[0].contains("READ_PHONE_STATE")) {
                    Util.setUUID("");
                }
                requestNextPermission();
            }

            @Override
            public void onDenied() {
                // 用户拒绝获取权限，直接执行权限拒绝回调
                popupWindow.dismiss();
                onPermissionRefused(index);
            }
        }, item.permissions);
    }

    /**
     * Marks the item refused so requestNextPermission skips it, persists that under stateKey, and
     * stamps the time that starts the 7-day window read by loadPermissionState.
     */
    private void onPermissionRefused(int index) {
        permissionItems.get(index).state = PackageManager.PERMISSION_DENIED;
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), permissionItems.get(index).stateKey, PackageManager.PERMISSION_DENIED);
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_INTERVAL_TIME, System.currentTimeMillis());
        LogUtil.e(permissionItems.get(index).title + "  " + "权限已拒绝");
        requestNextPermission();
    }

    /**
     * Resumes the walk for request code 200 or 20500; other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PERMISSION || requestCode == 20500) {
            requestNextPermission();
        }
    }
}
