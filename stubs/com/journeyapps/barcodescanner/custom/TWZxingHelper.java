package com.journeyapps.barcodescanner.custom;

import android.app.Activity;
import android.os.Bundle;

import com.eltator.gamesdk.dialog.TwQrLoginDialog;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.zxing.AbstractZxingHelper;
import com.eltator.gamesdk.zxing.IQRScanLoginSuccessListener;

/**
 * Stand-in for the host app's QR scanner plug-in com.journeyapps.barcodescanner.custom.TWZxingHelper
 * (a zxing camera scanner) that ZxingManager loads by name. It plays the camera: it reads the QR in front
 * of it, which only a test's own {@link #holdQrToCamera} puts there (the content of a QR the game server
 * issued), opens TwQrLoginDialog with it and passes the dialog's success on. No QR in front: nothing is scanned.
 */
public class TWZxingHelper extends AbstractZxingHelper {

    private static String qrInFrontOfCamera;

    /** The player holds a QR up to the camera (tests only). */
    public static void holdQrToCamera(String content) {
        qrInFrontOfCamera = content;
    }

    @Override
    public void startQRScan(final IQRScanLoginSuccessListener listener) {
        if (qrInFrontOfCamera == null) {
            return;
        }
        TwQrLoginDialog dialog = new TwQrLoginDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TwQrLoginDialog.QR_TOKEN, qrInFrontOfCamera);
        dialog.setArguments(bundle);
        dialog.setQrLoginSuccessListener(new TwQrLoginDialog.QrLoginSuccessListener() {
            @Override
            public void qrLoginSuccess() {
                listener.onQRScanLoginSuccess();
            }
        });
        dialog.show(((Activity) TwBaseInfo.gContext).getFragmentManager(), "TwQrLoginDialog");
    }
}
