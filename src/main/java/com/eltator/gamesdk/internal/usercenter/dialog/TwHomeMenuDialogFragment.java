/*
 * Shows a user-center home menu dialog that swaps child pages into one content frame. There are
 * two ways to pick a page: a radio group of three fixed tabs, and a menu list filled from a
 * personal-center config that the view model loads. initView shows the account page first and
 * wires the listeners, then asks the view model for the config, whose result arrives through
 * loadPersonalCenterConfigSuccess or requestFail. The radio group and the list are kept mutually
 * exclusive: checking a radio clears the list selection, and opening a list item clears the radio
 * group. Activity-type entries get role, server, user and game parameters appended to their URL.
 * Showing the dialog hides the floating view, and destroying it resumes that view.
 */
package com.eltator.gamesdk.internal.usercenter.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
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
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.internal.usercenter.adapter.HomeMenuListAdapter;
import com.eltator.gamesdk.internal.usercenter.eltator.AccountFragment2;
import com.eltator.gamesdk.internal.usercenter.fragment.AnnouncementFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.ChildPageWebViewFragment2;
import com.eltator.gamesdk.internal.usercenter.eltator.CustomerServiceFragment2;
import com.eltator.gamesdk.internal.usercenter.model.HomeMenuDialogViewModel;
import com.eltator.gamesdk.internal.usercenter.view.HorizontalListView;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.TwUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TwHomeMenuDialogFragment extends AbsDialogFragmentViewController<HomeMenuDialogViewModel> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageView mImageViewClose;
    private RadioGroup mRadioGroupMenu;
    private RadioButton mRadioButtonAccount;
    private RadioButton mRadioButtonAnnouncement;
    private RadioButton mRadioButtonServer;
    private FrameLayout mFrameLayoutContent;
    private TextView mTextViewUserName;
    /**
     * Typed as AdapterView because the layout holds a ListView in landscape and a
     * HorizontalListView in portrait; initMenuListView casts it to the matching type.
     */
    private AdapterView mListViewMenu;
    /**
     * The adapter's select position marks the highlighted list entry; -1 means none is
     * highlighted, which is the state whenever a radio tab is active.
     */
    private HomeMenuListAdapter mMenuListAdapter;

    /**
     * Its value is forwarded to the initial AccountFragment2 under the key "jump".
     */
    public static final String ARGUMENTS_CHILD_JUMP = "child_jump";

    private LinearLayout mLinearLayoutMenu;

    /**
     * Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE, so this applies only to
     * landscape on screens that MobileInfoUtil reports as notched. It pushes the menu column right
     * by the status bar height. setPadding replaces all four paddings, so any top, right or bottom
     * padding from the layout is reset to 0.
     */
    private void bangScreenAdapter(View mView) {
        int ori = getActivity().getResources().getConfiguration().orientation;
        if (ori == 2 && MobileInfoUtil.isBangScreen(getActivity())) {
            int h = getStatusBarHeight(getActivity());
            LogUtil.e("状态栏高度 = " + h);
            mLinearLayoutMenu = ((LinearLayout) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_menu")));
            mLinearLayoutMenu.setPadding(h, 0, 0, 0);
        }
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name and returns its pixel size,
     * or 0 when the resource id is not found.
     */
    public static int getNavBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Same lookup as getNavBarHeight but for status_bar_height; a result of 0 leaves the notch
     * padding at zero.
     */
    private int getStatusBarHeight(Activity a) {
        Resources resources = a.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        //获取status_bar_height资源的ID
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_home_menu";
    }

    @Override
    public void initView(View mView) {
        mImageViewClose = ((ImageView) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close")));
        mRadioGroupMenu = ((RadioGroup) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rg_account_menu")));
        mRadioButtonAccount = ((RadioButton) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rb_account")));
        mRadioButtonAnnouncement = ((RadioButton) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rb_announcement")));
        mRadioButtonServer = ((RadioButton) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rb_server")));
        mFrameLayoutContent = ((FrameLayout) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_content")));
        mTextViewUserName = ((TextView) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_user_name")));
        mListViewMenu = ((AdapterView) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "twanan_list_view_menu")));

        mImageViewClose.setOnClickListener(this);
        FragmentTransaction childFragmentTran = getChildFragmentManager().beginTransaction();
        AccountFragment2 accountFragment = new AccountFragment2();
        // The jump string is copied even when the key is absent, in which case "jump" is stored as
        // null.
        if (getArguments() != null) {
            Bundle b = new Bundle();
            String jump = getArguments().getString(ARGUMENTS_CHILD_JUMP);
            b.putString("jump", jump);
            accountFragment.setArguments(b);
        }
        // commitAllowingStateLoss does not throw if the host state is already saved, but the
        // transaction may then be lost on restore.
        childFragmentTran.replace(mFrameLayoutContent.getId(), accountFragment).commitAllowingStateLoss();

        bangScreenAdapter(mView);

        mRadioButtonAccount.setChecked(true);
        mRadioButtonAccount.setOnCheckedChangeListener(this);
        mRadioButtonAnnouncement.setOnCheckedChangeListener(this);
        mRadioButtonServer.setOnCheckedChangeListener(this);
        // The user name label stays at its layout default when there is no session.
        if (TwBaseInfo.gSessionObj != null) {
            mTextViewUserName.setText(TwBaseInfo.gSessionObj.getUname());
        }

        initMenuListView();

        viewModel.loadPersonalCenterConfig();
    }

    /**
     * The adapter starts empty and is filled later by loadPersonalCenterConfigSuccess. The cast
     * chosen by isLandscape must match the view type the layout actually provides, or it throws
     * ClassCastException.
     */
    private void initMenuListView() {
        mMenuListAdapter = new HomeMenuListAdapter(getActivity(), new ArrayList<PersonalCenterConfig.Data.UiConfig>());

        if (isLandscape()) {
            ((ListView) mListViewMenu).setAdapter(mMenuListAdapter);
            ((ListView) mListViewMenu).setDivider(null);
        } else {
            ((HorizontalListView) mListViewMenu).setAdapter(mMenuListAdapter);
        }

        mListViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Tapping the entry that is already highlighted does nothing, so its page is not
                // reloaded.
                if (mMenuListAdapter.getSelectPosition() == position) {
                    return;
                }
                // Entries flagged with isThird == 1 open only after the user accepts the consent
                // dialog; all others open directly.
                if (mMenuListAdapter.getData().get(position).getIsThird() == 1) {
                    showThirdPartyTips(position, mMenuListAdapter.getData().get(position).getThirdTips());
                } else {
                    selectMenuItem(position);
                }
            }
        });
    }

    /**
     * Compares the display width and height, so 1920x1080 gives true and 1080x1920 gives false. It
     * also returns false whenever the dialog or its window is missing, regardless of the
     * dimensions.
     */
    private boolean isLandscape() {
        DisplayMetrics m = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(m);
        if (getDialog() != null && getDialog().getWindow() != null && m.widthPixels > m.heightPixels) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The group also reports the button that lost its check, so only the newly checked one acts.
     * Each tab gets a fresh fragment, so the account page reopened here carries no jump argument.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //只有选中了才去相应
        if (!isChecked) return;
        //取消listview的选中
        mMenuListAdapter.setSelectPosition(-1);
        FragmentTransaction childFragmentTran = getChildFragmentManager().beginTransaction();
        if (buttonView == mRadioButtonAccount) {
            childFragmentTran.replace(mFrameLayoutContent.getId(), new AccountFragment2()).commitAllowingStateLoss();
        } else if (buttonView == mRadioButtonAnnouncement) {
            childFragmentTran.replace(mFrameLayoutContent.getId(), new AnnouncementFragment()).commitAllowingStateLoss();
        } else if (buttonView == mRadioButtonServer) {
            childFragmentTran.replace(mFrameLayoutContent.getId(), new CustomerServiceFragment2()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics m = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(m);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (m.widthPixels > m.heightPixels) {
                if (m.widthPixels / m.heightPixels >= 2) {
                    getDialog().getWindow().setLayout((int) (m.heightPixels * 1.5), (int) (m.heightPixels * 1.0));
                } else {
                    getDialog().getWindow().setLayout((int) (m.heightPixels * 1.6), (int) (m.heightPixels * 1.0));
                }
                int anim = TwUtils.addRInfo(getActivity(), "style", "eltator_home_menu_dialog_anim_land");
                getDialog().getWindow().setWindowAnimations(anim);
                getDialog().getWindow().setGravity(Gravity.LEFT);
            } else {
                getDialog().getWindow().setLayout((int) (m.widthPixels * 1.0), (int) (m.widthPixels * 1.5));
                int anim = TwUtils.addRInfo(getActivity(), "style", "eltator_home_menu_dialog_anim");
                getDialog().getWindow().setWindowAnimations(anim);
                getDialog().getWindow().setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewClose) {
            // Uses the state-loss-tolerant dismiss, so a tap that arrives after state is saved
            // does not throw.
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected HomeMenuDialogViewModel provide() {
        // The view model receives this fragment.
        return new HomeMenuDialogViewModel(this);
    }


    /**
     * A non-empty hd config URL marks that config as an activity entry and inserts it at index 0,
     * creating the list if needed. This is why index 0 is selected below. The passed config object
     * is modified in place. getData() is dereferenced without a null check.
     */
    public void loadPersonalCenterConfigSuccess(PersonalCenterConfig mPersonalCenterConfig) {
        boolean isAppHasActivityUrl = false;
        if (mPersonalCenterConfig.getData().getHdConfig() != null && !TextUtils.isEmpty(mPersonalCenterConfig.getData().getHdConfig().getUrl())) {
            isAppHasActivityUrl = true;
            mPersonalCenterConfig.getData().getHdConfig().setActivity(true);
            //add at first
            if (mPersonalCenterConfig.getData().getUiConfigList() == null) {
                mPersonalCenterConfig.getData().setUiConfigList(new ArrayList<PersonalCenterConfig.Data.UiConfig>());
            }
            mPersonalCenterConfig.getData().getUiConfigList().add(0, mPersonalCenterConfig.getData().getHdConfig());
        }
        // An empty or null list leaves the adapter's current data unchanged.
        if (null != mPersonalCenterConfig.getData().getUiConfigList() && mPersonalCenterConfig.getData().getUiConfigList().size() > 0) {
            mMenuListAdapter.setData(mPersonalCenterConfig.getData().getUiConfigList());
            mMenuListAdapter.notifyDataSetChanged();
        }

        if (isAppHasActivityUrl) {
            // Role info comes from the SDK's JSON string. If the role id or name is empty, the
            // method returns and the current tab stays shown; otherwise the activity page opens
            // automatically.
            TWUserExtraData twUserExtraData = JsonUtils.fromJson(TwConnectSDK.getInstance().getUserExtraDataString(), TWUserExtraData.class);
            if (twUserExtraData != null) {
                try {
                    if (TextUtils.isEmpty(twUserExtraData.getRoleID()) || TextUtils.isEmpty(twUserExtraData.getRoleName())) {
                        return;
                    }
                    String url = mergeRoleInfoToActivityUrl(twUserExtraData, mPersonalCenterConfig.getData().getHdConfig().getUrl());
                    //清除主页默认的三个item的选择
                    mRadioGroupMenu.clearCheck();
                    //选中menu的第一项（活动页）
                    mMenuListAdapter.setSelectPosition(0);
                    ChildPageWebViewFragment2 childView = new ChildPageWebViewFragment2();
                    Bundle b = new Bundle();
                    b.putString("url", url);
                    // The child web page is told to hide its own title bar.
                    b.putBoolean("hide_titleBar", true);
                    childView.setArguments(b);
                    getChildFragmentManager().beginTransaction().replace(mFrameLayoutContent.getId(), childView)
                            .commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Appends each pair as "&key=value", so activityUrl is expected to already contain a query
     * part. Only values are URL-encoded, with UTF-8, so a role name "A B" becomes "A+B". HashMap
     * iteration order is unspecified, so the parameter order can vary. Null values become the text
     * "null" through the + "" concatenation.
     */
    private String mergeRoleInfoToActivityUrl(TWUserExtraData twUserExtraData, String activityUrl) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("role_id", twUserExtraData.getRoleID());
            map.put("role_name", twUserExtraData.getRoleName());
            map.put("server_id", twUserExtraData.getServerID());
            map.put("server_name", twUserExtraData.getServerName());
            map.put("userid", TwBaseInfo.gSessionObj.getUid());
            map.put("game_id", TwBaseInfo.gAppId);
            map.put("platform", "pc");
            StringBuilder sb = new StringBuilder();
            Set<Map.Entry<String, Object>> set = map.entrySet();
            Iterator<Map.Entry<String, Object>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey() + "";
                String value = entry.getValue() + "";
                sb.append("&");
                sb.append(key);
                sb.append("=");
                sb.append(URLEncoder.encode(value, "utf-8"));
            }
            // activityUrl is reassigned only after the loop finishes, so any exception, for
            // example a null session at uid lookup, returns the original URL with nothing
            // appended.
            activityUrl = activityUrl + sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityUrl;
    }

    /**
     * Shows the error code and message as a toast.
     */
    public void requestFail(int code, String errstr) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + " " + errstr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with show(): the floating view hidden on show is resumed when this fragment is
        // destroyed.
        TwFloatView.getInstance().resumePop();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        TwFloatView.getInstance().ondismiss();
    }

    /**
     * Activity entries need both a role id and a role name; without them a toast asks the user to
     * enter the game first, and nothing changes. An exception leaves url empty, and the page still
     * opens with that empty URL. Other entries use their URL unchanged.
     */
    private void selectMenuItem(int position) {
        String url = "";
        if (mMenuListAdapter.getData().get(position).isActivity()) {
            TWUserExtraData twUserExtraData = JsonUtils.fromJson(TwConnectSDK.getInstance().getUserExtraDataString(), TWUserExtraData.class);
            try {
                if (twUserExtraData == null || TextUtils.isEmpty(twUserExtraData.getRoleID()) || TextUtils.isEmpty(twUserExtraData.getRoleName())) {
                    ToastUtils.toastShow(getActivity(), "请先进入游戏");
                    return;
                }
                url = mergeRoleInfoToActivityUrl(twUserExtraData, mMenuListAdapter.getData().get(position).getUrl());
            } catch (Exception e) {
                e.printStackTrace();
                url = "";
            }
        } else {
            url = mMenuListAdapter.getData().get(position).getUrl();
        }
        //清除主页默认的三个item的选择
        mRadioGroupMenu.clearCheck();
        mMenuListAdapter.setSelectPosition(position);
        ChildPageWebViewFragment2 childView = new ChildPageWebViewFragment2();
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putBoolean("hide_titleBar", true);
        childView.setArguments(b);
        getChildFragmentManager().beginTransaction().replace(mFrameLayoutContent.getId(), childView)
                .commitAllowingStateLoss();
    }

    /**
     * The left (refuse) button only closes the prompt. The right (agree) button closes it and then
     * opens the entry at the captured position.
     */
    private void showThirdPartyTips(final int position, String thirdTips) {
        final TwCommomDialog twCommomDialog = TwCommomDialog.getDefault();
        twCommomDialog.setTitle("温馨提示");
        twCommomDialog.setContent(thirdTips);
        twCommomDialog.setLeftBtnText("拒绝");
        twCommomDialog.setRightBtnText("同意");
        twCommomDialog.setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twCommomDialog.dismiss();
            }
        });
        twCommomDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twCommomDialog.dismiss();
                selectMenuItem(position);
            }
        });
        twCommomDialog.show(getActivity(), "ThirdTipsDialog");
    }

}
