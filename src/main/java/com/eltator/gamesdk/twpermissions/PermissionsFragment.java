package com.eltator.gamesdk.twpermissions;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 无界面的 Fragment，代为向系统申请权限并接收结果
 */
public class PermissionsFragment extends Fragment {

    private static final int PERMISSIONS_REQUEST_CODE = 42;
    private static final String TAG = "eltator";

    //正在向系统请求中的权限
    private final List<String> mPermissions = new ArrayList<>();
    private PermissionsObserver mPermissionsObserver;
    private boolean mLogging;

    public PermissionsFragment() {
    }

    void requestPermissions(String[] permissions) {
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        //未授权的权限名，以逗号分隔
        StringBuilder stringBuilder = new StringBuilder();
        //被打断时结果为空，按未授权处理
        boolean allGranted = grantResults.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            log("onRequestPermissionsResult  " + permissions[i]);
            mPermissions.remove(permissions[i]);
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                allGranted = false;
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(permissions[i]);
            }
            if (mPermissionsObserver != null) {
                mPermissionsObserver.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
            }
        }
        if (mPermissionsObserver == null) {
            return;
        }
        if (allGranted) {
            mPermissionsObserver.onGranted();
        } else {
            mPermissionsObserver.onDenied();
        }
        mPermissionsObserver.onComplete(stringBuilder.toString());
    }

    boolean isGranted(String permission) {
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    boolean isRevoked(String permission) {
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    void setOnPermissionCallback(PermissionsObserver permissionsObserver) {
        mPermissionsObserver = permissionsObserver;
    }

    boolean containsPermission(String permission) {
        return mPermissions.contains(permission);
    }

    void addPermission(String permission) {
        mPermissions.add(permission);
    }

    void setLogging(boolean logging) {
        mLogging = logging;
    }

    void log(String message) {
        if (mLogging) {
            Log.d(TAG, message);
        }
    }
}
