/*
 * Builds the agreement line on the user guidance screen from cached init data.
 * handlerAgreementOnUserGuidance reads the stored InitBeforeBean JSON and maps each keyword to a
 * fixed display label and its URL. getSpannableString then turns the labels into coloured links
 * that open TwCommonWebActivity with the paired URL. Missing or empty cached data leaves the
 * TextView untouched.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.model.InitBeforeBean;

import java.util.ArrayList;
import java.util.List;

public class UserGuidanceUtils {
    /**
     * keyword and url are paired by index; only the first occurrence of each keyword is linked. A
     * keyword absent from text gives index -1, setSpan throws, and null is returned.
     */
    private static SpannableString getSpannableString(final Context context, String text, final String[] keyword, final String[] url) {
        try {
            SpannableString ss = new SpannableString(text);

            for (int i = 0; i < keyword.length; i++) {
                int startIndex = text.indexOf(keyword[i]);
                int endnIndex = startIndex + keyword[i].length();
                // The loop index is copied to a final local so each click handler opens its own
                // URL.
                final int finalI = i;
                ClickableSpan click = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        context.startActivity(new Intent(context, TwCommonWebActivity.class).putExtra("url", url[finalI]));
                    }
                };
                ss.setSpan(click, startIndex, endnIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The link colour comes from a named colour resource, resolved at runtime and
                // parsed as a colour string.
                ForegroundColorSpan fc_span = new ForegroundColorSpan(Color.parseColor(context.getResources().getString(TwUtils.addRInfo("color", "eltator_forget_password"))));
                ss.setSpan(fc_span, startIndex, endnIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return ss;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void handlerAgreementOnUserGuidance(Context context, TextView textView) {
        try {
            // Reads the raw JSON stored under this key, defaulting to an empty string when nothing
            // was saved.
            String initBeforeBeanJson = (String) SPUtils.get(context, "initbeforebean数据", "");
            if (TextUtils.isEmpty(initBeforeBeanJson)) {
                return;
            }
            InitBeforeBean initBeforeBean = JsonUtils.fromJson(initBeforeBeanJson, InitBeforeBean.class);
            if (initBeforeBean == null) {
                return;
            }
            if (initBeforeBean.getData() == null) {
                return;
            }
            InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetailDTO = initBeforeBean.getData().getUserOnceDetail();
            if (userOnceDetailDTO.getKeyword() != null) {
                List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywords = userOnceDetailDTO.getKeyword();
                List<String> nameList = new ArrayList<>();
                List<String> urlList = new ArrayList<>();
                for (int i = 0; i < keywords.size(); i++) {
                    // A keyword may add zero, one or two labels but always adds exactly one URL,
                    // so label and URL stay paired only when each name matches exactly one of the
                    // two words.
                    if (keywords.get(i).getName().contains("服务")) {
                        nameList.add("用户服务协议");
                    }
                    if (keywords.get(i).getName().contains("隐私")) {
                        nameList.add("隐私政策");
                    }
                    urlList.add(keywords.get(i).getUrl());
                }
                // Sets the base colour of the sentence; the link spans override it for the linked
                // labels.
                textView.setTextColor(Color.parseColor("#c8c8c8"));
                // Needs at least two labels: with both, the sentence reads "已同意用户服务协议并阅读隐私政策".
                // With fewer, get(1) throws, is caught, and the text is left unchanged.
                textView.setText(getSpannableString(context, "已同意" + nameList.get(0) + "并阅读" + nameList.get(1), nameList.toArray(new String[0]), urlList.toArray(new String[0])));
                // Without LinkMovementMethod the TextView does not pass taps to the
                // ClickableSpans.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
