/*
 * Requests Android runtime permissions through a headless PermissionsFragment. That fragment is
 * looked up by tag, or added to the activity's or fragment's manager on first use, and then
 * reused. ensureEach sorts each name into granted, revoked or still to ask, and reports each known
 * result to the observer at once. It then either finishes with onGranted or onDenied followed by
 * onComplete, or passes the names still to ask to the fragment. The fragment holds the observer
 * and the names already being requested. Below API 23 every name is reported granted without
 * touching the fragment.
 */
package com.eltator.gamesdk.twpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
    private static final String TAG = "eltator";

    /**
     * The Fragment constructor sets this only on API 17 and above, where getChildFragmentManager
     * exists; the fragment itself is built on the first get().
     */
    Lazy<PermissionsFragment> mPermissionsFragment;

    public Permissions(Activity activity) {
        mPermissionsFragment = getLazySingleton(activity.getFragmentManager());
    }

    public Permissions(Fragment fragment) {
        if (isJellyBeanMR1()) {
            //fragment == > fragmentManager
            mPermissionsFragment = getLazySingleton(fragment.getChildFragmentManager());
        }
    }

    /**
     * 只有回调每个权限结果
     *
     * @param permissionsObserver
     * @param permissions
     */
    public void ensureEach(final PermissionsObserver permissionsObserver, final String... permissions) {
        requestImplementation(permissionsObserver, permissions);
    }


    /**
     * 监听器，请求权限。处理了所有的回调结果
     *
     * @param permissionsObserver
     * @param permissions
     */
    private void requestImplementation(final PermissionsObserver permissionsObserver, final String... permissions) {
        //没有权限就不非要运行下面的代码了。
        if (permissions == null || permissions.length == 0) {
            // Null or empty input returns without any observer call, not even onComplete.
            return;
        }
        // Before API 23 permissions are granted at install time, so each name is reported granted
        // and onComplete receives an empty string.
        if (!isMarshMallow()) {
            for (final String permission : permissions) {
                permissionsObserver.onNext(new Permission(permission, true, false));
            }
            permissionsObserver.onGranted();
            permissionsObserver.onComplete("");
            return;
        }

        // Set before the loop so the fragment can report results for the names handed to it below.
        mPermissionsFragment.get().setOnPermissionCallback(permissionsObserver);

        //尚未请求过、需要向系统请求的权限
        List<String> unrequestedList = new ArrayList<>();
        //未授权的权限名，以逗号分隔
        StringBuilder stringBuilder = new StringBuilder();
        //是否全部已授权
        boolean permissionIsEmts = true;

        for (final String permission : permissions) {
            mPermissionsFragment.get().log("Requesting permission " + permission);
            if (isGranted(permission)) {
                permissionsObserver.onNext(new Permission(permission, true, false));
            } else {
                // Builds the comma-joined list of names not granted; two missing names A then B
                // give "A,B", and both revoked and still-to-ask names land here.
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(permission);
                } else {
                    stringBuilder.append(",").append(permission);
                }
                // A revoked name is reported as denied at once and is not asked again.
                if (isRevoked(permission)) {
                    //权限已被撤销
                    mPermissionsFragment.get().log("Requesting permission isRevoked" + permission);
                    permissionsObserver.onNext(new Permission(permission, false, false));
                    permissionIsEmts = false;
                } else {
                    //判断一下是否已在请求中
                    if (!mPermissionsFragment.get().containsPermission(permission)) {
                        unrequestedList.add(permission);
                        mPermissionsFragment.get().addPermission(permission);
                    }
                    permissionIsEmts = false;
                }
            }
        }
        // With nothing new to ask, every result is settled here; onDenied fires if any name was
        // missing, even one that is only pending from an earlier call.
        if (unrequestedList.isEmpty()) {
            //回调全部权限结果
            if (permissionIsEmts) {
                permissionsObserver.onGranted();
            } else {
                permissionsObserver.onDenied();
            }
            permissionsObserver.onComplete(stringBuilder.toString());
        } else {
            //调用fragment的requestPermissions方法
            requestPermissionsFromFragment(unrequestedList.toArray(new String[unrequestedList.size()]));
        }
    }

    //请求权限
    private void requestPermissionsFromFragment(String[] permissions) {
        if (isMarshMallow() && mPermissionsFragment != null) {
            mPermissionsFragment.get().log("requestPermissionsFromFragment " + TextUtils.join(", ", permissions));
            mPermissionsFragment.get().requestPermissions(permissions);
        }
    }


    /**
     * 获取单例
     *
     * @param fragmentManager
     * @return
     */
    private Lazy<PermissionsFragment> getLazySingleton(final FragmentManager fragmentManager) {
        // The synchronized get lets concurrent first calls share one fragment; logging is switched
        // on once, at creation.
        return new Lazy<PermissionsFragment>() {
            private PermissionsFragment permissionsFragment;

            @Override
            public synchronized PermissionsFragment get() {
                if (permissionsFragment == null) {
                    permissionsFragment = getPermissionsFragment(fragmentManager);
                    permissionsFragment.setLogging(true);
                }
                return permissionsFragment;
            }
        };

    }

    private PermissionsFragment getPermissionsFragment(final FragmentManager fragmentManager) {
        boolean isNewInstance = false;
        PermissionsFragment permissionsFragment = null;

        try {
            // Reuses a fragment added earlier under the same tag; a lookup or cast exception is
            // printed and treated as no fragment.
            permissionsFragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isNewInstance = permissionsFragment == null;

        if (isNewInstance) {
            permissionsFragment = new PermissionsFragment();
            final FragmentTransaction transaction = fragmentManager
                    .beginTransaction()
                    .add(permissionsFragment, TAG);
            // API 24+ attaches the fragment synchronously with commitNow; older versions commit
            // and then flush pending transactions, so either way it is attached before returning
            // and a later tag lookup finds it.
            if (isNougat()) {
                transaction.commitNowAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
                //防止重复添加
                fragmentManager.executePendingTransactions();
            }
        }
        return permissionsFragment;
    }

    public boolean isGranted(String permission) {
        return !isMarshMallow() || mPermissionsFragment.get().isGranted(permission);
        //如果不是Android6.0以上获取过来版本，就没有动态权限一说。所以直接返回永远授权(定制系统等同正常)
        //如果是Android6.0就判断这个权限是否过去，PermissionsFragment做了封装。看看就可以了。
    }

    public boolean isRevoked(String permission) {
        // Revocation only exists from API 23 on; below that this is false.
        return isMarshMallow() && mPermissionsFragment.get().isRevoked(permission);
    }

    boolean isMarshMallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private boolean isJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    @FunctionalInterface
    //函数式接口（Functional Interface）就是一个""""有且仅有一个抽象方法，但是可以有多个非抽象方法的""""接口
    public interface Lazy<V> {
        V get();
    }

}
