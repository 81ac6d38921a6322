/*
 * Shows the signed-in user's profile page. Each time the page resumes, it fills the name,
 * industry, city, sex and avatar from the "User" shared preferences. It also asks the server for
 * points, favourites and follow counts; those callbacks store the values in fields and post codes
 * 1 to 3 to topHanlder, which sets the labels. Every click goes through one onClick switch, which
 * opens other screens, checks for a new version, logs out after a confirmation, or starts the
 * avatar change. Changing the avatar chains three activity results: camera or gallery, then crop,
 * then a multipart upload whose returned image path is shown and saved to preferences.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.bean.QQMassNum;
import com.evdatix.zhufenshenqi.broadcast.NetCheckUtil;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.MyVersionListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.DownLoadUtil;
import com.evdatix.zhufenshenqi.utils.ImageUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.MD5Utils;
import com.evdatix.zhufenshenqi.utils.PictureManageUtil;
import com.evdatix.zhufenshenqi.utils.SystemMsgUtil;
import com.evdatix.zhufenshenqi.utils.ToolsUtil;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenshenqi.view.MyVersonDialog;
import com.evdatix.zhufenshenqi.view.RoundImageView;
import com.evdatix.zhufenymlt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity2 extends Activity implements View.OnClickListener {
	private RelativeLayout mine_my_information;// 我的信息
	private RelativeLayout mine_version_update;// 新版本更新

	private LinearLayout mine_right;// 个人信息

	private RelativeLayout mine_commen_question;// 常见问题
	private RelativeLayout mine_feedback;// 意见反馈
	private ImageView vison_view;// 版本View
	private TextView app_versionName;// 版本号

	private String tag = "mine";

	private TextView mine_user_name;// 用户昵称
	private TextView mine_industry;// 用户行业
	private TextView mine_loction;// 用户位置
	private ImageView sex_img;// 性别图标
	private RoundImageView mine_user_header_img;// 用户头像

	private RelativeLayout mine_change_password;// 修改密码
	private LinearLayout mine_my_collection_bt;// 我的收藏
	private LinearLayout mine_my_attention_bt;// 我的关注
	private LinearLayout mine_freame_jcly;// 我的积分布局
	private RelativeLayout mine_hudong;// 我的互唠
	private RelativeLayout mine_signIn_record;// 签到纪录
	private RelativeLayout mine_value_news;// 消息中心

	private TextView my_remine_jifen;// 我的积分
	private TextView mine_my_collecttion;// 我的收藏

	private TextView mine_my_attention;// 我的关注

	private SharedPreferences preferences;
	private Button mine_user_exit_bt;// 退出按钮
	private RelativeLayout mine_title_bg_layout;// 背景布局
	private PopupWindow headChangePopupWindow;// 更换头像弹出窗体
	private Button take_photos_bt;// 拍照
	private Button getpic_from_sd;// 相册
	private Button change_head_cancle_bt;// 取消修改

	private LinearLayout change_head_dimiss;// 提示框消失

	private MyDialog verDialog;// 版本更新
	private MyVersonDialog myVersonDialog;// 自定义版本更新view
	private String newVersionName;// 版本名称

	private Intent intent;// Intent
	/**
	 * NEW_VISON (3), IS_NEWEST_VERSION (4) and UPDATA_IMEMIDETIALY (-1) are the result codes
	 * passed into MainActivity2.versionState and compared in showVersion. CHECK_VERSION (5) is
	 * instead the handler message code, matching case 5 in topHanlder. The state travels in
	 * msg.arg1, so NEW_VISON sharing the value 3 with the follow-count message never collides.
	 */
	private int NEW_VISON = 3;// 新版本号
	private int IS_NEWEST_VERSION = 4;// 已经是最新版本了
	private int CHECK_VERSION = 5;// 检查版本更新
	private String versionDiscrible;// 版本描述信息
	private int UPDATA_IMEMIDETIALY = -1;// 立即更新

	/**
	 * Request codes given to startActivityForResult. onActivityResult uses them to tell the
	 * camera, gallery and crop results apart.
	 */
	private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * The camera writes to this fixed name in the external storage root, so each new photo
	 * overwrites the previous one.
	 */
	private static final String PHOTO_FILE_NAME = "header_img.png";// 头像名称
	/**
	 * Set only by takePhotos. It is read when the camera result arrives and deleted after the crop
	 * result.
	 */
	private File tempFile;

	/**
	 * These start at "0" and are replaced only when the server returns a non-empty Data value, so
	 * a failed refresh keeps the last shown number.
	 */
	private String myCollecttionCount = "0";
	private String myJiFen = "0";
	private String myFollowCount = "0";

	private MyDialog myDialog;// 提示

	private LinearLayout mine_rest_jifen;// 积分明细

	// 传过来的QQ群号list，依次是最新群组。把这个传递给反馈界面
	private List<QQMassNum> qqnums = new ArrayList<QQMassNum>();

	/**
	 * Shows the last entry of qqnums, filled in getDataUpdate.
	 */
	private TextView mine_qq_mass_t;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mine);

		// No screen hands over "qqnums": the groups are the ones the home screen keeps from the version info.
		qqnums = MainActivity2.qqList;

		// Only binds views and listeners here. The data is filled in onResume, which runs after
		// onCreate and again on every return to this screen.
		mineView();
	}

	// 控件初始化
	private void mineView() {
		// 背景布局
		mine_title_bg_layout = (RelativeLayout) this
				.findViewById(R.id.mine_title_bg_layout);
		// The header background takes the full screen width and a height from
		// ImageUtil.setMineHeight, which also sizes the avatar below.
		mine_title_bg_layout.getLayoutParams().width = ImageUtil
				.setScreenWidth(MineActivity2.this);
		mine_title_bg_layout.getLayoutParams().height = ImageUtil
				.setMineHeight(MineActivity2.this);

		// 头像
		mine_user_header_img = (RoundImageView) this
				.findViewById(R.id.mine_user_header_img);
		// The avatar is a square whose side is the header height divided by 1.8, truncated to int.
		// For example, a header height of 360 gives a 200 by 200 avatar, vertically centred with a
		// 10 px left margin.
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				(int) (ImageUtil.setMineHeight(MineActivity2.this) / 1.8),
				(int) (ImageUtil.setMineHeight(MineActivity2.this) / 1.8));
		lParams.addRule(RelativeLayout.CENTER_VERTICAL);
		lParams.setMargins(10, 0, 0, 0);
		mine_user_header_img.setLayoutParams(lParams);

		// 我的积分布局
		mine_freame_jcly = (LinearLayout) findViewById(R.id.mine_freame_jcly);
		// Overrides the layout height of the points row with ImageUtil.setImageHeight2 for this
		// activity.
		mine_freame_jcly.getLayoutParams().height = ImageUtil.setImageHeight2(
				MineActivity2.this, 5);

		mine_user_name = (TextView) this.findViewById(R.id.mine_user_name);
		mine_industry = (TextView) this.findViewById(R.id.mine_industry);
		mine_loction = (TextView) this.findViewById(R.id.mine_loction);
		sex_img = (ImageView) this.findViewById(R.id.sex_img);
		// 个人信息
		mine_right = (LinearLayout) this.findViewById(R.id.mine_right);
		// 我的收藏
		mine_my_collection_bt = (LinearLayout) this
				.findViewById(R.id.mine_my_collection_bt);
		mine_my_attention_bt = (LinearLayout) this.findViewById(R.id.mine_my_attention_bt);
		
		mine_rest_jifen = (LinearLayout) this.findViewById(R.id.mine_rest_jifen);
		
		// 我的积分
		my_remine_jifen = (TextView) findViewById(R.id.my_remine_jifen);
		// 我的收藏
		mine_my_collecttion = (TextView) findViewById(R.id.mine_my_collecttion);
		mine_my_attention = (TextView) findViewById(R.id.mine_my_attention);
		// 签到记录
		mine_signIn_record = (RelativeLayout) this
				.findViewById(R.id.mine_signIn_record);
		// 消息中心
		mine_value_news = (RelativeLayout) this
				.findViewById(R.id.mine_value_news);
		// 我的互动
		mine_hudong = (RelativeLayout) this.findViewById(R.id.mine_hudong);
		// 我的信息
		mine_my_information = (RelativeLayout) this
				.findViewById(R.id.mine_my_information);
		// 常见问题
		mine_commen_question = (RelativeLayout) this
				.findViewById(R.id.mine_commen_question);
		// 修改密码
		mine_change_password = (RelativeLayout) this
				.findViewById(R.id.mine_change_password);
		// 意见反馈
		mine_feedback = (RelativeLayout) this.findViewById(R.id.mine_feedback);
		// 新版本更新
		mine_version_update = (RelativeLayout) this
				.findViewById(R.id.mine_version_update);
		// 版本View
		vison_view = (ImageView) this.findViewById(R.id.vison_view);
		// 版本号
		app_versionName = (TextView) this.findViewById(R.id.app_versionName);
		// Shows the installed version name, the same value checkVersion later compares against the
		// server's.
		app_versionName.setText("当前版本："
				+ Util.getVersionName(MineActivity2.this));
		mine_user_exit_bt = (Button) this.findViewById(R.id.mine_user_exit_bt);
		
		mine_qq_mass_t = (TextView) findViewById(R.id.mine_qq_mass_t);

		// 添加监听
		mine_user_header_img.setOnClickListener(this);
		mine_right.setOnClickListener(this);
		mine_my_collection_bt.setOnClickListener(this);
		mine_my_attention_bt.setOnClickListener(this);
		mine_signIn_record.setOnClickListener(this);
		mine_value_news.setOnClickListener(this);
		mine_hudong.setOnClickListener(this);
		mine_my_information.setOnClickListener(this);
		mine_commen_question.setOnClickListener(this);
		mine_change_password.setOnClickListener(this);
		mine_feedback.setOnClickListener(this);
		mine_version_update.setOnClickListener(this);
		mine_user_exit_bt.setOnClickListener(this);
		mine_rest_jifen.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One switch handles both the page views and the buttons inside the avatar popup, since
		// both register this activity as their listener.
		switch (v.getId()) {
		case R.id.mine_user_header_img:// 更换头像
			// The avatar popup needs the network first, then a login. Without a network only a
			// toast is shown; without a login the user goes to LoginActivity.
			if (NetCheckUtil.isOpenNetwork(MineActivity2.this)) {// 检测网络状态
				if (DatasUtil.isLogin(MineActivity2.this)) {// 检测是否登录
					// The first tap builds the popup. On later taps getHeadPopup dismisses the
					// existing window, and showAsDropDown then shows it again below the avatar.
					getHeadPopup();
					headChangePopupWindow.showAsDropDown(v);
				} else {
					// 跳转到登录界面
					ToolsUtil.activitySkip(MineActivity2.this,
							LoginActivity.class, false);
				}
			} else {
				LogUtils.showCenterToast(MineActivity2.this, getResources()
						.getString(R.string.network_condition));
			}
			break;
		// Both this row and mine_my_information open PersonalInformationActivity.
		case R.id.mine_right:// 个人信息
			ToolsUtil.activitySkip2(MineActivity2.this,
					PersonalInformationActivity.class, false);
			break;
		/* 积分明细 */
		case R.id.mine_rest_jifen:
			// The points page needs a login because the user Id from DatasUtil goes into the help
			// page URL's query.
			if (DatasUtil.isLogin(MineActivity2.this)) {
				Intent intent = new Intent(MineActivity2.this, HelpActivity.class);
				intent.putExtra("Title", "积分说明");
				intent.putExtra("Url", "http://help.example/Help/Jifen?app=zfsq&userId=" + DatasUtil.getUserInfo(MineActivity2.this, "Id"));
				startActivity(intent);
			}else {
				ToolsUtil.activitySkip(MineActivity2.this,
						LoginActivity.class, false);
			}
			break;
		case R.id.mine_my_collection_bt:// 我的收藏
			ToolsUtil.activitySkip2(MineActivity2.this,
					MyCollectionActivity.class, false);
			break;
		case R.id.mine_my_attention_bt:// 我的关注
			ToolsUtil.activitySkip2(MineActivity2.this,
					MyAttentionActivity.class, false);
			break;
		case R.id.mine_my_information:// 我的信息
			ToolsUtil.activitySkip2(MineActivity2.this,
					PersonalInformationActivity.class, false);

			break;

		case R.id.mine_hudong:// 我的互动
			ToolsUtil.activitySkip2(MineActivity2.this, MyHuDongActivity.class,
					false);

			break;
		case R.id.mine_signIn_record:// 签到记录
			ToolsUtil.activitySkip2(MineActivity2.this,
					CheckInRecordActivity.class, false);

			break;
		case R.id.mine_value_news:// 消息中心

			ToolsUtil.activitySkip3(MineActivity2.this, NewMsgActivity.class,
					false);

			break;
		case R.id.mine_commen_question:// 常见问题
			// The FAQ page opens in HelpActivity through the "Title" and "Url" extras, the same
			// pair the points page uses.
			final String url2 = "http://help.example/QA?f=m";
			intent = new Intent();
			intent.putExtra("Title", "常见问题");
			intent.putExtra("Url", url2);
			intent.setClass(MineActivity2.this, HelpActivity.class);
			Log.i(tag, "点击了常见问题：" + url2);
			startActivity(intent);
			break;
		case R.id.mine_feedback:// 意见反馈
			intent = new Intent();
			intent.setClass(MineActivity2.this, FeedBackActivity.class);
			// The QQ group list is cast to Serializable and placed in the bundle under the key
			// "QQList".
			Bundle bunlde = new Bundle();
			// qqnums holds the groups the home screen keeps.
			bunlde.putSerializable("QQList", (Serializable) qqnums);// 传递的是serializable
			intent.putExtras(bunlde);
			startActivity(intent);
			break;
		case R.id.mine_version_update:// 版本更新
			// Only starts the request. The result reaches showVersion later through topHanlder
			// message 5.
			checkVersion();
			break;
		case R.id.mine_change_password:// 修改密码
			ToolsUtil.activitySkip(MineActivity2.this,
					PassWordChangedActivity.class, false);

			break;
		case R.id.mine_user_exit_bt:// 退出登录
			if (NetCheckUtil.isOpenNetwork(MineActivity2.this)) {
				if (DatasUtil.isLogin(MineActivity2.this)) {
					// Logout needs the network, a login and a confirmation. Button 1 clears the
					// login data through userExit, switches the main screen's exit state off and
					// opens LoginActivity with the flag set to true. Button 2 only closes the
					// dialog.
					myDialog = new MyDialog(MineActivity2.this,
							getResources().getString(R.string.make_sure_exit),
							R.style.Mydialog, new MyDialogListener() {
								@Override
								public void onClick(View view) {
									switch (view.getId()) {
									case R.id.dialog_button1:
										userExit();// 清除登录缓存
										LogUtils.showCenterToast(
												MineActivity2.this, "退出成功");
										// 切换menufragment
										DatasUtil
												.changeMainActivityExitState(
														MineActivity2.this,
														false);
										// 跳转到登录界面
										ToolsUtil
												.activitySkip(
														MineActivity2.this,
														LoginActivity.class,
														true);

										myDialog.dismiss();
										break;
									case R.id.dialog_button2:
										myDialog.dismiss();
										break;
									default:
										break;
									}
								}
							});
					myDialog.show();

				} else {
					// A user who is not logged in gets a hint and goes straight to the login page;
					// no dialog is shown.
					LogUtils.showCenterToast(MineActivity2.this, "您还没有登录,请登录");
					ToolsUtil.activitySkip(MineActivity2.this,
							LoginActivity.class, false);
				}

			} else {
				LogUtils.showCenterToast(MineActivity2.this, getResources()
						.getString(R.string.network_condition));
			}
			break;
		// The popup fills the screen, so change_head_dimiss catches taps outside the buttons and
		// closes it.
		case R.id.change_head_dimiss:// 消除
			headChangePopupWindow.dismiss();
			break;
		case R.id.take_photos_bt:// 拍照
			// Each popup button starts its action first and then dismisses the popup, so the
			// activity result comes back with the popup already closed.
			takePhotos();// 拍照
			headChangePopupWindow.dismiss();
			break;
		case R.id.getpic_from_sd:// 相册
			getFromCd();
			headChangePopupWindow.dismiss();
			break;
		case R.id.change_head_cancle_bt:// 取消
			headChangePopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	// 刷新积分、收藏数和关注数
	private Handler topHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				my_remine_jifen.setText(myJiFen);// 设置用户积分
				break;
			case 2:
				mine_my_collecttion.setText(myCollecttionCount + "篇");// 我的收藏
				break;
			case 3:
				mine_my_attention.setText(myFollowCount + "人");// 我的关注
				break;
			case 5:// 检查版本更新的结果
				showVersion(msg.arg1);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 检查版本更新：与MainActivity2启动时一样向服务器取版本信息
	 */
	private void checkVersion() {
		// Reads Data.Version, Data.UpdateLog and Data.LowestVersion from the reply and hands the
		// comparison to MainActivity2.versionState. The version name and log are kept in fields
		// because showVersion, which runs later on the handler, builds the dialog from them. If
		// parsing fails, no message is posted and nothing is shown.
		new ApiClientUtil().Get(MineActivity2.this, ServicePort.VISON_STATE, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject data = new JSONObject(t.toString()).getJSONObject("Data");
					newVersionName = data.getString("Version");
					versionDiscrible = data.getString("UpdateLog");
					int state = MainActivity2.versionState(newVersionName, Util.getVersionName(MineActivity2.this),
							data.getString("LowestVersion"), NEW_VISON, UPDATA_IMEMIDETIALY, IS_NEWEST_VERSION);
					topHanlder.obtainMessage(CHECK_VERSION, state, 0).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 有新版本时提示更新，版本过低时须更新，否则提示已经是最新版本了
	 */
	private void showVersion(int state) {
		// The update marker stays visible unless the state is IS_NEWEST_VERSION.
		vison_view.setVisibility(state == IS_NEWEST_VERSION ? View.GONE : View.VISIBLE);
		// For an optional update, the dialog shows the new name and log. Only version_button1
		// starts the download, but any button closes the dialog.
		if (state == NEW_VISON) {
			myVersonDialog = new MyVersonDialog(MineActivity2.this, newVersionName, versionDiscrible,
					new MyVersionListener() {
						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.version_button1) {// 立即更新
								downloadVersion();
							}
							myVersonDialog.dismiss();
						}
					}, MineActivity2.this);
			myVersonDialog.show();
		} else if (state == UPDATA_IMEMIDETIALY) {
			verDialog = new MyDialog(MineActivity2.this, R.style.verThreme, new MyDialogListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.dialog_button1) {// 立即更新
						downloadVersion();
					}
					verDialog.dismiss();
					finish();
				}
			}, "当前版本过低，请更新后再使用！", "立即更新", "取消");
			verDialog.show();
		} else {
			LogUtils.showCenterToast(MineActivity2.this, "已经是最新版本了");
		}
	}

	private void downloadVersion() {
		LogUtils.showCenterToast(MineActivity2.this, "开始后台下载，请稍后！");
		// The download runs in the background through DownLoadUtil with a fixed package URL, so
		// the page stays usable.
		DownLoadUtil.downloadVersionApk(MineActivity2.this, "https://app-download.example/Download/Android?App=ZFSQ");
	}

	/**
	 * 弹出popupWindow 头像更换
	 */
	private void getHeadPopup() {
		// A popup that already exists is only dismissed here; the caller re-shows it. A null
		// window is built once and kept for reuse.
		if (headChangePopupWindow != null) {
			headChangePopupWindow.dismiss();
		} else {
			headChagePopup();
		}
	}

	/**
	 * 实例化popupWindow
	 * 
	 */
	public void headChagePopup() {
		// Inflated with no parent, because the PopupWindow below supplies the full-screen size.
		View headPopup = LayoutInflater.from(MineActivity2.this).inflate(
				R.layout.popup_change_headimg, null);
		// 弹出layout
		take_photos_bt = (Button) headPopup.findViewById(R.id.take_photos_bt);
		getpic_from_sd = (Button) headPopup.findViewById(R.id.getpic_from_sd);
		change_head_cancle_bt = (Button) headPopup
				.findViewById(R.id.change_head_cancle_bt);
		change_head_dimiss = (LinearLayout) headPopup
				.findViewById(R.id.change_head_dimiss);
		// 监听
		take_photos_bt.setOnClickListener(MineActivity2.this);
		getpic_from_sd.setOnClickListener(MineActivity2.this);
		change_head_cancle_bt.setOnClickListener(MineActivity2.this);
		change_head_dimiss.setOnClickListener(MineActivity2.this);
		// 实例化
		headChangePopupWindow = new PopupWindow(headPopup,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A focusable window with a background drawable lets the back key and outside touches
		// close the popup.
		headChangePopupWindow.setFocusable(true);
		headChangePopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 拍照获取图片
	 */
	private void takePhotos() {
		// 执行拍照前，应该先判断SD卡是否存在
		String SDState = Environment.getExternalStorageState();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The camera is offered only when external storage is mounted, because the photo must go
		// to tempFile there. Otherwise a toast is shown and nothing starts.
		if (SDState.equals(Environment.MEDIA_MOUNTED)) {
			tempFile = new File(Environment.getExternalStorageDirectory(),
					PHOTO_FILE_NAME);
			Uri uri = Uri.fromFile(tempFile);
			// With EXTRA_OUTPUT the camera writes the image into tempFile. This is why the camera
			// branch of onActivityResult reads the file rather than the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
		} else {
			Toast.makeText(MineActivity2.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 从相册中获取
	 */
	private void getFromCd() {
		// A plain pick intent for any image type. The chosen image's Uri comes back in the result
		// intent's data.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 获取图片路径
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Gallery result: only a non-null intent goes on to cropping, using the Uri it carries.
		 if(requestCode == PHOTO_REQUEST_GALLERY){
	            if(data!=null){
	            	Uri uri = data.getData();
	            	Log.e("图片路径？？",data.getData()+"");
	            	crop(uri);
	            }
	        }else if(requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK){
	        	 // 判断存储卡是否可以用，可用进行存储  
	            String State = Environment.getExternalStorageState();  
	            if (State.equals(Environment.MEDIA_MOUNTED)) {  
	            	Uri uri = Uri.fromFile(tempFile);
	            	crop(uri);
	            }else{
	                Toast.makeText(MineActivity2.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
	            }
	        }else if(requestCode == PHOTO_REQUEST_CUT){
	        	if(data!=null){
	        		Bitmap bitmap  = data.getParcelableExtra("data");
	        		Bitmap resiz=PictureManageUtil.resizeBitmap(bitmap, 160, 160);
				    //上传
	        		upload(resiz, headUrl());	        		
	        	}
	        	 // Runs whether or not the crop returned data, so a camera photo is removed even
	        	 // after a cancelled crop. On the gallery path tempFile may be null or left over
	        	 // from an earlier photo.
	        	 try { // 删除拍照临时文件
	                 if (tempFile != null && tempFile.exists()) { 
	                	tempFile.delete();
	                 } 
	             } catch (Exception e) {  
	                 e.printStackTrace();  
	             }
	        }
	}

	/**
	 * Asks the crop activity for a 1:1 square, 200 by 200 output, and the result bitmap inside the
	 * returned intent instead of a file. Request code PHOTO_REQUEST_CUT sends that result back to
	 * onActivityResult.
	 */
	private void crop(Uri uri) {  
        // 裁剪图片意图  
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        intent.putExtra("outputX", 200);  
        intent.putExtra("outputY", 200);  
        intent.putExtra("outputFormat", "JPEG");  
        intent.putExtra("noFaceDetection", true);  
        intent.putExtra("return-data", true);  
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT  
        startActivityForResult(intent, PHOTO_REQUEST_CUT);  
    }
	/**
	 * 上传头像
	 */
	private void upload(final Bitmap bitmap,final String path) {
		// The request headers are built on the calling thread before the task starts. ts is the
		// current time in milliseconds as text, and sign is the MD5 of the app constant, a '-' and
		// ts, so the sign changes with every request.
		long currentTime=System.currentTimeMillis();
		final String ts=currentTime+"";
		final String sign=MD5Utils.toMd5("YOUR_APP_SECRET"+'-'+ts);
		final String deviceId=SystemMsgUtil.getSingleKey(MineActivity2.this);
		// headerName and headerValue are paired by index in the header loop below, so both must
		// keep the same length and order.
		String [] headerName={"AppId","ts","sign","DeviceId","debug"};
		final String[] headerValue={"YOUR_APP_ID",ts,sign,deviceId,"true"};
		// onPreExecute and onPostExecute run on the main thread around the background work. The
		// progress dialog cannot be closed by touching outside it, and it is dismissed only in
		// onPostExecute.
		new AsyncTask<Bitmap, Void, String>() {  
			private ProgressDialog progressDialog;  
            protected void onPreExecute() { 
            	progressDialog = new ProgressDialog(MineActivity2.this);  
                progressDialog.setCanceledOnTouchOutside(false);  
                progressDialog.setMessage("正在和服务器通信中……");  
                progressDialog.show(); 
            	
            }
            @Override  
            protected String doInBackground(Bitmap... params) { 
                try { 
                    // The bitmap is first saved as a PNG in android/cache under external storage,
                    // creating the folders if needed, because the multipart body sends a file.
                    File dirFile = new File(Environment.getExternalStorageDirectory(), "android/cache"); 
                    if (!dirFile.exists()) { 
                        dirFile.mkdirs(); 
                    } 
                    File file = new File(dirFile, "photo.png"); 
                    boolean bln = params[0].compress(Bitmap.CompressFormat.PNG,  
                            100, new FileOutputStream(file));

                    // If compress returns false, nothing is sent, null is returned and the user
                    // sees the failure toast.
                    if (bln) { 
                        System.out.println("保存图片成功");
                        HttpClient client = new DefaultHttpClient(); 
                        HttpPost httpPost = new HttpPost(path);
                        // The multipart body has three parts: the fixed "acc" string, the
                        // extension "png" under "ext", and the saved file under "img".
                        MultipartEntity entity = new MultipartEntity();
                        String miUserName = "GuKDdJVZXBpjrX3JmumCDkgIzjlGcEfpy9ty+Gpwt5fNDopuM1KqNMTmMy0eflplRoJFj8A0tw4e66ib+wfPB7YXxSk836s+yk7MvrmF289u5o2nBzb+roEGZhEjlmCGheXgC4EBWcHqR2Sp+lVzQLE/yELJE9uXG1YKQuYqvpY=";
                        entity.addPart("acc",new StringBody(miUserName)); 
                        entity.addPart("ext",new StringBody("png"));
                        entity.addPart("img", new FileBody(file));
                        for(int i=0;i<headerName.length;i++){
                            httpPost.setHeader(headerName[i],headerValue[i]);  
                        }
                        httpPost.setEntity(entity); 
                        HttpResponse response = client.execute(httpPost); 
                        // Only an HTTP 200 reply is read. Any other status, or any exception, ends
                        // in a null return.
                        if (response.getStatusLine().getStatusCode() == 200) { 
                            InputStream in = response.getEntity().getContent(); 
                            byte[] buffer = new byte[1024]; 
                            int len = -1; 
                            StringBuffer stringBuffer = new StringBuffer(); 

                            // The body is read in 1024-byte chunks, decoded as UTF-8 and trimmed
                            // before it is returned.
                            while ((len = in.read(buffer)) != -1) { 
                                stringBuffer.append(new String(buffer, 0, len, "utf-8"));
                            }
                            System.out.println("stringBuffer = " + stringBuffer.toString().trim()); 
                            // The cached PNG is deleted only on this success path, after the reply
                            // has been read.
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
                // A null or empty reply shows the generic failure toast and skips JSON parsing.
                if (!TextUtils.isEmpty(result)) { 

                    try { 
                        JSONObject jsonObject = new JSONObject(result); 
                        Log.i("upload", "上传头像返回对象"+jsonObject);
                        if(jsonObject!=null && jsonObject.length()>0){
                        	// If "Code" or "Data" is missing, getString throws, the exception is
                        	// printed and no toast is shown.
                        	String code=jsonObject.getString("Code");
                        	String imagePath=jsonObject.getString("Data");   //后台返回的头像路径
                        	
                        	// On Code "0" with a non-empty path, the new avatar is shown, its path
                        	// saved and the server message shown. Code "0" with an empty path
                        	// shows nothing. Any other code shows the server message.
                        	if(code!=null && code.equals("0")){
                        		if(imagePath!=null && !imagePath.equals("")){
                                	// A ?temp= query with the current milliseconds makes the URL
                                	// differ on each upload, so ImageLoader does not reuse a
                                	// cached image for the same path.
                                	ImageLoader.getInstance().displayImage(imagePath+"?temp="+System.currentTimeMillis(), mine_user_header_img);
                                	uploadImageUrl(imagePath);//存储头像路径
                                	LogUtils.showCenterToast(MineActivity2.this, jsonObject.getString("Message"));
                        		}                        		
                        	}else{
                        		LogUtils.showCenterToast(MineActivity2.this, jsonObject.getString("Message"));
                        	}                        
                        }else{
                        	LogUtils.showCenterToast(MineActivity2.this, "头像上传失败，请稍后再试！");
                        }				
                    } catch (JSONException e) { 
                        e.printStackTrace(); 
                    } 

                } else { 
                    Toast.makeText(MineActivity2.this, "上传失败", Toast.LENGTH_SHORT) 
                            .show(); 
                } 
            }
        }.execute(bitmap); 
	}
/**
 * 头像上传地址
 * @return
 */
    public String headUrl(){
    	// The user Id from DatasUtil is appended directly to ServicePort.UPLOAD_HEADIMAGE.
    	String path=ServicePort.UPLOAD_HEADIMAGE+DatasUtil.getUserInfo(MineActivity2.this, "Id");
    	 Log.i("Mine", "图片上传地址--->>"+path);
    	 return path;
    }
   /**
    * 存储头像url
    * @param imagePath
    */
    private void uploadImageUrl(String imagePath){
    	// commit writes synchronously, so the next getDataUpdate, run on resume, already reads the
    	// new HeadImageUrl.
    	preferences=getSharedPreferences("User", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("HeadImageUrl", imagePath);
		editor.commit();
    }
    /**
	 * 获取最新修改过的数据
	 */
	private void getDataUpdate() {
		// Reads the profile fields from the same "User" preferences that uploadImageUrl writes.
		// Missing keys come back as "" and switch to the defaults below.
		preferences = getSharedPreferences("User", Activity.MODE_PRIVATE);
		String nickName = preferences.getString("NickName", "");
		String industry = preferences.getString("Industry", "");
		String location = preferences.getString("City", "");
		String headerUrl=preferences.getString("HeadImageUrl", "");
		String sex=preferences.getString("Sex", "");
		Log.i("Mine", "nickName"+nickName+"---industry"+industry+"----location"+location+"---sex"+sex);
		// An empty avatar path shows the built-in drawable. Otherwise the URL gets a temp query
		// built from Util.getCurrentTimeTop10 so ImageLoader fetches it again.
		if (headerUrl.equals("")) {
			mine_user_header_img.setImageResource(R.drawable.lutpi2);
		} else {
			ImageLoader.getInstance().displayImage(headerUrl + "?temp=" + Util.getCurrentTimeTop10(),
					mine_user_header_img);

		}
		if (!nickName.equals("")&&!nickName.equals(null)) {
			mine_user_name.setText(nickName);
		} else {
			mine_user_name.setText("爆粉粉丝");
		}
		if (!industry.equals("")&&!industry.equals(null)) {
			mine_industry.setText(industry);
		} else {
			mine_industry.setText("运营  | 淘宝");
		}
		if (!location.equals("")&&!location.equals(null)) {
			mine_loction.setText(location);
		} else {
			mine_loction.setText("北京");
		}
		// Sex "1" and "2" pick the icons. Any other value leaves sex_img as it was.
		if(sex.equals("1")){
			sex_img.setImageResource(R.drawable.sex_man);
		}else if(sex.equals("2")){
			sex_img.setImageResource(R.drawable.sex_woman);
		}
		
		// Only the last group in qqnums is shown, as "交流:" followed by its name and number. A null
		// or empty list leaves the label unchanged.
		if( qqnums != null && qqnums.size()> 0 ){
			mine_qq_mass_t.setText("交流:" + qqnums.get(qqnums.size() - 1).getName() + qqnums.get(qqnums.size() - 1).getNum());
		}
	}

	// 获取我的收藏
	private void getMyCollectCount(String userId) {
		// The "userId=" text is appended directly to ServicePort.GET_COLLECTTION_COUNT.
		String url = ServicePort.GET_COLLECTTION_COUNT + "userId=" + userId;
		ApiClientUtil api = new ApiClientUtil();
		api.Get(MineActivity2.this, url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(tag, "网络请求失败。错误码：" + errorNo + "，错误信息：" + strMsg);
			}

			@Override
			public void onSuccess(Object t) {

				super.onSuccess(t);
				String resp = t.toString();
				Log.v(tag, "请求网络返回结果：" + resp);
				// Rejects a null, empty or literal "null" reply before parsing.
				if (resp != null && !resp.equals("null") && !resp.equals("")
						&& resp.length() > 0) {
					JSONObject object;
					try {
						object = new JSONObject(resp);
						String code = object.getString("Code");
						// On Code "0", Data replaces the stored count only if it is non-empty and
						// not "null". Message 2 is posted either way, so the label then shows the
						// stored count followed by "篇".
						if (code.equals("0")) {
							String count = object.getString("Data");
							Log.v(tag, "--返回的 Data is " + count);
							if (count != null && !count.equals("")
									&& !count.equals("null")
									&& count.length() > 0) {
								myCollecttionCount = count;
							}
							topHanlder.sendEmptyMessage(2);
						} else {
							Log.e(tag, "Data 不存在,code is " + code
									+ ",error mssage is "
									+ object.getString("Message"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Log.e(tag, "返回结果为null");
				}

			}
		});
	}

	// 获取我关注的人
	private void getMyFollowsCount(String userId) {
		// Works the same way as getMyCollectCount with GET_FOLLOWS_COUNT, but stores myFollowCount
		// and posts message 3, shown with "人".
		String url = ServicePort.GET_FOLLOWS_COUNT + "userId=" + userId;
		ApiClientUtil api = new ApiClientUtil();
		api.Get(MineActivity2.this, url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(tag, "网络请求失败。错误码：" + errorNo + "，错误信息：" + strMsg);
			}

			@Override
			public void onSuccess(Object t) {

				super.onSuccess(t);
				String resp = t.toString();
				if (resp != null && !resp.equals("null") && !resp.equals("")
						&& resp.length() > 0) {
					JSONObject object;
					try {
						object = new JSONObject(resp);
						String code = object.getString("Code");
						// A non-zero Code is only logged together with the server's Message,
						// leaving myFollowCount unchanged.
						if (code.equals("0")) {
							String count = object.getString("Data");
							if (count != null && !count.equals("")
									&& !count.equals("null")
									&& count.length() > 0) {
								myFollowCount = count;
							}
							topHanlder.sendEmptyMessage(3);
						} else {
							Log.e(tag, "Data 不存在,code is " + code
									+ ",error mssage is "
									+ object.getString("Message"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Log.e(tag, "返回结果为null");
				}

			}
		});
	}

	// 获取我的账户积分
	private void getAccountPoint(String userId) {
		// Unlike the two count requests, the user Id is appended to GET_ACCOUNT_POINTS with no
		// "userId=" prefix.
		String url = ServicePort.GET_ACCOUNT_POINTS + userId;
		ApiClientUtil api = new ApiClientUtil();
		api.Get(MineActivity2.this, url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(tag, "网络请求失败。错误码：" + errorNo + "，错误信息：" + strMsg);
			}

			@Override
			public void onSuccess(Object t) {

				super.onSuccess(t);
				String resp = t.toString();
				if (resp != null && !resp.equals("null") && !resp.equals("")
						&& resp.length() > 0) {
					JSONObject object;
					try {
						object = new JSONObject(resp);
						String code = object.getString("Code");
						// On Code "0", a usable Data value becomes myJiFen, and message 1 puts it
						// into my_remine_jifen.
						if (code.equals("0")) {
							String count = object.getString("Data");
							if (count != null && !count.equals("")
									&& !count.equals("null")
									&& count.length() > 0) {
								myJiFen = count;
							}
							topHanlder.sendEmptyMessage(1);
						} else {
							Log.e(tag, "Data 不存在,code is " + code
									+ ",error mssage is "
									+ object.getString("Message"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Log.e(tag, "返回结果为null");
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate and on every return, for example after editing the profile or after
		// the avatar crop. The three requests are independent and each updates its own label when
		// its reply arrives.
		getDataUpdate();
		getAccountPoint(DatasUtil.getUserInfo(MineActivity2.this, "Id"));
		getMyCollectCount(DatasUtil.getUserInfo(MineActivity2.this, "Id"));
		getMyFollowsCount(DatasUtil.getUserInfo(MineActivity2.this, "Id"));
	}

	/**
	 * 用户退出方法
	 */
	public void userExit() {
		// Clears the stored user data, the unfollowed-user reminder data and the limit info
		// through DatasUtil.
		DatasUtil.cleanUserData(MineActivity2.this, true);

		DatasUtil.clearFensLoadInfo(MineActivity2.this); // 清除未关注用户提醒数据
		DatasUtil.clearLimitInfo(MineActivity2.this);// 清除爬坑信息

		// Puts the default user drawable behind the avatar view once the user has logged out.
		mine_user_header_img.setBackgroundResource(R.drawable.user);// 注销时头像复原

	}

}
