/*
 * Initializes the Universal Image Loader singleton with its default configuration once at app
 * start, before any screen calls ImageLoader.getInstance().displayImage.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载器，保存软键盘高度
 */
public class MyApplication extends Application {

	// 软键盘高度，由互动页面记录
	public static int mKeyBoardH = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
