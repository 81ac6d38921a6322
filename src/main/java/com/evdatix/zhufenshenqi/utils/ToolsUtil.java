/*
 * Navigation and image-list helpers for activities. activitySkip starts the target screen and may
 * finish the caller. activitySkip3 adds a network check in front of it, and activitySkip2 adds a
 * login check that sends the user to LoginActivity with a toast. The other methods convert image
 * URL lists between String lists, arrays and ImageViewId beans, and open ImagePagerActivity with
 * the URLs and a starting index.
 */
package com.evdatix.zhufenshenqi.utils;

import android.app.Activity;
import android.content.Intent;

import com.evdatix.zhufenshenqi.activity.ImagePagerActivity;
import com.evdatix.zhufenshenqi.activity.LoginActivity;
import com.evdatix.zhufenshenqi.bean.ImageViewId;
import com.evdatix.zhufenshenqi.broadcast.NetCheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ToolsUtil {
	// 跳转，不需要登录权限
	public static void activitySkip(Activity activity, Class<?> classN,
			boolean isFinish) {
		Intent in = new Intent(activity, classN);
		activity.startActivity(in);
		// Finishing after startActivity takes the caller off the back stack, so pressing back from
		// the new screen skips it.
		if (isFinish) {
			activity.finish();
		}
	}

	// 跳转，需要判断是否有网络，是否登录
	public static void activitySkip2(Activity activity, Class<?> classN,
			boolean isFinish) {
		boolean isNet = NetCheckUtil.isOpenNetwork(activity);
		if (isNet) {
			boolean isLogin = DatasUtil.isLogin(activity);
			if (isLogin) {
				activitySkip(activity, classN, isFinish);
			} else {
				LogUtils.showCenterToast(activity, "您尚未登录，登录后使用");
				// The same isFinish flag applies to the login redirect, so the caller can close
				// even though the requested screen never opened.
				activitySkip(activity, LoginActivity.class, isFinish);
			}
		} else {
			// With no network nothing is launched, and the caller stays open whatever isFinish
			// says.
			LogUtils.showCenterToast(activity, "当前网络不可用，请检查您的网络设置！");

		}
	}

	// 跳转，需要判断是否有网络，不判断是否登录
	public static void activitySkip3(Activity activity, Class<?> classN,
			boolean isFinish) {
		boolean isNet = NetCheckUtil.isOpenNetwork(activity);
		if (isNet) {
			activitySkip(activity, classN, isFinish);
		} else {
			LogUtils.showCenterToast(activity, "当前网络不可用，请检查您的网络设置！");

		}
	}

	// 得到圈子图片数组
	public static List<ImageViewId> getIamgeViewID(List<String> imgList) {
		List<ImageViewId> listv = new ArrayList<ImageViewId>();
		for (int i = 0; i < imgList.size(); i++) {
			ImageViewId img = new ImageViewId();
			img.setImageUrl(imgList.get(i));
			listv.add(img);
		}
		return listv;
	}

	// 大图浏览
	public static void imageBrower(Activity activity, int position,
			String[] urls) {
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		// The pager reads these two extras; position should be a valid index into urls.
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		activity.startActivity(intent);
	}

	// 将接口中的集合转换成数组
	public static String[] getImageArray(List<String> imgList) {
		// An empty list gives an empty array.
		String[] array = new String[imgList.size()];
		for (int i = 0; i < imgList.size(); i++) {
			array[i] = imgList.get(i);
		}
		return array;
	}

	// 将imageviewid集合转换成string集合
	public static List<String> getImageList(List<ImageViewId> idList) {
		List<String> listStr = new ArrayList<String>();
		for (int i = 0; i < idList.size(); i++) {
			listStr.add(idList.get(i).getImageUrl());
		}
		return listStr;
	}

}
