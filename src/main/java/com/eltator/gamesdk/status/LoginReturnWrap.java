/*
 * Holds the logged-in account record, loading it lazily from the global_session preference and
 * saving it back on each update. Every getter goes through getInfoBean, so the first read restores
 * the saved record or creates an empty one. setInfoBean persists the record, replaces it in memory
 * and notifies the registered listeners, which are keyed by class name.
 */
package com.eltator.gamesdk.status;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理登录信息 {@link LoginInfoBean} 的缓存与更新
 */
public class LoginReturnWrap {

	/**
	 * Keyed by the listener's class name, so a class can hold only one registration and a new
	 * instance replaces the old one.
	 */
	private ConcurrentHashMap<String, ILoginReturnUpdateListener> listenerMap = new ConcurrentHashMap<>();
	private List<ILoginReturnUpdateListener> listeners = new ArrayList<>();
	private final Object lock = new Object();
	
	public LoginInfoBean infoBean;
	
	public LoginInfoBean getInfoBean() {
		synchronized (lock) {
			// With no context or no saved JSON, an empty LoginInfoBean is used instead.
			if(infoBean == null) {
				// 本地缓存infoBean
				if(TwBaseInfo.gContext != null) {
					String session = (String) SPUtils.get(TwBaseInfo.gContext.getApplicationContext(), "global_session", "");
					if(!TextUtils.isEmpty(session)) {
						infoBean = JsonUtils.fromJson(session, LoginInfoBean.class);
					} else {
						infoBean = new LoginInfoBean();
					}
				} else {
					infoBean = new LoginInfoBean();
				}
			}
		}
		return infoBean;
	}
	
	public void setInfoBean(Context context, LoginInfoBean infoBean) {
		if(infoBean != null){
			synchronized (lock) {
				// The password is blanked on the passed object itself before saving, so neither
				// the preference nor later getPwd calls return it. getData() must be non-null
				// here.
				infoBean.getData().setPwd("");
				SPUtils.put(context.getApplicationContext(), "global_session", JsonUtils.toJson(infoBean));
				this.infoBean = infoBean;
				for(ILoginReturnUpdateListener listener : listenerMap.values()) {
					listener.onUpdate();
				}
			}
		} else {
			// A null record deletes the saved session, so the next getInfoBean call reloads from
			// preferences and finds none.
			SPUtils.remove(context, "global_session");
			this.infoBean = null;
		}
	}
	
	public int getAge() {
		return getInfoBean().getData().getAge();
	}

	public int getCancel_reset_login() {
		return getInfoBean().getData().getCancelResetLogin();
	}

	public int getReg() {
		return getInfoBean().getData().getReg();
	}
	
	public int getBindPhone() {
		return getInfoBean().getData().getBindPhone();
	}
	
	public void setBindPhone(int bindPhone) {
		getInfoBean().getData().setBindPhone(bindPhone);
	}
	
	public String getPhone() {
		return getInfoBean().getData().getPhone();
	}

	public String getCancel_reset_msg() {
		return  getInfoBean().getData().getCancelResetMsg();
	}

	public String getFcm() {
		return  getInfoBean().getData().isFcm() ? "1" : "0";
	}

	public void setFcm(String fcm) {
		// Only "1" sets the flag. Any other value leaves it unchanged, and null throws.
		if(fcm.equals("1")) {
			getInfoBean().getData().setFcm(true);
		}
	}

	public String getPwd() {
		return  getInfoBean().getData().getPwd();
	}

	public String getSessionid() {
		return getInfoBean().getSessionId();
	}

	public String getUid() {
		// The uid is turned into a string, and a record without data gives an empty string.
		return getInfoBean().getData() != null ? "" + getInfoBean().getData().getUid() : "";
	}

	public String getUname() {
		return getInfoBean().getData() != null ? getInfoBean().getData().getUname() : "";
	}
	
	public void addOnUpdateListener(ILoginReturnUpdateListener listener) {
		if(listenerMap.containsKey(listener.getClass().getName())) {
			listenerMap.remove(listener.getClass().getName());
		}
		listenerMap.put(listener.getClass().getName(), listener);
	}
}
