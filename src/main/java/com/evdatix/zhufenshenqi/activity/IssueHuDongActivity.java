/*
 * Lets a user write a text post, attach one to nine pictures and upload them together in one
 * multipart request. Pictures come from the camera or an in-app album, and each is re-saved as a
 * smaller copy. The copy's path goes into photoList and a thumbnail into microBmList, which feeds
 * the grid and keeps an add-picture tile after the photos. The send button checks the text, the
 * picture count and a per-day limit read through DatasUtil, then postHuDong2 posts, and the
 * Handler turns the reply into toasts, limit records and closing the screen. Copies named in
 * pnames are deleted in onDestroy.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.evdatix.zhufenshenqi.adapter.AddImageGridAdapter;
import com.evdatix.zhufenshenqi.bean.Item;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.ImageStoreUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.MD5Utils;
import com.evdatix.zhufenshenqi.utils.MultipartRequest;
import com.evdatix.zhufenshenqi.utils.PictureManageUtil;
import com.evdatix.zhufenshenqi.utils.SystemMsgUtil;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenshenqi.view.MyProgressDialog;
import com.evdatix.zhufenshenqi.view.SelectPicPopupWindow;
import com.evdatix.zhufenymlt.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邻友互动界面
 *
 */
public class IssueHuDongActivity extends Activity implements OnClickListener {

	private String tag = "IssueHuDong";
	private Context context = this;
	private ImageButton include_title_lb;
	private TextView include_title;
	private EditText issue_hudong_content;
	private String content;// 发布内容
	private Button issue_hudong_bt;// 发布按钮
	private SelectPicPopupWindow menuWindow; // 自定义菜单弹出框
	private InputMethodManager manager;// 隐藏键盘
	/**
	 * Request codes that onActivityResult uses to tell camera, album and viewer results apart.
	 */
	private final int CAMERA_WITH_DATA = 3023;// 照相机
	private final int PHOTO_PICKED_WITH_DATA = 3021;// 图库
	private final int PIC_VIEW_CODE =2016;
	private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/ZhuFenShenQi");// 文件路径
	/**
	 * Set just before the camera is launched and read back when it returns, so it must survive a
	 * rebuild of the screen.
	 */
	private File mCurrentPhotoFile;
	private GridView gridView;
	private AddImageGridAdapter imgAdapter;// 图片网格适配器
	/**
	 * Thumbnails in the same order as photoList, with the add tile after them, so grid position i
	 * shows photoList entry i.
	 */
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();// 图片集合
	private Bitmap addNewPic;// 添加新图片
	private ArrayList<Item> photoList = new ArrayList<Item>(); // 选中图片的路径集合
	/**
	 * Names of the re-saved copies, kept only so clearDate can delete them later.
	 */
	private ArrayList<String> pnames = new ArrayList<String>();// 图片转存后的名称
	/**
	 * Time of the last accepted send press, used to ignore taps that come in quick succession.
	 */
	private long mLasttime = 0;
	private static String appid = "YOUR_APP_ID";// appID
	/**
	 * Prefix that is hashed together with the request timestamp to build the sign header.
	 */
	private static String sign_header = appid + "_YOUR_SIGN_SECRET-";
	/**
	 * Read in parallel with headerValue in postHuDong2, so both arrays must keep the same order
	 * and length.
	 */
	private String[] headerName = { "AppId", "ts", "sign", "DeviceId", "debug" };

	private MyProgressDialog progressDialog = null;
	
	/**
	 * Created during field setup on the main thread, so every case runs there and may touch views
	 * and dialogs. What 0, 1, 2 and 3 mean is set by postHuDong2 and the camera branch of
	 * onActivityResult.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				stopProgressDialog();
				LogUtils.showCenterToast(context, "发布成功！");
				// 保存限制时间
				DatasUtil.changeLimitInfo(context, "limitTime2", Util.getCurrentTime(Util.TEMP_ONE) + ",发送成功");
				finish();
				break;
			case 1:
				imgAdapter.notifyDataSetChanged();
				break;
			case 2:// 1701,相当于501
				stopProgressDialog();
				String message = (String) msg.obj;
				LogUtils.showCenterToast(context, message);
				// 保存限制时间
				String limitTime = Util.getCurrentTime("yyyy-MM-dd");
				DatasUtil.changeLimitInfo(context, "limitTime2", limitTime);
				break;
			case 3:// 失败
				stopProgressDialog();
				LogUtils.showCenterToast(context, (String) msg.obj);
				DatasUtil.changeLimitInfo(context, "limitTime2", Util.getCurrentTime(Util.TEMP_ONE) + ",发送失败");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_hudong);
		initView();
		// The camera's output file, kept over a rebuild of the screen while the camera was open.
		if (savedInstanceState != null) {
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photoFile");
		}
		// The directory must exist before the camera is told to write its photo into it.
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
		}
	}

	/**
	 * @功能:初始化界面控件
	 */
	private void initView() {
		include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);
		include_title = (TextView) findViewById(R.id.include_title);
		include_title.setText("发布互动");
		issue_hudong_content = (EditText) findViewById(R.id.issue_hudong_content);
		issue_hudong_bt = (Button) findViewById(R.id.issue_hudong_bt);
		gridView = (GridView) findViewById(R.id.allPic);
		addNewPic = BitmapFactory.decodeResource(getResources(), R.drawable.icon_add_img);
		microBmList.add(addNewPic);
		imgAdapter = new AddImageGridAdapter(IssueHuDongActivity.this, microBmList);
		gridView.setAdapter(imgAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The add tile sits right after the photos. With two photos, positions 0 and 1 are
				// photos and position 2 opens the picture menu.
				if (position == photoList.size()) {
					menuWindow = new SelectPicPopupWindow(IssueHuDongActivity.this, itemsOnClick);
					menuWindow.showAtLocation((View) findViewById(R.id.issue_hudong_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					// Opens the viewer, which can delete photos. The indexes it removes come back
					// in the PIC_VIEW_CODE branch.
					Intent intent = new Intent(IssueHuDongActivity.this, ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE);
				}
				hideKeyboard();// 隐藏键盘
			}
		});

		// 键盘管理器对象
		manager = (InputMethodManager) IssueHuDongActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		include_title_lb.setOnClickListener(this);
		issue_hudong_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.include_title_lb:
			finish();
			break;
		case R.id.issue_hudong_bt:
			// Presses within 700 ms of the last accepted one are ignored, so one request is not
			// sent twice.
			if (System.currentTimeMillis() - mLasttime < 700) {// 防止快速点击
				break;
			} else {
				mLasttime = System.currentTimeMillis();
				hideKeyboard();
				// 获取发布内容
				content = issue_hudong_content.getText().toString().trim();

				// The record holds a bare date only after a 1701 reply. Success and other failures
				// store a time with a suffix, which never matches.
				String limitTime = DatasUtil.getLimitInfo(context, "limitTime2");
				String nowTime = Util.getCurrentTime("yyyy-MM-dd");
				Log.i(tag, "限制时间：" + limitTime + ",当前时间：" + nowTime);

				if (isNull(content)) {
					LogUtils.showCenterToast(context, "发布内容不能为空！");
				} else {
					Log.i(tag, "内容不为空");
					// The list is created with the field and never set to null, so in practice
					// this only checks that at least one picture was chosen.
					if (photoList != null && photoList.size() > 0) {
						Log.i(tag, "图片列表不为null，size is " + photoList.size());
						// Ten or more pictures are refused here, before any limit check or network
						// work.
						if (photoList.size() > 9) {
							LogUtils.showCenterToast(context, "亲，图片太多了，一次最多九张图片哦！");
						} else {
							if (limitTime.equals(nowTime)) {
								Log.i(tag, "达到限制条件了");
								LogUtils.showCenterToastLong(context, "您今日可用限额已用完，请明日再发！");
								break;
							} else {
								Log.i(tag, "可以发送，没有达到限制条件");
								// The dialog is closed by the handler or by the error listener of
								// the request.
								startProgressDialog();
								postHuDong2(content, photoList);
							}
						}
					} else {
						LogUtils.showCenterToast(context, "请选择要发布的图片！");
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera output file so the result can still be found after the screen is
		// rebuilt.
		outState.putSerializable("photoFile", mCurrentPhotoFile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes the re-saved copies when the screen goes away, whether or not the post was sent.
		clearDate(pnames);
	}

	/**
	 * 选图菜单按钮点击
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// The menu is dismissed first, so it is gone whichever button was pressed.
			menuWindow.dismiss();
			switch (v.getId()) {
			// 拍照
			case R.id.btn_take_photo:
				// The camera writes into external storage, so it is only offered when that storage
				// is mounted.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					doTakePhoto();
				} else {
					Toast.makeText(IssueHuDongActivity.this, "没有SD卡", Toast.LENGTH_LONG).show();
				}
				break;
			// 图库
			case R.id.btn_pick_photo:
				doPickPhotoFromGallery();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			// A fresh random name for each shot keeps an earlier photo in the folder from being
			// overwritten.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相机", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 用随机UUID给取得的图片命名
	 */
	public String getPhotoFileName() {
		UUID uuid = UUID.randomUUID();
		return uuid + ".jpeg";
	}

	/**
	 * 照相获取图片
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// With EXTRA_OUTPUT the camera writes the full image to the file instead of returning it
		// in the Intent, which is why the camera branch reads the file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 用户相册选择图片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// The spinner is shown for one fixed second and then dismissed, independent of how
			// long the album takes to open.
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("数据加载中...");
			dialog.setIndeterminate(false);
			dialog.show();
			Window window = dialog.getWindow();
			window.getDecorView();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					dialog.dismiss();
				}
			}, 1000);
			final Intent intent = new Intent(IssueHuDongActivity.this, PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "图库中找不到照片", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 判断字符串是否为空
	 */
	private boolean isNull(String str) {
		boolean flag = true;
		// The literal text "null" also counts as empty.
		if (str == null || str.equals("") || str.equals("null") || str.length() <= 0) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave both lists unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PIC_VIEW_CODE:
				// 获取被删除的图片的集合
				ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
				if (deleteIndex.size() > 0) {
					// 按照排序进行图片移除处理
					for (int i = deleteIndex.size() - 1; i >= 0; i--) {
						microBmList.remove((int) deleteIndex.get(i));
						photoList.remove((int) deleteIndex.get(i));
					}
				}
				imgAdapter.notifyDataSetChanged();
				break;

			case PHOTO_PICKED_WITH_DATA:
				ArrayList<Item> crList = new ArrayList<Item>();
				Bitmap bitmap;
				if (data != null) {
					crList = data.getParcelableArrayListExtra("fileNames");
					Log.e("test", "被选中的照片" + crList.toString());
					// Returning here happens before the add tile is removed, so the grid stays
					// intact.
					if (crList == null) {
						return;
					}
					// The tile is taken out so new thumbnails are appended before it, and it is
					// put back after the loop.
					microBmList.remove(addNewPic);
					for (int i = 0; i < crList.size(); i++) {
						// A micro thumbnail from MediaStore, turned by the photo's stored
						// orientation and scaled to 160 by 160 for the grid.
						bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), crList.get(i).getPhotoID(),
								MediaStore.Images.Thumbnails.MICRO_KIND, null);
						int degress = PictureManageUtil.getCameraPhotoOrientation(crList.get(i).getPhotoPath());
						bitmap = PictureManageUtil.resizeBitmap(bitmap, 160, 160, degress);
						// Appending the loop index gives each picture in one batch its own name
						// even when the time prefix is the same.
						String name = Util.getCurrentTimeTop10() + i;
						try {
							// Saves a copy reduced to about 480 pixels. If saving throws, this
							// picture is skipped and neither list changes.
							ImageStoreUtil.saveMyBitmap(context, PictureManageUtil.getMicroImage(crList.get(i).getPhotoPath(), 480), name);
						} catch (IOException e) {
							e.printStackTrace();
							Log.e(tag, "图片转存失败！");
							continue;
						}
						// An entry is added to both lists only when the copy exists, keeping
						// photoList and microBmList the same length.
						if (ImageStoreUtil.isImageExits(name + ".png")) {
							String newPath = ImageStoreUtil.getImagePathFromSDC(name + ".png");
							Log.i(tag, "--图片路径 is " + newPath);
							pnames.add(name);
							// The item keeps the album's id and date but points to the re-saved
							// copy, which is what gets uploaded.
							Item item = new Item(crList.get(i).getPhotoID(), newPath, crList.get(i).getDateTaken());
							item.setPhotoPath(newPath);
							photoList.add(item);
							microBmList.add(bitmap);
						} else {
							LogUtils.showCenterToast(context, "图片加载失败，请重新选择");
						}

						Log.i(tag, "--图片name is " + name);
					}
					microBmList.add(addNewPic);
					imgAdapter.notifyDataSetChanged();
				}
				break;
			case CAMERA_WITH_DATA:
				// Even with no delay, the work runs after onActivityResult returns, as a separate
				// step on the main thread.
				long delayMillis = 0L;
				// Without the remembered output file there is nothing to load, so the grid is left
				// as it is.
				if(mCurrentPhotoFile == null){
					break;
				}
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						microBmList.remove(addNewPic);
						Item item = new Item();
						// Only one photo comes back per shot, so the time prefix alone is the
						// name.
						String name = Util.getCurrentTimeTop10();
						try {
							ImageStoreUtil.saveMyBitmap(context, PictureManageUtil.getMicroImage(mCurrentPhotoFile.getAbsolutePath(), 480), name);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// 获取图片转存后的图片绝对路径，供上传使用
						String newPath = ImageStoreUtil.getImagePathFromSDC(name + ".png");
						Log.i(tag, "--图片路径 is " + newPath);
						// 将图片转存后的名称存入集合，供移除缓存图片使用
						pnames.add(name);
						item.setPhotoPath(newPath);
						photoList.add(item);
						Log.i(tag, "--拍照获取的图片转存后的name is " + item.getPhotoName());
						// 压缩bitmap保存到内存中
						Bitmap bitmap = PictureManageUtil.getCompressBm(mCurrentPhotoFile.getAbsolutePath(), 500, 500);
						int degress = PictureManageUtil.getCameraPhotoOrientation(mCurrentPhotoFile.getAbsolutePath());
						bitmap = PictureManageUtil.resizeBitmap(bitmap, 160, 160, degress);
						microBmList.add(bitmap);
						microBmList.add(addNewPic);
						// Case 1 of the handler refreshes the grid after both lists have changed.
						Message msg = handler.obtainMessage(1);
						msg.sendToTarget();
					}
				}, delayMillis);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 信息发布 新的请求处理
	 * 
	 * @param content
	 * @param list
	 *            photoList
	 */
	private void postHuDong2(String content, ArrayList<Item> list) {
		// 整组请求地址URL
		String url = ServicePort.POST_CIRCLE + (Integer.parseInt(DatasUtil.getUserInfo(context, "Id")));
		// 构造请求参数param1的参数键值对
		Map<String, String> params = new HashMap<String, String>();
		params.put("Content", content);
		// 构造请求参数param2的参数键值对
		List<File> files = new ArrayList<File>();
		// Every photo's path, which points to the re-saved copy, becomes one file part of the
		// upload.
		for (int i = 0; i < list.size(); i++) {

			File file = new File(list.get(i).getPhotoPath());
			files.add(file);
		}

		Map<String, String> headers = new HashMap<String, String>();// 用于请求数据的头部信息
		// The sign is the MD5 of the prefix plus this millisecond timestamp, and the same
		// timestamp is sent in the ts header.
		String temp = System.currentTimeMillis() + "";
		String sign = MD5Utils.toMd5(sign_header + temp);
		String deviceId = SystemMsgUtil.getSingleKey(context);
		// 头部信息内容
		String[] headerValue = { appid, temp, sign, deviceId, "true" };
		for (int i = 0; i < headerName.length; i++) {
			headers.put(headerName[i], headerValue[i]);
		}

		MultipartRequest request = new MultipartRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				Log.v(tag, "请求返回结果" + json);
				// Empty or "null" replies reach no handler case.
				if (!(json == null || json.equals("null") || json.equals("") || json.length() <= 0)) {
					try {
						JSONObject obj = new JSONObject(json);
						if (obj == null || obj.length() <= 0) {
						} else {
							String code = obj.getString("Code");
							String message = obj.getString("Message");
							Message msg = new Message();
							msg.obj = message;
							// Success needs code "0" and this exact message; anything else counts
							// as failure.
							if (code.equals("0") && message.equals("发表朋友圈成功")) {
								handler.sendEmptyMessage(0);
							} else {// 失败，例如501的情况相当于1701
								// Code 1701 goes to case 2, which records today's date and so
								// blocks more posts today.
								if (code.equals("1701")) {
									msg.what = 2;
									handler.sendMessage(msg);
								} else {
									msg.what = 3;
									handler.sendMessage(msg);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(tag, "VolleyError -->" + error);
				stopProgressDialog();
				LogUtils.showCenterToast(context, "网络请求失败，请检查您的网络设置！");
			}
		}, "file", files, params,headers);

		// Each post builds a new Volley queue to carry this one request.
		RequestQueue mQueue = Volley.newRequestQueue(context);
		mQueue.add(request);
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// When the window's soft input state is hidden, no keyboard is shown and there is nothing
		// to close.
		final int wasSoft = getWindow().getAttributes().softInputMode;
		// No soft keyboard displayed
		if (wasSoft == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
			return;
		if (getCurrentFocus() != null) {

			// hide keyboard
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/** 清除暂存在内存卡上的图片 */
	private void clearDate(ArrayList<String> pNames) {
		// With no copies saved there is nothing to delete.
		if (pNames == null || pNames.size() <= 0) {
			return;
		}
		for (int i = 0; i < pNames.size(); i++) {
			// Each stored name is passed to ImageStoreUtil, which removes that saved copy.
			ImageStoreUtil.deleteFile(pNames.get(i));
		}
		Log.i(tag, "转存图片清理完毕！！");
	}
		/**
		 * 启动提示信息
		 */
		private void startProgressDialog() {
			Log.i("Fens", "----启动进程----");
			// The dialog is built once and reused for as long as the field is not null.
			if (progressDialog == null) {
				progressDialog = MyProgressDialog.creatDialog(IssueHuDongActivity.this);
				progressDialog.setMessage("正在处理，请稍后....");
			}
			progressDialog.show();
		}
		/**
		 * 关闭提示信息
		 */
		private void stopProgressDialog() {
			Log.i("Fens", "----停止进程----");
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Clearing the field makes the next start build a fresh dialog.
				progressDialog = null;
			}
		}
}
