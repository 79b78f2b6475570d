/*
 * Shows a customer-service prompt for users who forgot their password. On construction it inflates
 * its layout, then reads the cached init JSON stored under "INITLOGINDATA" in preferences and
 * parses it into an InitBean to get the customer-service link. A click on the service button
 * either shows a toast that no link is configured or opens TwCommonWebActivity with the link as
 * the "url" extra.
 */
package com.eltator.gamesdk.internal.user.view.password;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class ForgetPasswordServiceTipsView extends FrameLayout implements View.OnClickListener {
    private Button mButtonService;
    /**
     * Stays null when the stored JSON is empty or unparsable, or when the parse returns null;
     * onClick treats null and empty the same way.
     */
    private String mServiceUrl;

    public ForgetPasswordServiceTipsView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, TwUtils.addRInfo(context, "layout", "eltator_view_forget_password_sevice_tip"), this);
        mButtonService = ((Button) findViewById(TwUtils.addRInfo(context, "id", "eltator_btn_service")));
        mButtonService.setOnClickListener(this);
        // The try covers both the parse and the chained getters, so any exception there is only
        // printed and leaves the link unset instead of failing construction.
        try {
            String initJson = ((String) SPUtils.get(context, "INITLOGINDATA", ""));
            LogUtil.e("init json = " + initJson);
            InitBean initBean = JsonUtils.fromJson(initJson, InitBean.class);
            if (initBean != null){
                mServiceUrl = initBean.getData().getCustomer().getOnkf();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonService){
            // An empty or missing link gives only a toast, so the button is harmless when init
            // data lacks a customer link.
            if (TextUtils.isEmpty(mServiceUrl)){
                ToastUtils.toastShow(getContext(), "没配置客服链接");
            }else {
                // 跳转网页
                Intent intent = new Intent(getContext(), TwCommonWebActivity.class);
                intent.putExtra("url", mServiceUrl);
                getContext().startActivity(intent);
            }
        }
    }
}
