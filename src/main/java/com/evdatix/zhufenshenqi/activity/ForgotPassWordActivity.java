/*
 * Runs the password-reset screen. The user requests a verification code for a phone number, then
 * submits the code with a new password entered twice. The code request goes through ApiClientUtil.
 * The reset call blocks, so it runs on a worker thread. Both paths report back to the main-thread
 * handler by putting a result constant in msg.arg1, and the handler shows a toast, starts the
 * resend countdown or closes the screen. The phone, check_code, psw1 and psw2 fields are shared:
 * click handling writes them on the UI thread, and the reset thread reads them. The title-bar back
 * button and the hardware back key both go through clHandler to a confirmation dialog.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.ConnectUtils;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.TimeCountUtil;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenymlt.R;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassWordActivity extends Activity implements View.OnClickListener {

	private EditText forgot_phone_number;
	private EditText forgot_check_num;
	private EditText reset_psw1;
	private EditText reset_psw2;
	private Button forgot_getCheckNum;
	private ImageButton forgot_password_lb;
	private Button forgot_button;
	private String phone = "";
	private String check_code = "";
	private String psw1 = "";
	private String psw2 = "";
	/**
	 * These result codes travel in msg.arg1, not msg.what, and only the handler field reads them;
	 * clHandler uses msg.what instead.
	 */
	private static final int GET_CODE_SUCCESS = 1;
	private static final int GET_CODE_FILED = -1;
	private static final int RESET_SUCCESS = 2;
	private static final int RESET_FAILED = -2;
	private MyDialog myDialog;

	/**
	 * Created during field initialisation on the main thread, so messages sent from worker threads
	 * are handled on the UI thread, where toasts and finish() may run.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.arg1 == GET_CODE_SUCCESS) {
				// Runs a 60000 ms countdown ticking every 1000 ms, bound to the get-code button,
				// after the server answers Code "0".
				TimeCountUtil timeCount = new TimeCountUtil(60000, 1000, ForgotPassWordActivity.this,
						forgot_getCheckNum);
				timeCount.start();
			} else if (msg.arg1 == GET_CODE_FILED) {
				// For failures, msg.obj carries the server's Message text or a fixed network hint.
				String message = (String) msg.obj;
				LogUtils.showCenterToast(ForgotPassWordActivity.this, message);
			} else if (msg.arg1 == RESET_SUCCESS) {
				Log.i("ResetPass", "修改成功");
				LogUtils.showCenterToast(ForgotPassWordActivity.this, "密码重置成功，请牢记密码并登陆！");
				finish();
			} else if (msg.arg1 == RESET_FAILED) {
				String message = (String) msg.obj;
				LogUtils.showCenterToast(ForgotPassWordActivity.this, message);
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		initView();

	}

	// 初始化控件以及事件监听
	private void initView() {
		forgot_getCheckNum = (Button) findViewById(R.id.forgot_getCheckNum);
		forgot_password_lb = (ImageButton) findViewById(R.id.forgot_password_lb);
		forgot_button = (Button) findViewById(R.id.forgot_button);
		forgot_phone_number = (EditText) findViewById(R.id.forgot_phone_number);
		forgot_check_num = (EditText) findViewById(R.id.forgot_check_num);
		reset_psw1 = (EditText) findViewById(R.id.reset_psw1);
		reset_psw2 = (EditText) findViewById(R.id.reset_psw2);
		forgot_getCheckNum.setOnClickListener(this);
		forgot_button.setOnClickListener(this);
		forgot_password_lb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重新设置密码的返回键
		case R.id.forgot_password_lb:
			clHandler.sendEmptyMessage(0);
			break;

		// 获取验证码
		case R.id.forgot_getCheckNum:
			// An empty phone skips the request silently; checkResetData is not used here.
			phone = forgot_phone_number.getText().toString();
			if (phone != null && !phone.equals("")) {
				getResetCoder(phone);
			}
			break;

		// 设置新密码
		case R.id.forgot_button:
			phone = forgot_phone_number.getText().toString();
			check_code = forgot_check_num.getText().toString();
			psw1 = reset_psw1.getText().toString();
			psw2 = reset_psw2.getText().toString();
			// checkResetData runs first and shows its own toast on failure. For example, with
			// passwords "abc" and "abd" it reports a mismatch and returns false. An empty check
			// code with otherwise valid input sends nothing and shows no toast.
			if (checkResetData() && check_code != null && !check_code.equals("")) {

				new Thread() {

					public void run() {
						Message msg = new Message();
						// A null result means the response could not be parsed as JSON, which
						// includes a failed request.
						JSONObject object = resetPassWord(phone, psw1, check_code);
						try {
							if (object == null) {
								msg.arg1 = RESET_FAILED;
								msg.obj = "请检查您的网络设置";
								handler.sendMessage(msg);
							} else if (object.getString("Code").equals("0")) {
								msg.arg1 = RESET_SUCCESS;
								handler.sendMessage(msg);
							} else {
								msg.arg1 = RESET_FAILED;
								msg.obj = object.getString("Message");
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};

				}.start();

			}
			break;

		default:
			break;
		}

	}

	// 重置密码
	public JSONObject resetPassWord(String phone, String psw, String CodeData) {

		// 构造请求参数
		String JSON = "{\"LoginId\":" + JSONObject.quote(phone) + ",\"LoginPwd\":" + JSONObject.quote(psw)
				+ ",\"CodeData\":" + JSONObject.quote(CodeData) + "}";
		// JSONObject.quote escapes and wraps each value. A phone of 13800000000 yields
		// {"LoginId":"13800000000",...}.
		Log.i("ResetPass", "重置密码请求" + phone);
		String responce = "";
		try {
			// Synchronous network call, which is why the caller runs it off the UI thread. On
			// IOException responce stays empty, so the parse below fails and null is returned.
			responce = ConnectUtils.getResponceString(ForgotPassWordActivity.this, ServicePort.RESET_PASSWORD, "POST",
					JSON);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("Register", responce);
		JSONObject jsonObject = null;
		try {
			// Parsing failures leave jsonObject null rather than throwing to the caller.
			jsonObject = new JSONObject(responce);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;

	}

	// 获取验证码
	public void getResetCoder(String phone) {

		String url = ServicePort.GET_RESET_CODE;
		// The phone is appended directly to the endpoint string as the last part of the URL.
		url += phone;
		ApiClientUtil api = new ApiClientUtil();
		api.Post(ForgotPassWordActivity.this, url, new AjaxCallBack<Object>() {

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showCenterToast(ForgotPassWordActivity.this, "请检查您的网络设置");
			}

			public void onSuccess(Object t) {
				Log.i("Reginster", "验证码获取---" + t.toString());
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(t.toString());
					final String code = jsonObject.getString("Code");
					final JSONObject object = jsonObject;
					// The thread only builds a Message and forwards it to the handler. An empty or
					// absent Code sends nothing.
					new Thread() {

						public void run() {
							Message msg = new Message();
							if (code != null && !code.equals("")) {
								if (code.equals("0")) {
									msg.arg1 = GET_CODE_SUCCESS;
									handler.sendMessage(msg);
								} else {
									try {
										msg.arg1 = GET_CODE_FILED;
										msg.obj = object.getString("Message");
										handler.sendMessage(msg);

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}

						}
					}.start();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	// 判断输入数据
	public boolean checkResetData() {
		// Checks run in a fixed order: phone present, then both passwords non-empty, then equal.
		// Only the first failing check shows a toast, and true is returned only when all pass. The
		// method also refreshes phone, psw1 and psw2 from the inputs.
		boolean flag = false;
		// 获取输入框的数据
		phone = forgot_phone_number.getText().toString();
		psw1 = reset_psw1.getText().toString();
		psw2 = reset_psw2.getText().toString();
		if (phone != null && !phone.equals("")) {
			if (psw1 != null && psw2 != null && !psw1.equals("") && !psw2.equals("")) {
				if (psw1.equals(psw2)) {
					flag = true;
				} else {
					LogUtils.showCenterToast(ForgotPassWordActivity.this, "两次输入的密码不一致");
				}
			} else {
				LogUtils.showCenterToast(ForgotPassWordActivity.this, "密码不能为空");
			}
		} else {
			LogUtils.showCenterToast(ForgotPassWordActivity.this, "请输入是手机号");
		}
		
		return flag;

	}

	// 退出重置密码dialog
	Handler clHandler = new Handler() {

		// what == 0 builds a new MyDialog each time and stores it in myDialog, which the listener
		// dismisses. The confirm button also finishes the activity; the cancel button only closes
		// the dialog.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:

				// 初始化MyDialog
				myDialog = new MyDialog(ForgotPassWordActivity.this, "确定要放弃操作吗？", R.style.Mydialog,
						new MyDialogListener() {

							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.dialog_button1:// 点击确定
									myDialog.dismiss();
									finish();
									break;
								case R.id.dialog_button2:// 点击取消
									myDialog.dismiss();

									break;

								default:
									break;

								}
							}
						});
				// 显示MyDialog
				myDialog.show();
				break;
			default:
				break;
			}
		}

	};

	// 监听手机返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts only to the first back press, not auto-repeats. Returning true consumes the key,
		// so the activity closes only if the dialog is confirmed. Other keys fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			clHandler.sendEmptyMessage(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
