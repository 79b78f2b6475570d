/*
 * Splits a URL into the text before '?' and a map of its query parameters. A null or blank input
 * yields an empty entity, and a URL without '?' leaves params null. Any exception returns null.
 * Example: "a?x=1&y" throws on "y" because it has no '=', so the whole parse returns null.
 */
package com.eltator.gamesdk.utils;

import java.util.HashMap;
import java.util.Map;

public class UrlUtil {


    public static UrlEntity parse(String url) {
        try {
            UrlEntity urlEntity = new UrlEntity();
            if (url != null && !url.trim().equals("")) {
                String tempUrl = url.trim();
                // 先通过?分割URL字符
                String[] urlPart = tempUrl.split("\\?");
                // Text after a second '?' is dropped, since only urlPart[1] is read.
                urlEntity.baseUrl = urlPart[0];
                if (urlPart.length == 1)
                    return urlEntity;
                // 得到参数字符串数组
                String[] parametersPart = urlPart[1].split("&");
                urlEntity.params = new HashMap<String, String>();
                for (String aParametersPart : parametersPart) {
                    String[] parameter = aParametersPart.split("=");
                    // Values are not decoded; for "k=1=2" only "1" is kept, and a repeated key
                    // keeps its last value.
                    urlEntity.params.put(parameter[0], parameter[1]);
                }
                return urlEntity;
            } else {
                return urlEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class UrlEntity {

        public String baseUrl;
        public Map<String, String> params;
    }

}
