/*
 * Shows a tip with a single service button whose target URL is read once, at construction, from
 * init data cached in SPUtils under "INITLOGINDATA". The stored JSON is parsed into InitBean and
 * the link is taken from data.customer. Any parse failure or null in that chain is caught and
 * leaves the URL null. A click then opens TwCommonWebActivity with the URL in the "url" extra, or
 * shows a toast when no URL was found.
 */
package com.eltator.gamesdk.internal.eltator.eltator.proguard;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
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

public class CustomerServiceView extends FrameLayout implements View.OnClickListener {

    private Button serviceButton;
    private String serviceUrl;


    public CustomerServiceView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context){
        inflate(context, TwUtils.addRInfo(context,"layout","eltator_view_forget_password_sevice_tip"),this);
        serviceButton = (Button) findViewById(TwUtils.addRInfo(context,"id","eltator_btn_service"));
        serviceButton.setOnClickListener(this);
        try {
            String initData = (String) SPUtils.get(context,"INITLOGINDATA","");
            LogUtil.e("init json = "+initData);
            InitBean initBean = JsonUtils.fromJson(initData, InitBean.class);
            // Only a null bean is checked here; a null data or customer throws inside the try and
            // is caught, leaving serviceUrl unset.
            if(initBean != null){
                serviceUrl =  initBean.getData().getCustomer().getOnkf();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if(view == serviceButton){
            // Covers both a URL never set by setupViews and a configured link that is empty.
            if(TextUtils.isEmpty(serviceUrl)){
                ToastUtils.toastShow(getContext(),"没配置客服链接");
            }else{
                Intent intent = new Intent(getContext(), TwCommonWebActivity.class);
                intent.putExtra("url",serviceUrl);
                getContext().startActivity(intent);
            }
        }
    }
}
