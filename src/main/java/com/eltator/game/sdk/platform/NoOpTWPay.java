/*
 * Payment implementation that reports every method as supported, while pay ignores its parameters
 * and does nothing.
 */
package com.eltator.game.sdk.platform;

import com.eltator.game.sdk.TWPay;
import com.eltator.game.sdk.TWPayParams;

@Deprecated
public class NoOpTWPay implements TWPay {
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(TWPayParams twPayParams) {

    }

}
