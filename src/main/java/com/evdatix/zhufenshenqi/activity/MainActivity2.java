/*
 * Runs the app's main screen: a five-tab bottom bar switches pages inside one container frame, and
 * start-up network requests fill static lists that other screens read. onCreate calls init to wire
 * the tabs and select tab 0. It then starts an auto-login from stored credentials, clears the
 * static lists and launches the version, banner and hot-keyword requests. Tabs 1 and 4 need a
 * logged-in user, and tabs 2 and 4 go through ToolsUtil.activitySkip instead of swapping
 * fragments. The version result returns from a worker thread through versionHandler as an arg1
 * code, which picks either an optional-update dialog or a forced-update dialog; login failures
 * reach hander, which stores LoginState as false.
 */
package com.evdatix.zhufenshenqi.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.bean.Banner;
import com.evdatix.zhufenshenqi.bean.HotKey;
import com.evdatix.zhufenshenqi.bean.QQMassNum;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.MyVersionListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.fragment.AddFansFragment;
import com.evdatix.zhufenshenqi.fragment.InteractionFragment2;
import com.evdatix.zhufenshenqi.fragment.IssueFragment;
import com.evdatix.zhufenshenqi.fragment.ProductShowFragment;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.DownLoadUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.ToolsUtil;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenshenqi.view.MyVersonDialog;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends FragmentActivity implements View.OnClickListener{
	

	/**
	 * init fills this list and vList in the same tab order, so index i in both names the same tab;
	 * changeMenuAttr relies on that pairing and on the two icon arrays below using the same order.
	 */
	private List<TextView> list=new ArrayList<TextView>();//底部按钮列表
	//底部按钮
	private LinearLayout bottom_add_bt,bottom_hudong_bt,bottom_product_show_bt,bottom_fabu_bt,bottom_mine_bt;
	private TextView first_page,second_page,third_page,four_page,five_page;//底部按钮上的文字
	//底部图标
	private ImageView first_img,seconde_img,third_img,fourth_img,fifth_img;
	private  List<ImageView> vList;
	//底部图片按钮的图片
	private int[] bottom_img_one={R.drawable.icon_add_fens,R.drawable.icon_hudong,R.drawable.icon_product_show,R.drawable.icon_fabu,R.drawable.icon_mine};
	private int[] bottom_img_two={R.drawable.icon_add_fens2,R.drawable.icon_hudong2,R.drawable.icon_product_show2,R.drawable.icon_fabu2,R.drawable.icon_mine2};
	//Fragment管理器及各个Fragment
	private FragmentManager manager;
	/**
	 * The fragments are created lazily in changeFrame and then kept; each one is added under a tag
	 * equal to its changeFrame index ("0", "1", "3"). Indexes 2 and 4 have no fragment here.
	 */
	private AddFansFragment addfans;//引流涨粉
	private InteractionFragment2 interaction2;//互动管理
	private ProductShowFragment productShow;//产品展示
	private IssueFragment issue;//信息发布(编辑发布)
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 means no press has
	 * been counted yet.
	 */
	private Long time=0L;//判断退出时长
	//屏幕高度
	private int mScreenHeight;
	//editText编辑文本框的高度
	private int mEditTextBodyHeight;
	//获取版本的消息
	public static String newVersionName;//服务器端的新版本号
	public static String versionDiscrible;//服务器端的 版本提示
	private MyVersonDialog myVersonDialog;
	//下载文件版本号交换提示所需整数码
	private int CHECK_VERSION=3;
	private int UPDATA_IMEMIDETIALY=-1;//关于该版本过低的处理是下载或者退出应用的提示
	private SharedPreferences sharedPreferences;//保存用户信息
	/**
	 * Static, so the list outlives this activity and other screens can read it; onCreate clears it
	 * before getVison appends new entries.
	 */
	public static List<QQMassNum> qqList=new ArrayList<QQMassNum>();//用户存储qq群信息
	//头信息
	public static List<Banner> banList=new ArrayList<Banner>();
	//热搜词信息
	public static List<HotKey> keyList=new ArrayList<HotKey>();
	/**
	 * Upper bound for random; getHotKeyData replaces it with the server's Count. Because it is
	 * static, a later onCreate in the same process draws with that Count, and Random.nextInt needs
	 * the bound to be greater than zero.
	 */
	public static  int maxSize=9;
	public static int random=0;//取值范围由maxSize决定的随机数

	private MyDialog verDialog;
	
				
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		Log.i("tmep", ""+System.currentTimeMillis());
		init();
		autoLogin();
		// The static lists keep entries from an earlier instance, and each request below only
		// appends, so they are emptied first to avoid duplicates.
		if(qqList!=null||qqList.size()>0){
			qqList.clear();
		}
		banList.clear();
		keyList.clear();
		// Marks the main screen as running; onDestroy sets the same flag back to false.
		DatasUtil.changeMainActivityExitState(this, true);
		getVison();
		getHeaderInfo();
		getHotKeyData();
		// The hot-key request has only been started at this point, so this draw uses the value
		// maxSize already holds: 9 on a first start, or the last Count received in this process.
		random=new Random().nextInt(maxSize);
		
	}
	
	private void init(){
		bottom_add_bt=(LinearLayout) findViewById(R.id.bottom_add_bt);
		bottom_hudong_bt=(LinearLayout) findViewById(R.id.bottom_hudong_bt);
		bottom_product_show_bt=(LinearLayout) findViewById(R.id.bottom_product_show_bt);
		bottom_fabu_bt=(LinearLayout) findViewById(R.id.bottom_fabu_bt);
		bottom_mine_bt=(LinearLayout) findViewById(R.id.bottom_mine_bt);
		first_img=(ImageView) findViewById(R.id.first_img);
		seconde_img=(ImageView) findViewById(R.id.seconde_img);
		third_img=(ImageView) findViewById(R.id.third_img);
		fourth_img=(ImageView) findViewById(R.id.fourth_img);
		fifth_img=(ImageView) findViewById(R.id.fifth_img);
		vList=new ArrayList<ImageView>();
		vList.add(first_img);
		vList.add(seconde_img);
		vList.add(third_img);
		vList.add(fourth_img);
		vList.add(fifth_img);
		first_page=(TextView) findViewById(R.id.first_page);
		second_page=(TextView) findViewById(R.id.second_page);
		third_page=(TextView) findViewById(R.id.third_page);
		four_page=(TextView) findViewById(R.id.fourth_page);
		five_page=(TextView) findViewById(R.id.fifth_page);
		// Emptied first so the list always holds exactly the five tab labels, in the order the
		// icon arrays expect.
		if(list!=null){
			list.clear();
		}
		list.add(first_page);
		list.add(second_page);
		list.add(third_page);
		list.add(four_page);
		list.add(five_page);
		
		bottom_add_bt.setOnClickListener(this);
		bottom_hudong_bt.setOnClickListener(this);
		bottom_product_show_bt.setOnClickListener(this);
		bottom_fabu_bt.setOnClickListener(this);
		bottom_mine_bt.setOnClickListener(this);
		
		manager=getSupportFragmentManager();
		// A recreated screen gets back the pages that the manager restored.
		addfans=(AddFansFragment) manager.findFragmentByTag("0");
		interaction2=(InteractionFragment2) manager.findFragmentByTag("1");
		issue=(IssueFragment) manager.findFragmentByTag("3");
		// Every creation lands on tab 0: either the restored AddFansFragment is shown or a new one
		// is added.
		changeFrame(0);
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_add_bt://引流涨粉
			changeFrame(0);
			break;
		case R.id.bottom_hudong_bt://互动管理
			// Guests are sent to the login screen, and the bottom bar keeps its current highlight.
			if(DatasUtil.isLogin(MainActivity2.this)){
				changeFrame(1);
			}
			else{
				ToolsUtil.activitySkip(MainActivity2.this,LoginActivity.class,false);
			}
			break;
		case R.id.bottom_product_show_bt://产品展示
			changeFrame(2);
			break;
		case R.id.bottom_fabu_bt://信息发布
			changeFrame(3);
			break;
		case R.id.bottom_mine_bt://我的
			if(DatasUtil.isLogin(MainActivity2.this)){
				changeFrame(4);
			}
			else{
				ToolsUtil.activitySkip(MainActivity2.this,LoginActivity.class,false);
			}
			break;
		}
		
	}
	/**
	 * 方法变换对应的fragment
	 * @param index 变换的frament的编码
	 */
	public void changeFrame(int index){
		// Indexes 2 and 4 return before any transaction or changeMenuAttr call, so the visible
		// page and the highlighted tab do not change.
		if(index==2){//产品展示
			ToolsUtil.activitySkip(this, ProductShowFragment.class, false);
			return;
		}
		if(index==4){//我的
			ToolsUtil.activitySkip(this, MineActivity2.class, false);
			return;
		}
		FragmentTransaction transaction=manager.beginTransaction();
		// Hiding every existing fragment first and then showing or adding one keeps exactly one
		// page visible in main_frame.
		hideAllFrame(transaction);
		changeMenuAttr(index);
		switch (index) {
		case 0://引流涨粉
			// The first visit adds the fragment under its tag, so that after a recreation init can
			// get it back from the manager instead of stacking a second copy.
			if(addfans==null){
				addfans=new AddFansFragment();
				transaction.add(R.id.main_frame, addfans, "0");
			}else{
				transaction.show(addfans);
			}
			break;
			
		case 1://互动管理
			if(interaction2==null){
				interaction2=new InteractionFragment2();
				transaction.add(R.id.main_frame, interaction2, "1");
			}else{
				transaction.show(interaction2);
			}
			
			break;
		case 3://编辑发布
			if(issue==null){
				issue=new IssueFragment();
				transaction.add(R.id.main_frame, issue, "3");
			}else{
				transaction.show(issue);
			}
			break;

		default:
			break;
		}
		transaction.commit();
	}
	/**
	 * 隐藏所有frame
	 * @param transaction
	 */
	private void hideAllFrame(FragmentTransaction transaction){
		if(addfans!=null){transaction.hide(addfans);}
		if(interaction2!=null){transaction.hide(interaction2);}
		if(issue!=null){transaction.hide(issue);}
		
	}
	/**
	 * 方法：改变底部button 的字体颜色和背景图像
	 * @param flag
	 */
	private void changeMenuAttr(int flag){
		// Example with flag 3: i=3 gets red text and icon_fabu2, and tabs 0, 1, 2 and 4 get black
		// text and their normal icons. A flag outside 0–4 leaves every tab unselected.
		for (int i = 0; i < list.size(); i++) {
			if(flag==i){
				list.get(i).setTextColor(getResources().getColor(R.color.red));
				vList.get(i).setImageResource(bottom_img_two[i]);
			}
			else{
				list.get(i).setTextColor(getResources().getColor(R.color.black));
				vList.get(i).setImageResource(bottom_img_one[i]);
			}
		}
	}
	/**
	 * 监听返回键的，按两次退出应用程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		// A repeat count of 0 means only the first event of a held key counts; returning true
		// consumes the back press, so the activity only closes through finish below.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			if(time==0){
				time=System.currentTimeMillis();
				LogUtils.showCenterToast(MainActivity2.this, "再按一次退出程序");
			}else{
				// Example: presses at 1000 ms and 2500 ms are 1500 ms apart, so the second
				// finishes. Presses at 1000 ms and 3500 ms are 2500 ms apart, so the hint shows
				// again and the timestamp moves to 3500.
				if(System.currentTimeMillis()-time>2000){
					LogUtils.showCenterToast(MainActivity2.this, "再按一次退出程序");
					time=System.currentTimeMillis();
				}else{
					finish();
				}
			}
		} else {
			// Keys other than a first back press get the default handling, and its result is
			// returned.
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	// 获取屏幕高度
	public int getScreenHeight() {
		// Delegates to interaction2, which only exists once tab 1 has been opened or the manager
		// restored it in init.
		return interaction2.getScreenHeight();
	}
	// 获取编辑文本框高度
	public int getEditTextBodyHeight() {
		return interaction2.getEditTextBodyHeight();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the running flag set in onCreate and asks DatasUtil to clear the stored user
		// data.
		DatasUtil.changeMainActivityExitState(this, false);
		DatasUtil.cleanUserData(this, false);
	}
	/**
	 * 方法：获取版本信息
	 */
	public void getVison(){
		String url=ServicePort.VISON_STATE;
		ApiClientUtil api=new ApiClientUtil();
		api.Get(MainActivity2.this, url, new AjaxCallBack<Object>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.i("Main2","--错误信息：errorNo:"+errorNo+"--strMsg:"+strMsg+"--trowable:"+t);
				// Only a 404 is treated as an outdated version and leads to the forced-update
				// dialog; every other failure is only logged.
				if(errorNo==404){
					Message msg=new Message();
					msg.arg1=UPDATA_IMEMIDETIALY;
					versionHandler.sendMessage(msg);
				}
			}

			@Override
			public void onSuccess(Object t) {
				Log.i("Vison", "--获取服务器版本信息--"+t.toString());
				try {
					JSONObject jsonObject=new JSONObject(t.toString());
					if(jsonObject!=null&&jsonObject.length()>0){
						String code=jsonObject.getString("Code");
						// Code "0" means success; any other code shows the server's Message as a
						// toast.
						if(code.equals("0")){
							JSONObject data=jsonObject.getJSONObject("Data");
							if(data!=null&&data.length()>0){
								final String version=data.getString("Version");
								final String discrible=data.getString("UpdateLog");
								final String lowestVersion=data.getString("LowestVersion");
								final String this_version=Util.getVersionName(MainActivity2.this);
								final String shareLink=data.getString("ShareLink");
								Log.i("Vison", "--获取分享连接："+shareLink);
								// The share link from the version response is stored under the
								// user-info key "UnLoaderShareLink".
								DatasUtil.changeUserInfo(MainActivity2.this, "UnLoaderShareLink", shareLink);
								newVersionName=version;
								versionDiscrible=discrible;
								
								Log.i("Vison", "获取的服务器版本信息："+version+"--本地版本信息："+this_version);
								
								// Each group's Name and Num go into the static qqList, with Num
								// turned into a string for QQMassNum.
								JSONArray qqGroupArray=data.getJSONArray("QQGroupList");//获取QQ群信息
								if(qqGroupArray!=null&&!qqGroupArray.equals("")&&qqGroupArray.length()>0){
									for (int i=0;i<qqGroupArray.length();i++) {
										JSONObject qqItem=qqGroupArray.getJSONObject(i);
										if(qqItem!=null&&!qqItem.equals("")&&qqItem.length()>0){
											String name=qqItem.getString("Name");
											int num=qqItem.getInt("Num");
											QQMassNum qqNum=new QQMassNum(name, num+"");
											qqList.add(qqNum);
											Log.i("QQ群","---qq群数据封装完成："+name+"："+num);
										}
									}
								}
								
								
								// versionState runs on a new thread, and its result is posted to
								// versionHandler. That Handler was created with the activity on
								// the main thread, so the dialogs are built there.
								new Thread(){
									public void run() {
										Log.i("Vison", "--33--启动线程");
										Message msg=new Message();
										// arg1 becomes CHECK_VERSION, UPDATA_IMEMIDETIALY or 0,
										// and versionHandler chooses from it.
										msg.arg1=versionState(version, this_version, lowestVersion, CHECK_VERSION, UPDATA_IMEMIDETIALY, 0);
										versionHandler.sendMessage(msg);
									};
								}.start();
							}
							else{
								LogUtils.showCenterToast(MainActivity2.this, "数据加载异常，请稍后再试！");
							}
							
						}
						else{
							LogUtils.showCenterToast(MainActivity2.this, jsonObject.getString("Message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * 方法：比较服务器版本与本地版本（用户中心的版本更新也用它）
	 * @return newer：有新版本；tooLow：低于最低版本，须更新；newest：已是最新版本
	 */
	public static int versionState(String version,String this_version,String lowestVersion,int newer,int tooLow,int newest){
		// The caller supplies all three result codes. The method first asks Util.aVb whether the
		// server version needs an update; if not, it returns newest. Otherwise a local version
		// equal to lowestVersion, or accepted by aVb against it, returns newer, and anything else
		// returns tooLow.
		if(!Util.aVb(Util.chartStr(version), Util.chartStr(this_version))){//判断是否需要更新
			return newest;
		}
		if(this_version.equals(lowestVersion)||Util.aVb(Util.chartStr(this_version), Util.chartStr(lowestVersion))){
			return newer;
		}
		Log.i("Vison", "--22--版本号过低");
		return tooLow;
	}
	
	/**
	 * 方法：自动登录
	 */
	private void autoLogin(){
		// Credentials come from stored user info. An empty phone shows "not logged in", and a
		// phone with an empty password shows "login timed out"; both paths mark LoginState false
		// through hander.
		String phone=DatasUtil.getUserInfo(this, "Phone");
		final String psw=DatasUtil.getUserInfo(this, "UserPass");
		String url=ServicePort.LOGIN;
		if(!phone.equals("")){
			if(!psw.equals("")){
				AjaxParams params=new AjaxParams();
				params.put("LoginId", phone);
				params.put("LoginPwd", psw);
				ApiClientUtil api=new ApiClientUtil();
				api.Post(this, url, params, new AjaxCallBack<Object>(){

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Log.i("Main2","--错误信息：errorNo:"+errorNo+"--strMsg:"+strMsg+"--trowable:"+t);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String resp=t.toString();
						Log.v("Main2","自动登录返回结果："+resp);
						if(resp!=null&&!resp.equals(null)&&!resp.equals("")&&resp.length()>0){
							try {
								JSONObject object=new JSONObject(resp);
								if(object!=null&&object.length()>0){
									String code=object.getString("Code");
									String message=object.getString("Message");
									if(code.equals("0")){
										JSONObject data=object.getJSONObject("Data");
										if(data!=null&&!data.equals("null")&&!data.equals("")&&data.length()>0){
											// On success the whole "User" preferences record is
											// rewritten from Data, including the stored password
											// and LoginState "true". Province, City and Industry
											// are nested objects split into Id and Name keys.
											sharedPreferences=getSharedPreferences("User", Context.MODE_PRIVATE);
											SharedPreferences.Editor editor=sharedPreferences.edit();
											editor.putString("Id", data.getString("Id"));
											editor.putString("ShareLink", data.getString("ShareLink"));
											editor.putString("Phone", data.getString("Phone"));
											editor.putString("UserPass", psw);
											editor.putString("LoginState", "true");
											editor.putString("HeadImageUrl", data.getString("HeadImageUrl"));
											editor.putString("NickName", data.getString("NickName"));
											editor.putString("Sex", data.getString("Sex"));
											editor.putString("CompanyName", data.getString("CompanyName"));
											editor.putString("Province_Id", data.getJSONObject("Province").getString("Id"));
											editor.putString("Province", data.getJSONObject("Province").getString("Name"));
											editor.putString("City_Id", data.getJSONObject("City").getString("Id"));
											editor.putString("City", data.getJSONObject("City").getString("Name"));
											editor.putString("Industry_Id", data.getJSONObject("Industry").getString("Id"));
											editor.putString("Industry", data.getJSONObject("Industry").getString("Name"));
											editor.putString("AddFans", data.getString("AddFans"));
											// Replacing "T" turns a value such as "dateTtime" into
											// "date time".
											editor.putString("RegisterDate", data.getString("RegisterDate").replace("T", " ").trim());
											editor.commit();
										}
									}
									else{
										// A non-zero Code sends message 1, so LoginState is stored
										// as false, and the server Message is shown.
										hander.sendEmptyMessage(1);
										LogUtils.showCenterToast(MainActivity2.this, message);
									}
								}
								else{
									hander.sendEmptyMessage(1);
									LogUtils.showCenterToast(MainActivity2.this, "自定登录失败，请手动登陆！");
									Log.e("Main2","请求响应失败，返回数据JSONObject is null");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						else{
							hander.sendEmptyMessage(1);
							LogUtils.showCenterToast(MainActivity2.this, "自定登录失败，请手动登陆！");
							Log.e("Main2","请求响应失败，返回数据resp is null");
						}
						
					}
					
				});
			}
			else{
				hander.sendEmptyMessage(1);
				LogUtils.showCenterToast(this, "登录超时，请重新登录！");
			}
		}
		else{
			hander.sendEmptyMessage(1);
			LogUtils.showCenterToast(this, "您还未登录！");
		}
	}
	
	/**
	 * Only what == 1 does anything: it records the user as logged out. Messages are sent with
	 * sendEmptyMessage, so only what is meaningful here.
	 */
	private Handler hander=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				DatasUtil.changeUserInfo(MainActivity2.this, "LoginState", "false");
				
				break;
			}
		};
	};
	/**
	 * Built on the main thread as a field initializer, so the worker thread in getVison can post
	 * results here and the dialogs are created on the UI thread.
	 */
	private Handler versionHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.arg1==CHECK_VERSION){
				myVersonDialog=new MyVersonDialog(MainActivity2.this,newVersionName, versionDiscrible, new MyVersionListener() {
					
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.version_button1:
							LogUtils.showCenterToast(MainActivity2.this, "开始后台下载，请稍后！");
							myVersonDialog.dismiss();
							
							// The optional dialog closes and starts a background download while
							// the user keeps using the app; version_button2 only closes it.
							DownLoadUtil.downloadVersionApk(MainActivity2.this, "https://app-download.example/Download/Android?App=ZFSQ");
							break;
						case R.id.version_button2:
							myVersonDialog.dismiss();
							break;

						default:
							break;
						}
					}
				},MainActivity2.this);
				myVersonDialog.show();
			}else{
				if(msg.arg1==UPDATA_IMEMIDETIALY){
					verDialog=new MyDialog(MainActivity2.this, R.style.verThreme, new MyDialogListener() {
						
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.dialog_button1:
								LogUtils.showCenterToast(MainActivity2.this, "开始后台下载，请稍后！");
								DownLoadUtil.downloadVersionApk(MainActivity2.this, "https://app-download.example/Download/Android?App=ZFSQ");
								verDialog.dismiss();
								// In the forced dialog both buttons call finish, so an outdated
								// version cannot continue whether or not the user starts the
								// download.
								finish();
								break;
							case R.id.dialog_button2:
								verDialog.dismiss();
								finish();
								break;
							default:
								break;
							}
							
						}
					}, "当前版本过低，请更新后再使用！","立即更新","取消");
					verDialog.show();
				}
			}
		};
	};
	
	/**
	 * Appends one Banner per item in Data.Items to the static banList, mapping Url to the image
	 * and Link to the target. Every failure is only logged.
	 */
	private void getHeaderInfo(){
		String url=ServicePort.GET_HUDONG_HEADER_INFO;
		ApiClientUtil api=new ApiClientUtil();
		api.Get(MainActivity2.this, url, new AjaxCallBack<Object>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("Main", "网络请求失败。错误码:"+errorNo+",错误信息："+strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp=t.toString();
				Log.i("Main", "请求返回结果："+resp);
				if(resp!=null&&!resp.equals("")&&!resp.equals("null")&&resp.length()>0){
					try {
						JSONObject object=new JSONObject(resp);
						if(object!=null&&object.length()>0){
							String code=object.getString("Code");
							String message=object.getString("Message");
							if(code.equals("0")){
								JSONObject data=object.getJSONObject("Data");
								if(data!=null&&!data.equals("")&&!data.equals("null")&&data.length()>0){
									JSONArray items=data.getJSONArray("Items");
									if(items!=null&&!items.equals("")&&!items.equals("null")&&items.length()>0){
										for (int i=0;i<items.length();i++) {
											JSONObject item=items.getJSONObject(i);
											if(item!=null&&!item.equals("")&&!items.equals("null")&&items.length()>0){
												Banner banner=new Banner();
												String link=item.getString("Link");
												String url=item.getString("Url");
												String title=item.getString("Title");
												banner.setImgUrl(url);
												banner.setLinkUrl(link);
												banner.setTitle(title);
												banList.add(banner);
											}
										}
										Log.i("Main", "头信息封装成功！");
									}
									else{
										Log.e("Main", "数据加失败,返回的Items is null");
									}
								}
								else{
									Log.e("Main", "数据加失败,返回的data is null");
								}
							}
							else{
								Log.e("Main", "数据加失败,code is "+code+",message is "+message);
							}
						}
						else{
							Log.e("Main", "数据加失败，返回 json null");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else{
					Log.e("Main", "数据加失败，返回null");
				}
			}
		});
	}
	/**
	 * 方法：获取后台设置的 热搜词
	 */
	private void getHotKeyData(){
		// The request appends 9 to the hot-key endpoint, the same number as the initial maxSize.
		String url=ServicePort.GET_HOT_KEY+9;
		ApiClientUtil api=new ApiClientUtil();
		api.Get(MainActivity2.this, url, new AjaxCallBack<Object>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showLogE("Main", errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp=t.toString();
				Log.i("Main", "请求获取的热搜词："+resp);
				if(resp!=null&&!resp.equals("")&&!resp.equals("null")&&resp.length()>0){
					try {
						JSONObject object=new JSONObject(resp);
						if(object!=null&&!object.equals("")&&object.length()>0){
							String code=object.getString("Code");
							String message=object.getString("Message");
							if(code.equals("0")){
								JSONObject data=object.getJSONObject("Data");
								if(data!=null&&!data.equals("")&&data.length()>0){
									// Count replaces maxSize for later random draws. Each item
									// adds a HotKey with its Id, Hots and Word to the static
									// keyList.
									maxSize=data.getInt("Count");
									Log.i("Main", "条目数："+maxSize);
									JSONArray items=data.getJSONArray("Items");
									if(items!=null&&!items.equals("")&&items.length()>0){
										for (int i=0;i<items.length();i++) {
											JSONObject item=items.getJSONObject(i);
											if(item!=null&&!item.equals("")&&item.length()>0){
												HotKey hotKey=new HotKey();
												int id=item.getInt("Id");
												int hots=item.getInt("Hots");
												String word=item.getString("Word");
												hotKey.setHots(hots);
												hotKey.setId(id);
												hotKey.setWord(word);
												keyList.add(hotKey);
											}
										}
										Log.i("Main", "hostkey 数据封装完毕");
									}
								}
								else{
									Log.e("Main", "数据 data is null");
								}
							}
							else{
								Log.e("Main", "数据为null code is"+code+",message is "+message);
							}
						}
						else{
							Log.e("Main", "返回数据is null");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else{
					Log.e("Main", "返回数据is null");
				}
			}
			
		});
	}
}
