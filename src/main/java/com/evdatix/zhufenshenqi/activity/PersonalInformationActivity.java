/*
 * Edits the signed-in user's profile: nickname, sex, company and industry. showUserInfo fills the
 * form from the DatasUtil user cache, and onResume may swap in an industry found under the
 * CashInfo preferences. The complete button posts the form, plus province and city taken from the
 * cache, to the server on a worker thread. On server code "0" the cache is updated and the page
 * closes. Each result reaches the UI thread through the handler as a what code.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ConnectUtils;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.view.RoundImageView;
import com.evdatix.zhufenymlt.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：昵称、性别、行业、公司，保存到服务器和本地User缓存
 */
public class PersonalInformationActivity extends Activity implements View.OnClickListener {

	private ImageButton personal_data_lb;
	private Button personal_data_complete;
	private RoundImageView personal_info_header_img;
	private EditText nickname_edit, company_name;
	private RadioGroup sex_radioGroup;
	private RadioButton man_radiobutton, woman_radiobutton;
	private LinearLayout industry_choice_rbt;
	private TextView industry_name, per_locational;

	/**
	 * Server sex code: "1" for the man button, "2" otherwise. It starts as the cached value and
	 * changes only when the radio group selection changes.
	 */
	private String sex;
	/**
	 * Id sent with the industry name. It comes from the cache in showUserInfo and is replaced in
	 * onResume when CashInfo holds a new choice.
	 */
	private String industryId;
	private String tag = "PersonInfo";

	/**
	 * Created on the main thread, so the worker thread's result is handled here. what 0 means
	 * saved: show the server message and close. what 1 means the server rejected the change: show
	 * its message and stay. Any other value means an IO or JSON failure and gives a generic
	 * network toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				LogUtils.showCenterToast(PersonalInformationActivity.this, (String) msg.obj);
				finish();
			} else if (msg.what == 1) {
				LogUtils.showCenterToast(PersonalInformationActivity.this, (String) msg.obj);
			} else {
				LogUtils.showCenterToast(PersonalInformationActivity.this, "请检查您的网络");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		// 清除上次选择的行业，返回本页时只认这次的选择
		getSharedPreferences("CashInfo", Activity.MODE_PRIVATE).edit().remove("Industry").remove("Industry_Id").commit();
		initView();
		showUserInfo();
	}

	private void initView() {
		personal_data_lb = (ImageButton) findViewById(R.id.personal_data_lb);
		personal_data_complete = (Button) findViewById(R.id.personal_data_complete);
		personal_info_header_img = (RoundImageView) findViewById(R.id.personal_info_header_img);
		nickname_edit = (EditText) findViewById(R.id.nickname_edit);
		company_name = (EditText) findViewById(R.id.company_name);
		sex_radioGroup = (RadioGroup) findViewById(R.id.sex_radioGroup);
		man_radiobutton = (RadioButton) findViewById(R.id.man_radiobutton);
		woman_radiobutton = (RadioButton) findViewById(R.id.woman_radiobutton);
		industry_choice_rbt = (LinearLayout) findViewById(R.id.industry_choice_rbt);
		industry_name = (TextView) findViewById(R.id.industry_name);
		per_locational = (TextView) findViewById(R.id.per_locational);

		personal_data_lb.setOnClickListener(this);
		personal_data_complete.setOnClickListener(this);
		industry_choice_rbt.setOnClickListener(this);
		sex_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the man button maps to "2".
				sex = checkedId == R.id.man_radiobutton ? "1" : "2";
			}
		});
	}

	// 显示本地缓存的个人信息
	private void showUserInfo() {
		// An empty URL skips loading, so the default image in the layout stays.
		String headUrl = DatasUtil.getUserInfo(this, "HeadImageUrl");
		if (!headUrl.equals("")) {
			ImageLoader.getInstance().displayImage(headUrl, personal_info_header_img);
		}
		nickname_edit.setText(DatasUtil.getUserInfo(this, "NickName"));
		company_name.setText(DatasUtil.getUserInfo(this, "CompanyName"));
		industry_name.setText(DatasUtil.getUserInfo(this, "Industry"));
		industryId = DatasUtil.getUserInfo(this, "Industry_Id");
		// Province and city are only displayed here. The form has no editor for them, and
		// updateUserInfo resends the cached ids and names unchanged.
		per_locational.setText(DatasUtil.getUserInfo(this, "Province") + " " + DatasUtil.getUserInfo(this, "City"));
		sex = DatasUtil.getUserInfo(this, "Sex");
		// If the cached sex is neither "1" nor "2", no button is checked, and the cached value is
		// still what gets submitted.
		if (sex.equals("1")) {
			man_radiobutton.setChecked(true);
		} else if (sex.equals("2")) {
			woman_radiobutton.setChecked(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从行业选择页返回时取出选中的行业
		SharedPreferences cash = getSharedPreferences("CashInfo", Activity.MODE_PRIVATE);
		// An empty Industry means no new choice was made, so the values from showUserInfo stay.
		if (!cash.getString("Industry", "").equals("")) {
			industry_name.setText(cash.getString("Industry", ""));
			industryId = cash.getString("Industry_Id", "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_data_lb:
			finish();
			break;
		case R.id.industry_choice_rbt:
			// The chosen industry comes back to this page through CashInfo, read in onResume.
			startActivity(new Intent(this, IndustryChoiceActivity.class));
			break;
		case R.id.personal_data_complete:
			// Only the nickname is required. Company and industry may be sent empty.
			final String nickName = nickname_edit.getText().toString().trim();
			if (nickName.equals("")) {
				LogUtils.showCenterToast(this, "昵称不能为空");
				break;
			}
			final String company = company_name.getText().toString().trim();
			final String industry = industry_name.getText().toString();
			// The request runs off the main thread. Results go back only through
			// handler.sendMessage, because views must not be touched here.
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						JSONObject object = updateUserInfo(nickName, company, industry);
						// The message text is read before the code check, so both what 0 and what
						// 1 have text to toast.
						msg.obj = object.getString("Message");
						if (object.getString("Code").equals("0")) {
							// The cache is written on this worker thread before the message is
							// sent, so the cache already holds the new values when the page
							// finishes.
							storeUserInfo(nickName, company, industry);
							msg.what = 0;
						} else {
							msg.what = 1;
						}
					} catch (IOException e) {
						e.printStackTrace();
						msg.what = 2;
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 2;
					}
					handler.sendMessage(msg);
				};
			}.start();
			break;
		default:
			break;
		}
	}

	// 提交个人信息
	private JSONObject updateUserInfo(String nickName, String company, String industry) throws IOException,
			JSONException {
		JSONObject body = new JSONObject();
		body.put("UserId", DatasUtil.getUserInfo(this, "Id"));
		body.put("NickName", nickName);
		body.put("Sex", sex);
		body.put("CompanyName", company);
		body.put("ProvinceId", DatasUtil.getUserInfo(this, "Province_Id"));
		body.put("Province", DatasUtil.getUserInfo(this, "Province"));
		body.put("CityId", DatasUtil.getUserInfo(this, "City_Id"));
		body.put("City", DatasUtil.getUserInfo(this, "City"));
		body.put("IndustryId", industryId);
		body.put("Industry", industry);
		// The request body is the JSON text of the fields above. The reply string must parse as a
		// JSON object with Code and Message, or the caller treats it as a network failure (what
		// 2).
		String resp = ConnectUtils.getResponceString2(this, ServicePort.USER_INFO, "POST", body.toString());
		Log.i(tag, "修改个人信息返回：" + resp);
		return new JSONObject(resp);
	}

	// 更新本地缓存的个人信息
	private void storeUserInfo(String nickName, String company, String industry) {
		// These keys match the ones showUserInfo reads, so reopening the page shows the saved
		// values.
		DatasUtil.changeUserInfo(this, "NickName", nickName);
		DatasUtil.changeUserInfo(this, "Sex", sex);
		DatasUtil.changeUserInfo(this, "CompanyName", company);
		DatasUtil.changeUserInfo(this, "Industry", industry);
		DatasUtil.changeUserInfo(this, "Industry_Id", industryId);
	}
}
