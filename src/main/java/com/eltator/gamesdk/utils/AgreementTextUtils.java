package com.eltator.gamesdk.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 登录页协议文字，处理同 UserGuidanceUtils.handlerAgreementOnUserGuidance
 */
public class AgreementTextUtils {

    public static void setAgreementText(Context context, TextView textView) {
        UserGuidanceUtils.handlerAgreementOnUserGuidance(context, textView);
    }

    public static void bind(Context context, TextView textView) {
        UserGuidanceUtils.handlerAgreementOnUserGuidance(context, textView);
    }
}
