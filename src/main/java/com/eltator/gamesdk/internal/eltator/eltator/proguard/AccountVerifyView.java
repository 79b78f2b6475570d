/*
 * Presents an account field and a next button as the first step of a password reset, and hands the
 * entered account to AccountCheckViewModel. On click, an empty field yields a toast. Otherwise the
 * presenter is asked to check the account, and it reports back through handleAccountCheck or
 * showError. handleAccountCheck posts a LoginEvent on the default EventBus. That event has code 17
 * and carries a JSON of account and phone when a phone came back, and has code 20 and carries the
 * raw account otherwise.
 */
package com.eltator.gamesdk.internal.eltator.eltator.proguard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.com.proguard.AccountCheckViewModel;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AccountVerifyView extends FrameLayout implements View.OnClickListener{

    private EditText accountEdit;
    private Button nextButton;
    private AccountCheckViewModel presenter;
    /**
     * Held weakly so the view does not keep the Activity alive; initViews reads it for inflation
     * right after the constructor sets it.
     */
    private WeakReference<Activity> activityRef;
    private View rootView;

    public AccountVerifyView(Activity context,String account) {
        super(context);
        this.activityRef = new WeakReference<>(context);
        this.presenter = new AccountCheckViewModel(this);
        initViews(context);

        // The prefill comes after initViews because accountEdit stays null until the layout is
        // inflated.
        if(!TextUtils.isEmpty(account)){
            accountEdit.setText(account);
        }

    }

    private void initViews(Context context){
        rootView = inflate(activityRef.get(), TwUtils.addRInfo(context,"layout","eltator_view_reset_password_account_verify"),this);
        accountEdit = rootView.findViewById(TwUtils.addRInfo(context,"id","eltator_view_reset_password_account_verify_ev"));
        nextButton = rootView.findViewById(TwUtils.addRInfo(context,"id","eltator_view_reset_password_account_verify_ev_btn_next"));
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            if(v == nextButton){
                if(TextUtils.isEmpty(accountEdit.getText().toString())){
                    ToastUtils.toastShow(getContext(),"请输入账号");
                }else{
                    // The cast holds because getContext returns the Activity the constructor
                    // passed to super.
                    presenter.checkAccount((Activity) getContext(),accountEdit.getText().toString());
                }
            }
    }

    public void showError(int errorCode, String errorMsg){
        ToastUtils.toastShow(getContext(),"错误码："+errorCode+"   "+errorMsg);
    }

    public void handleAccountCheck(CheckAccountHasPhoneBean dateBean){
        // Returns without posting anything if the field was cleared while the check was in flight,
        // so no event carries an empty account.
        if(TextUtils.isEmpty(accountEdit.getText())){
            return;
        }

        // A phone counts only when the bean, its data and the phone string are all present and
        // non-empty; for example, data whose phone is "" falls to the else branch and posts code
        // 20 with the account alone.
        if(dateBean != null && dateBean.getData() != null && !TextUtils.isEmpty(dateBean.getData().getPhone())){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("account",accountEdit.getText().toString());
                jsonObject.put("phone",dateBean.getData().getPhone());
                EventBus.getDefault().post(new LoginEvent(jsonObject.toString(), 17));
            }catch (Exception e){
                e.printStackTrace();
            }

        }else{
            EventBus.getDefault().post(new LoginEvent(accountEdit.getText().toString(), 20));
        }
    }

}
