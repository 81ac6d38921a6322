/*
 * Lets a user compose a product-show post (title, short intro, description, one category from a
 * grid of industry labels, and up to nine images) and upload it as one multipart Volley request.
 * Images come from the camera or an in-app album screen; each is shrunk, re-saved to app storage
 * under a time-based name, recorded in photoList for upload, and given a 160x160 thumbnail in
 * microBmList, whose last entry is the "add" tile. The two lists stay index-aligned so the preview
 * screen's delete indexes apply to both. Upload results go to a Handler that closes the progress
 * dialog and records a limit marker, and onDestroy deletes every re-saved image named in pnames.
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
import android.provider.MediaStore.Images;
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
import com.evdatix.zhufenshenqi.adapter.Industry2Adapter;
import com.evdatix.zhufenshenqi.bean.Item;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.ImageStoreUtil;
import com.evdatix.zhufenshenqi.utils.IndustryArray;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.MD5Utils;
import com.evdatix.zhufenshenqi.utils.MultipartRequest;
import com.evdatix.zhufenshenqi.utils.PictureManageUtil;
import com.evdatix.zhufenshenqi.utils.SystemMsgUtil;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenshenqi.view.MyGridView;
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

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueProductShowActivity extends Activity implements
		OnClickListener {
	private String tag = "IssueProductShow";
	/**
	 * Captured at construction and used for adapters, toasts, stored-data lookups and the request
	 * queue.
	 */
	private Context context = this;
	private ImageButton include_title_lb;
	private TextView include_title;
	private MyGridView issue_product_show_gv;
	/**
	 * Its list holds the industry entries and its ttList holds the label views, which this class
	 * recolours directly to show the selection.
	 */
	private Industry2Adapter inAdapter;

	private EditText issue_product_show_title;
	private EditText issue_product_show_instruction;
	private EditText issue_product_show_description;
	private Button issue_product_show_bt;
	// 相册中的图片===使用
	private GridView gridView;
	/**
	 * One shared Bitmap instance: remove(Object) finds it by identity-equal match, so removing and
	 * re-appending this same object keeps it as the final tile.
	 */
	private Bitmap addNewPic;
	private AddImageGridAdapter imgAdapter;
	/**
	 * The three request codes tell onActivityResult which screen is returning: camera, album or
	 * preview.
	 */
	private final int CAMERA_WITH_DATA = 3023;
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	private final int PIC_VIEW_CODE = 2016;
	/**
	 * Camera output directory; onCreate creates it if missing.
	 */
	private final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/ZhuFenShenQi");
	/**
	 * Set just before the camera launches and read when its result arrives; onSaveInstanceState
	 * and onCreate carry it across a rebuild of the screen.
	 */
	private File mCurrentPhotoFile;
	private SelectPicPopupWindow menuWindow;
	// 用于动态添加列表项的封面图片
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();
	/**
	 * Invariant: microBmList.size() equals photoList.size() + 1, with thumbnail i belonging to
	 * photoList item i.
	 */
	private ArrayList<Item> photoList = new ArrayList<Item>(); // 用于保存选择或拍摄好的图片实体包含（图片ID，图片路径）

	private InputMethodManager manager;

	/**
	 * setIndustryDefault only recolours the first label; this value stays "0" until the user
	 * actually taps a label.
	 */
	private String industry_id = "0";// 类别ID
	/**
	 * Base names of every re-saved image, so clearDate can delete them when the screen is
	 * destroyed.
	 */
	private ArrayList<String> pnames = new ArrayList<String>();

	// -----------接口字段-----------
	private static String appid = "YOUR_APP_ID";
	/**
	 * Prefix that is MD5-hashed together with the request timestamp to form the "sign" header.
	 */
	private static String sign_header = appid + "_YOUR_SIGN_KEY-";
	/**
	 * Timestamp of the last accepted publish tap; taps within 700 ms of it are ignored.
	 */
	private long mLasttime = 0;// 防止短时间内重复点击发布
	// 定义HTTP的header
	private String[] headerName = { "AppId", "ts", "sign", "DeviceId", "debug" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initIssueView must run before setIndustryDefault, because that method reads inAdapter,
		// which is created in initIssueView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_product_show);
		initIssueView();
		setIndustryDefault();
		// The camera's output file, kept over a rebuild of the screen while the camera was open.
		if (savedInstanceState != null) {
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photoFile");
		}

		// mkdirs result is ignored; the directory only needs to exist before the camera writes
		// into it.
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
		}
	}

	/**
	 * 初始化发布产品秀
	 */
	private void initIssueView() {
		include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);
		include_title = (TextView) findViewById(R.id.include_title);
		include_title.setText("发布产品秀");
		issue_product_show_gv = (MyGridView) findViewById(R.id.issue_product_show_gv);
		inAdapter = new Industry2Adapter(context, IndustryArray.getIndustryList(), false);
		issue_product_show_gv.setAdapter(inAdapter);
		issue_product_show_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Closes the keyboard so the grid selection is not hidden behind it.
				hideKeyboard();

				Log.i(tag, "点击了" + inAdapter.list.get(position).getIuty_Name());
				// Tapped label gets white text on the selected shape; every other label gets red
				// text on the outlined shape, the same styling setIndustryDefault applies to index
				// 0.
				for (int i = 0; i < inAdapter.ttList.size(); i++) {
					if (position == i) {
						inAdapter.ttList.get(i).setTextColor(
								getResources().getColor(R.color.white));
						inAdapter.ttList.get(i).setBackgroundResource(
								R.drawable.shape_popup_bt_selected);
					} else {
						inAdapter.ttList.get(i).setTextColor(
								getResources().getColor(R.color.red));
						inAdapter.ttList.get(i).setBackgroundResource(
								R.drawable.shape_red_stroke_whit_bg);
					}
				}
				// This click handler is the only place industry_id changes; the chosen id is sent
				// as the Category parameter.
				industry_id = inAdapter.list.get(position).getIuty_Id();
				Log.i(tag,"--选择了industry:"+inAdapter.list.get(position)
						.getIuty_Name()+"--industry_id:"+industry_id);
			}
		});
		issue_product_show_title = (EditText) findViewById(R.id.issue_product_show_title);
		issue_product_show_instruction = (EditText) findViewById(R.id.issue_product_show_instruction);
		issue_product_show_description = (EditText) findViewById(R.id.issue_product_show_description);

		issue_product_show_bt = (Button) findViewById(R.id.issue_product_show_bt);

		gridView = (GridView) findViewById(R.id.issue_product_show_addv_bt);
		addNewPic = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_add_img);
		// The grid starts with only the add tile, so tapping position 0 while photoList is empty
		// opens the picker.
		microBmList.add(addNewPic);
		imgAdapter = new AddImageGridAdapter(this, microBmList);
		gridView.setAdapter(imgAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The add tile always sits at index photoList.size(): with two photos, tiles 0 and
				// 1 open the preview and tile 2 opens the camera/album popup.
				if (position == photoList.size()) {
					// 选择本地图片
					menuWindow = new SelectPicPopupWindow(
							IssueProductShowActivity.this, itemsOnClick);
					menuWindow.showAtLocation(
							(View) IssueProductShowActivity.this
									.findViewById(R.id.issue_product_show_layout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					// 跳转浏览
					Intent intent = new Intent(IssueProductShowActivity.this,
							ViewPagerDeleteActivity.class);
					// The preview screen gets the full list and the tapped index; it returns
					// deleted indexes under PIC_VIEW_CODE.
					intent.putParcelableArrayListExtra("files", photoList);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE);
				}
				hideKeyboard();
			}
		});

		// Cached so hideKeyboard does not look up the service on each call.
		manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));

		include_title_lb.setOnClickListener(this);
		issue_product_show_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.issue_product_show_bt:
			// Debounce example: an accepted tap at t=1000 sets mLasttime to 1000; a tap at 1500 is
			// ignored (500 < 700) without moving mLasttime, so a tap at 1800 is accepted.
			if (System.currentTimeMillis() - mLasttime < 700) {
				break;
			} else {
				mLasttime = System.currentTimeMillis();

				hideKeyboard();

				String title = issue_product_show_title.getText().toString();
				String instruction = issue_product_show_instruction.getText()
						.toString();
				String description = issue_product_show_description.getText()
						.toString();

				// -------------------判断是否超过每天发布数限制----------------------
				String limiteTime = DatasUtil.getLimitInfo(context, "limitTime");
				// Today's date as yyyy-MM-dd; the handler's limit branch (what 2) stores a string
				// in this same format.
				String nowTime = Util.getCurrentTime("yyyy-MM-dd");
				
				// The checks below run in order: title, intro, photo count between 1 and 9, then
				// the daily limit; the first failure shows a toast and nothing is sent.
				Log.i(tag,"输入的title："+title+",简介："+instruction+",描述："+description+",限制时间："+limiteTime+",当前时间："+nowTime);
				// ---------------------------------------------------------------------------
								
				if (isNull(title)) {// 标题
					LogUtils.showCenterToast(context, "标题不能为空！");
				} else if (isNull(instruction)) {// 简介
					LogUtils.showCenterToast(context, "简介不能为空！");
				} else if (photoList.size() <= 0) {// 图片张数验证
					LogUtils.showCenterToast(context, "请添加上传图片！");
				} else if (photoList.size() > 9) {// 图片张数验证
					LogUtils.showCenterToast(context, "亲，图片太多了，一次最多九张图片哦！");
				} else if (limiteTime.equals(nowTime)) {
					LogUtils.showCenterToastLong(context,
							"您可用限额已用完，请明日再试！");
				} else {
					// The dialog is closed either by the Handler on a parsed reply or by the
					// Volley error listener.
					startProgressDialog();// 开启等待对话框
					// Argument order shifts meaning: the intro field fills the description
					// parameter and the description field fills content.
					postProductShow2(title, instruction, description,
							industry_id, photoList);
				}
			}
			break;
		case R.id.include_title_lb:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Marks label 0 as selected on screen only; it does not touch industry_id.
	 */
	private void setIndustryDefault() {
		for (int i = 0; i < inAdapter.ttList.size(); i++) {
			if (i == 0) {
				inAdapter.ttList.get(i).setTextColor(
						getResources().getColor(R.color.white));
				inAdapter.ttList.get(i).setBackgroundResource(
						R.drawable.shape_popup_bt_selected);
			} else {
				inAdapter.ttList.get(i).setTextColor(
						getResources().getColor(R.color.red));
				inAdapter.ttList.get(i).setBackgroundResource(
						R.drawable.shape_red_stroke_whit_bg);
			}
		}
	}

//----------------------------------------------------------------------------------------------------	
	/**
	 * 发布产品秀 (发送字符 与 图片集合)
	 * 
	 * @param title
	 *            标题
	 * @param description
	 *            简介
	 * @param content
	 *            描述
	 * @param industryid
	 *            分类栏目ID
	 * @param list
	 *            图片集合
	 */
	private void postProductShow2(String title, String description,
			String content, String industryid, ArrayList<Item> list) {
		
		/**
		 * 请求方式-Post
		 * URL：POST_PRODUCT_SHOW + 用户Id
		 * 
		 * 参数(请以key-value形式传递参数)
		 *	Title
		 *	Content
		 *	Category
		 *	Description
		 *	
		 * 返回结果
		 * Code：
		 * 	0：发布成功
		 * 1801:产品秀发布限制
		 * 
		 * */

		// =====api
		String strUsrId = DatasUtil.getUserInfo(context, "Id");

		    // Endpoint path with the stored user id appended.
		    String urlpath = ServicePort.POST_PRODUCT_SHOW + strUsrId;// 拼接url
		// =====

		// -----
		// 用map封装一般参数
		Map<String, String> params = new HashMap<String, String>();
		// Intro is sent as Description and the long text as Content, matching the shifted argument
		// names.
		params.put("Title", title);// 标题
		params.put("Description", description);// 简介
		params.put("Content", content);// 内容
		params.put("Category", industryid);// 标签分类

		// 要上传的文件动态集合
		List<File> files = new ArrayList<File>();
		// One File per Item path; these paths point at the app-stored PNG copies, not the original
		// photos.
		for (int i = 0; i < list.size(); i++) {
			File file = new File(list.get(i).getPhotoPath());
			files.add(file);
		}
		// 头部（请求的ts/sign/DeviceId/appid）
		Map<String, String> headers = new HashMap<String, String>();
		// 当前时间戳
		String ts = System.currentTimeMillis() + "";
		// 生成签名,将签名与表头等数据上传
		String sign = MD5Utils.toMd5(sign_header + ts);
		String DeviceId = SystemMsgUtil.getSingleKey(context);
		// Values line up by index with headerName; the debug header is always "true".
		String[] headerValue = { appid, ts, sign, DeviceId, "true" };
		for (int i = 0; i < headerName.length; i++) {
			headers.put(headerName[i], headerValue[i]);
		}

		// Files go out under the multipart field name "file", alongside the text params and signed
		// headers.
		MultipartRequest request = new MultipartRequest(urlpath,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Log.v(tag, "请求返回结果" + response);
						// Only a non-empty body that is not the literal "null" is parsed;
						// otherwise no message reaches the handler.
						if (response != null && !response.equals("null") && !response.equals("") && response.length() > 0) {
							try {
								JSONObject blJson = new JSONObject(response);
								if (blJson != null && blJson.length() > 0) {
									String code = blJson.getString("Code");
									String message = blJson.getString("Message");
									Log.i(tag, "code is " + code + ",message is " + message);
									// -----------
									if (code.equals("0") && message.equals("发布产品成功")) {
										Log.i(tag, "-----发布成功");
										handler.sendEmptyMessage(0);
									} else if (code.equals("1801")) {
										Log.e(tag, "-----1801");
										Message msg = new Message();
										msg.what = 2;
										msg.obj = message;
										handler.sendMessage(msg);
									}else {
										Log.e(tag, "-----发布失败");
										Message msg = new Message();//发布失败
										msg.what = 3;
										msg.obj = message;
										handler.sendMessage(msg);
									}
								}
							} catch (JSONException e) {
								// A malformed body is only printed; no handler message is sent.
								e.printStackTrace();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley delivers errors on the main thread, so the dialog and toast can
						// be handled here directly.
						stopProgressDialog();
						LogUtils.showCenterToast(context, "网络请求失败，请检查您的网络设置！");
					}
				}, "file", files, params, headers);

		// A new request queue is built for every publish.
		RequestQueue mQueue = Volley.newRequestQueue(context);
		mQueue.add(request);

	}

	/**
	 * 调用照相机
	 */
	protected void doTakePhoto() {
		try {
			// Launch camera to take photo for selected contact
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
		return uuid + ".jpg";
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// With EXTRA_OUTPUT the camera writes the full image to f, so the CAMERA_WITH_DATA branch
		// reads mCurrentPhotoFile rather than the returned Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 调用图库
	 */
	protected void doPickPhotoFromGallery() {
		try {
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("数据加载中...");
			dialog.setIndeterminate(false);
			// The spinner is dismissed by a posted runnable after 1 second, independent of the
			// album screen.
			dialog.show();
			Window window = dialog.getWindow();
			window.getDecorView();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					dialog.dismiss();
				}
			}, 1000);
			// Launch picker to choose photo for selected contact
			Intent intent = new Intent(context,
					PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "图库中找不到照片", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 系统图库、相机、预览回调操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled camera, album or preview leaves both lists
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case CAMERA_WITH_DATA:// 照相机程序返回的
				long delayMillis = 0L;
				// Without a recorded output file there is no image to load.
				if (null == mCurrentPhotoFile) {
					break;
				}
				// Posted with zero delay onto the handler, so the work runs on the main thread
				// after onActivityResult returns.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 用于显示的界面小图,防止图片太大,屏幕崩溃
						microBmList.remove(addNewPic);
						Item item = new Item();
						// The re-saved copy is named by this time string and stored as name +
						// ".png", shrunk by getMicroImage with 480.
						String name = Util.getCurrentTimeTop10();
						try {
							// 转存图片
							ImageStoreUtil
									.saveMyBitmap(
											context,
											PictureManageUtil.getMicroImage(
													mCurrentPhotoFile
															.getAbsolutePath(),
													480), name);
						} catch (IOException e) {
							e.printStackTrace();
						}
						String newPath = ImageStoreUtil
								.getImagePathFromSDC(name + ".png");

						// Recorded so onDestroy can delete the copy.
						pnames.add(name);
						item.setPhotoPath(newPath);
						photoList.add(item);
						Log.i(tag, "--拍照获取的图片转存后的name is "
								+ item.getPhotoName());

						// 只对要显示的图片进行压缩，减少内存使用量
						Bitmap bitmap = PictureManageUtil.getCompressBm(
								mCurrentPhotoFile.getAbsolutePath(), 500, 500);
						// The thumbnail is decoded from the original file at 500x500, then resized
						// to 160x160 and rotated by the EXIF-derived angle.
						int angle = PictureManageUtil
								.getCameraPhotoOrientation(mCurrentPhotoFile
										.getAbsolutePath());
						bitmap = PictureManageUtil.resizeBitmap(bitmap, 160,
								160, angle);
						microBmList.add(bitmap);
						microBmList.add(addNewPic);
						// What 1 makes the handler refresh the grid adapter.
						Message msg = handler.obtainMessage(1);
						msg.sendToTarget();
					}
				}, delayMillis);
				break;
			case PHOTO_PICKED_WITH_DATA:// 相册程序返回的照片
				ArrayList<Item> tempFiles = new ArrayList<Item>();
				if (data != null) {
					tempFiles = data.getParcelableArrayListExtra("fileNames");
					Log.e("test", "被选中的照片" + tempFiles);
					if (tempFiles != null) {
						// Add tile removed once before the loop and re-appended once after it.
						microBmList.remove(addNewPic);
						for (int i = 0; i < tempFiles.size(); i++) {
							// Uses the system's micro thumbnail looked up by media ID, then
							// rotates it by the orientation read from the original path.
							Bitmap bitmap = MediaStore.Images.Thumbnails
									.getThumbnail(context.getContentResolver(),
											tempFiles.get(i).getPhotoID(),
											Images.Thumbnails.MICRO_KIND, null);
							int angle = PictureManageUtil
									.getCameraPhotoOrientation(tempFiles.get(i)
											.getPhotoPath());
							bitmap = PictureManageUtil.resizeBitmap(bitmap, 160,
									160, angle);

							// Appending the loop index keeps names distinct within one batch even
							// when the time string is identical: a base of T yields T0, T1, T2.
							String name = Util.getCurrentTimeTop10() + i;
							try {
								// 转存图片
								ImageStoreUtil.saveMyBitmap(context,PictureManageUtil.getMicroImage(
														tempFiles.get(i).getPhotoPath(), 480), name);
							} catch (IOException e) {
								e.printStackTrace();
								Log.e(tag, "图片转存失败！");
								// 转存失败时跳过这张图片
								continue;
							}

							//-----
							if(ImageStoreUtil.isImageExits(name + ".png")){
								String newPath = ImageStoreUtil.getImagePathFromSDC(name + ".png");

								pnames.add(name);

								// Keeps the media ID and date taken from the album item, but the
								// path points to the app copy.
								Item item = new Item(tempFiles.get(i).getPhotoID(), newPath,tempFiles.get(i).getDateTaken());
								item.setPhotoPath(newPath);// 已经保存图片方式,用应用内路径
								
								photoList.add(item);
								microBmList.add(bitmap);
							}else{
								LogUtils.showCenterToast(context, "图片加载失败，请重新选择");
							}
							
							Log.i(tag, "--图片name is "
									+ tempFiles.get(i).getPhotoName());
						}
						// 添加完了再加上addNewPic到尾部
						microBmList.add(addNewPic);
						// One refresh after the whole batch instead of one per image.
						imgAdapter.notifyDataSetChanged();
					}
				}
				break;
			case PIC_VIEW_CODE:
				// 接收浏览界面删除的图片索引
				ArrayList<Integer> deleteIndex = data
						.getIntegerArrayListExtra("deleteIndexs");
				if (deleteIndex.size() > 0) {
					// 这里倒序删除是为了防止在循环删除时，数据源长度改变，而越界
					for (int i = deleteIndex.size() - 1; i >= 0; i--) {
						// intValue() forces remove(int); passing the Integer would call
						// remove(Object) and look for a matching element instead of an index.
						microBmList.remove(deleteIndex.get(i).intValue());
						photoList.remove(deleteIndex.get(i).intValue());
					}
				}
				imgAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	// 用于接收拍照、选择图片后更新视图显示及发布结果处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// What codes: 1 refreshes the grid, 0 is success, 2 is the posting limit, 3 is any
			// other failure.
			switch (msg.what) {
			case 1:
				imgAdapter.notifyDataSetChanged();
				break;
			case 0://发布成功-----------关闭Loading
				stopProgressDialog();
				
				LogUtils.showCenterToast(context, "发布成功！");
				// Stores a time with a success suffix under limitTime; only case 2 writes the bare
				// yyyy-MM-dd date that the publish check compares against.
				DatasUtil.changeLimitInfo(IssueProductShowActivity.this, "limitTime",Util.getCurrentTime(Util.TEMP_ONE) + ",发送成功");
				// Finishing leads to onDestroy, which deletes the re-saved image copies.
				finish();
				break;
			case 3://发布失败-----------关闭Loading
				stopProgressDialog();
				LogUtils.showCenterToast(context,(String) msg.obj);
				DatasUtil.changeLimitInfo(IssueProductShowActivity.this, "limitTime",Util.getCurrentTime(Util.TEMP_ONE) + ",发送失败");
				break;
			case 2://产品秀发布限制
				stopProgressDialog();
				String message = (String)msg.obj;
				LogUtils.showCenterToast(context,message);
				String now = Util.getCurrentTime("yyyy-MM-dd");
				Log.i(tag,"1081----"+now);
				// After this, any publish tap on the same day stops at the limit check in onClick.
				DatasUtil.changeLimitInfo(IssueProductShowActivity.this, "limitTime",now);
				break;		
			}
		}
	};

	// 选择图片弹窗（拍照/相册）的按钮监听
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// The popup closes before either action starts.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 检测外部存储器
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					doTakePhoto();
				} else {
					Toast.makeText(context, "没有SD卡", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_pick_photo:
				doPickPhotoFromGallery();
				break;
			}

		}
	};

	private void hideKeyboard() {
		// Hides the keyboard only when some view currently has focus, since its window token is
		// needed.
		if (IssueProductShowActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (IssueProductShowActivity.this.getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(
						IssueProductShowActivity.this.getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 判断字符串是否为空
	 * 
	 */
	private boolean isNull(String s) {
		boolean sn = false;
		// True for null, "" or the literal "null"; whitespace-only text counts as filled, so "  "
		// passes validation.
		if (s != null && !s.equals("") && !s.equals("null") && s.length() > 0) {
			sn = false;
		} else {
			sn = true;
		}
		return sn;
	}
	//-------------------------------------------------------------
	/**
	 * 获取发布限制信息
	 * 
	 */
	private void getIssueLimitInfo() {
		String userId = DatasUtil.getUserInfo(this,"Id");
		if(userId!=null&&!userId.equals("")){
			// GET to the limit endpoint with the stored user id appended; nothing is requested
			// when the id is empty.
			String url = ServicePort.GET_ISSUE_LIMIT+userId;
			
			ApiClientUtil ac = new ApiClientUtil();
			//请求
			ac.Get(this, url, new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Log.e(tag, "请求获取发布限制获取信息失败。错误码："+errorNo+",错误信息："+strMsg);
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					String res = t.toString();
					Log.v(tag, "获取的限制信息：" + res);
					if (res != null && !res.equals("null") && !res.equals("")
							&& res.length() > 0) {
						try {
							JSONObject jsonf = new JSONObject(res);
							if (jsonf != null && jsonf.length() > 0) {
								String Code = jsonf.getString("Code");
								String Message = jsonf.getString("Message");
								if (Code.equals("0")) {//请求成功,解析数据
									// getJSONObject throws JSONException when Data or
									// ProductsLimit is absent, which the catch below prints.
									JSONObject data = jsonf.getJSONObject("Data");
									if(data!=null&&!data.equals("null")&&!data.equals("")&&data.length() > 0){
										JSONObject pl = data.getJSONObject("ProductsLimit");
										if(pl!=null&&!pl.equals("null")&&!pl.equals("")&&pl.length() > 0){
											// Limit is the total allowance and Useable the
											// remaining count, read here as ints.
											pl.getInt("Limit");//发布总限制数
											pl.getInt("Useable");//剩余可发布数
										} else {
											Log.e(tag, "错误码："+Code+",错误信息："+Message);
										}
									}
								} else {
									Log.e(tag, "数据错误，code is " + Code+ ",message is " + Message);
									// A non-zero Code tells the user to log in again.
									LogUtils.showCenterToast(context, "数据异常，请重新登录后使用！");
								}
							} else {// 返回数据Json是null
								Log.e(tag, "返回数据json is null");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {// 返回数据为null
						Log.e(tag, "返回数据为null");
					}
				}
			});
		}else{
			Log.e(tag, "获取用户userId 失败！");
		}
	}
	//-------------------------------------------------------------------------
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera output path across a rebuild of the screen while the camera app is in
		// front.
		outState.putSerializable("photoFile", mCurrentPhotoFile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs whether the screen closes after upload or is left without posting, so every
		// re-saved copy is removed.
		clearDate(pnames);
	}

	/**
	 * 根据本地存储图片name名删除SD卡的转存文件
	 * 
	 * @param list
	 */
	private void clearDate(ArrayList<String> list) {
		int size = 0;
		// A null or empty list returns at once.
		if (list != null && list.size() > 0) {
			size = list.size();
		} else {
			return;
		}
		for (int i = 0; i < size; i++) {
			String name = list.get(i);
			// Deletes by the base name recorded in pnames.
			ImageStoreUtil.deleteFile(name);
		}
		Log.i(tag, "转存图片清理完毕！！");
	}
	//-----------------------------------------------------------------------------
	private MyProgressDialog progressDialog = null;

	// 开启进程
	private void startProgressDialog() {
		Log.i("Fens", "----启动进程----");
		// Built lazily; stopProgressDialog sets the field to null, so the next start creates a
		// fresh dialog.
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.creatDialog(context);
			progressDialog.setMessage("正在处理，请稍后....");
		}
		progressDialog.show();
	}

	// 停止进程
	private void stopProgressDialog() {
		Log.i("Fens", "----停止进程----");
		if (progressDialog != null) {
			progressDialog.dismiss();// 取消进度条
			// Clearing the reference means a second stop call does nothing.
			progressDialog = null;// 回收progressDialog对象
		}
	}
}
