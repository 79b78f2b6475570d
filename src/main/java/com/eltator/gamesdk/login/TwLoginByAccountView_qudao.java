/*
 * Builds an account-and-password login panel inside a FrameLayout. It prefills the fields from
 * saved preferences or from a history list fetched with the getuuid request, and it submits the
 * login request. The primary constructor inflates the layout into this view and calls initView,
 * which binds the widgets and listeners and then starts initServerAccount. The fetched list is
 * kept in mList and shared with LoginHistoryAdapter, which feeds a drop-down PopupWindow that
 * clickLoginMore builds lazily. onClick handles the login button, the two clear icons, the history
 * arrow and the forget-password link; a successful login saves the checkbox states and the account
 * to preferences before starting the float view service.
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

import com.eltator.gamesdk.eltator2.ForgetPasswordDialog;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetUuidBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import java.util.List;

/**
 * Serves as the single click listener for its own widgets; onClick tells them apart by reference
 * comparison.
 */
public class TwLoginByAccountView_qudao extends FrameLayout implements View.OnClickListener{
	
	private LoginHistoryAdapter mAdapter;
	private EditText mET_Account,mET_PassWord;
    private LinearLayout mLayout;
    private Button mLogin;
    private ImageView mIV_DeleteAccount;
    private ImageView mIV_DeletePassWord;
    private ImageView mIV_AccountMore;
    private View mView;
    private TextView eltator_login_forget_password;
	private CheckBox eltator_cb_remember_psd;
	private CheckBox eltator_cb_auto_login;

	private GetUuidBean getUuidBean;
	/**
	 * History entries from the getuuid response. It stays null until that response arrives, which
	 * clickLoginMore checks before opening the popup, and the adapter reads it on every row.
	 */
	private List<LoginInfo> mList;
	private Activity mActivity;
    
	/**
	 * Created by clickLoginMore and reused for later toggles; closePopWindow sets it back to null
	 * so the next click builds a new popup around the same mListView.
	 */
	private PopupWindow pop;
	private ListView mListView;
	
	/**
	 * Inflating with this view as root attaches the layout here, and View.inflate then returns the
	 * root, so mView is this view; initView must run afterwards because it finds every widget
	 * through mView.
	 */
	public TwLoginByAccountView_qudao(Activity context) {
		super(context);
		this.mActivity = context;
		mActivity = context;
        mView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_account_qudao"),this);
        initView();
	}
	
	public TwLoginByAccountView_qudao(Activity context, AttributeSet attrs) {
		super(context, attrs);
		this.mActivity = context;
		mView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_account_qudao"),null);
	}




	/**
	 * Acts only on a popup that is showing. Nulling pop makes the next clickLoginMore create a
	 * fresh PopupWindow, while mAdapter and mListView are kept.
	 */
	private void closePopWindow(){
    	if(pop!=null&&pop.isShowing()){
    		pop.dismiss();
    		pop=null;
    	}
    }
    
	/**
	 * Posts getuuid asynchronously. onNext stores the bean and list, then prefills the fields: a
	 * saved eltator_account preference wins over the list, otherwise the first list entry is used.
	 * Nothing is filled when there is no saved account and the list is null or empty.
	 */
	private void initServerAccount(){
		TwHttpUtils.getInstance().postBASE_URL()
				.addDo("getuuid")
				.build()
				.execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {
					@Override
					protected void onNext(GetUuidBean getUuidBean) {
						TwLoginByAccountView_qudao.this.getUuidBean = getUuidBean;
						mList = getUuidBean.getData();
						if (!TextUtils.isEmpty(TwUtils.getStringKeyForValue(mActivity, "eltator_account"))) {
							
							mET_Account.setText(TwUtils.getStringKeyForValue(mActivity, "eltator_account"));
							Log.e("eltator", "(boolean) SPUtils.get(mActivity, SPUtils.SAVEPSD, false) : " + (boolean) SPUtils.get(mActivity, "savepsd", true));
							// The savepsd flag defaults to true when it was never written, so a
							// first run fills the password too.
							if ((boolean) SPUtils.get(mActivity, "savepsd", true)) {
								mET_PassWord.setText(TwUtils.getStringKeyForValue(mActivity, "eltator_password"));
							} else {
								mET_PassWord.setText("");
							}
							
						} else if (mList != null && mList.size() > 0) {
							// Example: with no saved account and history entries A then B, the
							// fields show A and A's stored password.
							mET_Account.setText(mList.get(0).getU());
							Log.e("eltator", "(boolean) SPUtils.get(mActivity, SPUtils.SAVEPSD, false) : " + (boolean) SPUtils.get(mActivity, "savepsd", true));
							if ((boolean) SPUtils.get(mActivity, "savepsd", true)) {
								mET_PassWord.setText(mList.get(0).getP());
							} else {
								mET_PassWord.setText("");
							}
						}
					}
				});
	}
    
    /**
     * Resolves each widget id by resource name through TwUtils.addRInfo and registers this view
     * for five clicks. The history fetch starts last so the fields exist before onNext writes to
     * them.
     */
    private void initView(){
    	mET_Account = (EditText) mView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
    	mET_PassWord = (EditText) mView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
    	    	
    	eltator_cb_remember_psd =  (CheckBox)mView. findViewById(TwUtils.addRInfo("id", "eltator_cb_remember_pad"));
    	eltator_cb_auto_login =  (CheckBox)mView. findViewById(TwUtils.addRInfo("id", "eltator_cb_auto_login"));
    	
    	mLayout = (LinearLayout)mView.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_account"));
    	mLogin = (Button) mView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
    	mIV_DeleteAccount = (ImageView) mView.findViewById(TwUtils.addRInfo("id","eltator_login_del_account"));
    	mIV_DeletePassWord = (ImageView) mView.findViewById(TwUtils.addRInfo("id","eltator_login_del_password"));
    	mIV_AccountMore = (ImageView) mView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_more"));
    	eltator_login_forget_password = (TextView)mView.findViewById(TwUtils.addRInfo("id", "eltator_login_forget_password"));
    	
    	mLogin.setOnClickListener(this);
    	mIV_DeleteAccount.setOnClickListener(this);
    	mIV_DeletePassWord.setOnClickListener(this);
    	mIV_AccountMore.setOnClickListener(this);
		eltator_login_forget_password.setOnClickListener(this);
    	
    	// Any focus change closes the popup. The clear icon appears only when the field gains
    	// focus while holding text, and it hides when focus is lost.
    	mET_Account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        public void onFocusChange(View v, boolean hasFocus) {
	            String str = mET_Account.getText().toString();
	            closePopWindow();
	            if (hasFocus) {
	                if (str != null && !str.equals("")) {
	                    mIV_DeleteAccount.setVisibility(View.VISIBLE);
	                }
	            } else {
	                mIV_DeleteAccount.setVisibility(View.GONE);
	            }
	        }
	    });
	    // Applies the same focus rule to the password field and its clear icon.
	    mET_PassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        public void onFocusChange(View v, boolean hasFocus) {
	        	String str = mET_PassWord.getText().toString();
	        	closePopWindow();
	        	if (hasFocus) {
	        		 if (str != null && !str.equals("")) {
	                    mIV_DeletePassWord.setVisibility(View.VISIBLE);
	                }
	            } else {
	                mIV_DeletePassWord.setVisibility(View.GONE);
	            }
	        }
	    });
        initServerAccount();
    }
    
    /**
     * Renders up to five rows from mList, one per account, with a check icon on the row whose
     * account equals the account field. It reads mList on each call, so it is only created after
     * the list has arrived.
     */
    class LoginHistoryAdapter extends BaseAdapter{
    	
    	
		private final LayoutInflater mInflater;
		public LoginHistoryAdapter() {
			mInflater  = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
	    public int getCount() {
	        final List<LoginInfo> list = mList;
	        // An empty list also hides a showing popup, so the drop-down closes instead of staying
	        // open with no rows.
	        if(list.size()==0){
	        	if(pop!=null&&pop.isShowing()){
	        		pop.dismiss();
	        	}
	        }
	        // Example: eight history entries give five rows; three entries give three rows.
	        return Math.min(list.size(), 5);
	    }

	    @Override
	    public Object getItem(int position) {
	        return null;
	    }

	    @Override
        public long getItemId(int position) {
            return position;
        }
	    
	    @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
	        Holder holder = null;
	        
	        // Name and password are captured for this position so the click handlers bound below
	        // use this row's values.
	        final String name = mList.get(position).getU();
	        final String password = mList.get(position).getP();
	        mList.get(position).isS();
	        
	        // Reuses recycled rows through the Holder kept in the view tag; the delete icon is
	        // hidden when a row is first inflated.
	        if (convertView == null) {        	
	        	convertView = mInflater.inflate(TwUtils.addRInfo("layout", "eltator_login_history_popup_qudao"), null);
	            holder = new Holder();
	            holder.view = (TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_history_account"));
	            holder.image = (ImageView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_account_is_select"));
	            holder.iv_del_account = (ImageView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_iv_del_account"));
	        	holder.iv_del_account.setVisibility(GONE);
	            convertView.setTag(holder);
	        }else{
	            holder = (Holder) convertView.getTag();
	        }
	        
	        if (holder != null) {
	            convertView.setId(position);
	            holder.setId(position);
	            
	            Log.i("eltator", "name : " + name);
	            
	            // Keep at most five history entries
	            if(mList.size()>5){
					mList = mList.subList(0, 5);
				}
	            	            
	            holder.view.setText(mList.get(position).getU());
	            // The comparison is exact and untrimmed, so trailing spaces in the field hide the
	            // check icon.
	            if(name.equals(mET_Account.getText().toString()))
	            	holder.image.setVisibility(VISIBLE);
	            else
	            	holder.image.setVisibility(GONE);
	            holder.view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {					
						// Choosing a row closes the popup, copies that entry's account and
						// password into the fields, and refreshes the rows so the check icon moves
						// to the chosen account.
						pop.dismiss();
						mET_Account.setText(name);
						mET_PassWord.setText(password);
						mAdapter.notifyDataSetChanged();
					}
				});
	            holder.iv_del_account.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {						
						// Removes the account through LoginInfoUtils, then clears both fields if
						// they hold that account, comparing against the trimmed field text.
						LoginInfoUtils.delAccountFormSDCard(mActivity.getApplication(), name);
						if(name.equals(mET_Account.getText().toString().trim())){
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
		 * Caches a row's three child views; setId gives all of them the row position.
		 */
		class Holder{
		    TextView view;
		    ImageView image;
		    ImageView iv_del_account;
	        void setId(int pos){
	            view.setId(pos);
	            image.setId(pos);
	            iv_del_account.setId(pos);
	        }
		}
    }    
    
    /**
     * Does nothing until the history list holds at least one entry. The first call builds the
     * adapter, the ListView and the popup; later calls toggle the visibility of the same popup.
     */
    protected void clickLoginMore(){
    	if(mList == null) return;
    	if(mList.size() >= 1){
        	if(pop==null){
        		if(mAdapter==null){
            		mAdapter=new LoginHistoryAdapter();
                	mListView=new ListView(this.mActivity);
                	if(mListView!=null){
                		mListView.setVerticalFadingEdgeEnabled(false);
                		mListView.setHorizontalFadingEdgeEnabled(false);
                	}	
                	mListView.setFooterDividersEnabled(true);
                	mListView.setHeaderDividersEnabled(true);  
                	// Empty header and footer views, with their dividers enabled, put a divider
                	// above the first row and below the last.
                	mListView.addHeaderView(new View(this.mActivity));
                	mListView.addFooterView(new View(this.mActivity));
	        		mListView.setDivider(mActivity.getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_divider")));
                	mListView.setAdapter(mAdapter);
                	
            	}
            	// The popup matches mLayout's width and is 3.5 times its height; for example, a 40
            	// px high layout gives a 140 px popup.
            	pop=new PopupWindow(mListView,mLayout.getWidth(),(int)(mLayout.getHeight()*3.5));
    	    	pop.setOutsideTouchable(true);
    	    	// A transparent background drawable together with outside touch lets a tap outside
    	    	// the popup dismiss it.
    	    	ColorDrawable dw = new ColorDrawable(0x00000000);
    	    	pop.setFocusable(true);
    	    	pop.setBackgroundDrawable(dw);
    	    	pop.showAsDropDown(mLayout);
        	}else{
        		if(pop.isShowing()){
        			pop.dismiss();
        		}else{
        			pop.showAsDropDown(mLayout);
        		}
        	}
        }
    	
    }
    
    
    /**
     * Identifies the clicked widget by reference; clicks on other views do nothing.
     */
    @Override
    public void onClick(View v) {
    	if(v==mLogin){
			// The loading dialog stays up until a response arrives; onError cancels it.
			TwLoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);

			final String uname = mET_Account.getText().toString();
			final String psd = mET_PassWord.getText().toString();
			// Example: a typed 6-character password is sent with type 1; a value of exactly 32
			// characters is sent with type 2.
			int type = 1;
			if (psd.length() == 32) {
				type = 2;
			}
			
			TwHttpUtils.getInstance().postBASE_URL()
					.addDo("login")
					.addParams("uname", uname)
					.addParams("pwd", psd)
					.addParams("type", ""+type)
					.build()
					.execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
						@Override
						protected void onNext(LoginReturn loginReturn) {

							// Checkbox states are saved only after a successful response. The
							// stored password is the pwd returned by the server, not the typed
							// text, and it is blanked when remember is unchecked.
							SPUtils.put(mActivity, "isautologin", eltator_cb_auto_login.isChecked());
							SPUtils.put(mActivity, "savepsd", eltator_cb_remember_psd.isChecked());

							TwUtils.setSharePreferences(mActivity, "eltator_account", uname);
							if (eltator_cb_remember_psd.isChecked()) {
								TwUtils.setSharePreferences(mActivity, "eltator_password", loginReturn.getPwd());
							} else {
								TwUtils.setSharePreferences(mActivity, "eltator_password", "");
							}

							// 开启悬浮窗口服务
							TwLoginControl.getInstance().startFloatViewService(mActivity, uname, loginReturn.getPwd(), eltator_cb_remember_psd.isChecked(), TwBaseInfo.gChannelId, loginReturn.getCancel_reset_login(), loginReturn.getCancel_reset_msg(), true);

						}

						@Override
						protected void onError(int code, String message) {
							TwLoadingDialog.cancelDialogForLoading();
							ToastUtils.toastShow(TwLoginByAccountView_qudao.this.getContext(), message);
						}
					});
		}else if(v==mIV_DeleteAccount){
			// Clearing the account also clears the password, since the pair belongs together.
			mET_Account.setText("");
			mET_PassWord.setText("");
			mIV_DeleteAccount.setVisibility(GONE);
		}else if(v==mIV_AccountMore){			
			clickLoginMore();
		}else if(v==mIV_DeletePassWord){
			mET_PassWord.setText("");
			mIV_DeletePassWord.setVisibility(GONE);
		}else if(v==eltator_login_forget_password){
			// Shows the forget-password dialog through the activity's fragment manager under a
			// fixed tag.
			new ForgetPasswordDialog().show(mActivity.getFragmentManager(), "twForgetPsdDialog");
		}
	}
}
