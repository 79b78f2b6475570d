/*
 * Shows the personal center dialog, with three fixed tabs as radio buttons (account, announcement,
 * customer service) and a server-configured menu list, and swaps a child fragment into
 * contentFrame for whichever entry is chosen. initView commits AccountFragment2 first, forwarding
 * CHILD_JUMP_KEY as "jump", builds an empty menu adapter, and asks PersonalCenterViewModel to load
 * the menu config. showMenuConfig fills that list and can open an activity page straight away. The
 * radio group and the adapter's selected position are kept exclusive: opening a menu item clears
 * the radio check, and checking a radio sets the adapter position to -1. Showing the dialog hides
 * the float buoy, and destroying it shows the buoy again.
 */
package com.eltator.gamesdk.internal.usercenter.proguard;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.internal.usercenter.com.HomeMenuItemAdapter;
import com.eltator.gamesdk.internal.usercenter.eltator.AccountFragment2;
import com.eltator.gamesdk.internal.usercenter.eltator.AnnouncementFragment2;
import com.eltator.gamesdk.internal.usercenter.eltator.ChildPageWebViewFragment2;
import com.eltator.gamesdk.internal.usercenter.eltator.CustomerServiceFragment2;
import com.eltator.gamesdk.internal.usercenter.eltator1.PersonalCenterViewModel;
import com.eltator.gamesdk.internal.usercenter.view.HorizontalListView;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.proguard.FloatBuoyPopup;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.TwUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心菜单弹窗(账号、公告、客服)
 */
public class HomeMenuDialog extends AbsDialogFragmentViewController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Argument key whose value is passed on to AccountFragment2 as "jump". BindPhoneTipsDialog
     * sets it to "bind_phone".
     */
    public static final String CHILD_JUMP_KEY = "child_jump";

    private ImageView closeView;
    private RadioButton serverRadio;

    private RadioGroup menuGroup;
    private RadioButton accountRadio;
    private RadioButton announcementRadio;
    private FrameLayout contentFrame;
    private TextView userNameView;
    /**
     * Held as the common AdapterView type because the layout supplies a ListView in landscape and
     * a HorizontalListView in portrait. setupMenuList casts to the matching type.
     */
    private AdapterView menuListView;
    private LinearLayout menuLayout;

    private HomeMenuItemAdapter menuAdapter;

    @Override
    protected AbsViewModel provide() {
        // initView casts viewModel to PersonalCenterViewModel, which createViewModel is declared
        // to return.
        return createViewModel();
    }

    private int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        // Looks up the system dimen by name. getIdentifier returns 0 when the dimen is missing,
        // and the height then stays 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_home_menu";
    }

    @Override
    public void initView(View view) {
        closeView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close"));
        menuGroup = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rg_account_menu"));
        accountRadio = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rb_account"));
        announcementRadio = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rb_announcement"));
        serverRadio = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rb_server"));
        contentFrame = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_content"));
        userNameView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_user_name"));
        menuListView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "twanan_list_view_menu"));

        closeView.setOnClickListener(this);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        AccountFragment2 accountFragment = new AccountFragment2();

        // The jump value is forwarded only when the dialog was given arguments. Otherwise the
        // account page opens with no arguments.
        if (getArguments() != null) {
            Bundle args = new Bundle();
            args.putString("jump", getArguments().getString(CHILD_JUMP_KEY));
            accountFragment.setArguments(args);
        }

        fragmentTransaction.replace(contentFrame.getId(), accountFragment).commitAllowingStateLoss();

        applyNotchPadding(view);

        // The account tab is checked before the listeners are attached. If it were checked
        // afterwards, onCheckedChanged would replace the fragment just committed with an
        // AccountFragment2 that has no jump argument.
        accountRadio.setChecked(true);
        accountRadio.setOnCheckedChangeListener(this);
        announcementRadio.setOnCheckedChangeListener(this);
        serverRadio.setOnCheckedChangeListener(this);

        // Before a session exists the user name keeps its layout text.
        if (TwBaseInfo.gSessionObj != null) {
            userNameView.setText(TwBaseInfo.gSessionObj.getUname());
        }
        // The adapter must exist before the config request, because showMenuConfig writes into it.
        setupMenuList();
        ((PersonalCenterViewModel) viewModel).loadPersonalCenterConfig2();
    }

    private void setupMenuList() {
        menuAdapter = new HomeMenuItemAdapter(getActivity(), new ArrayList<PersonalCenterConfig.Data.UiConfig>());
        // isLandscape returns false while the dialog has no window, so the portrait list type is
        // used in that case.
        if (isLandscape()) {
            ListView landLv = (ListView) menuListView;
            landLv.setAdapter(menuAdapter);
            landLv.setDivider(null);
        } else {
            HorizontalListView protLv = (HorizontalListView) menuListView;
            protLv.setAdapter(menuAdapter);
        }
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //避免重复点击，需要判断是否当前点击项，如果是则不重复操作
                if (menuAdapter.getSelectPosition() != position) {
                    // Entries with isThird 1 first ask for consent, and the item opens only after
                    // the user agrees.
                    if (menuAdapter.getData().get(position).getIsThird() == 1) {
                        showThirdPartyDialog(position, menuAdapter.getData().get(position).getThirdTips());
                    } else {
                        openMenuItem(position);
                    }
                }
            }
        });
    }

    private void openMenuItem(final int position) {
        String url = "";
        // Activity entries need role data in the URL. Without a role id and role name the user
        // sees a toast and the selection is left unchanged.
        if (menuAdapter.getData().get(position).isActivity()) {
            String userExtraDataString = TwConnectSDK.getInstance().getUserExtraDataString();
            TWUserExtraData twUserExtraData = JsonUtils.fromJson(userExtraDataString, TWUserExtraData.class);
            try {
                if (twUserExtraData == null || TextUtils.isEmpty(twUserExtraData.getRoleID()) || TextUtils.isEmpty(twUserExtraData.getRoleName())) {
                    ToastUtils.toastShow(getActivity(), "请先进入游戏");
                    return;
                }
                url = appendUserParams(twUserExtraData, menuAdapter.getData().get(position).getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Ordinary entries load their configured URL unchanged.
            url = menuAdapter.getData().get(position).getUrl();
        }

        // clearCheck unchecks the radios. onCheckedChanged ignores unchecks, so the position set
        // next is not reset to -1.
        menuGroup.clearCheck();
        menuAdapter.setSelectPosition(position);

        ChildPageWebViewFragment2 childPageWebViewFragment = new ChildPageWebViewFragment2();
        Bundle args = new Bundle();
        args.putString("url", url);
        // The web page is shown without its own title bar, because this dialog supplies the frame.
        args.putBoolean("hide_titleBar", true);
        childPageWebViewFragment.setArguments(args);
        getChildFragmentManager().beginTransaction()
                .replace(contentFrame.getId(), childPageWebViewFragment)
                .commitAllowingStateLoss();

    }

    /**
     * 第三方跳转提示
     *
     * @param position 菜单项位置，同意后打开
     * @param content  提示内容
     */
    private void showThirdPartyDialog(final int position, String content) {
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setTitle("温馨提示");
        dialog.setShowOneBtn(false);
        dialog.setContent(content);
        // The dialog cannot be cancelled, so the user must choose: refuse only closes it, agree
        // closes it and opens the item.
        dialog.setDiaCancelable(false);
        dialog.setLeftBtnText("拒绝");
        dialog.setRightBtnText("同意");
        dialog.setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openMenuItem(position);
            }
        });
        dialog.show(getActivity(), "ThirdTipsDialog");
    }

    /**
     * 拼接用户参数
     */
    private String appendUserParams(TWUserExtraData twUserExtraData, String url) {
        // Every pair is added with a leading "&", so the result is a valid query only if url
        // already has one. For example, role_id 12 adds "&role_id=12". Values are UTF-8 encoded
        // and keys are not. HashMap gives no fixed order for the pairs.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("role_id", twUserExtraData.getRoleID());
            map.put("role_name", twUserExtraData.getRoleName());
            map.put("server_id", twUserExtraData.getServerID());
            map.put("server_name", twUserExtraData.getServerName());
            map.put("userid", TwBaseInfo.gSessionObj.getUid());
            map.put("game_id", TwBaseInfo.gAppId);
            map.put("platform", "pc");

            StringBuilder params = new StringBuilder();
            for (Map.Entry entry : map.entrySet()) {
                String key = entry.getKey() + "";
                // A null value turns into the text "null" through the string concatenation.
                String value = entry.getValue() + "";
                params.append("&").append(key).append("=").append(URLEncoder.encode(value, "utf-8"));
            }
            // Params are appended only here, so any earlier exception, such as a missing session,
            // returns url unchanged.
            url += params.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 显示菜单配置数据
     */
    public void showMenuConfig(PersonalCenterConfig configModel) {
        // An activity config with a non-empty URL is marked as an activity, put first in the menu
        // (the list is created if absent), and opened by default.
        boolean loadDefaultUrl = false;
        if (configModel.getData().getHdConfig() != null && !TextUtils.isEmpty(configModel.getData().getHdConfig().getUrl())) {
            configModel.getData().getHdConfig().setActivity(true);
            if (configModel.getData().getUiConfigList() == null) {
                configModel.getData().setUiConfigList(new ArrayList<PersonalCenterConfig.Data.UiConfig>());
            }
            configModel.getData().getUiConfigList().add(0, configModel.getData().getHdConfig());
            loadDefaultUrl = true;
        }
        // The adapter is replaced only when the list is non-empty. An empty or missing list leaves
        // the current entries in place.
        if (configModel.getData().getUiConfigList() != null && configModel.getData().getUiConfigList().size() > 0) {
            menuAdapter.setData(configModel.getData().getUiConfigList());
            menuAdapter.notifyDataSetChanged();
        }

        if (loadDefaultUrl) {
            String userExtraDataString = TwConnectSDK.getInstance().getUserExtraDataString();
            TWUserExtraData twUserExtraData = JsonUtils.fromJson(userExtraDataString, TWUserExtraData.class);
            try {
                // Unlike openMenuItem, missing role data here shows no toast, and the dialog
                // simply stays on the account page.
                if (twUserExtraData == null || TextUtils.isEmpty(twUserExtraData.getRoleID()) || TextUtils.isEmpty(twUserExtraData.getRoleName())) {
                    return;
                }
                String activityUrl = appendUserParams(twUserExtraData, configModel.getData().getHdConfig().getUrl());
                menuGroup.clearCheck();
                // Position 0 is the activity entry inserted above.
                menuAdapter.setSelectPosition(0);
                ChildPageWebViewFragment2 childPageWebViewFragment2 = new ChildPageWebViewFragment2();
                Bundle args = new Bundle();
                args.putString("url", activityUrl);
                args.putBoolean("hide_titleBar", true);
                childPageWebViewFragment2.setArguments(args);
                getChildFragmentManager().beginTransaction().replace(contentFrame.getId(), childPageWebViewFragment2).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showErrorToast(int errorCode, String message) {
        ToastUtils.toastShow(getActivity(), "错误码：" + errorCode + " " + message);
    }

    private void applyNotchPadding(View contentView) {
        int notchHeight;
        // The padding is applied only in landscape on notch screens, using the status bar height
        // as the left inset. menuLayout is looked up only in this case.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            //应用刘海屏适配
            if (MobileInfoUtil.isBangScreen(getActivity())) {
                notchHeight = getStatusBarHeight(getActivity());
                LogUtil.e("状态栏高度 = " + notchHeight);
                menuLayout = contentView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_menu"));
                menuLayout.setPadding(notchHeight, 0, 0, 0);
            }
        }
    }

    protected PersonalCenterViewModel createViewModel() {
        return new PersonalCenterViewModel(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (getDialog() != null && getDialog().getWindow() != null) {
            if (metrics.widthPixels > metrics.heightPixels) {
                // Landscape: full screen height with a width of 1.6 times the height (1080 high
                // gives 1728 wide), anchored left with its own animation. Portrait: full width, a
                // height of 1.5 times the width, anchored at the bottom.
                getDialog().getWindow().setLayout((int) ((double) metrics.heightPixels * 1.6), (int) ((double) metrics.heightPixels * 1.0));
                int testId = TwUtils.addRInfo(getActivity(), "style", "eltator_home_menu_dialog_anim_land");
                getDialog().getWindow().setWindowAnimations(testId);
                getDialog().getWindow().setGravity(Gravity.LEFT);
            } else {
                getDialog().getWindow().setLayout((int) ((double) metrics.widthPixels * 1.0), (int) ((double) metrics.widthPixels * 1.5));
                int test = TwUtils.addRInfo(getActivity(), "style", "eltator_home_menu_dialog_anim");
                getDialog().getWindow().setWindowAnimations(test);
                getDialog().getWindow().setGravity(Gravity.BOTTOM);
            }
        }
    }

    /**
     * 是否横屏
     */
    private boolean isLandscape() {
        // Orientation is judged from the display size, and is reported only once the dialog has a
        // window.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (getDialog() != null && getDialog().getWindow() != null) {
            if (metrics.widthPixels > metrics.heightPixels) {
                return true;
            }
        }
        return false;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        // Returns 0 when the platform has no navigation_bar_height dimen.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            // Dismissal is allowed even after the state has been saved, matching the
            // commitAllowingStateLoss calls used for the child pages.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // 弹窗时隐藏浮点
        FloatBuoyPopup.getInstance().hideIfAllowed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭弹窗时显示浮点
        FloatBuoyPopup.getInstance().showIfAllowed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //只有选中时才处理，避免被取消选中时重复操作
        if (isChecked) {
            //点击了菜单的其他项，则设置当前为无选中
            menuAdapter.setSelectPosition(-1);
            if (buttonView == accountRadio) {

                // A fresh AccountFragment2 is made with no arguments, so the jump value applies
                // only to the first page.
                getChildFragmentManager().beginTransaction().replace(contentFrame.getId(), new AccountFragment2()).commitAllowingStateLoss();

            } else if (buttonView == announcementRadio) {

                getChildFragmentManager().beginTransaction().replace(contentFrame.getId(), new AnnouncementFragment2()).commitAllowingStateLoss();

            } else if (buttonView == serverRadio) {

                getChildFragmentManager().beginTransaction().replace(contentFrame.getId(), new CustomerServiceFragment2()).commitAllowingStateLoss();

            }
        }
    }
}
