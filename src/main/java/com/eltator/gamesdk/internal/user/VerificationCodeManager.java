/*
 * Reads the cached init response and decides whether to show a verification dialog. initLoad
 * parses the JSON stored under "INITLOGINDATA", and when its passport-check value is 1 it posts
 * showVerificationView to the activity's UI thread. That method reuses a dialog already added
 * under "verificationDialog" or builds a new one with the listener and prompt text, then adds it
 * synchronously.
 */
package com.eltator.gamesdk.internal.user;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.dialog.VerificationDialog;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

public class VerificationCodeManager {

  private final Activity mActivity;
  /**
   * Handed only to a newly built dialog; a dialog found by its tag keeps whatever listener it
   * already has.
   */
  private final VerifyAfterListern verifyAfterListern;
  private final boolean isVerify = false;

  public VerificationCodeManager(Activity activity, VerifyAfterListern verifyAfterListern) {
    this.mActivity = activity;
    this.verifyAfterListern = verifyAfterListern;
  }

  private void showVerificationView(InitBean initBean) {
    FragmentManager fragmentManager = mActivity.getFragmentManager();
    VerificationDialog verificationDialog = (VerificationDialog) fragmentManager
        .findFragmentByTag("verificationDialog");
    if (verificationDialog == null) {
      verificationDialog = new VerificationDialog();
      verificationDialog.setVerifyAfterListern(verifyAfterListern);
      // The prompt text comes from passportCheckStr in the same UI config.
      verificationDialog.setBaseText(initBean.getData().getUiConfig().getPassportCheckStr());
    }
    if (verificationDialog != null && !verificationDialog.isAdded() && !verificationDialog
        .isVisible() && !verificationDialog.isRemoving()) {
      // commitNow needs API 24 (N). Below it, executePendingTransactions applies the add at once,
      // so the dialog is attached when this returns.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        fragmentManager.beginTransaction().add(verificationDialog, "verificationDialog")
            .commitNowAllowingStateLoss();
      } else {
        fragmentManager.beginTransaction().add(verificationDialog, "verificationDialog")
            .commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
      }
    }
  }



  public void initLoad() {
    // With no activity there is nothing to attach a dialog to, so nothing happens.
    if (mActivity == null) {
      return;
    }
    String initStr = (String) SPUtils
        .get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
    if (!TextUtils.isEmpty(initStr)) {
      InitBean initBean = JsonUtils.fromJson(initStr, InitBean.class);
      // Only a passportCheck value of exactly 1 shows the dialog; an empty cache, a null parse
      // result or any other value does nothing.
      if (initBean != null && initBean.getData().getUiConfig().getPassportCheck() == 1) {
        //需要显示验证码View
        mActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Posted to the UI thread so the fragment transaction runs on the main thread even
            // when initLoad is called from another thread.
            showVerificationView(initBean);
          }
        });


      }
    }


  }

  /**
   * Outcome callbacks that this class only passes on to the dialog.
   */
  public interface VerifyAfterListern {

    void verifySuccessfully();

    void verificationFailed();
  }
}
