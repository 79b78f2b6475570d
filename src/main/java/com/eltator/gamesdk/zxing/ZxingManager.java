/*
 * Lazily creates one shared object that forwards QR scan requests to a helper loaded by
 * reflection, so scanning silently does nothing when that helper cannot be loaded.
 */
package com.eltator.gamesdk.zxing;

public class ZxingManager {
    private volatile static ZxingManager instance;
    private AbstractZxingHelper zxingHelper;

    public ZxingManager() {
        try {
            // Any failure to find, instantiate or cast the helper is printed and leaves
            // zxingHelper null.
            zxingHelper = (AbstractZxingHelper) Class.forName("com.journeyapps.barcodescanner.custom.TWZxingHelper").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ZxingManager getInstance() {
        if (instance == null) {
            synchronized (ZxingManager.class) {
                if (instance == null) {
                    instance = new ZxingManager();
                }
            }
        }
        return instance;
    }

    /**
     * 二维码扫描
     */
    public void startScan(IQRScanLoginSuccessListener iqrScanLoginSuccessListener) {
        if (zxingHelper != null) {
            zxingHelper.startQRScan(iqrScanLoginSuccessListener);
        }
    }
}
