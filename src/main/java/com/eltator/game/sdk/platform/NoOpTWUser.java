/*
 * User-account implementation whose action methods all have empty bodies, so each login, logout,
 * data or dialog request returns without effect. Both boolean queries return true regardless of
 * input.
 */
package com.eltator.game.sdk.platform;

import com.eltator.game.sdk.TWUser;
import com.eltator.game.sdk.TWUserExtraData;

@Deprecated
public class NoOpTWUser implements TWUser {

    /**
     * Any name, including one no method here handles, is reported as supported.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void login() {

    }

    @Override
    public void loginCustom(String s) {

    }

    @Override
    public void switchLogin() {

    }

    /**
     * Returns true although nothing is displayed, so callers treat the account center as shown.
     */
    @Override
    public boolean showAccountCenter() {
        return true;
    }

    @Override
    public void logout() {

    }

    @Override
    public void submitExtraData(TWUserExtraData twUserExtraData) {

    }

    @Override
    public void exit() {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void postGiftCode(String s) {

    }

    @Override
    public void startGameCenter(String s) {

    }

    @Override
    public void showAgreementDialog() {

    }
}
