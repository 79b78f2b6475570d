/*
 * Sends two one-time reports to log servers: an install report carrying encrypted device
 * environment data, and a simulator report carrying the preset TwBaseInfo.gDes value. Each report
 * is skipped when its flag stored through SPUtils is already set or the network is down. The flag
 * is written only in onNext, so an errored upload leaves it unset and a later call retries.
 */
package com.eltator.gamesdk.tracking.report;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.PostFormBuilder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.TWRSAUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class InstallReporter {

    private static InstallReporter instance;
    private InstallReporter(){}

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static InstallReporter getInstance(){
        if(instance==null){
            instance=new InstallReporter();
        }
        return instance;
    }


    // Reports the install once per app id; the flag is stored after a successful upload
    public void reportInstall(final Context context){
        // Appending an empty string turns the stored value into text, and the default "no" makes
        // an unseen app id count as unreported; the key includes gAppId, so each app id keeps its
        // own flag.
        boolean installReported="yes".equals(SPUtils.get(context,"tanwanflag"+ TwBaseInfo.gAppId,"no") + "") ;
        if (!installReported){
            // Returning here writes no flag, so a later call with a network tries again.
            if (!Util.isNetworkConnected(context)){
                return;
            }
            String des_data = null;
            // The "virtual" entry is removed before encryption; if env is null, des_data stays
            // null and the request is sent without it.
            JSONObject env = SafeLibUtil.env(context);
            if (env != null) {
                env.remove("virtual");
                des_data = TWRSAUtils.encryptWithDefault(env.toString());
            }
            PostFormBuilder post = TwHttpUtils.getInstance().post();
            post.url("http://msdk.gamesdk-host.example/androidLog.php").addDo("install").addParams("action", "install");
            // Only non-empty encrypted text is added, URL-encoded as UTF-8; an encoding exception
            // is printed and the request is still sent without des_data.
            if (!TextUtils.isEmpty(des_data)){
                try {
                    post.addParams("des_data", URLEncoder.encode(des_data, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            post.build().execute(new Callback<BaseData>(BaseData.class) {
                @Override
                protected void onError(int errNo, String msg) {
                }
                @Override
                protected void onNext(BaseData resp) {
                    // Only a successful response sets the flag to "yes", which makes later calls
                    // skip the report.
                    SPUtils.put(context,"tanwanflag"+ TwBaseInfo.gAppId,"yes");
                }
                @Override
                public void onErrorData(int errNo, String msg, String data, String url) {
                    // Error details go to the parent handling and are also passed to the log
                    // reporter under code 101 together with the server's error number.
                    super.onErrorData(errNo, msg, data, url);
                    LogReportUtils.getDefault().onLoginErrorReport(101,errNo,msg,data, url);
               }
            });

        }
    }

    // Uploads the simulator data once; the flag is stored after a successful upload
    public void reportSimulator(final Context context){
        // Nothing is sent when gDes is empty, because it is the only parameter of this request.
        if(TextUtils.isEmpty(TwBaseInfo.gDes))
            return;
        // A stored "SIMULATOR" marks an earlier successful upload; any other value, including the
        // empty default, lets the report proceed.
        String simulator = SPUtils.get(context, "SIMULATOR", "")+"";
        if(simulator.equals("SIMULATOR"))
            return;
        if (!Util.isNetworkConnected(context)){
            return;
        }
        TwHttpUtils.getInstance().post()
                .url("https://log.gamesdk-host.example/sdk/simulator")
                .addParams("des_data",TwBaseInfo.gDes)
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onError(int errNo, String msg) {
            }

            @Override
            protected void onNext(BaseData resp) {
                // Errors leave this flag unset, so only this success path stops future uploads.
                SPUtils.put(context,"SIMULATOR","SIMULATOR");
            }
        });
    }

}
