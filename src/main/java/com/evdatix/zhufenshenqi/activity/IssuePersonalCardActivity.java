/*
 * Publishes a card. The user picks a QR image from the gallery, fills the text fields and picks an
 * industry on another screen; a worker thread then uploads the image and posts the card JSON. The
 * industry choice comes back through the CashInfo preferences, which are cleared in onCreate and
 * read in onResume. Results reach the UI through the handler: what 0 shows the message and
 * finishes, 1 shows the server message, and anything else shows a network notice. Subclasses set
 * type, layout, title, help and ids in their constructor, which runs before onCreate reads them.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ConnectUtils;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenymlt.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布个人名片：二维码图片、微信号、标题、介绍、所在地和行业；新名片替换旧的个人名片（群名片见 IssueMassCardActivity）
 */
public class IssuePersonalCardActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	// 个人名片；IssueMassCardActivity 换成群名片的类型、页面、标题、说明和控件
	protected String type = "1";
	/**
	 * Field initialisers run before a subclass constructor body, so values assigned there replace
	 * these before onCreate reads them.
	 */
	protected int layout = R.layout.activity_issue_personal_card;
	protected int title = R.string.issue_personal_er_code;
	/**
	 * Sent to the QR help screen as the qrcode_help extra.
	 */
	protected int help = 0;
	/** 二维码图片、获取说明、微信号、标题、介绍、省、市、行业、发布按钮 */
	protected int[] ids = { R.id.personal_card_add_qrcode, R.id.get_qrCode_help_tbt, R.id.personal_card_wx,
			R.id.personal_card_title, R.id.personal_card_description, R.id.issue_person_card_province,
			R.id.issue_person_card__city, R.id.issue_person_card_industry, R.id.issue_personal_card_bt };

	private ImageButton include_title_lb;
	private TextView include_title;
	private ImageView card_add_qrcode;
	private TextView get_qrCode_help_tbt;
	private EditText card_wx, card_title, card_description;
	private TextView card_province, card_city, card_industry;
	private Button card_bt;

	/**
	 * Null until an image is decoded; checkData refuses to publish while it is null.
	 */
	private Bitmap qrBitmap;// 选中的二维码图片
	/**
	 * Set only from preferences in onResume; empty means no industry has been chosen.
	 */
	private String industryId = "";
	private String tag = "Card";

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// what 0 means published, 1 means the server refused, and 2 means an IO or JSON error
			// in the worker.
			if (msg.what == 0) {
				LogUtils.showCenterToast(IssuePersonalCardActivity.this, (String) msg.obj);
				finish();
			} else if (msg.what == 1) {
				LogUtils.showCenterToast(IssuePersonalCardActivity.this, (String) msg.obj);
			} else {
				LogUtils.showCenterToast(IssuePersonalCardActivity.this, "请检查您的网络");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// 清除上次选择的行业，返回本页时只认这次的选择
		getSharedPreferences("CashInfo", Activity.MODE_PRIVATE).edit().remove("Industry").remove("Industry_Id").commit();
		initView();
	}

	private void initView() {
		include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);
		include_title = (TextView) findViewById(R.id.include_title);
		include_title.setText(getResources().getString(title));
		card_add_qrcode = (ImageView) findViewById(ids[0]);
		get_qrCode_help_tbt = (TextView) findViewById(ids[1]);
		card_wx = (EditText) findViewById(ids[2]);
		card_title = (EditText) findViewById(ids[3]);
		card_description = (EditText) findViewById(ids[4]);
		card_province = (TextView) findViewById(ids[5]);
		card_city = (TextView) findViewById(ids[6]);
		card_industry = (TextView) findViewById(ids[7]);
		card_bt = (Button) findViewById(ids[8]);

		// 所在地取自个人资料
		card_province.setText(DatasUtil.getUserInfo(this, "Province"));
		card_city.setText(DatasUtil.getUserInfo(this, "City"));

		include_title_lb.setOnClickListener(this);
		card_add_qrcode.setOnClickListener(this);
		get_qrCode_help_tbt.setOnClickListener(this);
		card_industry.setOnClickListener(this);
		card_bt.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从行业选择页返回时取出选中的行业
		SharedPreferences cash = getSharedPreferences("CashInfo", Activity.MODE_PRIVATE);
		// An empty Industry keeps the current label and industryId, for example when returning
		// from the gallery.
		if (!cash.getString("Industry", "").equals("")) {
			card_industry.setText(cash.getString("Industry", ""));
			industryId = cash.getString("Industry_Id", "");
		}
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference because the ids differ between the personal and mass
		// layouts.
		if (v == include_title_lb) {
			finish();
		} else if (v == card_add_qrcode) {// 从相册选二维码图片
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
		} else if (v == get_qrCode_help_tbt) {// 二维码获取说明
			startActivity(new Intent(this, GetQrCodeHelp.class).putExtra("qrcode_help", help));
		} else if (v == card_industry) {
			startActivity(new Intent(this, IndustryChoiceActivity.class));
		} else if (v == card_bt && checkData()) {
			issueCard();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the picker gives null data, which is ignored and keeps any earlier image.
		if (requestCode == PHOTO_REQUEST_GALLERY && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// If the image cannot be decoded, decodeStream returns null, which clears
				// qrBitmap, so checkData asks for an image again.
				qrBitmap = BitmapFactory.decodeStream(in);
				in.close();
				card_add_qrcode.setImageBitmap(qrBitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 判断输入数据
	private boolean checkData() {
		// Checks stop at the first missing item. The description is optional, and province and
		// city are not checked.
		if (qrBitmap == null) {
			LogUtils.showCenterToast(this, "请添加二维码图片");
		} else if (card_wx.getText().toString().trim().equals("")) {
			LogUtils.showCenterToast(this, "请输入微信号");
		} else if (card_title.getText().toString().trim().equals("")) {
			LogUtils.showCenterToast(this, "请输入标题");
		} else if (industryId.equals("")) {
			LogUtils.showCenterToast(this, "请选择行业");
		} else {
			return true;
		}
		return false;
	}

	// 先上传二维码图片，再发布名片
	private void issueCard() {
		// Inputs are read on the main thread before the worker starts, so the worker never touches
		// views.
		final String wx = card_wx.getText().toString().trim();
		final String title = card_title.getText().toString().trim();
		final String description = card_description.getText().toString().trim();
		final String industry = card_industry.getText().toString();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The upload runs first, and its Data string is the image URL sent as
					// QRCodeImageUrl.
					JSONObject upload = new JSONObject(uploadQrCode());
					if (!upload.getString("Code").equals("0")) {
						msg.what = 1;
						msg.obj = upload.getString("Message");
					} else {
						JSONObject body = new JSONObject();
						body.put("UserId", DatasUtil.getUserInfo(IssuePersonalCardActivity.this, "Id"));
						body.put("Type", type);
						body.put("Name", title);
						body.put("WeixinNum", wx);
						body.put("Description", description);
						body.put("QRCodeImageUrl", upload.getString("Data"));
						// Location fields come from the saved profile, not from the labels on
						// screen.
						body.put("ProvinceId", DatasUtil.getUserInfo(IssuePersonalCardActivity.this, "Province_Id"));
						body.put("Province", DatasUtil.getUserInfo(IssuePersonalCardActivity.this, "Province"));
						body.put("CityId", DatasUtil.getUserInfo(IssuePersonalCardActivity.this, "City_Id"));
						body.put("City", DatasUtil.getUserInfo(IssuePersonalCardActivity.this, "City"));
						body.put("IndustryId", industryId);
						body.put("Industry", industry);
						JSONObject object = new JSONObject(ConnectUtils.getResponceString2(IssuePersonalCardActivity.this,
								ServicePort.UPDATE_QR_CODE, "POST", body.toString()));
						Log.i(tag, "发布名片返回：" + object);
						// Code "0" leads the handler to finish the screen; any other code only
						// shows the message.
						msg.what = object.getString("Code").equals("0") ? 0 : 1;
						msg.obj = object.getString("Message");
					}
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = 2;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 2;
				}
				// Sent on every path; after an exception, what is 2 and obj stays null.
				handler.sendMessage(msg);
			};
		}.start();
	}

	// 上传二维码图片，返回的Data是图片地址
	private String uploadQrCode() throws IOException {
		// A fixed name in the cache dir, so each upload overwrites the previous temporary file.
		File file = new File(getCacheDir(), "qrcode.png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless and ignores the quality value; the format matches the "png" ext part.
		qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		HttpClient client = new DefaultHttpClient();
		// userId and type are appended to the query string as stored.
		HttpPost post = new HttpPost(ServicePort.UP_LOAD_QR_CODE + "userId="
				+ DatasUtil.getUserInfo(this, "Id") + "&type=" + type);
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("ext", new StringBody("png"));
		entity.addPart("img", new FileBody(file));
		post.setEntity(entity);
		HttpResponse response = client.execute(post);
		// The body is read as UTF-8 before the temporary file is deleted.
		String resp = EntityUtils.toString(response.getEntity(), "UTF-8");
		file.delete();
		Log.i(tag, "上传二维码返回：" + resp);
		return resp;
	}
}
