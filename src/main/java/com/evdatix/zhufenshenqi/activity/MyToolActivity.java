package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;

/**
 * 我的工具
 * @ClassName MyToolActivity
 */
public class MyToolActivity extends Activity {
}
