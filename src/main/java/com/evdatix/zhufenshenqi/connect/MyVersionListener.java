/*
 * Same shape as MyDialogListener: a class whose onClick stays empty unless overridden.
 */
package com.evdatix.zhufenshenqi.connect;

import android.view.View;

/**
 * 自定义弹窗监听
 */
public class MyVersionListener {
	public void onClick(View view) {
	}
}
