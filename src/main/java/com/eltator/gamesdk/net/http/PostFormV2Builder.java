/*
 * Builds a signed form POST request. Params and headers are gathered through chained calls, then
 * build adds an MD5 sign to the params and renders them as a URL-encoded query string. It packs
 * url, params, headers, the progress-dialog settings and that string into a ParamsBean for
 * PostFormRequest with the POST method. All params must be set before build, because the sign
 * covers only what is present at that moment.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostFormV2Builder extends TwHttpRequestBuilder {
    /**
     * Nothing here adds to this list, so PostFormRequest receives it empty.
     */
    private final List<FileInput> files = new ArrayList<>();
    /**
     * Default dialog text, replaced only by the three-argument isShowprogressDia.
     */
    private String msg = "加载中...";
    private String mParameters;
    private ParamsBean paramsBean;

    public PostFormV2Builder(String url) {
        this.url = url;
    }

    public PostFormV2Builder(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public PostFormV2Builder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostFormV2Builder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormV2Builder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public TwHttpRequestBuilder addDo(String value) {
        return this;
    }


    @Override
    public PostFormV2Builder addParams(String key, String val) {
        if (this.params == null) {
            // A map created here is an IdentityHashMap, which compares keys by reference: two
            // equal key strings that are different objects stay as two entries, and removeParams
            // removes only the identical key object.
            params = new IdentityHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormV2Builder removeParams(String key) {
        if (this.params != null) {
            params.remove(key);
        }
        return this;
    }

    @Override
    public TwHttpRequestBuilder addMapParams(Map<String, String> params) {
        if (this.params == null) {
            this.params = new IdentityHashMap<>();
        }
        this.params.putAll(params);
        return this;
    }

    @Override
    public PostFormV2Builder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormV2Builder addHeader(String key, String val) {
        if (this.headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    public PostFormV2Builder setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
        return this;
    }

    @Override
    public RequestCall build() {
        // A missing map becomes empty, so even a request without params carries a sign.
        if (params ==null) {
            params = new IdentityHashMap<>();
        }
        if (params != null) {
            //添加字段排序和签名
            appendSign();
            mParameters = appendParams(url,params);
        }

        paramsBean  = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setmActivity(mActivity);
        paramsBean.setTag(tag);
        paramsBean.setParams(params);
        paramsBean.setEncrypt(isEncrypt);
        paramsBean.setHeaders(headers);
        paramsBean.setmParameters(mParameters);
        paramsBean.setShowprogressDia(isShowprogressDia);
        paramsBean.setDiaMsg(msg);

        return new PostFormRequest(paramsBean,files).setMethod(OkHttpManger.PostMethod).build();
    }

    /**
     * 参数排序和拼接sign
     */
    private void appendSign() {
        // 第一步、字段排序
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());
        // 对所有传入的参数按照字段名的 ASCII 码从小到大排序（字典序）
        Collections.sort(infoIds, new Comparator<Object>() {
            @SuppressWarnings("unchecked")
            public int compare(Object o1, Object o2) {
                // Keys are compared with String.compareTo, which orders by UTF-16 code unit; for
                // ASCII keys this is plain byte order, so upper-case letters come before
                // lower-case.
                return ((Map.Entry<String, String>) o1).getKey().compareTo(((Map.Entry<String, String>) o2).getKey());
            }
        });

        // 第二步、字符串拼接  使用 URL 键值对的格式（即 key1=value1&key2=value2…）拼接成字符串
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < infoIds.size(); i++) {
            // Each entry is appended through its toString, which for a Map entry gives key=value.
            // Entries with empty or null values are left out of the signed string but stay in
            // params.
            if(!TextUtils.isEmpty(infoIds.get(i).getValue())){
                sb.append(infoIds.get(i)).append("&");
            }
        }
        // 删除最后一个＆号
        if (sb.length() > 0) {
            // Drops the trailing &. When every value is empty, the string stays empty and the sign
            // covers only the app key.
            sb.deleteCharAt(sb.length() - 1);
        }
        LogUtil.e("eltator","sign原串 = " +sb.toString());
        // 第三步、拼接appKey
         sb.append(TwBaseInfo.gAppKey);
        // 第四步：使用MD5加密
        String sign = MD5.getNativeMD5String(sb.toString()).toLowerCase();
        // Example: params b=2, a=1 and c empty give a=1&b=2. The app key is appended with no
        // separator, and the lowercase MD5 of the whole string is stored as sign.
        params.put("sign", sign);
    }

    /**
     * 网络链接附加参数
     *
     * @param baseUrl 网络地址
     * @param params  参数
     * @return 拼接参数
     */
    private String appendParams(String baseUrl, Map<String, String> params) {
        StringBuilder mStringBuilder = new StringBuilder();
        // The query string follows the map's own iteration order rather than the sorted order, and
        // it includes sign; an empty value gives key= with nothing after it.
        if (params != null && !params.isEmpty()) {
            Set<String> keyset = params.keySet();
            Iterator<String> j = keyset.iterator();
            while (j.hasNext()) {
                String key = j.next();
                try {
                    mStringBuilder.append(key).append("=").
                            append(TextUtils.isEmpty(params.get(key)) ? "" : URLEncoder.encode(params.get(key), "utf-8")).
                            append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // When build calls this, params always holds at least sign, so there is a trailing & to
        // remove.
        mStringBuilder.deleteCharAt(mStringBuilder.length() - 1);
        return mStringBuilder.toString();
    }

    @Override
    public TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity) {
       // The flag and activity reach the request only through the ParamsBean made in build, so
       // they must be set before build.
       this.isShowprogressDia =isShowprogressDia;
       this.mActivity = mActivity;
        return this;
    }

    @Override
    public TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String msg) {
        this.isShowprogressDia =isShowprogressDia;
       this.mActivity = mActivity;
       this.msg = msg;
        return this;
    }
}
