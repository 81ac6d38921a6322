/*
 * Runs the login screen, which has phone and password fields, a login button, links to
 * registration and password recovery, and a back button. A login first checks the input on the
 * device (both fields non-empty, the phone passes PhoneCheck, the network is open). It then posts
 * the credentials on a background thread and reports the outcome to a main-thread Handler as a
 * Message.arg1 code. On success the Handler saves the returned profile in the "User" preferences
 * and leaves the screen. The back button and the post-login exit both either just finish or first
 * start ProductShowFragment, depending on DatasUtil.isMainExit.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.broadcast.NetCheckUtil;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.fragment.ProductShowFragment;
import com.evdatix.zhufenshenqi.utils.ConnectUtils;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.PhoneCheck;
import com.evdatix.zhufenymlt.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private TextView login_register, login_forget; //注册、忘记密码
	private Button login_button; //登录按钮
	private ImageButton login_left_button;//页面顶部返回按钮
	private EditText login_name,login_password1;//分别为：手机号码输入框、密码输入框
	
	/**
	 * Assigned only in the Handler's success branch, just before the profile is written.
	 */
	private SharedPreferences sharedPreferences;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	/**
	 * Binds the views and routes all four clickable widgets to this activity's onClick.
	 */
	private void initView() {
		login_register = (TextView) findViewById(R.id.login_register);
		login_forget = (TextView) findViewById(R.id.login_forget);
		login_left_button = (ImageButton) findViewById(R.id.login_left_button);
		login_button = (Button) findViewById(R.id.login_button);
		login_name = (EditText) findViewById(R.id.login_name);
		login_password1 = (EditText) findViewById(R.id.login_password1);
		
		login_forget.setOnClickListener(this);
		login_left_button.setOnClickListener(this);
		login_register.setOnClickListener(this);
		login_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.login_left_button:
			// When isMainExit reports the main page alive, the activity only finishes; otherwise
			// ProductShowFragment is started before finishing.
			if (DatasUtil.isMainExit(this)) {
				Log.i("Login", "主页已存在" + DatasUtil.isMainExit(this));
				finish(); // 结束当前activity
				// overridePendingTransition has to come right after finish or startActivity so the
				// slide animation applies to that transition.
				overridePendingTransition(R.anim.in_left, R.anim.out_right);
			} else {
				// MainActivity有可能被系统回收了。
				intent = new Intent(LoginActivity.this,ProductShowFragment.class);
				startActivity(intent);
				finish(); // 结束当前activity
				overridePendingTransition(R.anim.in_left, R.anim.out_right);
			}
			break;
		case R.id.login_register://注册
			
			// Registration and password recovery both open only when the network is on; otherwise
			// the same network_condition toast is shown.
			if (NetCheckUtil.isOpenNetwork(LoginActivity.this)) {//检查是否打开网络
				
				intent = new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(intent);
				
			}else {
				LogUtils.showCenterToast(LoginActivity.this,getResources().getString(R.string.network_condition));
			}
			break;

		case R.id.login_forget:
			
			if (NetCheckUtil.isOpenNetwork(LoginActivity.this)) {//检查是否打开网络
				
				intent = new Intent(LoginActivity.this,ForgotPassWordActivity.class);
				startActivity(intent);
				
			}else {
				LogUtils.showCenterToast(LoginActivity.this,getResources().getString(R.string.network_condition));
			}
			break;
			
		case R.id.login_button:
			
			if (NetCheckUtil.isOpenNetwork(LoginActivity.this)) {
				
				// The field values are read on the UI thread and held in finals so the worker
				// thread below can capture them without touching the views.
				final String username = login_name.getText().toString();
				final String psw = login_password1.getText().toString();
				// Checks run in order: empty input first, then phone format, and only then a
				// request; each failure shows its own toast.
				if(isNotEmpty(username)&&isNotEmpty(psw)){
					if(PhoneCheck.checkMobile(username)){
						//请求数据
						new Thread(){
							// The network call runs off the main thread, and every outcome leaves
							// through handler.sendMessage rather than touching views here.
							public void run() {
								Message msg = new Message();
								try {
									JSONObject obj = login(username, psw);
									// Only a "Code" of "0" counts as success; any other code sends
									// LOGIN_FILED with the whole response so the Handler can show
									// the server's "Message".
									if("0".equals(obj.getString("Code"))){
										msg.arg1 = SERVER_SUCCESS;
										msg.obj = obj;
										handler.sendMessage(msg);
										Log.i("Login", "Data"+obj.getString("Data"));
									}else{
										msg.arg1 = LOGIN_FILED;
										msg.obj = obj;
										handler.sendMessage(msg);
									}
								} catch (IOException e) {
									// Transport failures map to SERVER_EXCEPTION (check-network
									// toast), while a response that isn't JSON or lacks "Code"
									// maps to SERVER_FILED.
									e.printStackTrace();
									msg.arg1 = SERVER_EXCEPTION;
									handler.sendMessage(msg);
								} catch (JSONException e) {
									e.printStackTrace();
									msg.arg1 = SERVER_FILED;
									handler.sendMessage(msg);
								}
							};
						}.start();
					}else{
						LogUtils.showCenterToast(LoginActivity.this,"手机号码格式不正确");
					}
				}else{
					LogUtils.showCenterToast(LoginActivity.this,"用户名和密码不能为空");
				}
			}else {
				LogUtils.showCenterToast(LoginActivity.this,getResources().getString(R.string.network_condition));
			}
			break;
		}
		
		
		
	}
	//请求数据返回成功
	private static final int SERVER_SUCCESS = 1;
	//请求数据返回失败
	private static final int LOGIN_FILED = 0;
	//客户端与服务器通信错误
	private static final int SERVER_EXCEPTION = 2;
	//客户端与服务器建立链接成功，输入密码错误
	private static final int SERVER_FILED = -1;
	
	/**
	 * Built during construction on the UI thread, so handleMessage runs on the main looper and can
	 * update views and start activities; it branches on msg.arg1.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.arg1==SERVER_SUCCESS) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// getJSONObject throws when "Data" is missing or not an object, which jumps to
					// the catch: a wrong-credentials toast and a return without navigating.
					JSONObject data = obj.getJSONObject("Data");
					if (data!=null&&!data.equals("")&&data.length()>0) {
						// Each getString below throws on a missing key; the editor is then never
						// committed, so none of these values are saved.
						sharedPreferences = getSharedPreferences("User",MODE_PRIVATE);
						SharedPreferences.Editor udt = sharedPreferences.edit();
						udt.putString("Id", data.getString("Id"));
						udt.putString("ShareLink", data.getString("ShareLink"));
						udt.putString("Phone", data.getString("Phone"));
						// The password comes from the input field as it reads now, not from the
						// value captured for the request.
						udt.putString("UserPass", login_password1.getText().toString());
						udt.putString("LoginState", "true");

						udt.putString("HeadImageUrl", data.getString("HeadImageUrl"));
						udt.putString("NickName", data.getString("NickName"));
						udt.putString("Sex", data.getString("Sex"));
						udt.putString("CompanyName", data.getString("CompanyName"));
						// Province, City and Industry are nested objects, and each gives an "_Id"
						// key and a name key.
						udt.putString("Province_Id", data.getJSONObject("Province").getString("Id"));
						udt.putString("Province", data.getJSONObject("Province").getString("Name"));
						udt.putString("City_Id", data.getJSONObject("City").getString("Id"));
						udt.putString("City", data.getJSONObject("City").getString("Name"));
						udt.putString("Industry_Id", data.getJSONObject("Industry").getString("Id"));//行业id
						udt.putString("Industry", data.getJSONObject("Industry").getString("Name"));//行业
						udt.putString("AddFans", data.getString("AddFans"));
						// Turns a "yyyy-MM-ddTHH:mm:ss" value into "yyyy-MM-dd HH:mm:ss".
						udt.putString("RegisterDate", data.getString("RegisterDate").replace("T", " ").trim());
						// commit writes synchronously, so the profile is on disk before the
						// activity finishes below.
						udt.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.showCenterToast(LoginActivity.this,"输入的账号或密码错误 ");
					return;
				}
				// Exits the same way as the back button once the profile is stored.
				if (DatasUtil.isMainExit(LoginActivity.this)) {
					Log.i("Login", "---主页已存在："+ DatasUtil.isMainExit(LoginActivity.this));
					finish(); // 结束当前activity
					overridePendingTransition(R.anim.in_left, R.anim.out_right);
				} else {
					// MainActivity有可能被系统回收了。
					Intent intent = new Intent(LoginActivity.this, ProductShowFragment.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_left, R.anim.out_right);
					finish(); // 结束当前activity
				}
			}else if (msg.arg1 == LOGIN_FILED) {
				JSONObject object = (JSONObject) msg.obj;
				//该方法可能抛出异常，应加try/catch
				String message = null;
				try {
					// If "Message" is missing, message stays null and is passed to showCenterToast
					// as it is.
					message = object.getString("Message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtils.showCenterToast(LoginActivity.this, message);
			}else if (msg.arg1 ==SERVER_EXCEPTION) {
				LogUtils.showCenterToast(LoginActivity.this,"请检查您的网络 ");
			}else if (msg.arg1 == SERVER_FILED) {
				LogUtils.showCenterToast(LoginActivity.this,"输入的账号或密码错误 ");
			}
		}
	};
	
	//登录
	private JSONObject login(String username,String psw) throws IOException, JSONException{
		// The request body is {"loginId": phone, "loginpwd": password}, posted to
		// ServicePort.LOGIN; new JSONObject throws JSONException if the reply is not a JSON
		// object.
		JSONObject body = new JSONObject();
		body.put("loginId", username);
		body.put("loginpwd", psw);
		String json = body.toString();
		String responce = ConnectUtils.getResponceString(this, ServicePort.LOGIN, "POST", json);
		return new JSONObject(responce);
	}
	
	//判断输入是否为空
	public boolean isNotEmpty(String text) {  
	    // Returns false for null or zero-length text; the length and equals("") checks test the
	    // same case.
	    boolean flag = true;
	    if (text == null || text.length() < 1 || text.equals("")) {  
	        flag = false;
	        Log.i("Login", "输入为空");
	    }  
	    return flag;  
	}
	
	//应用的Activity在进行时，使用onKeyDown()方法来捕获Back事件。
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//响应返回键
		// Only the first back event of a press is handled, since held-key repeats have a repeat
		// count above 0.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 判断MainActivity是否存在
			SharedPreferences sharedPreferences = getSharedPreferences("ZhuWeiShang", MODE_PRIVATE);
			if (sharedPreferences.getBoolean("MainIsExit", true)) {
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putBoolean("MainIsExit", true);
				edit.commit();
				finish(); // 结束当前activity
				overridePendingTransition(R.anim.in_left, R.anim.out_right);
			} else {
				// MainActivity有可能被系统回收了。
				Intent intent = new Intent(LoginActivity.this, ProductShowFragment.class);
				startActivity(intent);
				finish(); // 结束当前activity
				overridePendingTransition(R.anim.in_left, R.anim.out_right);
			}
		}
		// The super result is returned in every case, so default key handling still runs after the
		// branch above.
		return super.onKeyDown(keyCode, event);
	}
	
}
