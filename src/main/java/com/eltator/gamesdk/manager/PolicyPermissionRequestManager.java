/*
 * Requests a list of runtime permissions one at a time, optionally after a custom consent dialog,
 * and reports each result and a final verdict through a listener. requestPermission resets the
 * shared list and index, then NextPermission walks the list: it passes over permissions already
 * held and otherwise shows the dialog or asks the system. Each dialog or system callback calls
 * NextPermission again to move on. When the index passes the end, onGranted or onDenied fires,
 * then onComplete with the whole list. Because the index and list are fields, one instance runs
 * one chain at a time.
 */
package com.eltator.gamesdk.manager;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.twpermissions.Permissions;
import com.eltator.gamesdk.twpermissions.PermissionsObserver;

import java.util.Arrays;
import java.util.List;

/**
 * 权限请求管理
 */
public class PolicyPermissionRequestManager {

    //权限请求列表
    private List<Permission> mPermissions;
    //权限回调
    private OnPermissionResultListener mOnPermissionResultListener;
    //权限请求步骤控制
    private int mPermissionIndex;
    //权限示提示框开关
    private int mSwitch;

    /**
     * 权限请求接口
     *
     * @param mPermissions               权限请求数组
     * @param mOnPermissionResultListener 权限回调接口
     */
    public void requestPermission(List<Permission> mPermissions, OnPermissionResultListener mOnPermissionResultListener) {
        // The list, listener and index are replaced on each call, so reusing the manager starts a
        // new pass over the new list.
        this.mPermissions = mPermissions;
        this.mOnPermissionResultListener = mOnPermissionResultListener;
        mPermissionIndex = 0;
        // A switch value of 1 sends each missing permission through showTipsDialog first; any
        // other value asks the system directly.
        mSwitch = TwConnectSDK.getInstance().getPolicyPermissionSwitch();
        // Below Android 6.0 every entry is marked granted and reported without asking. With a null
        // listener, nothing is marked or reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (this.mOnPermissionResultListener != null) {
                for (int i = 0; i < this.mPermissions.size(); i++) {
                    this.mPermissions.get(i).granted = true;
                    this.mOnPermissionResultListener.onNext(this.mPermissions.get(i));
                }
                this.mOnPermissionResultListener.onGranted();
                this.mOnPermissionResultListener.onComplete(this.mPermissions);
            }
            return;
        }
        // On 6.0 and later the listener must be non-null, because NextPermission calls it without
        // a check.
        NextPermission();
    }

    /**
     * 申请权限
     */
    private void NextPermission() {
        // Entries that are already held are handled inline and recurse. The chain pauses only
        // while a dialog or system request is pending, and it resumes from that request's
        // callback.
        if (mPermissionIndex < mPermissions.size()) {
            // Only the first string of each entry decides whether it is already held, though the
            // system request receives the whole array.
            if (ActivityCompat.checkSelfPermission(TwConnectSDK.getInstance().getActivity(), mPermissions.get(mPermissionIndex).permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                mPermissions.get(mPermissionIndex).granted = true;
                mOnPermissionResultListener.onNext(mPermissions.get(mPermissionIndex));
                mPermissionIndex++;
                NextPermission();
            } else {
                if (mSwitch == 1) {
                    showTipsDialog(mPermissions.get(mPermissionIndex), mPermissionIndex);
                } else {
                    NormalRequestPermission(mPermissions.get(mPermissionIndex), mPermissionIndex);
                }
                // The index moves past the pending entry before the user answers, so the
                // callback's NextPermission continues with the next entry, while the callbacks
                // write results through their captured position.
                mPermissionIndex++;
            }
        } else {
            // One entry with granted false gives onDenied. Example: results true, false, true give
            // onDenied, then onComplete with all three entries.
            boolean isganted = true;
            for (int i = 0; i < mPermissions.size(); i++) {
                if (!mPermissions.get(i).granted) {
                    isganted = false;
                }
            }
            if (isganted) {
                mOnPermissionResultListener.onGranted();
            } else {
                mOnPermissionResultListener.onDenied();
            }
            mOnPermissionResultListener.onComplete(mPermissions);
        }
    }

    /**
     * 权限提示框
     *
     * @param mPermission 当前权限请求
     */
    private void showTipsDialog(final Permission mPermission, int index) {
        final int position = index;
        // Not cancelable, so only the two buttons can close it, and each one continues the chain.
        final TwCommomDialog commomDialog = new TwCommomDialog();
        commomDialog.setTitle(mPermission.title).setContent(mPermission.content)
                .setDiaCancelable(false)
                .setRightBtnText("同意").setLeftBtnText("拒绝")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Agreeing hands the same entry to the system request, whose onGranted or
                        // onDenied then calls NextPermission.
                        commomDialog.dismiss();
                        NormalRequestPermission(mPermissions.get(position), position);
                    }
                })
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refusing skips the system request: the entry is recorded as denied with
                        // the rationale flag set, reported, and the chain moves on.
                        commomDialog.dismiss(false);
                        mPermissions.get(position).granted = false;
                        mPermissions.get(position).setShouldShowRequestPermissionRationale(true);
                        if(mOnPermissionResultListener!=null){
                            mOnPermissionResultListener.onNext(mPermissions.get(position));
                        }
                        NextPermission();
                    }
                });

        // The first permission string of the entry serves as the fragment tag.
        commomDialog.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(), mPermission.permissions[0]);
    }

    /**
     * 6.0原版权限请求
     *
     * @param mPermission 当前权限实体
     */
    private void NormalRequestPermission(Permission mPermission, int index) {
        final int position = index;
        Permissions permissions = new Permissions(TwConnectSDK.getInstance().getActivity());
        permissions.ensureEach(new PermissionsObserver() {
            @Override
            public void onNext(com.eltator.gamesdk.twpermissions.Permission permission) {
                // Each report from ensureEach overwrites this entry's two fields, so when an entry
                // holds several strings the last report wins, until onGranted or onDenied sets
                // granted again.
                mPermissions.get(position).setGranted(permission.granted);
                mPermissions.get(position).setShouldShowRequestPermissionRationale(permission.shouldShowRequestPermissionRationale);
                if(mOnPermissionResultListener!=null){
                    mOnPermissionResultListener.onNext(mPermissions.get(position));
                }
            }

            @Override
            public void onComplete(String msg) {

            }

            @Override
            public void onGranted() {
                mPermissions.get(position).granted = true;
                NextPermission();
            }

            @Override
            public void onDenied() {
                mPermissions.get(position).granted = false;
                NextPermission();
            }
        }, mPermission.permissions);
    }

    /**
     * Calls arrive in this order: onNext as each entry is decided, then one of onGranted or
     * onDenied, then onComplete with the full list.
     */
    public interface OnPermissionResultListener {
        /**
         * 暴露权限回调方法
         */
        void onComplete(List<Permission> permissions);

        void onNext(Permission permission);

        void onGranted();

        void onDenied();
    }

    /**
     * One request entry. title and content feed showTipsDialog, permissions lists the strings to
     * ask for, and granted and the rationale flag are written back by the manager; content2 is
     * only carried and printed here.
     */
    public static class Permission {
        private String title;//权限提示框标题
        private String content;//一般权限提示框内容
        private String content2;//拒绝权限提示框内容
        private String[] permissions;//权限数组
        private boolean granted;//权限申请结果
        private boolean shouldShowRequestPermissionRationale;//是否勾选了不在询问

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent2() {
            return content2;
        }

        public void setContent2(String content2) {
            this.content2 = content2;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public void setPermissions(String[] permissions) {
            this.permissions = permissions;
        }

        public boolean isGranted() {
            return granted;
        }

        /**
         * Private, so results are set only by the enclosing manager, which also writes granted
         * directly.
         */
        private void setGranted(boolean granted) {
            this.granted = granted;
        }

        public boolean isShouldShowRequestPermissionRationale() {
            return shouldShowRequestPermissionRationale;
        }

        private void setShouldShowRequestPermissionRationale(boolean shouldShowRequestPermissionRationale) {
            this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
        }


        @Override
        public String toString() {
            return "Permission{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", content2='" + content2 + '\'' +
                    ", permissions=" + Arrays.toString(permissions) +
                    ", granted=" + granted +
                    ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                    '}';
        }
    }
}
