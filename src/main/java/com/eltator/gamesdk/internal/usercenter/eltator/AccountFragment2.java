package com.eltator.gamesdk.internal.usercenter.eltator;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.eltator1.VipInfoViewModel;
import com.eltator.gamesdk.internal.usercenter.fragment.VipMemberFragment;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.ILoginReturnUpdateListener;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.zxing.IQRScanLoginSuccessListener;
import com.eltator.gamesdk.zxing.ZxingManager;

/**
 * @描述 个人中心账号页：账号、VIP、积分、手机绑定，进入修改密码、账号升级、充值记录、隐藏悬浮球、协议、注销账号、扫码登录
 */
public class AccountFragment2 extends AbsFragmentController implements View.OnClickListener, ILoginReturnUpdateListener {

    private TextView accountText;
    private TextView vipText;
    private TextView pointsText;
    private TextView phoneText;
    private TextView passwordText;
    private TextView upgradeText;
    private TextView rechargeText;
    private TextView hideFloatText;
    private TextView agreementText;
    private TextView deleteText;
    private TextView scanText;

    private VipInfoBean vipInfoBean;

    @Override
    protected AbsViewModel provide() {
        return new VipInfoViewModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView rootView = new ScrollView(getActivity());
        rootView.setBackgroundColor(Color.WHITE);
        LinearLayout itemLayout = new LinearLayout(getActivity());
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(itemLayout);
        accountText = addItem(itemLayout, "");
        vipText = addItem(itemLayout, "VIP等级");
        pointsText = addItem(itemLayout, "积分");
        phoneText = addItem(itemLayout, "");
        passwordText = addItem(itemLayout, "修改密码");
        upgradeText = addItem(itemLayout, "账号升级");
        rechargeText = addItem(itemLayout, "充值记录");
        hideFloatText = addItem(itemLayout, "隐藏悬浮球");
        agreementText = addItem(itemLayout, "服务及隐私协议");
        deleteText = addItem(itemLayout, "注销账号");
        scanText = addItem(itemLayout, "扫码登录");
        //服务端开启扫码登录（scanSwitch 为 1）时显示
        InitBean initBean = JsonUtils.fromJson((String) SPUtils.get(getActivity(), "INITLOGINDATA", ""), InitBean.class);
        scanText.setVisibility(initBean != null && initBean.getData().getUiConfig().getScanSwitch() == 1 ? View.VISIBLE : View.GONE);

        showAccountInfo();
        //登录信息更新（绑定、换绑手机后）时刷新
        TwBaseInfo.gSessionObj.addOnUpdateListener(this);
        ((VipInfoViewModel) viewModel).loadVipInfo2();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //游戏调用注销账号时直接进入注销页，返回账号页后不再跳转
        if (getArguments() != null && "delete_account".equals(getArguments().getString(ARGUMENTS_JUMP))) {
            getArguments().remove(ARGUMENTS_JUMP);
            openPage(new DeleteAccountFragment2(), "DeleteAccountFragment");
        }
    }

    private TextView addItem(LinearLayout parent, String text) {
        TextView item = new TextView(getActivity());
        item.setText(text);
        item.setPadding(30, 30, 30, 30);
        item.setOnClickListener(this);
        parent.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    private void showAccountInfo() {
        accountText.setText("账号：" + TwBaseInfo.gSessionObj.getUname());
        if (TwBaseInfo.gSessionObj.getBindPhone() == 1) {
            phoneText.setText("换绑手机：" + TwUtils.hideNumberForPhone(TwBaseInfo.gSessionObj.getPhone()));
        } else {
            phoneText.setText("绑定手机");
        }
        upgradeText.setVisibility(TwBaseInfo.gSessionObj.getInfoBean().getData().isUpgrade() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onUpdate() {
        showAccountInfo();
    }

    public void setVipInfo(VipInfoBean vipInfoBean) {
        this.vipInfoBean = vipInfoBean;
        if (vipInfoBean.getData() != null) {
            vipText.setText("VIP等级：" + vipInfoBean.getData().getVipName());
            pointsText.setText("积分：" + vipInfoBean.getData().getPoints());
        }
    }

    public void showError(int code, String msg) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + "  " + msg);
    }

    /**
     * 在个人中心内容区打开子页面，返回键回到账号页
     */
    private void openPage(Fragment fragment, String tag) {
        ViewGroup viewGroup = (ViewGroup) getView().getParent();
        getFragmentManager().beginTransaction().replace(viewGroup.getId(), fragment).addToBackStack(tag).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v == vipText) {
            VipMemberFragment vipMemberFragment = new VipMemberFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(VipMemberFragment.KEY_VIP_INFO_BEAN, vipInfoBean);
            vipMemberFragment.setArguments(bundle);
            openPage(vipMemberFragment, "VipMemberFragment");
        } else if (v == pointsText) {
            openPage(new IntegralRuleFragment(), "IntegralRuleFragment");
        } else if (v == phoneText) {
            //先更新登录信息，按最新的绑定状态进入绑定或换绑
            ((VipInfoViewModel) viewModel).loadLoginInfo(getActivity(), TwBaseInfo.gSessionObj.getSessionid(), new VerifyCallback() {
                @Override
                public void onVerified() {
                    if (TwBaseInfo.gSessionObj.getBindPhone() == 1) {
                        openPage(new ReplaceBindPhoneFragment2(), "ReplaceBindPhoneFragment");
                    } else {
                        openPage(new BindPhoneFragment(), "BindPhoneFragment");
                    }
                }
            });
        } else if (v == passwordText) {
            openPage(new ModifyPasswordFragment2(), "ModifyPasswordFragment");
        } else if (v == upgradeText) {
            openPage(new AccountUpgradeFragment2(), "AccountUpgradeFragment");
        } else if (v == rechargeText) {
            openPage(new RechargeRecordFragment2(), "RechargeRecordFragment");
        } else if (v == hideFloatText) {
            openPage(new HiddenFloatFragment(), "HiddenFloatFragment");
        } else if (v == agreementText) {
            openPage(new AgreementFragment(), "AgreementFragment");
        } else if (v == deleteText) {
            openPage(new DeleteAccountFragment2(), "DeleteAccountFragment");
        } else if (v == scanText) {
            ZxingManager.getInstance().startScan(new IQRScanLoginSuccessListener() {
                @Override
                public void onQRScanLoginSuccess() {
                    //扫码登录成功，本机账号已在服务端退出，通知游戏登出
                    SDKPlugin.getInstance().getPluginResultListener().onLogout();
                }
            });
        }
    }

    public interface VerifyCallback {
        void onVerified();
    }
}
