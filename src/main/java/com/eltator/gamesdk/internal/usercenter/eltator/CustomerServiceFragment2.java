/*
 * Shows up to three customer-service entries (a web page, a phone dialer and a group-join link)
 * using values from the cached init data, and starts the matching external activity when one is
 * tapped. onCreateView reads the stored JSON once, fills the three string fields and makes each
 * row visible only when its value is non-empty. onClick later reads those same fields, so it
 * depends on onCreateView having run first. No view model is used.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class CustomerServiceFragment2  extends AbsFragmentController implements View.OnClickListener {

    public static final String TAG = "CustomerServiceFragment";


    private RelativeLayout onlineServiceLayout;
    private RelativeLayout phoneServiceLayout;
    private RelativeLayout qqGroupLayout;
    /**
     * These three fields are filled in onCreateView from the cached init data and stay null when
     * that data is missing or unparsable.
     */
    private String onlineServiceUrl;
    private  String phoneNumber;
    private String qqGroupKey;

    @Override
    protected AbsViewModel provide() {
        // Returns null, so this screen works without a view model.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(),"layout", "eltator_fragment_customer_service"),container,false);
        onlineServiceLayout = (RelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_online_service"));
        phoneServiceLayout = (RelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_phone_service"));
        qqGroupLayout = (RelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_qq_group"));

        onlineServiceLayout.setOnClickListener(this);
        phoneServiceLayout.setOnClickListener(this);
        qqGroupLayout.setOnClickListener(this);
        try {
            // Reads the init JSON saved under "INITLOGINDATA"; when nothing is stored the default
            // is empty, so parsing is skipped and all three fields stay null.
            String initLoginString = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
            if (!TextUtils.isEmpty(initLoginString)) {
                InitBean initBean = JsonUtils.fromJson(initLoginString, InitBean.class);
                // getCustomer() is not null-checked, so a missing customer section throws a
                // NullPointerException; the catch below handles it, and every row keeps the
                // visibility the layout gives it.
                if (initBean != null && initBean.getData() != null) {
                    onlineServiceUrl = initBean.getData().getCustomer().getOnkf();
                    phoneNumber = initBean.getData().getCustomer().getKft();
                    qqGroupKey = initBean.getData().getCustomer().getPyqn();
                }
            }
            // Rows are only ever switched to visible here and never hidden, so an empty value
            // leaves its row as the layout defines it.
            if (!TextUtils.isEmpty(onlineServiceUrl)){
                onlineServiceLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(phoneNumber)){
                phoneServiceLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(qqGroupKey)) {
                qqGroupLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A parse or lookup failure is only printed, and the inflated view is still returned.
            e.printStackTrace();

        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == onlineServiceLayout) {
            // Hands the URL to the SDK's common web activity under the "url" extra; a null URL is
            // passed through unchanged.
            Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
            intent.putExtra("url", onlineServiceUrl);
            getActivity().startActivity(intent);
        } else if (v == phoneServiceLayout) {
            try {
                // ACTION_DIAL opens the dialer with the number pre-filled but does not place the
                // call; for example, phoneNumber "12345" becomes the URI "tel:12345".
                Intent sendIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + phoneNumber));
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(sendIntent);
                // The query runs only after startActivity returned without throwing, so the report
                // is sent only when the launch succeeded and at least one matching activity is
                // found; MATCH_ALL asks the package manager not to filter the results.
                List<ResolveInfo> appList = getActivity().getPackageManager().queryIntentActivities(sendIntent,
                        PackageManager.MATCH_ALL);
                if(appList != null && appList.size() > 0) {
                    LogReportUtils.getDefault().onIntervalReport("560");//有可处理拨号的应用时上报560
                }
            }catch (Exception e){
                e.printStackTrace();
                // Reached when startActivity or the query throws, for example
                // ActivityNotFoundException on a device with no dialer.
                ToastUtils.toastShow(getActivity(),"该设备暂不支持电话功能");
            }
        } else if (v == qqGroupLayout) {
            try {
                Intent intent = new Intent();
                // The group key is appended as-is to the end of the already-encoded query string,
                // and no action is set, so resolution relies on the URI scheme.
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqGroupKey));
                getActivity().startActivity(intent);
            } catch (Exception e) {
                // Any launch failure, such as no activity handling this scheme, ends here with a
                // toast and no log.
                ToastUtils.toastShow(getActivity(),"未安装手Q或安装的版本不支持");
            }
        }
    }
}
