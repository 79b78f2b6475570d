/*
 * Builds the username-and-password login panel shown inside the login dialog. The constructors
 * that receive the dialog inflate the layout and run initView. initView copies accounts saved
 * under an older preference key into the SD-card store, binds the widgets, and pre-fills the
 * fields with the last login. In Eltator mode that last login comes from the local list; otherwise
 * a getuuid request supplies it asynchronously. The login button posts a login request and, on
 * success, saves the checkbox states and hands off to TwLoginControl. A drop-down PopupWindow
 * lists mList through the inner adapter, which the constructors, the server callback, the popup
 * and the row handlers all share and mutate.
 */
package com.eltator.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.eltator2.ForgetPasswordDialog;
import com.eltator.gamesdk.dialog.TwLoginDialog_tencent;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetUuidBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwLoginByAccountView_tencent extends FrameLayout implements View.OnClickListener {

    private final Activity              mActivity;

    private final View                  mView;
    private ImageView                   mIV_AccountMore;
    private ImageView                   mIV_DeleteAccount;
    private ImageView                   mIV_DeletePassWord;
    private EditText                    mET_Account;
    private EditText                    mET_PassWord;
    private TextView                    eltator_login_forget_password;
    private TextView                    eltator_login_regaccount;
    /**
     * Accounts shown in the drop-down and used for pre-filling. It is reversed in place by
     * initView and replaced wholesale when the server callback runs.
     */
    private List<LoginInfo>             mList;
    /**
     * Holds legacy accounts only while getOldVersionAccount migrates them.
     */
    private List<LoginInfo>             mLoginInfoList;
    private Button                      mLogin;
    private CheckBox                    eltator_cb_remember_psd;
    private CheckBox                    eltator_cb_auto_login;                                                                  // 是否自动登录
    private TwLoginDialog_tencent       mLoginDialog;
    private GetUuidBean                 getUuidBean;
    private LinearLayout                mLayout;
    private PopupWindow                 pop;
    private ListView                    mListView;
    private LoginHistoryAdapter         mAdapter;

    /**
     * mList stays null with this constructor, so the drop-down does nothing until the server
     * callback fills it in non-Eltator mode.
     */
    public TwLoginByAccountView_tencent(Activity context, TwLoginDialog_tencent loginDialog) {
        super(context);
        this.mLoginDialog = loginDialog;

        mActivity = context;
        // With this as the root, inflate attaches the layout as a child and returns this frame, so
        // mView is the view itself.
        mView = inflate(mActivity,TwUtils.addRInfo("layout", "eltator_login_account_tencent"), this);
        initView();
    }

    public TwLoginByAccountView_tencent(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = context;
        // Inflates the layout without attaching it and does not call initView, so no widget fields
        // are bound and no listeners are registered.
        mView = inflate(mActivity,TwUtils.addRInfo("layout", "eltator_login_account_tencent"), null );
    }

    public TwLoginByAccountView_tencent(Activity context, TwLoginDialog_tencent loginDialog, List<LoginInfo> list) {
        super(context);
        this.mLoginDialog = loginDialog;

        mActivity = context;
        mView = inflate(mActivity,TwUtils.addRInfo("layout", "eltator_login_account_tencent"), this);
        // The caller's list object is kept, so the reversal in initView reorders the caller's list
        // too.
        this.mList = list;
        // 初始化View
        initView();
    }

    /**
     * 关闭账号PopWindow
     */
    private void closePopWindow() {
        // Clearing pop makes the next clickLoginMore build a fresh PopupWindow, while the adapter
        // and ListView are kept and reused.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * 获取本地列表账号
     */
    private void getOldVersionAccount() {
        mLoginInfoList = new ArrayList<LoginInfo>();
        // Reads the legacy JSON array of accounts. An empty or missing value skips the migration
        // entirely.
        String jsonArrayStr = TwUtils.getStringKeyForValue(mActivity, "eltator_info");

        if (!TextUtils.isEmpty(jsonArrayStr)) {
            // The parser may return null, which the next check guards against.
            mLoginInfoList = TwUtils.getLoginInfo(mActivity, jsonArrayStr);
            if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
                for (int i = 0; i < mLoginInfoList.size(); i++) {
                    Log.i("eltator", mLoginInfoList.get(i).getU());
                    // Each legacy account is copied into the SD-card store with its username,
                    // password and a true flag.
                    LoginInfoUtils.addLoginInfoToSDCard(mActivity, mLoginInfoList.get(i).getU(), mLoginInfoList
                        .get(i).getP(), true);

                }
            }
            // The key is cleared even when parsing produced no entries, so the migration runs at
            // most once per stored value.
            TwUtils.setSharePreferences(mActivity, "eltator_info", null);
        }
    }

    /**
     * 查找控件
     */
    private void initFindId() {

        mET_Account = (EditText) mView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
        mET_PassWord = (EditText) mView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
        eltator_cb_remember_psd = (CheckBox) mView.findViewById(TwUtils.addRInfo("id", "eltator_cb_remember_pad"));
        eltator_cb_auto_login = (CheckBox) mView.findViewById(TwUtils.addRInfo("id", "eltator_cb_auto_login"));// 是否自动登录
        // Restores the auto-login choice saved after the last successful login, defaulting to
        // unchecked.
        eltator_cb_auto_login.setChecked((boolean) SPUtils.get(mActivity, "isautologin", false));
        // This row is both the anchor and the size reference for the account drop-down.
        mLayout = (LinearLayout) mView.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_account"));
        mLogin = (Button) mView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
        mIV_DeleteAccount = (ImageView) mView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_account"));
        mIV_DeletePassWord = (ImageView) mView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_password"));
        mIV_AccountMore = (ImageView) mView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_more"));
        eltator_login_forget_password = (TextView) mView.findViewById(TwUtils
            .addRInfo("id", "eltator_login_forget_password"));
        eltator_login_regaccount = (TextView) mView.findViewById(TwUtils.addRInfo("id", "eltator_login_regaccount"));

    }

    private void initListern() {
        // 注册监听事件
        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        eltator_login_regaccount.setOnClickListener(this);
        eltator_login_forget_password.setOnClickListener(this);
        // Any focus change closes the drop-down. The clear icon appears only when the field gains
        // focus with non-empty text and hides when focus leaves.
        mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String u = mET_Account.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (u != null && !u.equals("")) {
                        mIV_DeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeleteAccount.setVisibility(View.GONE);
                }

            }
        });

        mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String p = mET_PassWord.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (p != null && !p.equals("")) {
                        mIV_DeletePassWord.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeletePassWord.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * 获取云端账号
     */
    private void initServerAccount() {
        // Posts the getuuid action and runs asynchronously, so its result arrives after initView
        // has finished and can overwrite fields already filled from the constructor list.
        TwHttpUtils.getInstance().postBASE_URL().addDo("getuuid").build()
            .execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {

                @Override
                protected void onNext(GetUuidBean result) {
                    getUuidBean = result;
                    // Replaces mList with the server data, so the drop-down will show server
                    // accounts from now on.
                    mList = result.getData();
                    if (mList != null && mList.size() != 0) {
                        // 数据倒序
                        Collections.reverse(getUuidBean.getData());
                        // The most recent entry is chosen from the reversed server data using the
                        // application context.
                        LoginInfo tempLoginInfo = LoginInfoUtils.getLastLoginInfo(TWSDK.getInstance().getApplication(),
                            getUuidBean.getData());
                        mET_Account.setText(tempLoginInfo.getU());
                        mET_PassWord.setText(tempLoginInfo.getP());
                    }
                }
            });
    }

    /**
     * 初始化
     */
    private void initView() {
        // 获取旧版本数据
        getOldVersionAccount();
        // 查找控件
        initFindId();
        // 数据倒序
        if (mList != null) {
            // Reversing in place changes the order the drop-down shows and the list that
            // getLastLoginInfo searches.
            Collections.reverse(mList);
        }

        // Eltator mode relies on the local list; any other mode asks the server for the account
        // list.
        if (TwConnectSDK.isEltator()) {
            if (mList != null && mList.size() != 0) {
                LoginInfo tempLoginInfo = LoginInfoUtils.getLastLoginInfo(mActivity, mList);
                mET_Account.setText(tempLoginInfo.getU());
                mET_PassWord.setText(tempLoginInfo.getP());
            }
        } else {
            initServerAccount();
        }

        // 注册监听事件
        initListern();
        // 获取最后一个登录账号的数据
        if (mList != null && mList.size() != 0) {
            LoginInfo tempLoginInfo = LoginInfoUtils.getLastLoginInfo(mActivity, mList);
            mET_Account.setText(tempLoginInfo.getU());
            mET_PassWord.setText(tempLoginInfo.getP());
        }

    }

    /**
     * 点击
     */
    protected void clickLoginMore() {
        // With no accounts the arrow does nothing.
        if (mList == null || mList.size() < 1)
            return;
        // 创建PopWindow
        if (pop == null) {
            // The adapter and ListView are built only once, on the first opening. The empty header
            // and footer views, combined with enabled header and footer dividers, draw divider
            // lines above the first row and below the last row.
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mActivity);
                mListView.setFooterDividersEnabled(true);
                // 添加头部、底部
                mListView.setHeaderDividersEnabled(true);
                mListView.addHeaderView(new View(mActivity));

                mListView.addFooterView(new View(mActivity));
                // 设置分割线
                mListView
                    .setDivider(mActivity.getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_divider")));
                mListView.setAdapter(mAdapter);

            }
            // The width matches the account row and the height is three and a half rows. For
            // example, a 48px-tall row gives (int)(48 × 3.5) = 168px. The sizes are read at click
            // time, so the row must already be laid out.
            pop = new PopupWindow(mListView, mLayout.getWidth(), (int)(mLayout.getHeight() * 3.5));
            pop.setOutsideTouchable(true);
            // A fully transparent background is set; on older platform versions a PopupWindow
            // needs a background before outside touches can dismiss it.
            ColorDrawable dw = new ColorDrawable(0);
            pop.setFocusable(true);
            pop.setBackgroundDrawable(dw);
            pop.showAsDropDown(mLayout);
        } else {// 如果PopWindow已经创建. 判断其是否正在显示;如果显示, 则隐藏之.
            // Once created, the popup is reused, and each arrow click toggles it between shown and
            // hidden.
            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                pop.showAsDropDown(mLayout);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view with each bound widget by identity.
        if (v == mLogin) {// 账号登录按钮

            // 显示加载框
            TwLoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
            final String u = mET_Account.getText().toString();
            final String p = mET_PassWord.getText().toString();

            // The password length selects the type parameter. For example, an 8-character password
            // sends "1", while a password of exactly 32 characters sends "2".
            int passwordType = 1;
            if (p.length() == 32) {
                passwordType = 2;
            }

            // Posts the login action with uname, pwd and type. The loading dialog stays up on
            // success and is cancelled only in onError.
            TwHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", u).addParams("pwd", p)
                .addParams("type", passwordType + "").build().execute(new CallBackAdapter<LoginReturn>(
                    LoginReturn.class) {

                @Override
                protected void onNext(LoginReturn lr) {

                    SPUtils.put(mActivity, "isautologin", eltator_cb_auto_login.isChecked());
                    SPUtils.put(mActivity, "savepsd", eltator_cb_remember_psd.isChecked());
                    // Passes the password returned by the server rather than the typed one,
                    // together with the remember flag and the cancel-reset fields from the
                    // response.
                    TwLoginControl.getInstance().startFloatViewService(mActivity, u, lr.getPwd(),
                        eltator_cb_remember_psd.isChecked(), "1", lr.getCancel_reset_login(), lr.getCancel_reset_msg(),
                        true);

                }

                @Override
                protected void onError(int status, String msg) {
                    // Hides the loading dialog and shows the server's message.
                    TwLoadingDialog.cancelDialogForLoading();
                    ToastUtils.toastShow(getContext(), msg);

                }

                @Override
                public void onErrorData(int code, String url, String params, String errorData) {
                    // Keeps the base handling and also reports the failed login, with the request
                    // URL, params and raw error body, under source 1.
                    super.onErrorData(code, url, params, errorData);
                    // 上报登录失败日志
                    LogReportUtils.getDefault().onLoginErrorReport(1, code, url, params, errorData);
                }
            });
        } else if (v == mIV_DeleteAccount) {
            // Username and password are cleared together because they belong to the same account.
            mET_Account.setText("");
            mET_PassWord.setText("");
            mIV_DeleteAccount.setVisibility(View.GONE);

        } else if (v == mIV_AccountMore) {
            clickLoginMore();
        } else if (v == mIV_DeletePassWord) {
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(View.GONE);
        } else if (v == eltator_login_forget_password) {
            ForgetPasswordDialog forgetPsdDialog = new ForgetPasswordDialog();
            forgetPsdDialog.show(mActivity.getFragmentManager(), "twForgetPsdDialog");
        } else if (v == eltator_login_regaccount) {
            // Switches the owning dialog to its quick-registration view.
            mLoginDialog.showRegisterQuickView();
        }
    }

    /**
     * 历史账号Adapter
     * 
     */
    class LoginHistoryAdapter extends BaseAdapter {

        /**
         * Adapter over the outer mList. It is created only after clickLoginMore has confirmed the
         * list is non-empty.
         */
        private final LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // Called again after notifyDataSetChanged. When a deletion empties the list, this
            // closes the popup; deleting the only account, for example, leaves size 0 and
            // dismisses it.
            if (mList.size() == 0 && pop != null && pop.isShowing()) {
                pop.dismiss();
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows never use item lookups; getView reads mList directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the holder pattern: a row layout is inflated only when there is no view to
            // recycle, and recycled views carry their Holder in the tag.
            Holder mHolder = null;
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();
            mList.get(position).isS();
            if (convertView == null) {
                convertView = mInflater.inflate(TwUtils.addRInfo("layout", "eltator_login_history_popup"), null);
                mHolder = new Holder();
                mHolder.view = (TextView)convertView.findViewById(TwUtils.addRInfo("id", "eltator_history_account"));
                mHolder.image = (ImageView)convertView.findViewById(TwUtils.addRInfo("id", "eltator_account_is_select"));
                mHolder.iv_del_account = (ImageView)convertView.findViewById(TwUtils.addRInfo("id",
                    "eltator_iv_del_account"));
                convertView.setTag(mHolder);
            } else {
                mHolder = (Holder)convertView.getTag();
            }
            if (mHolder != null) {
                // The row view and all three child views take the position as their id.
                convertView.setId(position);
                mHolder.setId(position);
                Log.i("eltator", "name : " + name);
                mHolder.view.setText(mList.get(position).getU());
                // A checkmark is shown only on the row whose name matches the current account
                // text.
                if (name.equals(mET_Account.getText().toString())) {
                    mHolder.image.setVisibility(View.VISIBLE);
                } else {
                    mHolder.image.setVisibility(View.GONE);
                }
                // A row tap closes the popup and fills both fields. In Eltator mode it also
                // deletes and re-adds the account in the SD-card store and updates that entry's
                // password in mList. The final refresh then moves the checkmark.
                mHolder.view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        mET_Account.setText(name);
                        mET_PassWord.setText(password);
                        if (TwConnectSDK.isEltator()) {
                            LoginInfoUtils.delAccountFormSDCard(mActivity.getApplication(), name);
                            LoginInfoUtils.addLoginInfoToSDCard(getContext(), name, password, true);

                            // UI回显时做处理
                            if (mList != null) {
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).getU().equals(name)) {
                                        mList.get(i).setP(password);
                                        break;
                                    }
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });

                // Deleting is offered only in Eltator mode, so server-provided accounts cannot be
                // removed from this list.
                if (!TwConnectSDK.isEltator()) {
                    mHolder.iv_del_account.setVisibility(GONE);
                } else {
                    mHolder.iv_del_account.setVisibility(VISIBLE);
                }
                // 点击本地账号上的删除按钮
                mHolder.iv_del_account.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes the account from the SD-card store and the first matching entry
                        // from mList. If the deleted name matches the trimmed account field, both
                        // fields are cleared. The refresh that follows reaches getCount, which
                        // closes the popup when nothing is left.
                        if (TwConnectSDK.isEltator()) {

                            // 删除本地，同时减少List表

                            LoginInfoUtils.delAccountFormSDCard(mActivity.getApplication(), name);

                            // 更新UI做逻辑处理
                            if (mList != null) {
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).getU().equals(name)) {
                                        mList.remove(i);
                                        break;
                                    }
                                }
                            }

                        }

                        // 当删除账号时，判断账号是否匹配，如果匹配，则清空EditText中的信息
                        if (name.equals(mET_Account.getText().toString().trim())) {
                            mET_Account.setText("");
                            mET_PassWord.setText("");
                        }

                        notifyDataSetChanged();

                    }
                });

            }

            return convertView;
        }

        /**
         * Caches the three row views so recycled rows skip findViewById. setId assigns the row
         * position as the id of each one.
         */
        class Holder {
            TextView  view;
            ImageView image;
            ImageView iv_del_account;

            void setId(int position) {
                view.setId(position);
                image.setId(position);
                iv_del_account.setId(position);

            }
        }

    }

}
