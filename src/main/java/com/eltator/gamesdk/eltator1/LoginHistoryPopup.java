/*
 * Shows a dropdown list of locally stored logins, marks the current account, and reports picks and
 * deletions to an AccountSelectListener. The popup wraps a ListView whose rows are bound by an
 * anonymous CommonAdapter2. Row click handlers update both local storage through LoginInfoUtils
 * and the caller's loginInfos list in place, then refresh the adapter. Whether deleting and
 * reordering touch storage depends on TwConnectSDK.isEltator and the IS_YYB_GUIDE metadata flag,
 * which also switches the avatar icon.
 */
package com.eltator.gamesdk.eltator1;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.com.CommonAdapter2;
import com.eltator.gamesdk.com.CommonViewHolder;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class LoginHistoryPopup extends PopupWindow implements View.OnClickListener{

	private Context context;

	// 数据 本地存储的
	private List<LoginInfo> loginInfos;
	// 点击删除/选中
	private AccountSelectListener listener;
	// 当前点击 的账户
	private String currentAccount;
	private ListView listView;
	private CommonAdapter2<LoginInfo> adapter;

	/**
	 * super(width, height) sets the popup size. initPopup must run before refreshList, because
	 * refreshList uses the adapter that initPopup creates.
	 */
	public LoginHistoryPopup(Context context, List<LoginInfo> loginInfos, AccountSelectListener listener, String currentAccount, int width, int height) {
		super(width, height);
		this.loginInfos = loginInfos;
		this.context = context;
		this.listener = listener;
		this.currentAccount = currentAccount;
		initPopup();
		refreshList();
	}

	/**
	 * Left empty; each row sets its own listeners in convert.
	 */
	@Override
	public void onClick(View v) {
	}

	// 初始化弹框
	public void initPopup(){
		// 点击空白也能弹回去
		setOutsideTouchable(true);
		// A non-null background is set alongside outside-touchable; on older Android versions a
		// PopupWindow only closes on outside taps when it has one.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(dw);
		// Built only once, so a second call to initPopup keeps the existing adapter and list view.
		if(adapter == null){
			adapter = new CommonAdapter2<LoginInfo>(context,
					TwUtils.addRInfo("layout", "eltator_login_history_popup")) {
				@Override
				public void convert(CommonViewHolder holders,
									final LoginInfo data, int position, View convertView) {
					final String account = data.getU();
					final String finalPassword = data.getP();
					// 左侧的 选中/未选中
					holders.setViewVisible(TwUtils.addRInfo("id", "eltator_account_is_select"), account.equals(currentAccount));
					// 账户
					holders.setText(TwUtils.addRInfo("id", "eltator_history_account"), account);
					// Metadata is read again for every row that is bound.
					final boolean yybGuide = TWHttpUtils.getBooleanFromMateData(context, "IS_YYB_GUIDE");
					// 当前游戏为探玩 且未开启应用宝引导
					holders.setViewVisible(TwUtils.addRInfo("id", "eltator_iv_del_account"), TwConnectSDK.isEltator() && !yybGuide);

					// 头像 普通与应用宝
					if(yybGuide){
						if(1 == data.getIs_yyb()){
							holders.setImageResource(TwUtils.addRInfo("id", "eltator_iv_account"), TwUtils.addRInfo("drawable", "eltator_ic_account_yyb"));
						}else{
							holders.setImageResource(TwUtils.addRInfo("id", "eltator_iv_account"), TwUtils.addRInfo("drawable", "eltator_user"));
						}
					}

					holders.setOnClickListener(TwUtils.addRInfo("id", "eltator_iv_del_account"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(TwConnectSDK.isEltator()){
								// 探玩
								LoginInfoUtils.delAccountFormSDCard(context.getApplicationContext(), account);
								if(null != loginInfos){
									// Removes only the first entry whose username equals the
									// account, then breaks, so the index shifted by remove is
									// never used.
									for(int i=0 ; i< loginInfos.size(); i++){
										if(loginInfos.get(i).getU().equals(account)){
											loginInfos.remove(i);
											break;
										}
									}
								}

							}

							// The listener hears about the deletion even when isEltator is false
							// and nothing was removed.
							if(null != listener){
								listener.onAccountDeleted(account);
							}

							refreshList();

						}
					});

					holders.setOnClickListener(TwUtils.addRInfo("id", "eltator_history_account"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (null != listener) {
								listener.onAccountSelected(account, finalPassword);
							}

							// 将当前点击账号信息放至最新
							if (TwConnectSDK.isEltator() && !yybGuide) {
								LoginInfoUtils.delAccountFormSDCard(context.getApplicationContext(), account);

								LoginInfoUtils.addLoginInfoToSDCard(context, account, finalPassword, true);
								if (null != loginInfos) {
									for (int i = 0; i < loginInfos.size(); i++) {
										if (loginInfos.get(i).getU().equals(account)) {
											loginInfos.get(i).setP(finalPassword);
											break;
										}
									}
								}
							}
							// Calls the adapter's own notifyDataSetChanged, which redraws rows
							// without calling setData again.
							notifyDataSetChanged();

						}
					});
				}
			};

			// Empty header and footer views, with their dividers enabled, draw a divider above the
			// first row and below the last one.
			listView = new ListView(context);
			listView.setFooterDividersEnabled(true);
			listView.setHeaderDividersEnabled(true);
			listView.addHeaderView(new View(context));
			listView.addFooterView(new View(context));
			listView.setDivider(context.getResources().getDrawable(TwUtils.addRInfo("drawable","eltator_divider")));

			listView.setAdapter(adapter);
			this.setContentView(listView);

		}

	}

	private void refreshList(){
		// Hands over the same list object that the click handlers mutate.
		adapter.setData(loginInfos);
	}

	/**
	 * Implemented by the caller; picking a row passes that row's stored password along with the
	 * account.
	 */
	public interface AccountSelectListener {
		void onAccountSelected(String account, String password);
		void onAccountDeleted(String account);
	}

}
