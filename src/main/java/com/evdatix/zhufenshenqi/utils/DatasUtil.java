/*
 * Reads and writes several SharedPreferences files (the "User" profile and counters, the app-wide
 * "ZhuWeiShang" flags and device id, and the rank, load, button, activation, limit and
 * search-history files) and builds like and comment beans stamped with the current user. Every
 * getter passes a default, so a missing key returns that default instead of failing. Every writer
 * calls commit(), which stores the change before returning. getUser is the shared path: each
 * create method takes its author from the same "User" keys that cleanUserData removes, so after a
 * clear, new items carry id "0" and the name "自己".
 */
package com.evdatix.zhufenshenqi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evdatix.zhufenshenqi.bean.CommentItem;
import com.evdatix.zhufenshenqi.bean.FavortItem;
import com.evdatix.zhufenshenqi.bean.User;

import java.util.ArrayList;
import java.util.List;

public class DatasUtil {

	/**
	 * Process-wide counter shared by both like factories; it starts at 0 whenever the class is
	 * loaded, so its ids are unique only within one run of the process.
	 */
	private static int favortId = 0;

	/** 创建一个点赞信息，id由favortId计数器生成 */
	public static FavortItem createFavortItem(Context context) {
		FavortItem item = new FavortItem();
		// Post-increment hands out the current value first: the first call gets "0", the next "1".
		item.setId(String.valueOf(favortId++));
		item.setUser(DatasUtil.getUser(context));
		return item;
	}

	/**
	 * 创建当前用户的点赞信息
	 * */
	public static FavortItem createCurUserFavortItem(Context context) {
		// Draws from the same counter as createFavortItem, so ids from the two factories
		// interleave and do not repeat within a run.
		FavortItem item = new FavortItem();
		item.setId(String.valueOf(favortId++));
		item.setUser(DatasUtil.getUser(context));
		return item;
	}

	/**
	 * 生成一个当前用户的评论信息
	 * */
	public static CommentItem createPublicComment(Context context,
			String content, String commentId) {
		CommentItem item = new CommentItem();
		// The id comes from the caller; unlike likes, comments use no local counter.
		item.setId(commentId);
		item.setContent(content);
		item.setUser(DatasUtil.getUser(context));
		return item;
	}

	public static CommentItem createReplyComment(Context context,
			User replyUser, String content, String commentId) {
		CommentItem item = new CommentItem();
		item.setId(commentId);
		item.setContent(content);
		item.setUser(DatasUtil.getUser(context));
		// The author is still the current user from getUser; replyUser only marks whom the comment
		// answers.
		item.setToReplyUser(replyUser);
		return item;
	}

	// 判断是否登录
	public static boolean isLogin(Context context) {
		boolean isLogin = false;
		SharedPreferences user = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		String loginState = user.getString("LoginState", ""); // 从SP中获取登陆状态
		Log.i("Mine", "用户id：" + user.getString("Id", "") + " 登录状态" + loginState);
		// The state is stored as text, so only the exact string "true" counts; a missing key,
		// which reads back as "", gives false.
		if (loginState.equals("true")) { // 如果用户登陆状态为true，则为已经登陆
			isLogin = true;
		}
		return isLogin;
	}

	// 清除用户登录信息
	public static void cleanUserData(Context context, boolean isExit) {
		// HasAddfensNum is not in this list, so the added-fans counter survives a clear. When
		// isExit is false, Phone and UserPass survive as well.
		SharedPreferences userInfo = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		SharedPreferences.Editor userEdit = userInfo.edit();
		userEdit.remove("Id");
		userEdit.remove("LoginState");
		userEdit.remove("HeadImageUrl");
		userEdit.remove("ShareLink");
		userEdit.remove("NickName");
		userEdit.remove("AddFans");
		userEdit.remove("CompanyName");
		userEdit.remove("Province");
		userEdit.remove("Province_Id");
		userEdit.remove("City");
		userEdit.remove("City_Id");
		userEdit.remove("Industry");
		userEdit.remove("Industry_Id");
		userEdit.remove("Sex");
		userEdit.remove("RegisterDate");
		userEdit.remove("isCheck");
		// 如果为退出登录，则清除账号密码
		if (isExit) {
			userEdit.remove("Phone");
			userEdit.remove("UserPass");
		}
		// All removals above are applied together in this one commit.
		userEdit.commit();
	}

	// 清除粉丝的加载条件
	public static void clearFensLoadInfo(Context context) {
		SharedPreferences loadInfo = context.getSharedPreferences(
				"FensLoadCondition", Context.MODE_PRIVATE);
		SharedPreferences.Editor loadEdit = loadInfo.edit();
		loadEdit.remove("industryId");
		loadEdit.remove("sex");
		loadEdit.remove("cityId");
		loadEdit.commit();
	}

	// 获取用户新增粉丝量
	public static int getFansNumber(Context context) {
		int fansNum = 0;
		SharedPreferences userinfo = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		String addfans = userinfo.getString("AddFans", "");
		// AddFans is stored as text: "12" gives 12, a missing key gives 0, and non-numeric text
		// makes parseInt throw NumberFormatException.
		if (addfans != null && !addfans.equals("")) {
			fansNum = Integer.parseInt(addfans);
		}
		return fansNum;
	}

	// 改变MainActivity的退出状态
	public static void changeMainActivityExitState(Context context,
			boolean isExit) {
		// The flag lives in the ZhuWeiShang file that isMainExit reads; a flag that was never
		// written reads as false there.
		SharedPreferences store = context.getSharedPreferences("ZhuWeiShang", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = store.edit();
		if (isExit) {
			edit.putBoolean("MainIsExit", true);
		} else {
			edit.putBoolean("MainIsExit", false);
		}
		edit.commit();
	}

	// 判断MainActivity是否退出
	public static boolean isMainExit(Context context) {
		SharedPreferences store = context.getSharedPreferences("ZhuWeiShang", Context.MODE_PRIVATE);
		return store.getBoolean("MainIsExit", false);
	}

	// 获取本地存储的用户信息
	public static String getUserInfo(Context context, String key) {
		SharedPreferences user = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// A missing key returns "", which isInfoOk treats as an unset field.
		String value = user.getString(key, "");
		Log.i("Util", "获取的value值是：" + value);
		return value;
	}

	// 更新用户信息
	public static void changeUserInfo(Context context, String key, String value) {
		SharedPreferences user = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = user.edit();
		// Any key may be written here, including the ones cleanUserData removes. A new AddFans
		// value must be numeric text, or getFansNumber will fail to parse it.
		edit.putString(key, value);
		Log.i("Util", "数据" + key + " = " + value + "更新成功！");
		edit.commit();
	}

	// 修改用户签到状态
	public static void changeCheckInState(Context context, boolean state) {
		SharedPreferences user = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = user.edit();
		// cleanUserData removes isCheck, so after a clear getCheckState falls back to false.
		edit.putBoolean("isCheck", state);
		Log.i("Util", "数据isCheck = " + state + "更新成功！");
		edit.commit();
	}

	// 获取用户的签到状态
	public static boolean getCheckState(Context context) {
		SharedPreferences user = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		boolean isCheck = user.getBoolean("isCheck", false);
		return isCheck;
	}

	// 存储应用状态到SharePreference中
	public static void storeStateToAPPShare(Context context, String key,
			boolean value) {
		SharedPreferences share = context
				.getSharedPreferences("ZhuWeiShang", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		// Shares the ZhuWeiShang file with MainIsExit and deviceId, so a key named MainIsExit
		// overwrites the exit flag. Reading a string key such as deviceId through
		// getStateFromAPPShare makes SharedPreferences throw ClassCastException.
		edit.putBoolean(key, value);
		Log.i("store", "存储的key：" + key + "--value is " + value);
		edit.commit();
	}

	// 存储设备ID
	public static void storeAPPIDToShare(Context context, String deviceId) {
		SharedPreferences share = context
				.getSharedPreferences("ZhuWeiShang", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString("deviceId", deviceId);
		Log.i("store", "存储的deviceId：" + deviceId);
		edit.commit();
	}

	// 获取设备ID
	public static String getAPPIDFromShare(Context context) {
		SharedPreferences share = context
				.getSharedPreferences("ZhuWeiShang", Context.MODE_PRIVATE);
		// Returns "0" when no device id has been stored yet.
		String deviceId = share.getString("deviceId", "0");
		return deviceId;
	}

	// 从SharePreference中获取状态
	public static Boolean getStateFromAPPShare(Context context, String key) {
		SharedPreferences share = context
				.getSharedPreferences("ZhuWeiShang", Context.MODE_PRIVATE);
		boolean value = share.getBoolean(key, false);
		Log.i("store", "存储的key：" + key + "--value is " + value);
		return value;
	}

	// 获取排行条件
	public static String getFansRankCondition(Context context, String key) {
		SharedPreferences mineSet = context.getSharedPreferences(
				"FansRankCondition", Context.MODE_PRIVATE);
		// Unset conditions read as "0". deleteRankCondition removes only AreaName, CityId,
		// IndustryId and Industry; other keys stored here stay.
		String value = mineSet.getString(key, "0");
		return value;
	}

	// 删除排行条件
	public static void deleteRankCondition(Context context) {
		SharedPreferences mineSet = context.getSharedPreferences(
				"FansRankCondition", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mineSet.edit();
		edit.remove("AreaName");
		edit.remove("CityId");
		edit.remove("IndustryId");
		edit.remove("Industry");
		edit.commit();
	}

	// 存储排行条件
	public static void setFansRankCondition(Context context, String key,
			String value) {
		SharedPreferences mineSet = context.getSharedPreferences(
				"FansRankCondition", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mineSet.edit();
		edit.putString(key, value);
		edit.commit();
	}

	// 粉丝数
	public static void changeFensNumState(Context context, int nums) {
		SharedPreferences user = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = user.edit();
		// Read-modify-write: a stored 5 plus nums 3 gives 8, and a negative nums lowers the total.
		int addFens = user.getInt("HasAddfensNum", 0);
		addFens = addFens + nums;
		edit.putInt("HasAddfensNum", addFens);
		edit.commit();
	}

	// 获取用户已经加的粉丝量
	public static int getHadAddFensNum(Context context) {
		SharedPreferences user = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		int hasAddfensNum = user.getInt("HasAddfensNum", 0);
		return hasAddfensNum;
	}

	// 粉丝数
	public static void clearFensNumState(Context context) {
		SharedPreferences user = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = user.edit();
		// Writes 0 instead of removing the key; getHadAddFensNum returns 0 in both cases.
		edit.putInt("HasAddfensNum", 0);
		edit.commit();
	}

	// 缓存按钮点击信息
	public static void changeButtonCash(Context context, String key, int value) {
		SharedPreferences cash = context.getSharedPreferences("ButtonCash", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = cash.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	// 获取缓存的按钮点击信息
	public static int getButtonCash(Context context, String key) {
		SharedPreferences cash = context.getSharedPreferences("ButtonCash", Context.MODE_PRIVATE);
		// Returns 0 for keys never set. clearButtonCash removes only IndustryClick and areaClick.
		int value = cash.getInt(key, 0);
		return value;
	}

	// 清除缓存按钮点击信息
	public static void clearButtonCash(Context context) {
		SharedPreferences cash = context.getSharedPreferences("ButtonCash", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = cash.edit();
		edit.remove("IndustryClick");
		edit.remove("areaClick");
		edit.commit();
	}

	// 获取激活状态
	public static int getActivateState(Context context) {
		// Mode 0 is the value of Context.MODE_PRIVATE. An unset state reads as 1.
		SharedPreferences actState = context.getSharedPreferences(
				"ActivateState", 0);
		int state = actState.getInt("state", 1);
		return state;
	}

	// 获取激活说明
	public static String getActivateStament(Context context, String key) {
		SharedPreferences actState = context.getSharedPreferences(
				"ActivateState", 0);
		String state = actState.getString(key, "");
		return state;
	}

	/*************************** 搜索功能 ********************************/

	public static void storeSearchKeyWord(Context context, String strArray) {
		SharedPreferences sp = context.getSharedPreferences("SearchKeyWord", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The string is stored unchanged and later handed to StringUtil.getListString by
		// getSearchKeyWord.
		editor.putString("keyWordHistroy", strArray.toString());
		editor.commit();
	}

	// 获取存储的搜索关键字信息
	public static List<String> getSearchKeyWord(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SearchKeyWord", Context.MODE_PRIVATE);
		String str = sp.getString("keyWordHistroy", "");
		List<String> list = new ArrayList<String>();
		// When nothing is stored, the parser is skipped and an empty ArrayList is returned.
		if (!(str.equals(""))) {
			System.out.println("list is not null");
			list = StringUtil.getListString(str);
		}
		return list;
	}

	// 清除搜索关键词历史
	public static void clearSearchKeyWord(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SearchKeyWord", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("keyWordHistroy");
		editor.commit();
		System.out.println("搜索关键词清除完毕！");
	}

	/**
	 * 封装User
	 * */
	public static User getUser(Context context) {
		SharedPreferences user = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// When logged out, the id falls back to "0"; a missing or empty NickName becomes "自己", and
		// headUrl may be "".
		String id = user.getString("Id", "0");
		String name = user.getString("NickName", "");
		String headUrl = user.getString("HeadImageUrl", "");
		Log.v("User", "获取个人信息，封装User：" + name + "-" + id + "-" + headUrl);
		if (name.equals("")) {
			name = "自己";
		}
		return new User(id, name, headUrl);
	}

	// 获取限制信息
	public static String getLimitInfo(Context context, String key) {
		SharedPreferences limit = context
				.getSharedPreferences("LimitInfo", 0);
		String value = limit.getString(key, "");
		return value;
	}

	// 设置、修改限制信息
	public static void changeLimitInfo(Context context, String key, String value) {
		SharedPreferences limit = context
				.getSharedPreferences("LimitInfo", 0);
		SharedPreferences.Editor edit = limit.edit();
		edit.putString(key, value);
		edit.commit();
	}

	// 清除限制信息
	public static void clearLimitInfo(Context context) {
		SharedPreferences limit = context
				.getSharedPreferences("LimitInfo", 0);
		SharedPreferences.Editor edit = limit.edit();
		// Only these six keys are removed; other keys written through changeLimitInfo stay.
		edit.remove("limitTime");
		edit.remove("limitTime2");
		edit.remove("proUserAble");
		edit.remove("proLimit");
		edit.remove("hdUserAble");
		edit.remove("hdLimit");
		edit.commit();
	}
	
	//检测用户信息是否ok
	public static boolean isInfoOk(Context context){
		//头像和昵称都不为空，且昵称不是默认的"用户"开头时才算完整
		boolean isUrlOk = false;
		String nickName = DatasUtil.getUserInfo(context, "NickName");
		String headImageUrl = DatasUtil.getUserInfo(context, "HeadImageUrl");
		if(headImageUrl.equals("") || nickName.equals("")){
			//如果为空
			Log.i("DatasUtil", "name or headUrl is null");
		}else {
			// For example, a nickname of "用户8" with an avatar gives false, while any other
			// non-empty nickname with an avatar gives true.
			if(nickName.startsWith("用户")){
				//如果开头为用户
				Log.i("DatasUtil", "name is default");
			}else {
				isUrlOk = true;
			}
		}
		return isUrlOk;
	}
}
