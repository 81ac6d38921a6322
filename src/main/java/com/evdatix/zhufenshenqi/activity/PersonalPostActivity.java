/*
 * Shows one user's posts in a pull-to-refresh scroll view, with their name, avatar, background
 * image, follower count and a follow/unfollow button. The User passed in the launching intent
 * fixes userId. getPersonalData pages the server's post list by timestamp, parses each JSON item
 * into a CircleItem, adds it to the list shown by PersonalPostAdapter, and then sends handler
 * message 5 to refresh the header. Follow and unfollow requests report back through handler
 * messages 2, 3 and 4, which set isCare and adjust followerNum. When the viewer is that same user,
 * tapping the background opens a popup to shoot or pick a photo; the photo is cropped and uploaded
 * as multipart, and the returned URL becomes the new background through message 0.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.adapter.PersonalPostAdapter;
import com.evdatix.zhufenshenqi.bean.CircleItem;
import com.evdatix.zhufenshenqi.bean.CommentItem;
import com.evdatix.zhufenshenqi.bean.FavortItem;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.broadcast.NetCheckUtil;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.ImageUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.MD5Utils;
import com.evdatix.zhufenshenqi.utils.StringUtil;
import com.evdatix.zhufenshenqi.utils.SystemMsgUtil;
import com.evdatix.zhufenshenqi.utils.ToolsUtil;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenshenqi.view.ListViewForScrollView;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenymlt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指定用户的朋友圈界面
 */
public class PersonalPostActivity extends Activity implements
		View.OnClickListener {
	/**
	 * The activity itself, set in onCreate before any view binding or network call reads it.
	 */
	private Context context;
	private ImageButton include_title_lb;
	private TextView include_title;
	private PullToRefreshScrollView persionla_post_scrollview;

	private ImageView personal_post_bg;
	private ImageView personal_header_img;
	private ImageButton personal_gz_bt;
	private TextView personal_name;
	private ListViewForScrollView personal_post_listview;

	/**
	 * The same instance is passed to the adapter constructor; it changes only through clear and
	 * addAll in getPersonalData, each followed by notifyDataSetChanged.
	 */
	private List<CircleItem> list = new ArrayList<CircleItem>();
	private PersonalPostAdapter postAdapter;
	private String TAG = "指定个人朋友圈";

	private String userId;
	private MyDialog myDialog;
	/**
	 * Timestamp of the last item in the most recent page, sent as ts on pull-up to fetch older
	 * posts; null until a page with items has been parsed.
	 */
	private String lastOneTime;
	/**
	 * Background URL, taken from "OtherData" of the list response or from the upload result;
	 * handler cases 0 and 5 display it only when it is non-empty and not the text "null".
	 */
	private String bgUrl = "";
	/**
	 * Whether the current user follows the shown user; it chooses the button icon and which
	 * confirmation dialog onClick opens.
	 */
	private boolean isCare = false;

	private RelativeLayout personal_post_issue_ly;
	private ImageButton personal_post_issue_bt;
	private TextView personal_follow_count;
	/**
	 * Shown follower count; follow results change it locally by one instead of reloading it.
	 */
	private int followerNum = 0;

	private PopupWindow headChangePopupWindow;
	private Button take_photos_bt, getpic_from_sd, change_head_cancle_bt;
	private LinearLayout change_head_dimiss;
	/**
	 * Camera output file on external storage: set in takePhotos, cropped on the camera result,
	 * deleted after the crop result.
	 */
	private File tempFile; // 声明相片
	private final static String PHOTO_FILE_NAME = "circle_bg.png";
	/**
	 * The three request codes tell apart the startActivityForResult flows handled in
	 * onActivityResult.
	 */
	private final static int PHOTO_REQUEST_CAREMA = 1; // 拍照
	private final static int PHOTO_REQUEST_GALLERY = 2; // 从相册中选择
	private final static int PHOTO_REQUEST_CUT = 3; // 结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound before getIntentData, because that method writes to the title,
		// avatar and name and starts the first load.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_post);
		context = this;
		initPersonalView();
		getIntentData();
	}

	private void initPersonalView() {
		include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);
		include_title = (TextView) findViewById(R.id.include_title);
		// Placeholder title; getIntentData replaces it with the shown user's name.
		include_title.setText("倾城之恋的帖子");

		persionla_post_scrollview = (PullToRefreshScrollView) findViewById(R.id.persionla_post_scrollview);
		// BOTH enables both gestures: pull down reloads from the current time, pull up loads the
		// page before lastOneTime.
		persionla_post_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		persionla_post_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Passes a fresh timestamp with isFresh true, so the list is cleared
						// before the new page is added.
						String temp = Util.getCurrentTimeTop10();
						getPersonalData(userId, temp, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Passes isFresh false, so the older page is appended after the current
						// items.
						getPersonalData(userId, lastOneTime, false);
					}
				});

		personal_post_bg = (ImageView) findViewById(R.id.personal_post_bg);
		// The background's width and height come from ImageUtil helpers rather than the layout
		// file.
		personal_post_bg.getLayoutParams().width = ImageUtil
				.setScreenWidth(this);
		personal_post_bg.getLayoutParams().height = ImageUtil
				.setCircleBgHeiht(this);

		personal_header_img = (ImageView) findViewById(R.id.personal_header_img);
		personal_gz_bt = (ImageButton) findViewById(R.id.personal_gz_bt);
		personal_name = (TextView) findViewById(R.id.personal_name);
		personal_post_listview = (ListViewForScrollView) findViewById(R.id.personal_post_listview);
		postAdapter = new PersonalPostAdapter(context, list, false);
		personal_post_listview.setAdapter(postAdapter);
		personal_post_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(context,
						InteractionDetialsActivity.class);
				// pos indexes the adapter's list; the clicked post's id is passed as "momentId" to
				// the details screen.
				intent.putExtra("momentId", postAdapter.list.get(pos).getId());
				startActivity(intent);
			}
		});
		personal_post_issue_ly = (RelativeLayout) findViewById(R.id.personal_post_issue_ly);
		personal_post_issue_bt = (ImageButton) findViewById(R.id.personal_post_issue_bt);
		personal_follow_count = (TextView) findViewById(R.id.personal_follow_count);

		// Header clicks go to the onClick switch; headChagePopup also registers the popup buttons
		// with this activity, so the same switch handles them.
		include_title_lb.setOnClickListener(this);
		personal_gz_bt.setOnClickListener(this);
		personal_post_bg.setOnClickListener(this);
		personal_post_issue_bt.setOnClickListener(this);
		personal_header_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_post_bg:
			// Only the owner can change the background: userId is compared with the stored "Id",
			// and the popup opens only when the network check passes.
			if (userId.equals(DatasUtil.getUserInfo(context, "Id"))) {
				if (NetCheckUtil.isOpenNetwork(context)) {
					// On the first call the popup is built; on later calls the existing one is
					// dismissed, and the next line shows it again in either case.
					getHeadPopup();
					headChangePopupWindow.showAsDropDown(v);
				} else {
					LogUtils.showCenterToast(
							context,
							this.getResources().getString(
									R.string.network_condition));
				}
			}
			break;
		case R.id.personal_header_img:
			Intent intent = new Intent(this, UserCardActivity.class);
			intent.putExtra("userCardId", userId);
			startActivity(intent);
			break;
		case R.id.personal_gz_bt:
			// isCare decides whether the dialog confirms unfollowing or following; dialog_button1
			// runs the request and dialog_button2 only closes the dialog.
			if (isCare) {
				myDialog = new MyDialog(context, "确定要取消关注吗？",
						R.style.Mydialog, new MyDialogListener() {
							@Override
							public void onClick(View v) {
								super.onClick(v);
								switch (v.getId()) {
								case R.id.dialog_button1:
									cancleCare(userId);
									myDialog.dismiss();
									break;
								case R.id.dialog_button2:
									myDialog.dismiss();
									break;
								}
							}
						});
				myDialog.show();
			} else {
				myDialog = new MyDialog(context, "确定进行关注吗？",
						R.style.Mydialog, new MyDialogListener() {
							@Override
							public void onClick(View v) {
								super.onClick(v);
								switch (v.getId()) {
								case R.id.dialog_button1:
									careFollow(userId);
									myDialog.dismiss();
									break;
								case R.id.dialog_button2:
									myDialog.dismiss();
									break;
								}
							}
						});
				myDialog.show();
			}
			break;
		case R.id.personal_post_issue_bt:
			// Posting requires DatasUtil.isInfoOk; otherwise a dialog offers to open
			// PersonalInformationActivity.
			if (DatasUtil.isInfoOk(context)) {
				ToolsUtil.activitySkip(this, IssueHuDongActivity.class, true);
			} else {
				myDialog = new MyDialog(
						context,
						getResources().getString(R.string.dialog_info),
						R.style.Mydialog, new MyDialogListener() {

							@Override
							public void onClick(View v) {
								super.onClick(v);
								switch (v.getId()) {
								case R.id.dialog_button1:
									ToolsUtil.activitySkip(
											PersonalPostActivity.this,
											PersonalInformationActivity.class,
											true);
									myDialog.dismiss();
									break;
								case R.id.dialog_button2:
									myDialog.dismiss();
									break;
								}

							}
						});
				myDialog.show();
			}
			break;
		case R.id.include_title_lb:
			finish();
			break;

		// These four cases come from the views of the background popup built in headChagePopup.
		case R.id.change_head_dimiss:
			headChangePopupWindow.dismiss();
			break;
		case R.id.take_photos_bt:
			takePhotos();
			headChangePopupWindow.dismiss();
			break;
		case R.id.getpic_from_sd:
			getFromCd();
			headChangePopupWindow.dismiss();
			break;
		case R.id.change_head_cancle_bt:
			headChangePopupWindow.dismiss();
			break;
		}
	}

	/**
	 * Network callbacks post here so that view changes run on the handler's thread. Codes: 2
	 * follow succeeded, 3 unfollow succeeded, 4 show error text, 5 page parsed, 0 background
	 * uploaded; msg.obj carries the server message for codes 2 to 4.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				String tips = (String) msg.obj;
				LogUtils.showCenterToast(context, tips);
				personal_gz_bt
						.setImageResource(R.drawable.icon_per_had_care);
				isCare = true;
				// Local update, e.g. a count of 12 becomes 13 and the label reads 粉丝:13.
				followerNum += 1;
				personal_follow_count.setText("粉丝:" + followerNum);
				break;
			case 3:
				String tipss = (String) msg.obj;
				LogUtils.showCenterToast(context, tipss);
				personal_gz_bt.setImageResource(R.drawable.icon_personal_gz);
				isCare = false;
				followerNum -= 1;
				personal_follow_count.setText("粉丝:" + followerNum);
				break;
			case 4:
				String error = (String) msg.obj;
				LogUtils.showCenterToast(context, error);
				break;
			case 5:
				if (bgUrl != null && !bgUrl.equals("") && !bgUrl.equals("null")
						&& bgUrl.length() > 0) {
					// Adding ?temp= with the current millis makes every request URL distinct, so
					// ImageLoader does not serve a cached copy of an earlier background.
					ImageLoader.getInstance().displayImage(
							bgUrl + "?temp=" + System.currentTimeMillis(),
							personal_post_bg);
				}
				// isCare here holds the "Follows" value parsed from the page's items.
				if (isCare) {
					personal_gz_bt
							.setImageResource(R.drawable.icon_per_had_care);
				} else {
					personal_gz_bt.setImageResource(R.drawable.icon_personal_gz);
				}
				personal_follow_count.setText("粉丝:" + followerNum);
				break;
			case 0:
				// Same guard as case 5; after an upload only the background is reloaded, with no
				// change to the follow state.
				if (bgUrl != null && !bgUrl.equals("") && !bgUrl.equals("null")
						&& bgUrl.length() > 0) {
					ImageLoader.getInstance().displayImage(
							bgUrl + "?temp=" + System.currentTimeMillis(),
							personal_post_bg);
				}
				break;
			}
		};
	};

	/**
	 * Needs a serializable "user" extra; without one, getId throws a NullPointerException. Fills
	 * the header from that User, starts the first fresh load, and shows either the follow button
	 * or the post button depending on whether the viewer is that user.
	 */
	private void getIntentData() {
		User user = (User) getIntent().getSerializableExtra("user");
		userId = user.getId();
		include_title.setText(user.getName() + "的帖子");
		ImageLoader.getInstance().displayImage(
				user.getHeadUrl() + "?temp=" + System.currentTimeMillis(),
				personal_header_img);
		personal_name.setText(user.getName());
		String temps = Util.getCurrentTimeTop10();
		getPersonalData(userId, temps, true);
		// The owner cannot follow themselves, so they get the post-issuing area instead of the
		// follow button.
		if (userId
				.equals(DatasUtil.getUserInfo(context, "Id"))) {
			personal_gz_bt.setVisibility(View.GONE);
			personal_post_issue_ly.setVisibility(View.VISIBLE);
		} else {
			personal_gz_bt.setVisibility(View.VISIBLE);
			personal_post_issue_ly.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	private String changeFollowerNum(String followerNum, boolean isAdd) {
		int temp = Integer.parseInt(followerNum);
		if (isAdd) {
			temp += 1;
		} else {
			temp -= 1;
		}
		return temp + "";
	}

	/**
	 * Sends a GET with userId, currentUserId and ts and parses the reply in the callback; isFresh
	 * chooses replacing the list or appending to it. Any missing key throws JSONException, which
	 * ends in the catch at the bottom.
	 */
	@SuppressWarnings("deprecation")
	private void getPersonalData(String userId, String temp,
			final boolean isFresh) {

		// This page's items are collected here first, so the shared list changes only after the
		// whole page has been parsed.
		final List<CircleItem> listTemp = new ArrayList<CircleItem>();
		String url = ServicePort.GET_PERSONAL_CIRCLES + "userId=" + userId
				+ "&currentUserId="
				+ DatasUtil.getUserInfo(context, "Id")
				+ "&ts=" + temp;
		Log.i(TAG, "--请求url：" + url);

		ApiClientUtil api = new ApiClientUtil();
		api.Get(context, url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(TAG, "网络请求失败。错误码:" + errorNo + ",错误信息：" + strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String response = t.toString();
				Log.e(TAG, "请求返回结果：" + response);
				try {
					JSONObject object = new JSONObject(response);
					if (object == null || object.equals("")
							|| object.length() <= 0) {
						return;
					}
					// Code "0" means success; any other code is shown to the user together with
					// the server's Message.
					String code = object.getString("Code");
					if (code.equals("0")) {
						JSONObject data = object.getJSONObject("Data");
						if (data == null || data.equals("") || data.length() <= 0) {
							Log.e(TAG, "返回data数据为null");
							return;
						}
						int count = data.getInt("Count");
						// "OtherData" carries the background image URL.
						bgUrl = data.getString("OtherData");

						// "OtherData2" carries FollowerNum; the count is applied only when it is
						// above zero, and an empty object resets it to 0.
						JSONObject followObject = data.getJSONObject("OtherData2");
						Log.i(TAG, "1粉丝数：" + followObject);
						if (followObject != null && !followObject.equals("")
								&& followObject.length() > 0) {
							int followerNum = followObject.getInt("FollowerNum");
							Log.i(TAG, "2粉丝数：" + followerNum);
							if (followerNum > 0) {
								PersonalPostActivity.this.followerNum = followerNum;
							}
						} else {
							PersonalPostActivity.this.followerNum = 0;
						}

						// With Count 0 the reply is only logged: the list stays as it was and
						// message 5 is not sent.
						if (count > 0) {
							JSONArray items = data.getJSONArray("Items");
							if (items == null || items.equals("")
									|| items.length() <= 0) {
								postAdapter.notifyDataSetChanged();
								Log.e(TAG, "返回items为null");
								return;
							}
							for (int i = 0; i < items.length(); i++) {
								JSONObject itemT = items.getJSONObject(i);
								if (itemT == null || itemT.equals("")
										|| itemT.length() <= 0) {
									continue;
								}
								// 构造数据
								CircleItem item = new CircleItem();
								String id = itemT.getString("Id");
								String content = itemT.getString("Content");
								// A PublishDate with a T between date and time becomes date,
								// space, time, the form that the Util.TEMP_ONE conversions below
								// read.
								String createTime = itemT.getString("PublishDate")
										.replace("T", " ");
								// Every item on this screen gets type "2".
								String type = "2";
								// Assigned for each item, so after the loop isCare holds the last
								// item's value, which case 5 then shows.
								isCare = itemT.getBoolean("Follows");
								boolean isStore = itemT.getBoolean("Collects");
								boolean isZan = itemT.getBoolean("Likes");
								String followerNum = itemT.getString("FollowerNum");

								item.setId(id);
								item.setContent(content);
								try {
									// createTime becomes the difference text between the publish
									// time and now; on ParseException it stays unset but the item
									// is still added.
									item.setCreateTime(Util.getDatePoor(
											createTime, Util
													.getCurrentTime(Util.TEMP_ONE)));
								} catch (ParseException e1) {
									e1.printStackTrace();
								}
								item.setType(type);
								item.setCare(isCare);
								item.setStore(isStore);
								item.setZan(isZan);
								item.setFollowerNum(StringUtil
										.getStrToInt(followerNum));

								// Only the page's last item sets lastOneTime, converted to a
								// timestamp for the next pull-up request.
								if (i == items.length() - 1) {
									lastOneTime = Util.date2TimeStamp(
											createTime, Util.TEMP_ONE);
									Log.v(TAG, "最后一条数据时间：" + createTime + "，对应的时间戳是："
											+ lastOneTime);
								}

								String photosList = itemT
										.getString("PhotoList");
								Log.i(TAG, "--photosList is :" + photosList);
								// The raw "PhotoList" string is turned into a list of URL strings
								// by the StringUtil helpers.
								List<String> photos = StringUtil.getListString(
										StringUtil.getPhoto(photosList));
								item.setPhotos(photos);

								// Each LikeList entry yields a FavortItem. An empty entry still
								// adds a blank item, and the User is attached only when the
								// entry's "User" object is non-empty.
								List<FavortItem> favorters = new ArrayList<FavortItem>();
								JSONArray favortList = itemT
										.getJSONArray("LikeList");
								if (favortList == null || favortList.equals("")
										|| favortList.length() <= 0) {

								} else {
									for (int j = 0; j < favortList.length(); j++) {
										JSONObject favort = favortList
												.getJSONObject(j);
										FavortItem favort_item = new FavortItem();
										if (favort == null
												|| favort.equals("")
												|| favort.length() <= 0) {

										} else {
											String momentId = favort
													.getString("MomentId");
											int favortType = favort
													.getInt("Type");
											String date = favort
													.getString("Date");
											JSONObject userObject = favort
													.getJSONObject("User");
											if (userObject == null
													|| userObject.equals("")
													|| userObject.length() <= 0) {

											} else {
												String userId = userObject
														.getString("Id");
												String nickName = userObject
														.getString("NickName");
												String imgUrl = userObject
														.getString("HeadImageUrl");
												Log.i("ImageUrl",
														"favorters headerImageUrl is "
																+ imgUrl);
												String qrCodeUrl = userObject
														.getString("QRCodeImageUrl");
												Log.i("ImageUrl",
														"favorters QRCodeImageUrl is "
																+ qrCodeUrl);
												User favortUser = new User(
														userId, nickName,
														imgUrl, qrCodeUrl);
												favort_item
														.setUser(favortUser);
											}
											favort_item.setId(momentId);
											favort_item.setDate(date);
											favort_item.setType(favortType);
										}
										favorters.add(favort_item);
									}
								}
								item.setFavorters(favorters);
								// Each comment's "FromUser" is stored through setToReplyUser and
								// its "ToUser" through setUser, both only when non-empty.
								List<CommentItem> comments = new ArrayList<CommentItem>();
								JSONArray commentList = itemT
										.getJSONArray("CommentList");
								if (commentList == null
										|| commentList.equals("")
										|| commentList.length() <= 0) {

								} else {
									for (int k = 0; k < commentList.length(); k++) {
										JSONObject comment = commentList
												.getJSONObject(k);
										CommentItem commentItem = new CommentItem();
										if (comment == null
												|| comment.equals("")
												|| comment.length() <= 0) {
											return;
										}
										String _id = comment
												.getString("Id");
										String _momentId = comment
												.getString("MomentId");
										String _content = comment
												.getString("Content");
										String _date = comment
												.getString("PublishDate");
										JSONObject fromUser = comment
												.getJSONObject("FromUser");
										if (fromUser == null
												|| fromUser.equals("")
												|| fromUser.length() <= 0) {

										} else {
											String userId = fromUser
													.getString("Id");
											String nickName = fromUser
													.getString("NickName");
											String imgUrl = fromUser
													.getString("HeadImageUrl");
											Log.i("ImageUrl",
													"fromuser headerImageUrl is "
															+ imgUrl);
											String qrCodeUrl = fromUser
													.getString("QRCodeImageUrl");
											Log.i("ImageUrl",
													"fromuser QRCodeImageUrl is "
															+ qrCodeUrl);
											User reply_user = new User(userId,
													nickName, imgUrl, qrCodeUrl);
											commentItem
													.setToReplyUser(reply_user);
										}
										JSONObject toUser = comment
												.getJSONObject("ToUser");
										if (toUser == null
												|| toUser.equals("")
												|| toUser.length() <= 0) {

										} else {
											String userId = toUser
													.getString("Id");
											String nickName = toUser
													.getString("NickName");
											String imgUrl = toUser
													.getString("HeadImageUrl");
											Log.i("ImageUrl",
													"touser headerImageUrl is "
															+ imgUrl);
											String qrCodeUrl = toUser
													.getString("QRCodeImageUrl");
											Log.i("ImageUrl",
													"touser QRCodeImageUrl is "
															+ qrCodeUrl);
											User to_user = new User(userId,
													nickName, imgUrl, qrCodeUrl);
											commentItem.setUser(to_user);
										}
										commentItem.setContent(_content);
										commentItem.setDate(_date);
										commentItem.setId(_id);
										commentItem.setMomentId(_momentId);
										comments.add(commentItem);
									}
								}
								item.setComments(comments);
								// The post's author, set only when "User" is a non-empty object.
								JSONObject userObject = itemT
										.getJSONObject("User");
								if (userObject == null
										|| userObject.equals("")
										|| userObject.length() <= 0) {

								} else {
									String userId = userObject
											.getString("Id");
									String nickName = userObject
											.getString("NickName");
									String imgUrl = userObject
											.getString("HeadImageUrl");
									Log.i("ImageUrl",
											"userObject headerImageUrl is "
													+ imgUrl);
									String qrCodeUrl = userObject
											.getString("QRCodeImageUrl");
									Log.i("ImageUrl",
											"userObject QRCodeImageUrl is "
													+ qrCodeUrl);
									User user = new User(userId, nickName,
											imgUrl, qrCodeUrl);
									item.setUser(user);
								}
								listTemp.add(item);
							}

							// A fresh load that returns items clears the old list first, so
							// pulling down replaces the posts instead of duplicating them.
							if (isFresh) {
								if (listTemp == null
										|| (listTemp != null && listTemp.size() <= 0)) {
									if (list != null) {
										LogUtils.showCenterToast(context,
												"数据已加载完毕");
									}
								} else {
									list.clear();
									postAdapter.notifyDataSetChanged();
								}
							}

							if (listTemp == null
									|| (listTemp != null && listTemp.size() <= 0)) {
								if (isFresh && list != null) {
									LogUtils.showCenterToast(context, "数据已加载完毕");
								}
							} else {
								// Items are added after any clear above, so a fresh load ends with
								// just this page and a pull-up ends with the old posts followed by
								// the older page.
								list.addAll(listTemp);
								postAdapter.notifyDataSetChanged();
							}
							// Refreshes the background, follow icon and follower label from the
							// values parsed above.
							handler.sendEmptyMessage(5);
						} else {
							Log.e(TAG, "返回data.count = 0");
						}

					} else {
						LogUtils.showCenterToast(context, object.getString("Message") + ",错误码：" + code);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		persionla_post_scrollview.onRefreshComplete();
	}

	/**
	 * POSTs Follower as the current user and UserId as the target. Only Code "0" with the exact
	 * Message "关注成功" counts as success (case 2); any other reply goes to case 4. A network failure
	 * shows a toast directly.
	 */
	private void careFollow(final String userId) {
		String url = ServicePort.POST_FOLLOWS;
		AjaxParams params = new AjaxParams();
		params.put("Follower", DatasUtil.getUserInfo(context, "Id"));
		params.put("UserId", userId);
		ApiClientUtil api = new ApiClientUtil();
		api.Post(context, url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showCenterToast(context, "网络请求失败，请检查您的网络设置！");
				Log.e("CircleApapter", "网络请求失败。错误码：" + errorNo + ",错误信息："
						+ strMsg);
			}

			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.v("CircleApapter", resp + "");
				if (resp == null || resp.equals("null") || resp.equals("")
						|| resp.length() <= 0) {
					Log.e("CircleApapter", "返回数据异常，resp is null");
					return;
				}
				try {
					JSONObject object = new JSONObject(resp);
					if (object == null || object.length() <= 0) {
						return;
					}
					String code = object.getString("Code");
					String message = object.getString("Message");
					Message msg = new Message();
					msg.obj = message;
					if (code.equals("0") && message.equals("关注成功")) {
						msg.what = 2;
						handler.sendMessage(msg);
					} else {
						msg.what = 4;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}

	/**
	 * Same request shape as careFollow against CANCLE_FOLLOW; success needs Code "0" and the exact
	 * Message "取消关注成功" (case 3), and other replies go to case 4.
	 */
	private void cancleCare(final String userId) {
		String url = ServicePort.CANCLE_FOLLOW;
		AjaxParams params = new AjaxParams();
		params.put("Follower", DatasUtil.getUserInfo(context, "Id"));
		params.put("UserId", userId);
		ApiClientUtil api = new ApiClientUtil();
		api.Post(context, url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showCenterToast(context, "网络请求失败，请检查您的网络设置！");
				Log.e("CircleApapter", "网络请求失败。错误码：" + errorNo + ",错误信息："
						+ strMsg);
			}

			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.v("CircleApapter", resp + "");
				if (resp == null || resp.equals("null") || resp.equals("")
						|| resp.length() <= 0) {
					Log.e("CircleApapter", "返回数据异常，resp is null");
					return;
				}
				try {
					JSONObject object = new JSONObject(resp);
					if (object == null || object.length() <= 0) {
						return;
					}
					String code = object.getString("Code");
					String message = object.getString("Message");
					Message msg = new Message();
					msg.obj = message;
					if (code.equals("0") && message.equals("取消关注成功")) {
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						msg.what = 4;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}

	private void getHeadPopup() {
		if (headChangePopupWindow != null) {
			headChangePopupWindow.dismiss();
		} else {
			headChagePopup();
		}
	}

	/**
	 * Inflates the popup, routes its buttons to onClick and sizes it to fill the screen. Focusable
	 * together with a background drawable lets the back key and outside touches close it.
	 */
	public void headChagePopup() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popup_change_headimg, null);
		take_photos_bt = (Button) view.findViewById(R.id.take_photos_bt);
		getpic_from_sd = (Button) view.findViewById(R.id.getpic_from_sd);
		change_head_cancle_bt = (Button) view
				.findViewById(R.id.change_head_cancle_bt);
		change_head_dimiss = (LinearLayout) view
				.findViewById(R.id.change_head_dimiss);

		take_photos_bt.setOnClickListener(this);
		getpic_from_sd.setOnClickListener(this);
		change_head_cancle_bt.setOnClickListener(this);
		change_head_dimiss.setOnClickListener(this);

		headChangePopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		headChangePopupWindow.setFocusable(true);
		headChangePopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * EXTRA_OUTPUT makes the camera write into tempFile, so the camera result is read from that
	 * file and not from the returned intent.
	 */
	private void takePhotos() {// 拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			tempFile = new File(Environment.getExternalStorageDirectory(),
					PHOTO_FILE_NAME);
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Needs mounted external storage; otherwise only a toast is shown and no camera is
			// started.
			startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
		} else {
			Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * ACTION_PICK with an image type returns the chosen picture's Uri in the result intent's data.
	 */
	private void getFromCd() {// 从sd卡获取
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	// 此方法用于返回获取图片的结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery and camera results both lead to crop; a gallery result with no data, as after
		// cancelling, is ignored.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				Log.e("图片路径？？", data.getData() + "");
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(context, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				// With return-data set in crop, the cropped bitmap comes back in the "data" extra
				// and is uploaded to headUrl.
				Bitmap bitmap = data.getParcelableExtra("data");
				upload(bitmap, headUrl());
			}
			try {
				// The camera file is removed once a crop result arrives, whether or not a bitmap
				// came back.
				if (tempFile != null && tempFile.exists()) {
					tempFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	// 剪切图片的方法
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 270);
		intent.putExtra("outputY", 180);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// 上传的地址
	public String headUrl() {
		String headurl = ServicePort.CHANGE_CIECLE_BG
				+ DatasUtil.getUserInfo(context, "Id");
		Log.i("Mine", "图片上传地址--->>" + headurl);
		return headurl;
	}

	/**
	 * Saves the bitmap to a file, sends it with fixed form fields and four request headers, and
	 * applies the server's Data as the new background. The sign header is an MD5 over a fixed
	 * prefix and ts, so it changes with every upload.
	 */
	private void upload(final Bitmap bitmap, final String path) {
		String appid = "YOUR_APP_ID";
		String ts = System.currentTimeMillis() + "";
		String sign = MD5Utils.toMd5("YOUR_SIGN_SECRET-" + ts);
		String deviceId = SystemMsgUtil.getSingleKey(context);
		// Parallel arrays: header i takes value i, so both must keep the same length and order.
		final String[] headerName = { "AppId", "ts", "sign", "DeviceId" };
		final String[] headerValue = { appid, ts, sign, deviceId };
		// The file writing and HTTP post run in doInBackground; the progress dialog and result
		// handling run in onPreExecute and onPostExecute.
		new AsyncTask<Bitmap, Void, String>() {
			ProgressDialog pd;

			protected void onPreExecute() {
				pd = new ProgressDialog(context);
				pd.setCanceledOnTouchOutside(false);
				pd.setMessage("正在上传中……");
				pd.show();
			};

			@Override
			protected String doInBackground(Bitmap... params) {
				try {
					// The bitmap is written to photo.png in android/cache on external storage,
					// creating the folders when they are absent.
					File f = new File(Environment.getExternalStorageDirectory(), "android/cache");
					if (!f.exists())
						f.mkdirs();
					File file = new File(f, "photo.png");
					// PNG is lossless, so the quality value 50 has no effect; if compress fails,
					// null is returned and the failure toast is shown.
					boolean suceess = params[0].compress(Bitmap.CompressFormat.PNG,
							50, new FileOutputStream(file));
					if (suceess) {
						System.out.println("保存图片成功");
					} else {
						return null;
					}
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(path);
					MultipartEntity entity = new MultipartEntity();

					String miUserName = "GuKDdJVZXBpjrX3JmumCDkgIzjlGcEfpy9ty+Gpwt5fNDopuM1KqNMTmMy0eflplRoJFj8A0tw4e66ib+wfPB7YXxSk836s+yk7MvrmF289u5o2nBzb+roEGZhEjlmCGheXgC4EBWcHqR2Sp+lVzQLE/yELJE9uXG1YKQuYqvpY=";

					// The request carries three parts: a fixed "acc" value, the extension "png"
					// and the image file as "img".
					entity.addPart("acc", new StringBody(miUserName));
					entity.addPart("ext", new StringBody("png"));
					entity.addPart("img", new FileBody(file));

					for (int i = 0; i < headerName.length; i++) {
						httpPost.setHeader(headerName[i], headerValue[i]);
					}
					httpPost.setEntity(entity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// Only a 200 status has its body read and returned; any other status, or any
					// exception, returns null.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						InputStream is = httpResponse.getEntity().getContent();
						byte[] b = new byte[1024];
						StringBuffer stringBuffer = new StringBuffer();
						while (true) {
							int len = is.read(b);
							if (len == -1)
								break;
							stringBuffer.append(new String(b, 0, len, "utf-8"));
						}
						System.out.println("stringBuffer = "
								+ stringBuffer.toString().trim());
						// The temporary file is deleted only after a 200 response; on other paths
						// it stays in place.
						file.delete();

						return stringBuffer.toString().trim();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@SuppressWarnings("deprecation")
			protected void onPostExecute(String result) {
				pd.dismiss();
				// Code "0" with a non-empty Data makes Data the new bgUrl, and message 0 reloads
				// the image; other codes show the server Message, and an empty or null result
				// shows the generic failure toast.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						Log.i("upload", "上传头像返回对象" + obj);
						if (obj != null && obj.length() > 0) {
							String code = obj.getString("Code");
							String data = obj.getString("Data");
							if (code != null && code.equals("0")) {
								if (data != null && !data.equals("")) {
									Log.v(TAG, "---图片地址：" + data);
									bgUrl = data;
									handler.sendEmptyMessage(0);
									LogUtils.showCenterToast(context,
											"背景设置成功！");
								}
							} else {
								LogUtils.showCenterToast(context,
										obj.getString("Message"));
							}
						} else {
							LogUtils.showCenterToast(context, "背景上传失败，请稍后再试！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					LogUtils.showCenterToast(context, "背景上传失败");
				}
			}
		}.execute(bitmap);
	}
}
