/*
 * Shows the posts loaded for the stored user id in a pull-to-refresh list, along with the user's
 * name, avatar, follower count and a cover image, and lets the user change that cover. onCreate
 * reads the stored user id and device id and loads the first page. Pulling down reloads from the
 * current time, and pulling up asks for the page that follows the last parsed post.
 * getPersonalData turns the JSON into CircleItem objects in the list that PersonalPostAdapter
 * shows, then posts message 0 to the handler to redraw the cover and avatar. Tapping the cover
 * opens a popup; the camera or gallery image passes through the system crop screen and is uploaded
 * by upload, which stores the returned address in bgUrl and posts message 1.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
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
 * 
 * description : 我的互动
 */
public class MyHuDongActivity extends Activity implements View.OnClickListener {

	private ImageButton include_title_lbt;
	private ImageButton my_hudong_issue_bt;
	private TextView include_title;
	private ImageView my_hodong_bg;//背景-点击设置封面
	private ImageView my_hudong_header_img;//头像-点击头像
	private TextView my_hudong_name;
	private PullToRefreshScrollView my_hudong_scrollview;
	private ListViewForScrollView my_hudong_listview;
	private TextView my_hudong_follow_count;

	private PersonalPostAdapter postAdapter;
	/**
	 * Backing list given to postAdapter; getPersonalData only clears it or appends to it, then
	 * calls notifyDataSetChanged, so the adapter keeps seeing this same instance.
	 */
	private List<CircleItem> list = new ArrayList<CircleItem>();
	private Context context = this;
	/**
	 * Stored user id, sent as both userId and currentUserId in every page request and passed to
	 * UserCardActivity.
	 */
	private String id;
	/**
	 * Sent with each page request through ApiClientUtil.Get.
	 */
	private String deviceId;
	private MyDialog myDialog;
	private String TAG = "MyHuDong";

	/**
	 * Timestamp made from the PublishDate of the last item in the most recent page whose last
	 * element was a non-empty object; pull-up sends it as ts. It stays null until such a page has
	 * been parsed.
	 */
	private String lastOneStemp;
	
	/**
	 * Built by headChagePopup on the first cover tap and kept afterwards; its four views use this
	 * activity as their click listener.
	 */
	private PopupWindow headChangePopupWindow;
	private Button take_photos_bt;
	private Button getpic_from_sd;
	private Button change_head_cancle_bt;
	private LinearLayout change_head_dimiss;

	//背景图修改操作
	// 较低质量的拍照并上传
	private static final String PHOTO_FILE_NAME = "circle_bg.png";// 图片名称
	/**
	 * Camera output file on external storage, set only by takePhotos; the camera result is read
	 * from here, and the file is deleted once a crop result arrives.
	 */
	private File tempFile;
	// 用来标识请求照相功能的activity
	private static final int PHOTO_REQUEST_CAREMA = 1;
	// 用来标识请求gallery的activity
	private static final int PHOTO_REQUEST_GALLERY = 2;
	// 图片的操作
	private static final int PHOTO_REQUEST_CUT = 3;

	private String bgUrl = ""; // 圈子的背景图片，在onsuccess方法里赋值
	private String headerUrl = ""; //用户頭像地址
	/**
	 * Keeps its last positive value: a FollowerNum of zero or less leaves it unchanged, and only
	 * an empty OtherData2 object resets it to 0.
	 */
	private int followerNum = 0; //粉丝数量
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_hudong);
		// initView must run before the first request, because onSuccess writes to
		// my_hudong_follow_count and postAdapter, and both are created there.
		initView();
		
		id = DatasUtil.getUserInfo(context, "Id");
		deviceId = DatasUtil.getAPPIDFromShare(context);
		// First load sends the current time as ts with isFresh true, so a non-empty result
		// replaces whatever list holds.
		getPersonalData(id, id, Util.getCurrentTimeTop10(), true); //获取个人数据
	}
	
	private void initView() {
		include_title_lbt = (ImageButton)findViewById(R.id.include_title_lb);
		include_title = (TextView)findViewById(R.id.include_title);
		include_title.setText("我的互动");
		my_hodong_bg = (ImageView) findViewById(R.id.my_hodong_bg);
		my_hudong_header_img = (ImageView) findViewById(R.id.my_hudong_header_img);
		my_hudong_name = (TextView) findViewById(R.id.my_hudong_name);
		String name = DatasUtil.getUserInfo(context, "NickName");
		if (!TextUtils.isEmpty(name)) {
			my_hudong_name.setText(name);
		}else {
			my_hudong_name.setText("未设置");
		}
		my_hudong_scrollview = (PullToRefreshScrollView)findViewById(R.id.my_hudong_scrollview);
		//添加滑动到底部的监听器
		my_hudong_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		my_hudong_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getPersonalData(id, id, Util.getCurrentTimeTop10(),true); //获取个人数据
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// isFresh false: the page is appended to list and list is never cleared.
						getPersonalData(id, id,lastOneStemp, false); 
					}
				});
		my_hudong_listview = (ListViewForScrollView)findViewById(R.id.my_hudong_listview);
		postAdapter = new PersonalPostAdapter(context, list,true);
		my_hudong_listview.setAdapter(postAdapter);
		my_hudong_issue_bt = (ImageButton)findViewById(R.id.my_hudong_issue_bt);
		
		my_hudong_follow_count = (TextView) findViewById(R.id.my_hudong_follow_count);
		
		// Only the title-bar, issue, avatar and cover views are wired here; the popup views are
		// registered in headChagePopup, yet all of them end up in the same onClick.
		include_title_lbt.setOnClickListener(this);
		my_hudong_issue_bt.setOnClickListener(this);
		my_hudong_header_img.setOnClickListener(this);
		my_hodong_bg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The popup ids can only arrive after headChagePopup has created the window, so the
		// dismiss calls in those branches find headChangePopupWindow already set.
		switch (v.getId()) {
		case R.id.include_title_lb: //返回
			finish();
			break;
		case R.id.my_hudong_issue_bt: //编辑按钮
			// Posting needs complete profile info; without it a two-button dialog either opens
			// PersonalInformationActivity or just closes.
			if (DatasUtil.isInfoOk(context)) {
				ToolsUtil.activitySkip(this, IssueHuDongActivity.class, true);//发布互动
			}else {
				myDialog = new MyDialog(
						context, 
						getResources().getString(R.string.dialog_info), 
						R.style.Mydialog, 
						new MyDialogListener(){
					
					//弹框点击监听
					@Override
					public void onClick(View view) {
						super.onClick(view);
						switch (view.getId()) {
						case R.id.dialog_button1:
							//完善信息	
							ToolsUtil.activitySkip(MyHuDongActivity.this, PersonalInformationActivity.class, true);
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
		case R.id.my_hudong_header_img: //用户头像
			//点击查看用户名片
			intent = new Intent(this, UserCardActivity.class);
			intent.putExtra("userCardId", id);
			startActivity(intent);
			break;
		case R.id.my_hodong_bg:
			// getHeadPopup either builds the window or dismisses the existing one; in both cases
			// it is then shown below the cover view.
			getHeadPopup();
			headChangePopupWindow.showAsDropDown(v);
			break;
		case R.id.change_head_dimiss:
			headChangePopupWindow.dismiss();
			break;
		case R.id.take_photos_bt:
			takePhotos(); // 原生拍照
			headChangePopupWindow.dismiss();
			break;
		case R.id.getpic_from_sd:
			getFromCd(); //原生从sd卡拿图片
			headChangePopupWindow.dismiss();
			break;
		case R.id.change_head_cancle_bt:
			headChangePopupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The temp parameter changes the URL on every resume, so an avatar changed since the last
		// load is requested again instead of matching the earlier URL.
		ImageLoader.getInstance().displayImage(DatasUtil.getUserInfo(context, "HeadImageUrl")+"?temp="+Util.getCurrentTimeTop10(), my_hudong_header_img);
		
	}
	
	/**
	 * 用原生拍照获取背景图片
	 */
	private void takePhotos() {
		// The photo is written to tempFile through EXTRA_OUTPUT instead of coming back in the
		// result Intent, which is why the camera branch of onActivityResult reads tempFile.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Fixed file name, so each new shot overwrites the previous one.
			tempFile = new File(Environment.getExternalStorageDirectory(),
					PHOTO_FILE_NAME);
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
		} else {
			Toast.makeText(context, "未找到存储卡，无法存储照片！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 原生获取sd卡图片
	 */
	private void getFromCd() {
		// The picked image comes back as a content Uri in data.getData(), which the gallery branch
		// passes to crop.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");// 相片类型
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	
	/**
	 * 处理相册、拍照和裁剪的返回结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Three steps: a camera or gallery result goes to crop, and the crop result (request 3)
		// carries the bitmap that is uploaded.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				Log.e("图片路径？？",data.getData()+"");
				crop(uri);
			}

		} else if (requestCode == PHOTO_REQUEST_CAREMA) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// The camera's result Intent is not used; the image is the file chosen in
				// takePhotos.
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				// Because crop sets return-data, the 270x180 bitmap comes back as the data
				// parcelable extra.
				Bitmap bitmap = data.getParcelableExtra("data");
				upload(bitmap,headUrl());
			}
			// Runs whether or not a bitmap came back. After a gallery pick, tempFile may still
			// point at an earlier camera file, and that file is deleted too.
			try {
				if (tempFile != null && tempFile.exists()) {
					tempFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 图片裁剪保存操作
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// The system crop action; its result comes back under PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是裁剪框宽高的比例
		intent.putExtra("aspectX",3);
		intent.putExtra("aspectY", 2);
		// outputX,outputY 是裁剪后图片的宽高
		intent.putExtra("outputX", 270);
		intent.putExtra("outputY", 180);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// return-data puts the cropped bitmap in the result Intent rather than in a file, so no
		// output Uri is given.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * The first call creates the popup. Later calls dismiss the existing window, and onClick shows
	 * it again right after.
	 */
	private void getHeadPopup() {
		if (headChangePopupWindow != null) {
			headChangePopupWindow.dismiss();
		}else {
			headChagePopup();
		}
	}

	/**
	 * Inflates the popup layout, makes this activity the listener for its four views and wraps it
	 * in a full-screen focusable window; tapping change_head_dimiss or the cancel button closes it
	 * through onClick.
	 */
	public void headChagePopup() {

		View popupView = LayoutInflater.from(MyHuDongActivity.this).inflate(
				R.layout.popup_change_headimg, null);
		
		take_photos_bt = (Button) popupView.findViewById(R.id.take_photos_bt);
		getpic_from_sd = (Button) popupView.findViewById(R.id.getpic_from_sd);
		change_head_cancle_bt = (Button) popupView.findViewById(R.id.change_head_cancle_bt);
		change_head_dimiss = (LinearLayout) popupView.findViewById(R.id.change_head_dimiss);
		take_photos_bt.setOnClickListener(this);
		getpic_from_sd.setOnClickListener(this);
		change_head_cancle_bt.setOnClickListener(this);
		change_head_dimiss.setOnClickListener(this);
		headChangePopupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		headChangePopupWindow.setFocusable(true);
		
		// A non-null background drawable together with focus lets the PopupWindow be closed by
		// Back or an outside touch on older platform versions.
		headChangePopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 请求结束后更新背景图和头像
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 follows each handled page response, including one with a JSON error;
			// message 1 follows a successful cover upload.
			switch (msg.what) {
			case 0: //数据赋值
				
				// The cover is redrawn only when OtherData gave a non-empty address; otherwise the
				// current image stays.
				if (!bgUrl.equals("") && bgUrl != null && bgUrl.length()>0) { // 有背景图
					ImageLoader.getInstance().displayImage(bgUrl+"?temp="+System.currentTimeMillis(), my_hodong_bg);
				}
				
				// The avatar comes from the author of the first post in list; with no posts, the
				// local drawable lutpi2 is shown.
				if (list != null && list.size() > 0) {
					headerUrl = list.get(0).getUser().getHeadUrl();
					Log.i(TAG, "头像地址："+headerUrl+",is null :"+headerUrl.isEmpty());
					ImageLoader.getInstance().displayImage(headerUrl+"?temp="+System.currentTimeMillis(), my_hudong_header_img); //更新用户头像信息
				}else {
					my_hudong_header_img.setImageResource(R.drawable.lutpi2);
				}
				
				break;
			case 1: //修改背景后就显示图片
				// bgUrl here is the address returned by upload; the millisecond temp parameter
				// makes the URL new each time.
				ImageLoader.getInstance().displayImage(bgUrl+"?temp="+System.currentTimeMillis(), my_hodong_bg);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 网络请求获取个人数据
	 */
	private void getPersonalData(String userId, String currentUserId,String stemp,
			final boolean isFresh) {
		// A page's items are collected here first, so list is changed only after the whole page
		// has parsed without error.
		final List<CircleItem> listTemp = new ArrayList<CircleItem>();
		// ts picks the page: the current time for a reload, or lastOneStemp for the next page.
		String url = ServicePort.GET_PERSONAL_CIRCLES
				+ "userId=" + userId + "&" + "currentUserId=" + currentUserId
				+ "&ts=" + stemp;
		Log.i(TAG, "--请求url："+url);
		ApiClientUtil api = new ApiClientUtil(); 
		api.Get(deviceId, url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(TAG, "网络请求失败。错误码:"+errorNo+",错误信息："+strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String response = t.toString();
				Log.e(TAG, "请求返回结果："+response);
				try {
					JSONObject object = new JSONObject(response);
					// Only a non-empty object with Code "0" is parsed further; any other Code is
					// shown as a toast with Message and the code.
					if (object != null && !object.equals("")	&& object.length() > 0) {
						String code = object.getString("Code");
						if (code.equals("0")) {
							JSONObject data = object.getJSONObject("Data");
							if (data != null && !data.equals("") && data.length() > 0) {
								int count = data.getInt("Count");
								
								// OtherData holds the cover address; an empty string leaves the
								// cover as it is in handler case 0.
								bgUrl = data.getString("OtherData");
								Log.i(TAG, "返回数据条目数："+count+",背景图地址："+bgUrl+"，是否为null："+bgUrl.isEmpty());
								
								//取粉丝数量
								JSONObject followObject = data.getJSONObject("OtherData2");
								Log.i(TAG, "1粉丝数："+followObject);
								if (followObject != null && !followObject.equals("") && followObject.length() > 0) {
									int num = followObject.getInt("FollowerNum");
									Log.i(TAG, "2粉丝数："+num);
									// Example: with followerNum 12, a response of 0 keeps 12 and a
									// response of 15 sets 15.
									if (num > 0) {
										followerNum = num;
									}
								}else {
									followerNum = 0;
								}
								my_hudong_follow_count.setText(followerNum+""); //设置粉丝数量
								
								// A Count of 0 only logs; list and the adapter stay unchanged,
								// even on a pull-down refresh.
								if (count > 0) {
									JSONArray items = data.getJSONArray("Items");
									if (items != null && !items.equals("") && items.length() > 0) {
										for (int i = 0; i < items.length(); i++) {
											// Every key read below with getString, getBoolean,
											// getJSONArray or getJSONObject must be present; one
											// missing key throws and drops the whole page before
											// list changes.
											JSONObject jsonObject = items.getJSONObject(i);

											if (jsonObject != null && !jsonObject.equals("") && jsonObject.length() > 0) {
												CircleItem msgItem = new CircleItem();
												
												String id = jsonObject.getString("Id");
												String content = jsonObject.getString("Content");
												// Replacing T with a space gives the space-separated
												// form that is passed to date2TimeStamp and,
												// together with the current time in yyyy-MM-dd
												// HH:mm:ss, to getDatePoor.
												String createTime = jsonObject.getString("PublishDate").replace("T", " ");
												String type = "2";
												
												boolean isCare = jsonObject.getBoolean("Follows");
												boolean isStore = jsonObject.getBoolean("Collects");
												boolean isZan = jsonObject.getBoolean("Likes");
												
												//记录最后一条数据的发表时间时间戳
												if (i == (items.length()-1)) {
													lastOneStemp = Util.date2TimeStamp(createTime, Util.TEMP_ONE);
													Log.v(TAG, "最后一条数据时间："+createTime+"，对应的时间戳是："+lastOneStemp);
												}
												
												msgItem.setId(id);
												msgItem.setContent(content);
												try {
													// A ParseException leaves createTime unset but still
													// keeps the item.
													msgItem.setCreateTime(Util.getDatePoor(createTime,Util.getCurrentTime("yyyy-MM-dd HH:mm:ss")));
												} catch (ParseException e) {
													e.printStackTrace();
												}
												msgItem.setType(type);
												msgItem.setCare(isCare);
												msgItem.setStore(isStore);
												msgItem.setZan(isZan);
												
												//图片
												String photosList = jsonObject.getString("PhotoList");
												Log.i(TAG, "--photosList is :"+photosList);
												// The raw PhotoList string is turned into a list of
												// image URLs by the StringUtil helpers.
												List<String> imgsUrls = StringUtil.getListString(StringUtil.getPhoto(photosList));
												msgItem.setPhotos(imgsUrls);
												
												//点赞列表
												List<FavortItem> favorters = new ArrayList<FavortItem>();
												JSONArray likeList = jsonObject.getJSONArray("LikeList");
												if (likeList != null && !likeList.equals("") && likeList.length() > 0) {
													for (int j = 0; j < likeList.length(); j++) {
														JSONObject like = likeList.getJSONObject(j);
														// A FavortItem is added even for an empty like
														// object; it then has none of its fields set.
														FavortItem favortItem = new FavortItem();
														if (like != null && !like.equals("") && like.length() > 0) {
															String likeListId = like.getString("MomentId");
															int likeListType = like.getInt("Type");
															String date = like.getString("Date");
															//点赞用户
															JSONObject user = like.getJSONObject("User");
															if (user != null && !user.equals("") && user.length() > 0) {
																String userId = user.getString("Id");
																String userName = user.getString("NickName");
																String headerImageUrl = user.getString("HeadImageUrl");
																Log.i("ImageUrl", "favorters headerImageUrl is "+headerImageUrl);
																String QRCodeImageUrl = user.getString("QRCodeImageUrl");
																Log.i("ImageUrl", "favorters QRCodeImageUrl is "+QRCodeImageUrl);
																User user2 = new User(userId, userName, headerImageUrl, QRCodeImageUrl);
																favortItem.setUser(user2);
															}	
															
															favortItem.setId(likeListId);
															favortItem.setDate(date);
															favortItem.setType(likeListType);
														}
														
														favorters.add(favortItem);
													}
												}
												msgItem.setFavorters(favorters);
												
												
												//评论列表
												List<CommentItem> commentItems = new ArrayList<CommentItem>();
												JSONArray commentList = jsonObject.getJSONArray("CommentList");
												if (commentList != null && !commentList.equals("") && commentList.length() > 0) {
													for (int j = 0; j < commentList.length(); j++) {
														JSONObject comment = commentList.getJSONObject(j);
														CommentItem commentItem = new CommentItem();
														if (comment != null && !comment.equals("") && comment.length() > 0) {
															String commentListId = comment.getString("Id");
															String momentId = comment.getString("MomentId");
															String commentListContent = comment.getString("Content");
															String commdentListDate = comment.getString("PublishDate");
															
															//fromUser
															JSONObject fromUser = comment.getJSONObject("FromUser");
															if (fromUser != null && !fromUser.equals("") && fromUser.length() > 0) {
																String fromUserId = fromUser.getString("Id");
																String fromUserName = fromUser.getString("NickName");
																String headerImageUrl = fromUser.getString("HeadImageUrl");
																Log.i("ImageUrl", "fromuser headerImageUrl is "+headerImageUrl);
																String QRCodeImageUrl = fromUser.getString("QRCodeImageUrl");
																Log.i("ImageUrl", "fromuser QRCodeImageUrl is "+QRCodeImageUrl);
																User fromUser2 = new User(fromUserId, fromUserName, headerImageUrl, QRCodeImageUrl);
																commentItem.setToReplyUser(fromUser2);
															}
															
															//touser
															JSONObject toUser = comment.getJSONObject("ToUser");
															if (toUser != null && !toUser.equals("") && toUser.length() > 0) {
																String toUserId = toUser.getString("Id");
																String toUserName = toUser.getString("NickName");
																String headerImageUrl = toUser.getString("HeadImageUrl");
																Log.i("ImageUrl", "touser headerImageUrl is "+headerImageUrl);
																String QRCodeImageUrl = toUser.getString("QRCodeImageUrl");
																Log.i("ImageUrl", "touser QRCodeImageUrl is "+QRCodeImageUrl);
																User user = new User(toUserId, toUserName, headerImageUrl, QRCodeImageUrl);
																commentItem.setUser(user);
															}
															
															commentItem.setContent(commentListContent);
															commentItem.setDate(commdentListDate);
															commentItem.setId(commentListId);
															commentItem.setMomentId(momentId);
															
														}else {
															// An empty comment object ends onSuccess at once:
															// listTemp is discarded, list stays unchanged and
															// handler message 0 is not sent.
															return;
														}
														
														commentItems.add(commentItem);
													}
												}
												msgItem.setComments(commentItems);
												
												
												//circleUser
												JSONObject circleUser = jsonObject.getJSONObject("User");
												if (circleUser != null && !circleUser.equals("") && circleUser.length() > 0) {
													String userId = circleUser.getString("Id");
													String userName = circleUser.getString("NickName");
													String headerImageUrl = circleUser.getString("HeadImageUrl");
													Log.i("ImageUrl", "userObject headerImageUrl is "+headerImageUrl);
													String QRCodeImageUrl = circleUser.getString("QRCodeImageUrl");
													Log.i("ImageUrl", "userObject QRCodeImageUrl is "+QRCodeImageUrl);
													User user2 = new User(userId, userName, headerImageUrl, QRCodeImageUrl);
													msgItem.setUser(user2);
												}
												
												listTemp.add(msgItem);
											}
											
										}
										
										// Trace: a refresh with 3 items clears list, then adds the
										// 3. A refresh with 0 usable items keeps list and shows
										// the finished toast. A pull-up never clears and only
										// appends.
										if (isFresh) {
											if (listTemp == null || (listTemp != null && listTemp.size() <= 0)) {
												if (list != null) {
													LogUtils.showCenterToast(context, "数据已加载完毕");
												}
											}else {
												list.clear();
												postAdapter.notifyDataSetChanged();
											}
										}
										
										if (listTemp == null || (listTemp != null && listTemp.size() <= 0)) {
											if (isFresh && list != null) {
												LogUtils.showCenterToast(context, "数据已加载完毕");
											}
										}else {
											list.addAll(listTemp);
											postAdapter.notifyDataSetChanged();
										}
										
									}else {
										// Count was positive but the Items array was empty.
										LogUtils.showCenterToast(context, "暂无数据，请稍后再试！");
										postAdapter.notifyDataSetChanged();
										Log.e(TAG, "返回items为null");
									}
								}else {
									Log.e(TAG, "返回data.count = 0");
								}
							}else {
								Log.e(TAG, "返回data数据为null");
							}
						}else { // 返回 code不为0
							String message = object.getString("Message");
							LogUtils.showCenterToast(context, message+",错误码："+code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				// Sent after every response that reaches this point, including a non-zero Code or
				// a JSONException, but not after a network failure or the early return above.
				handler.sendEmptyMessage(0); // 更新UI
			}
		});
		
		// Runs right after the request is handed to ApiClientUtil, not from the callbacks above.
		my_hudong_scrollview.onRefreshComplete();
	}
	
	/**
	 * 描述 :拼装修改背景图的上传URL
	 * 
	 * @return
	 */
	public String headUrl() {
		// Reads the user id from DatasUtil again rather than using the id field and appends it to
		// the cover-change endpoint; upload posts to this address.
		String changeBgUrl = ServicePort.CHANGE_CIECLE_BG;
		String url = changeBgUrl + DatasUtil.getUserInfo(context, "Id");
		Log.i("Mine", "图片上传地址--->>" + url);
		return url;
	}
	
	/**
	 * 描述 : 上传背景图
	 */
	@SuppressWarnings("deprecation")
	private void upload(Bitmap bitmap, final String path) {
		//请求头处理
		String ts = System.currentTimeMillis() + "";
		String sign = MD5Utils.toMd5("YOUR_SIGN_KEY-" + ts);
		String DeviceId = SystemMsgUtil.getSingleKey(context);
		// Parallel arrays: header i gets the name headerName[i] and the value headerValue[i], so
		// both arrays must keep the same length and order.
		final String[] headerName = { "AppId", "ts", "sign", "DeviceId" };
		final String[] headerValue = { "YOUR_APP_ID", ts, sign, DeviceId };
		// onPreExecute shows a progress dialog, doInBackground does the file and HTTP work, and
		// onPostExecute closes the dialog and handles the response text.
		AsyncTask<Bitmap, Void, String> task = new AsyncTask<Bitmap, Void, String>() {
			ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(context);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("正在上传中……");
				progressDialog.show();
			}

			@Override
			protected String doInBackground(Bitmap... params) {
				try {// 先将图片转换成信息流，然后在转换成文件进行上传
					// The bitmap is written to a fixed file under android/cache on external
					// storage, and the folder is created if it is missing; the file is deleted
					// only after a 200 response.
					File sdcardTempFile = new File(Environment.getExternalStorageDirectory(), "android/cache");
					if (!sdcardTempFile.exists()) {
						sdcardTempFile.mkdirs();
					}
					File file = new File(sdcardTempFile, "photo.png");
					// PNG is lossless, so the quality value 50 has no effect; if compress returns
					// false, nothing is sent and the method returns null.
					boolean isSucess = params[0].compress(
							Bitmap.CompressFormat.PNG, 50,
							new FileOutputStream(file));
					if (isSucess) {
						System.out.println("保存图片成功");

						// 请求配置
						HttpClient client = new DefaultHttpClient(); // 定义一个客户端
						HttpPost httpPost = new HttpPost(path); // 定义一个请求，并指定请求地址
						MultipartEntity entity = new MultipartEntity();
						
						
						// A fixed value sent as the acc form field.
						String miUserName = "GuKDdJVZXBpjrX3JmumCDkgIzjlGcEfpy9ty+Gpwt5fNDopuM1KqNMTmMy0eflplRoJFj8A0tw4e66ib+wfPB7YXxSk836s+yk7MvrmF289u5o2nBzb+roEGZhEjlmCGheXgC4EBWcHqR2Sp+lVzQLE/yELJE9uXG1YKQuYqvpY=";
						// 请求参数的处理
						entity.addPart("acc", new StringBody(miUserName));
						entity.addPart("ext", new StringBody("png"));
						// The form carries three parts: acc, ext set to png, and the saved image
						// file as img.
						entity.addPart("img", new FileBody(file));

						// 请求头的设置
						for (int i = 0; i < headerName.length; i++) {
							httpPost.setHeader(headerName[i], headerValue[i]);
						}
						httpPost.setEntity(entity);
						// 获取服务器响应的结果
						HttpResponse response = client.execute(httpPost);
						// Only status 200 reads the body; any other status, like any exception,
						// makes the method return null.
						if (response.getStatusLine().getStatusCode() == 200) {
							// 解析数据
							InputStream in = response.getEntity().getContent();
							// Reads 1024-byte chunks until read returns -1, decoding each chunk as
							// UTF-8 and appending it.
							byte[] arr = new byte[1024];
							StringBuffer stringBuffer = new StringBuffer();
							int len;
							while (true) {
								len = in.read(arr);
								if (len == -1) {
									break;
								}
								stringBuffer.append(new String(arr, 0, len,
										"utf-8"));
							}
							System.out.println("stringBuffer = "
									+ stringBuffer.toString().trim());
							file.delete();
							return stringBuffer.toString().trim();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				// A null or empty result, from any failure in doInBackground, shows the generic
				// failure toast.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						Log.i("upload", "上传头像返回对象"+jsonObject);
						if (jsonObject != null && jsonObject.length() > 0) {
							
							String code = "";
							String imgPath = "";
							
							code = jsonObject.getString("Code");
							imgPath = jsonObject.getString("Data");
							
							// Code "0" with a non-empty Data: Data is the new cover address, saved
							// in bgUrl and shown through handler message 1. Code "0" with an empty
							// Data does nothing.
							if (code != null && code.equals("0")) { //返回有效值
								if (imgPath != null && !imgPath.equals("")) {
									Log.v(TAG, "---图片地址："+imgPath);
									bgUrl = imgPath;
									handler.sendEmptyMessage(1);//显示新的背景图
									LogUtils.showCenterToast(context, "背景设置成功！");
								}
							}else {
								LogUtils.showCenterToast(context, jsonObject.getString("Message"));
							}
						}else {
							LogUtils.showCenterToast(context, "背景上传失败，请稍后再试！");
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					LogUtils.showCenterToast(context, "背景上传失败");
				}
			}
		};
		// The cropped bitmap becomes params[0] in doInBackground.
		task.execute(bitmap);
	}
	
}
