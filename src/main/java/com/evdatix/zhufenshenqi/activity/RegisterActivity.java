/*
 * Registers an account with a phone number, SMS code, password typed twice and an optional invite
 * code. The code request goes through ApiClientUtil's async Post. Registration runs on a plain
 * thread through ConnectUtils. Both report back to the main-thread handler with a result code in
 * arg1 and any server message in obj. A successful code request starts a 60-second countdown on
 * the code button, and a successful registration closes the page.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.ConnectUtils;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.PhoneCheck;
import com.evdatix.zhufenshenqi.utils.TimeCountUtil;
import com.evdatix.zhufenymlt.R;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面：手机号、验证码、两次密码、邀请码（选填），注册成功后回到登录页
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private ImageButton register_left_button;
	private EditText register_name, register_check_num, register_password1,
			register_password2, register_Invite_code;
	private Button getCheckNum, register_button;
	private TextView register_login_now;

	/**
	 * The phone, code and password fields are copied from the inputs in checkRegisterData and then
	 * read by the registration thread.
	 */
	private String phone = "";
	private String check_code = "";
	private String psw1 = "";
	private String psw2 = "";
	/**
	 * Values for Message.arg1. Positive values mean success. The negative failures carry the
	 * server Message text in obj.
	 */
	private static final int GET_CODE_SUCCESS = 1;
	private static final int GET_CODE_FILED = -1;
	private static final int REGISTER_SUCCESS = 2;
	private static final int REGISTER_FAILED = -2;
	private static final int SERVER_EXCEPTION = 3;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.arg1 == GET_CODE_SUCCESS) {
				// Countdown with a 60000 ms total and a 1000 ms tick, bound to the code button.
				TimeCountUtil timeCount = new TimeCountUtil(60000, 1000, RegisterActivity.this, getCheckNum);
				timeCount.start();
			} else if (msg.arg1 == REGISTER_SUCCESS) {
				LogUtils.showCenterToast(RegisterActivity.this, "注册成功，请登录");
				finish();
			} else if (msg.arg1 == GET_CODE_FILED || msg.arg1 == REGISTER_FAILED) {
				LogUtils.showCenterToast(RegisterActivity.this, (String) msg.obj);
			} else if (msg.arg1 == SERVER_EXCEPTION) {
				LogUtils.showCenterToast(RegisterActivity.this, "请检查您的网络");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		register_left_button = (ImageButton) findViewById(R.id.register_left_button);
		register_name = (EditText) findViewById(R.id.register_name);
		register_check_num = (EditText) findViewById(R.id.register_check_num);
		register_password1 = (EditText) findViewById(R.id.register_password1);
		register_password2 = (EditText) findViewById(R.id.register_password2);
		register_Invite_code = (EditText) findViewById(R.id.register_Invite_code);
		getCheckNum = (Button) findViewById(R.id.getCheckNum);
		register_button = (Button) findViewById(R.id.register_button);
		register_login_now = (TextView) findViewById(R.id.register_login_now);

		register_left_button.setOnClickListener(this);
		getCheckNum.setOnClickListener(this);
		register_button.setOnClickListener(this);
		register_login_now.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_left_button:
		case R.id.register_login_now:// 已有账号，回到登录页
			finish();
			break;
		case R.id.getCheckNum:// 获取验证码
			// Validated the same way as in checkRegisterData, but without the code and password
			// checks.
			phone = register_name.getText().toString();
			if (phone.equals("")) {
				LogUtils.showCenterToast(RegisterActivity.this, "请输入手机号");
			} else if (!PhoneCheck.checkMobile(phone)) {
				LogUtils.showCenterToast(RegisterActivity.this, "手机号码格式不正确");
			} else {
				getRegisterCode(phone);
			}
			break;
		case R.id.register_button:// 注册
			// checkRegisterData copies the current inputs into the fields first, so the thread
			// sends what was validated. The invite code is not checked and may be empty.
			if (checkRegisterData()) {
				final String invite = register_Invite_code.getText().toString();
				new Thread() {
					public void run() {
						Message msg = new Message();
						try {
							JSONObject object = register(phone, psw1, check_code, invite);
							// A JSON reply without Code raises JSONException and is reported as
							// SERVER_EXCEPTION, the same as a network error.
							if (object.getString("Code").equals("0")) {
								msg.arg1 = REGISTER_SUCCESS;
							} else {
								msg.arg1 = REGISTER_FAILED;
								msg.obj = object.getString("Message");
							}
						} catch (IOException e) {
							e.printStackTrace();
							msg.arg1 = SERVER_EXCEPTION;
						} catch (JSONException e) {
							e.printStackTrace();
							msg.arg1 = SERVER_EXCEPTION;
						}
						handler.sendMessage(msg);
					};
				}.start();
			}
			break;
		default:
			break;
		}
	}

	// 注册
	private JSONObject register(String phone, String psw, String code, String invite) throws IOException,
			JSONException {
		JSONObject body = new JSONObject();
		body.put("LoginId", phone);
		body.put("LoginPwd", psw);
		body.put("CodeData", code);
		body.put("InviteCode", invite);
		String responce = ConnectUtils.getResponceString(RegisterActivity.this, ServicePort.REGISTER, "POST",
				body.toString());
		Log.i("Register", "注册返回：" + responce);
		return new JSONObject(responce);
	}

	// 获取注册验证码
	private void getRegisterCode(String phone) {
		// The phone number is appended directly to the endpoint path, with no query parameters.
		String url = ServicePort.GET_REGISTER_CODER + phone;
		ApiClientUtil api = new ApiClientUtil();
		api.Post(RegisterActivity.this, url, new AjaxCallBack<Object>() {

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showCenterToast(RegisterActivity.this, "请检查您的网络设置");
			}

			public void onSuccess(Object t) {
				Log.i("Register", "验证码获取---" + t.toString());
				try {
					// If the reply is not valid JSON or has no Code, the exception is only printed
					// and the user sees nothing.
					JSONObject object = new JSONObject(t.toString());
					Message msg = new Message();
					if (object.getString("Code").equals("0")) {
						msg.arg1 = GET_CODE_SUCCESS;
					} else {
						msg.arg1 = GET_CODE_FILED;
						msg.obj = object.getString("Message");
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 判断输入数据
	private boolean checkRegisterData() {
		// The checks run in order and only the first failure is toasted. For example, an empty
		// phone and an empty password give only "请输入手机号".
		phone = register_name.getText().toString();
		check_code = register_check_num.getText().toString();
		psw1 = register_password1.getText().toString();
		psw2 = register_password2.getText().toString();
		if (phone.equals("")) {
			LogUtils.showCenterToast(RegisterActivity.this, "请输入手机号");
		} else if (!PhoneCheck.checkMobile(phone)) {
			LogUtils.showCenterToast(RegisterActivity.this, "手机号码格式不正确");
		} else if (check_code.equals("")) {
			LogUtils.showCenterToast(RegisterActivity.this, "请输入验证码");
		} else if (psw1.equals("") || psw2.equals("")) {
			LogUtils.showCenterToast(RegisterActivity.this, "密码不能为空");
		} else if (!psw1.equals(psw2)) {
			LogUtils.showCenterToast(RegisterActivity.this, "两次输入的密码不一致");
		} else {
			return true;
		}
		return false;
	}
}
