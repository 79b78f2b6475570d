/*
 * Gathers device details, reports them to a server, then acts on the server's reply. When the
 * reporter's create hook runs, it reads the system properties through getprop and the lines of
 * /proc/cpuinfo, asks BoxSymbolClient to connect, and uploads the collected list once that client
 * calls back, adding two extra entries on a successful connection. The reply names an operation:
 * quit finishes the launcher activity recorded earlier and exits the process, fbLogin shows a
 * dialog, pass is ignored and any other type is logged. The launcher activity can only be finished
 * if onLauncherCreateReport ran before the reply arrives.
 */
package com.eltator.logreport.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.logreport.impl.AbstractReporter;
import com.eltator.gamesdk.net.model.BoxSymbolBean;
import com.google.gson.Gson;
import com.zx.symbol.BoxSymbolClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoxSymbol extends AbstractReporter {
    private boolean isInit;
    Context context;
    private Activity mActivity;

    @Override
    public void onCreateReport(Context context, Bundle savedInstanceState) {
        super.onCreateReport(context, savedInstanceState);
        // The application context is kept, not the one passed in, because the connection and
        // upload callbacks may run after the creating component is gone.
        this.context = context.getApplicationContext();
        boxSymbol();
    }

    @Override
    public void onLauncherCreateReport(Activity launcherActivity) {
        super.onLauncherCreateReport(launcherActivity);
        mActivity = launcherActivity;
    }

    private void boxSymbol() {
        final ArrayList<String> props = props();
        final ArrayList<String> cpuinfo = cpuInfo();
        if (!cpuinfo.isEmpty()) {
            // The whole cpuinfo list becomes a single entry; for example, the lines "processor :
            // 0" and "BogoMIPS : 38.40" give "cpuinfo=[processor : 0, BogoMIPS : 38.40]".
            props.add("cpuinfo=" + Arrays.toString(cpuinfo.toArray()));
        }
        // Every callback uploads the list as one string built by Arrays.toString, e.g.
        // "[ro.build.type=user, cpuinfo=[...]]"; only onConnected adds the version and box-symbol
        // entries first.
        BoxSymbolClient.connect(context, new BoxSymbolClient.BoxSymbolCallback() {
            @Override
            public void onConnected(long resultCode) {
                props.add("box_symbol_version=" + resultCode);
                props.add("is_box_symbol=" + BoxSymbolClient.isBoxSymbol());
                upload(Arrays.toString(props.toArray()));
            }

            @Override
            public void onDisconnected() {
                upload(Arrays.toString(props.toArray()));
                Log.i("BoxSymbol", "onDisconnected");
            }

            @Override
            public void onConnectError() {
                upload(Arrays.toString(props.toArray()));
                Log.i("BoxSymbol", "onConnectError");
            }
        });
    }

    private void upload(String props) {
        BusinessRepository.provide().uploadCloudBoxSymbol(props, new Contract.CloudBoxSymbolBack() {
            @Override
            public void onSuccess(BoxSymbolBean bean) {
                Log.i("BoxSymbol", new Gson().toJson(bean));
                // The switch needs a non-null type; a null type makes the String switch throw
                // NullPointerException.
                String type = bean.getData().getOperation().getType();
                switch (type) {
                    case "quit":
                        if (mActivity != null && !mActivity.isFinishing()) {
                            mActivity.finish();
                        }
                        // The exit runs even when no launcher activity was recorded, so a quit
                        // reply always ends the process.
                        System.exit(0);
                        break;
                    case "fbLogin":
                        // The dialog shows the reply's error message, is made non-cancelable with
                        // all buttons hidden, and is attached to the activity that TwConnectSDK
                        // currently holds.
                        TwCommomDialog.getDefault()
                                .setContent(bean.getErrorMessage())
                                .setDiaCancelable(false)
                                .setHiddenAllBtn(true)
                                .show(TwConnectSDK.getInstance().getActivity(), "BoxSymbol");
                        break;
                    case "pass":
                        //ignore
                        break;
                    default:
                        Log.i("BoxSymbol", new Gson().toJson(bean));
                        break;
                }
            }

            @Override
            public void onDataNotAvailable(int resultCode, String errorMsg) {
                // Upload failures are only logged and nothing is retried.
                Log.i("BoxSymbol", resultCode + "," + errorMsg);
            }
        });
    }

    private ArrayList<String> props() {
        ArrayList<String> props = new ArrayList<>();
        String line;
        try {
            // Matches getprop lines such as "[ro.build.type]: [user]" and turns them into
            // "ro.build.type=user"; a line with an empty value, like "[a]: []", fails the .+ group
            // and is skipped.
            Pattern pattern = Pattern.compile("\\[(.+)\\]: \\[(.+)\\]");
            Process exec = new ProcessBuilder("getprop").start();
            // Lines are read until the process output ends; an IOException while starting getprop
            // leaves the list empty.
            Scanner sc = new Scanner(exec.getInputStream());
            while (sc.hasNextLine()) {
                line = sc.nextLine();
                Matcher matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    String key = matcher.group(1);
                    String value = matcher.group(2);
                    props.add(key + "=" + value);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return props;
    }

    private static ArrayList<String> cpuInfo() {
        Process process;
        ArrayList<String> cpuInfoList = new ArrayList<>();
        try {
            // Each raw line, including blank separator lines, is added unparsed.
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String lineStr;
            while ((lineStr = reader.readLine()) != null) {
                cpuInfoList.add(lineStr);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cpuInfoList;
    }

    private static String existSpecialFile() {
        File dataFile = new File("/data");
        ArrayList<String> fileList = new ArrayList<>();
        if (dataFile.exists()) {
            File[] files = dataFile.listFiles();
            if (files == null || files.length <= 0) {
                return "";
            }
            for (File file : files) {
                if (file.isFile()) {
                    fileList.add(file.getName());
                }
            }
        }
        return Arrays.toString(fileList.toArray());
    }
}
