/*
 * Popup that lists saved logins in a ListView, driven by a CommonAdapter that initListView builds
 * only once. Each row shows a tick for the account matching the name passed in, the account name,
 * and a delete icon. The delete icon's visibility depends on TwConnectSDK.isEltator() and the
 * IS_YYB_GUIDE flag. Deleting or choosing a row updates storage through LoginInfoUtils, edits the
 * caller's own list object in place, and reports to AccountPopupWindowCallback.
 */
package com.eltator.gamesdk.popwindows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.adapter.CommonAdapter;
import com.eltator.gamesdk.adapter.ViewHolder;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class AccountPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    /**
     * This is the same list object the caller passed in; the click handlers remove and edit its
     * entries directly.
     */
    private List<LoginInfo> mList;

    private CommonAdapter<LoginInfo> commonAdapter;
    private ListView mListView;
    /**
     * Set once in the constructor; the row whose name equals it shows the tick.
     */
    private String selectedName;
    private AccountPopupWindowCallback windowCallback;

    public AccountPopupWindow(Context context, List<LoginInfo> mList,
                              AccountPopupWindowCallback callback, String u, int width, int height) {
        super(width, height);
        this.mList = mList;
        this.context = context;
        this.windowCallback = callback;
        this.selectedName = u;
        // initListView creates commonAdapter, which initListViewData then uses, so this order is
        // required.
        initListView();
        initListViewData();
    }

    private void initListViewData() {
        commonAdapter.setDatas(mList);
    }

    public void initListView() {
        setOutsideTouchable(true);//设置可以点击外面隐藏
        // 设置背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setFocusable(true);
        // dw is fully transparent (alpha 0), so the popup gets a background drawable with no
        // visible fill.
        setBackgroundDrawable(dw);

        // Repeated calls re-apply the window settings above but keep the existing adapter and list
        // view.
        if (null != commonAdapter) return;
        commonAdapter = new CommonAdapter<LoginInfo>(context, TwUtils.addRInfo("layout", "eltator_login_history_popup")) {
            @Override
            public void convert(ViewHolder holder, final LoginInfo info, int pos, View rootView) {

                final String name = info.getU();
                final String password = info.getP();
                //当前选中的账号
                holder.setVisible(TwUtils.addRInfo("id", "eltator_account_is_select"), name.equals(selectedName));
                holder.setText(TwUtils.addRInfo("id", "eltator_history_account"), name);
                // The flag is read again each time a row is bound.
                final boolean isYybGuide = TWHttpUtils.getBooleanFromMateData(AccountPopupWindow.this.context, "IS_YYB_GUIDE");
                // The delete icon appears only when isEltator() is true and the flag is off.
                holder.setVisible(TwUtils.addRInfo("id", "eltator_iv_del_account"),
                        TwConnectSDK.isEltator() && !isYybGuide);
                // In flag mode each row's icon follows getIs_yyb(): 1 selects the yyb icon, and
                // any other value selects the default user icon.
                if (isYybGuide) {
                    if (1 == info.getIs_yyb()) {
                        holder.setImageResource(TwUtils.addRInfo("id", "eltator_iv_account"),
                                TwUtils.addRInfo("drawable",
                                        "eltator_ic_account_yyb"));
                    } else {
                        holder.setImageResource(TwUtils.addRInfo("id", "eltator_iv_account"),
                                TwUtils.addRInfo("drawable", "eltator_user"));
                    }
                }

                holder.setOnClickListener(TwUtils.addRInfo("id", "eltator_iv_del_account"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the first list entry with this name is removed; the callback and
                        // the adapter refresh below run even when isEltator() is false.
                        if (TwConnectSDK.isEltator()) {
                            LoginInfoUtils.delAccountFormSDCard(AccountPopupWindow.this.context.getApplicationContext(), name);
                            //遍历移除列表中的账号
                            if (null != mList) {
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).getU().equals(name)) {
                                        mList.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                        if (null != windowCallback) {
                            windowCallback.onDelItem(name);
                        }
                        initListViewData();
                    }
                });

                holder.setOnClickListener(TwUtils.addRInfo("id", "eltator_history_account"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != windowCallback) {
                            // The callback gets the name and the password stored in this row.
                            windowCallback.onSelected(name, password);
                        }
                        // The account is deleted from storage and added back with the same
                        // password, and the first list entry with that name gets this row's
                        // password.
                        if (TwConnectSDK.isEltator() && !isYybGuide) {
                            LoginInfoUtils.delAccountFormSDCard(AccountPopupWindow.this.context.getApplicationContext(), name);
                            LoginInfoUtils.addLoginInfoToSDCard(AccountPopupWindow.this.context, name, password, true);
                            //遍历修改列表中的账号密码
                            if (null != mList) {
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).getU().equals(name)) {
                                        mList.get(i).setP(password);
                                        break;
                                    }
                                }
                            }
                        }
                        // Redraws the rows; a click never changes selectedName, so the tick stays
                        // where it was.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        mListView = new ListView(context);
        mListView.setFooterDividersEnabled(true);
        mListView.setHeaderDividersEnabled(true);
        // Empty header and footer views, with their dividers enabled, make a divider appear above
        // the first row and below the last.
        mListView.addHeaderView(new View(context));
        mListView.addFooterView(new View(context));
        mListView.setDivider(context.getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_divider")));
        mListView.setAdapter(commonAdapter);
        setContentView(mListView);


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * onDelItem fires on every delete click, even when nothing was removed.
     */
    public interface AccountPopupWindowCallback {
        void onSelected(String name, String password);
        void onDelItem(String name);
    }

}
