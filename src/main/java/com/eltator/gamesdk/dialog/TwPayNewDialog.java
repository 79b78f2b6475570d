package com.eltator.gamesdk.dialog;

import com.eltator.gamesdk.internal.pay.dialog.PayDialog;

/**
 * 新版本支付界面，即 {@link PayDialog}
 */
public class TwPayNewDialog extends PayDialog {
}
