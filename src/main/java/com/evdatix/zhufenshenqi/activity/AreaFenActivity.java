/*
 * Same screen and contact helpers as IndustryFenActivity, but filled with AreaCustomerFragment.
 */
package com.evdatix.zhufenshenqi.activity;

import android.support.v4.app.Fragment;

import com.evdatix.zhufenshenqi.fragment.AreaCustomerFragment;

/**
 * 地域客户：整屏是AreaCustomerFragment；它在子线程调用这里（IndustryFenActivity）的通讯录方法
 */
public class AreaFenActivity extends IndustryFenActivity {

	@Override
	protected Fragment newFragment() {
		return new AreaCustomerFragment();
	}
}
