package com.eltator.mobile.activity;

import android.app.Activity;

/**
 * H5 壳页面的基类
 */
public class EltatorH5BaseActivity extends Activity {
}
