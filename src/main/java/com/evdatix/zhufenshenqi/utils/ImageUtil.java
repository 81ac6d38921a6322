/*
 * Derives pixel sizes for views from Util.getScreenWidth: each size is the screen width divided or
 * multiplied by a fixed ratio, even where the log text says "屏幕高度". Each method prints the value
 * and then calls getScreenWidth again to compute it. Casting to int truncates toward zero.
 */
package com.evdatix.zhufenshenqi.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 设置图片宽高
 * 
 */
public class ImageUtil {


	// 屏幕宽度
	public static int setScreenWidth(Activity mActivity) {
		System.out.println("屏幕宽度" + Util.getScreenWidth(mActivity));
		return Util.getScreenWidth(mActivity);
	}

	// 设置图片比例为1:2的高
	public static int setImageHeight(Activity mActivity) {
		System.out.println("屏幕高度" + Util.getScreenWidth(mActivity) / 2);
		// Integer division: a width of 1080 gives 540, and 1081 also gives 540.
		return Util.getScreenWidth(mActivity) / 2;
	}

	// 轮播banner图片的高度
	public static int setBannerHeight(Activity mActivity) {
		System.out.println("屏幕高度" + Util.getScreenWidth(mActivity)
				/ 1.46);
		// A width of 1080 gives 1080 / 1.46 ≈ 739.7, truncated to 739.
		return (int) (Util.getScreenWidth(mActivity) / 1.46);
	}

	// PUllToRefresh头部高度
	public static int setHeaderHeight(Activity mActivity) {
		System.out.println("屏幕高度" + Util.getScreenWidth(mActivity)
				/ 2.7);
		// A width of 1080 gives 400.
		return (int) (Util.getScreenWidth(mActivity) / 2.7);
	}

	// 图片比例自适应
	public static int setAutoHeight(Activity mActivity, double BiLi) {
		System.out.println("屏幕高度" + Util.getScreenWidth(mActivity)
				/ BiLi);
		// BiLi 1.5 with a width of 1080 gives 720. BiLi 0 divides a double by zero, giving
		// Infinity, which the int cast turns into Integer.MAX_VALUE.
		return (int) (Util.getScreenWidth(mActivity) / BiLi);
	}

	// 我的界面的headimage
	public static int setMineHeight(Activity mActivity) {
		System.out.println("屏幕高度" + Util.getScreenWidth(mActivity) / 3);
		return Util.getScreenWidth(mActivity) / 3;
	}

	// 我要的图片按比例的宽
	public static int setImageWidthOfVauleImage(Context mActivity) {
		System.out.println("屏幕宽度" + Util.getScreenWidth(mActivity));
		int width = Util.getScreenWidth(mActivity) * 0;
		return width;
	}

	// 我要赚钱的按比例的高
	public static int setImageHeightOfVauleImage(Activity mActivity) {
		System.out.println("屏幕高度"
				+ setImageWidthOfVauleImage(mActivity) * 0);
		return setImageWidthOfVauleImage(mActivity) * 0;
	}

	// 设置图片高度，就是屏幕宽度除以比例
	public static int setImageHeight2(Context mActivity, int bili) {
		System.out.println("屏幕高度" + Util.getScreenWidth(mActivity) / bili);
		// bili is an int, so this is integer division: 1080 / 4 gives 270, and 0 throws
		// ArithmeticException.
		return Util.getScreenWidth(mActivity) / bili;
	}

	// 注册界面背景图片的宽
	public static int setZeroImageWidth(Activity mActivity) {
		System.out.println("屏幕宽度" + Util.getScreenWidth(mActivity) * 0.83);
		return (int) (Util.getScreenWidth(mActivity) * 0.83);
	}

	// 注册界面背景图片的高
	public static int setZeroImageHeight(Activity mActivity) {
		System.out.println("屏幕高度" + Util.getScreenWidth(mActivity) * 1.2);
		// Built on the already truncated width: 1080 × 0.83 = 896.4, cut to 896; then 896 × 1.2 =
		// 1075.2, cut to 1075.
		return (int) (setZeroImageWidth(mActivity) * 1.2);
	}

	// 主界面ImageButton的高度
	public static int setMainImageButtonHight(Activity mActivity) {
		System.out
				.println("ImageButton高度：" + Util.getScreenWidth(mActivity) * 0.25);

		// A width of 1080 gives 270.
		return (int) (Util.getScreenWidth(mActivity) * 0.25);
	}

	// 其他应用的图片
	public static int setThreeToOneWidth(Activity mActivity) {
		System.out.println("ImageButton高度：" + Util.getScreenWidth(mActivity) * 0);

		return Util.getScreenWidth(mActivity) * 0;
	}

	// 其他应用的图片的高度
	public static int setOtherAppImageHeight(Activity mActivity) {
		System.out
				.println("ImageButton高度：" + Util.getScreenWidth(mActivity) * 0.26);

		// A width of 1080 gives 280.8, truncated to 280.
		return (int) (Util.getScreenWidth(mActivity) * 0.26);
	}

	// 首发收益背景图片
	public static int setCircleBgHeiht(Activity mActivity) {
		int width = Util.getScreenWidth(mActivity);
		// Dividing by 0.65 makes the height larger than the width: 1080 gives 1661.
		int height = (int) (width / 0.65);

		System.out.println("背景高度：" + height);

		return height;
	}

}
