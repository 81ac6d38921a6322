/*
 * Click callback base whose onClick does nothing until a subclass overrides it.
 */
package com.evdatix.zhufenshenqi.connect;

import android.view.View;

/**
 * 自定义弹窗监听
 */
public class MyDialogListener {
    public void onClick(View view) {
    }
}
