/*
 * Base helper whose methods all do nothing, and whose isPreGetTokenSuccess always returns false;
 * TwOneLoginManager uses an anonymous subclass of it as its fallback helper.
 */
package com.eltator.gamesdk.onelogin;

import android.app.Activity;
import android.content.Context;

public abstract class AbstractOneLoginHelper {

    public void init(Context context, String key) {}

    public void setAbstractTwOneLoginListener(AbstractTwOneLoginListener loginListener) {}

    public void preGetToken() {}

    public void preGetToken(boolean showLoading) {}

    public boolean isPreGetTokenSuccess() {
        return false;
    }

    public void requestToken(Activity activity, boolean is_force) {}

    public void requestToken(Activity activity, String num, boolean checkboxIsChecked, boolean isAutofocus) {}
}
