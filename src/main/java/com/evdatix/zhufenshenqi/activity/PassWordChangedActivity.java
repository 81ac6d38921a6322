/*
 * Lets the user change their password. The change button reads the stored phone number and
 * password from the "User" shared preferences and checks the three fields in a fixed order: old
 * length, old matching the stored value, new length, confirmation length, then new matching
 * confirmation. Only when every check passes does it call changePass, which POSTs LoginId,
 * LoginPwd and OriginalPwd. The response Code is passed to handler as a Message whose arg1 is
 * CHANGED_SUCCESS or CHANGED_FAILED. On success, user data is cleared and LoginActivity opens; on
 * failure, the server's Message is shown.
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

import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenymlt.R;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 修改密码
 */
public class PassWordChangedActivity extends Activity implements View.OnClickListener{
	
	private EditText old_pw,new_pw,new_pw2;
	private ImageButton password_changed_lb;
	private Button change_password_button;
	/**
	 * These are marker values for Message.arg1. A new Message has arg1 0, which matches neither,
	 * so such a message is ignored.
	 */
	private int CHANGED_SUCCESS = 1,CHANGED_FAILED = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_changed);
		initView();
	}
	
	private void initView(){
		
		old_pw = (EditText) findViewById(R.id.old_pw);
		new_pw = (EditText) findViewById(R.id.new_pw);
		new_pw2 = (EditText) findViewById(R.id.new_pw2);
		password_changed_lb = (ImageButton) findViewById(R.id.password_changed_lb);
		change_password_button = (Button) findViewById(R.id.change_password_button);
		change_password_button.setOnClickListener(this);
		password_changed_lb.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.password_changed_lb:
			finish();
			break;
		case R.id.change_password_button:
			SharedPreferences user = getSharedPreferences("User", MODE_PRIVATE);
			String use_name = user.getString("Phone", "");
			String pass_old = old_pw.getText().toString();
			String pass_new = new_pw.getText().toString();
			String pass_new2 = new_pw2.getText().toString();
			// The first failing check wins, so a click shows at most one toast. For example, an
			// old password of "abc12" has 5 characters and stops here.
			if(pass_old.equals("") || pass_old == null || islenthOk(old_pw)==false){
				LogUtils.showCenterToast(PassWordChangedActivity.this, "请确保旧密码输入正确");
			}else{
				// getUserPass returns "" when nothing is stored. Since the old password has
				// already passed the length check (at least 6 characters), an empty stored value
				// always fails here.
				if(pass_old.equals(getUserPass())){
					if(islenthOk(new_pw)==false || pass_new.equals("") || pass_new == null){
						LogUtils.showCenterToast(PassWordChangedActivity.this, "输入新密码不能为空且长度不少于6位");
					}else{
						if(islenthOk(new_pw2)==false || pass_new2.equals("") || pass_new2 == null){
							LogUtils.showCenterToast(PassWordChangedActivity.this, "确认密码不能为空且长度少于6位");
						}else{
							if(pass_new.equals(pass_new2) == false){
								LogUtils.showCenterToast(PassWordChangedActivity.this, "两次输入的新密码不一致");
							}else{
								// mobile is the "Phone" preference, or "" when that preference is
								// absent.
								changePass(use_name,pass_new,pass_old);
							}
							
						}
					}
				}else{
					LogUtils.showCenterToast(PassWordChangedActivity.this, "输入的旧密码不正确");
				}
				
			}
			break;
		}
	}
	
	public void changePass(String mobile , String psw_new , String psw_old){
		AjaxParams params = new AjaxParams();
		params.put("LoginId", mobile);
		params.put("LoginPwd", psw_new);
		params.put("OriginalPwd", psw_old);
		String url = ServicePort.CHANGE_PASSWORD;
		Log.i("ChangePass", "访问地址：" + url);
		ApiClientUtil api = new ApiClientUtil();
		api.Post(this, url, params, new AjaxCallBack<Object>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			public void onSuccess(Object t) {
				Log.i("ChangePass", t.toString() + "");
				try {
					final JSONObject object = new JSONObject(t.toString());
					final String code = object.getString("Code");
					// The thread only builds and sends a Message. handler was created on the main
					// thread along with the activity, so handleMessage runs there, where the toast
					// and activity start are allowed.
					new Thread() {
						public void run() {
							Message msg = new Message();
							if(code.equals("0")){
								msg.arg1 = CHANGED_SUCCESS;
								handler.sendMessage(msg);
							}else{
								// The failure message carries the whole response object so that
								// handler can read its Message field.
								msg.obj = object;
								msg.arg1 = CHANGED_FAILED;
								handler.sendMessage(msg);
							} 
						}
					}.start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	//handler
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.arg1 == CHANGED_SUCCESS){
				// Stored user data is cleared before the login screen opens, so the user has to
				// sign in again with the new password.
				DatasUtil.cleanUserData(PassWordChangedActivity.this, true);
				LogUtils.showCenterToast(PassWordChangedActivity.this, "密码修改成功，请重新登录");
				Intent intent = new Intent(PassWordChangedActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}else if(msg.arg1 == CHANGED_FAILED){
				JSONObject object = (JSONObject) msg.obj;
				String message = null;
				try {
					// If the key is missing, message stays null, and that null is what the toast
					// receives.
					message = object.getString("Message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtils.showCenterToast(PassWordChangedActivity.this, message);
			}
		};
	};
	
	//获取editText中的密码字符串并判断长度是否不少于6位
	private boolean islenthOk(EditText editText){
		boolean flag = false;
		String editText_pass = editText.getText().toString();
		// A length above 5 means at least 6 characters: "12345" fails and "123456" passes.
		if(editText_pass.length()>5){
			flag = true;
		}
		return flag;
	}
	public static void closeView(){};
	//从本地获取用户密码
	public String getUserPass(){
		String pass = "";
		SharedPreferences use = getSharedPreferences("User", MODE_PRIVATE);
		String psw = use.getString("UserPass", "");
		// When no "UserPass" is stored, the method returns "".
		if(psw != null && !psw.equals("")){
			pass = psw;
		}
		return pass;
	}
}
