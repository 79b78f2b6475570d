/*
 * Bridges JavaScript in a WebView to the game SDK: each JavascriptInterface method receives plain
 * strings from page script and turns them into SDK calls. Methods that touch the UI or SDK state
 * move their work onto the UI thread with runOnUiThread, because bridge calls arrive on a WebView
 * background thread. Payment and user reporting parse their string or JSON arguments into
 * parameter objects before handing them to TwAPI. extensionAction reads an "action" field and
 * either opens a web page or closes the Activity. The Activity given to the constructor is the
 * shared state that most methods use.
 */
package com.eltator.gamesdk.webview.js;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.landebex.util.Logger;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.mobile.util.SDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebJs {
    /**
     * Set only by the constructor; used to post work to the UI thread, to start activities and to
     * finish the host screen.
     */
    Activity mActivity;
    private static final String TAG = "WebJs ";


    public WebJs(Activity activity){
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void exitGame(){
        Log.i("gamesdk", "exitGame");
        // The Activity is finished first and then System.exit ends the whole process, so nothing
        // after this call runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
                System.exit(0);
            }
        });
    }

    @JavascriptInterface
    public void switchUser(){
        Log.i("gamesdk", "game logout");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().logout(mActivity);
            }
        });
    }

    /**
     * @Title: pay
     * @Description: 接入支付请求
     * @param buynumber 物品购买数量
     * @param extension 扩展数据
     * @param price 道具价格
     * @param productid 物品id
     * @param productname 物品名称
     * @param productdesc 物品描述
     * @param roleid 角色id
     * @param rolelevel 角色等级
     * @param rolename 角色名称
     * @param serverid 角色所在区服Id
     * @param servername 角色所在区服名称
     * @param vip
     */
    @JavascriptInterface
    public void pay(final String buynumber, final String extension, final String price, final String productid, final String productname, final String productdesc,
                    final String roleid, final String rolelevel, final String rolename, final String serverid, final String servername, final String vip) {
        Log.i("gamesdk", "class twAnd method pay , buynumber = " + buynumber+ " extension = " + extension+ " price = " + price+
                " productid = " + productid+ " productname = " + productname+ " productdesc = " + productdesc+ " roleid = " + roleid+
                " rolelevel = " + rolelevel+ " rolename = " + rolename +" serverid = " + serverid+ " servername = " + servername+ " vip = " + vip);

        // Parsing happens inside the runnable, so a bad number only abandons this payment and
        // leaves the bridge thread untouched.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TWPayParams gamePayParams = new TWPayParams();
                try {
                    // Str2Int turns a null or empty string into 0, so an empty price continues
                    // with 0. A non-integer such as "9.99" throws NumberFormatException, which
                    // logs and returns before payV2 is called.
                    gamePayParams.setPrice(Str2Int(price));
                    gamePayParams.setBuyNum(Str2Int(buynumber));
                    gamePayParams.setRoleLevel(Str2Int(rolelevel));
                } catch (NumberFormatException e) {
                    Log.e("gamesdk", "pay params--  price , BuyNum  -- error!!!");
                    return;
                }
                // The user id comes from the cached login rather than from the page. With no
                // cached user it stays as the empty string.
                TwUser twUser = SDKUtils.loadUsrFromCache(mActivity);
                String uid = "";
                if(twUser !=null){
                    uid = twUser.getUserID()+"";
                }
                gamePayParams.setUserId(uid);
                gamePayParams.setServerId(serverid);
                gamePayParams.setServerName(servername);
                gamePayParams.setExtension(extension);
                gamePayParams.setProductId(productid);
                gamePayParams.setProductName(productname);
                gamePayParams.setProductDesc(productdesc);
                gamePayParams.setRoleId(roleid);
                gamePayParams.setRoleName(rolename);
                gamePayParams.setVip(vip);

                // The Activity passed to payV2 is the global TwBaseInfo.gContext cast to Activity,
                // not mActivity. The cast fails at runtime if that context is not an Activity.
                TwAPI.getInstance().payV2(((Activity) TwBaseInfo.gContext), gamePayParams);
            }
        });


    }


    @JavascriptInterface
    public void removeCache(String strInfo){
        try {
            // Expects JSON such as {"strInfo":2}. A missing key or malformed JSON throws
            // JSONException, which is only printed. Any value other than 2 does nothing.
            JSONObject object =new JSONObject(strInfo);
            int tag =object.getInt("strInfo");
            // 清除缓存标签，2 = 清除缓存
            if(tag == 2){
                WebViewCacheInterceptorInst.getInstance().clearCache();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void extensionAction(String purchaseinfo) {
        Log.d("WebJs", purchaseinfo);
        JSONObject object;
        try {
            object = new JSONObject(purchaseinfo);
            // optString returns "" when "action" is absent, so the empty check below returns
            // early. An unknown action matches no case and is silently ignored.
            String action = object.optString("action");
            JSONObject data = object.optJSONObject("data");
            if(TextUtils.isEmpty(action)) return;
            switch (action){
                case "open_url":
                    openUrl(data);
                    break;
                case "close_wb":
                    // Skips finish when the Activity is already finishing, so a repeated close_wb
                    // call does no extra work.
                    if(mActivity != null && !mActivity.isFinishing()){
                        mActivity.finish();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private void openUrl(JSONObject data) {
        // optInt yields 0 when "type" is missing, and that returns early. For example, type 1
        // opens TwCommonWebActivity with the url, type 2 also sets is_join_head to true, and type
        // 3 is only logged.
        int type  = data.optInt("type");
        String url = data.optString("url");
        if(url == null || url.equals("") || type == 0){
            return;
        }
        if(type == 1){
            mActivity.startActivity(new Intent(mActivity, TwCommonWebActivity.class).putExtra("url",url));
        }else if (type == 2){
            mActivity.startActivity(new Intent(mActivity,TwCommonWebActivity.class).putExtra("is_join_head",true).putExtra("url",url));
        }else {
            Logger.w("WebJS->openUrl 找不到相应处理");
        }

    }

    @JavascriptInterface
    public void reportUserInfo(final String userinfo){
        Log.v("gamesdk", "userinfo = "+userinfo.toString());
        // Every field is read with opt calls, so absent keys become "" or 0 instead of throwing.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject(userinfo);
                    String dataType = data.optString("dataType");
                    String eventType = data.optString("event_type");
                    String additionalParameters = data.optString("additional_parameters");
                    String serverID = data.optString("serverID");
                    String serverName = data.optString("serverName");
                    String userID = data.optString("userId");
                    String roleID = data.optString("roleID");
                    String roleName = data.optString("roleName");
                    String roleLevel = data.optString("roleLevel");
                    String moneyNum = data.optString("moneyNum");
                    String roleCreateTime = data.optString("role_create_time");
                    String vip_level = data.optString("vip_level");
                    TWUserExtraData twUserExtraData = new TWUserExtraData();
                    // Numeric fields are parsed only when non-empty. A value such as "abc" throws
                    // NumberFormatException, which is caught below, and the whole report is
                    // dropped because submitExtendData is the last step.
                    if(!TextUtils.isEmpty(dataType)){
                        twUserExtraData.setDataType(Integer.parseInt(dataType));
                    }
                    twUserExtraData.setEventType(eventType);
                    twUserExtraData.setAdditionalParameters(additionalParameters);
                    twUserExtraData.setServerID(serverID);
                    twUserExtraData.setServerName(serverName);
                    if(!TextUtils.isEmpty(userID)){
                        twUserExtraData.setUserID(Integer.parseInt(userID));
                    }
                    twUserExtraData.setRoleID(roleID);
                    twUserExtraData.setRoleName(roleName);
                    twUserExtraData.setRoleLevel(roleLevel);
                    twUserExtraData.setMoneyNum(moneyNum);
                    if(!TextUtils.isEmpty(roleCreateTime)){
                        twUserExtraData.setRoleCreateTime(Long.parseLong(roleCreateTime));
                    }
                    if(!TextUtils.isEmpty(vip_level)){
                        twUserExtraData.setVip(Integer.parseInt(vip_level));
                    }
                    twUserExtraData.setProfession(data.optString("role_career"));
                    // optInt and optLong default to 0 when role_sex or fight is absent or not
                    // numeric.
                    twUserExtraData.setRoleGender(data.optInt("role_sex"));
                    twUserExtraData.setPower(data.optLong("fight"));
                    // Runs only after every parse has succeeded, so a partly filled
                    // TWUserExtraData is never submitted.
                    TwAPI.getInstance().submitExtendData(mActivity,twUserExtraData);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Empty or null input gives 0 with an error log. Otherwise Integer.valueOf parses the value
     * and may throw NumberFormatException, which the caller in pay relies on to abort.
     */
    private int Str2Int(String value){
        if(!TextUtils.isEmpty(value)){
            return Integer.valueOf(value);
        }else{
            Log.e(TAG, "Str2Int fail,param maybe null or len is 0,will return 0");
            return 0;
        }
    }
}
