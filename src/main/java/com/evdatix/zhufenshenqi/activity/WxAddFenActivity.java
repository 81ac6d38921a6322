/*
 * Shows a list of phone numbers fetched from a remote service and filtered by a city and a
 * three-digit prefix, and can write those numbers into the device contacts or delete contacts
 * written earlier. On start it asks for 50 unfiltered numbers. The user picks a province, which
 * loads its cities from the bundled JSON asset, then a city (cityId) and a prefix in popups. The
 * get button validates a count of 1 to 200 and repeats the request, and each reply refills rList
 * in place, the list the RegionalAdapter was built with. Import and clear require login and a
 * confirmation, run on a worker thread, then post message 1 to the handler, which closes the
 * dialogs on the main thread.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.view.CityPopup;
import com.evdatix.zhufenshenqi.view.PhoneSegmentPopup;
import com.evdatix.show.popupwindow.ProvincePopup;
import com.evdatix.zhufenshenqi.adapter.RegionalAdapter;
import com.evdatix.zhufenshenqi.bean.City;
import com.evdatix.zhufenshenqi.bean.Province;
import com.evdatix.zhufenshenqi.connect.GetProvinceData;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.GetPhoneSegment;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenshenqi.view.MyProgressDialog;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every control in initWxView except the collapse button, which
 * uses downClickListener.
 */
public class WxAddFenActivity extends Activity implements View.OnClickListener {
	/**
	 * Whether the filter panel is visible; starts true to match onCreate making the panel VISIBLE,
	 * and only downClickListener flips it.
	 */
	boolean isShow=true;
	private ImageButton wx_add_lbt;
	private TextView wx_add_tt;
	private ListView wx_add_fans_listview;
	private ImageButton wx_add_down_bt;
	private LinearLayout wx_add_area_layout;
	private ImageView wx_addfans_xial;
	private RelativeLayout wx_addfans_province_layout;
	private TextView wx_addfans_province;
	private ImageView wx_addfans_city_xial;
	private RelativeLayout wx_addfans_city_layout;
	private TextView wx_addfans_city;
	private ImageView wx_add_phone_xial;
	private RelativeLayout wx_add_phone_segment_layout;
	private TextView wx_add_phone_segment;
	private EditText wx_addfans_numbers_phone;
	private Button wx_addfans_getphone_bt;
	private LinearLayout wx_add_fans_import_bt;
	private LinearLayout wx_add_fans_delete_bt;
	private String TAG="WxAddFans";
	private Context context=this;
	/**
	 * Handed to RegionalAdapter in initWxView; the network callback only clears and refills it,
	 * never reassigns it, so the adapter keeps seeing the current numbers.
	 */
	private List<String> rList=new ArrayList<String>();
	private RegionalAdapter regionalAdapter;
	private PhoneSegmentPopup phonePopup;
	private ProvincePopup provincePopup;
	private CityPopup cityPopup;
	//提供showSoftInput和hideSoftInput类所在的包
	private InputMethodManager manager;
	private List<City> cities;//城市列表
	private Intent intent;
	private MyDialog myDialog;

	/**
	 * Stays 0 until a city is picked, and is sent as-is in the request URL.
	 */
	private int cityId=0;//归属地
	/**
	 * Set back to 0 when the '全部' entry is chosen; otherwise holds the parsed prefix, e.g. "138"
	 * becomes 138.
	 */
	private int prefix=0;//号段(前3位号段)
	private int count=0;//号码个数
	/**
	 * Asset name that GetProvinceData reads again each time provinces or a province's cities are
	 * needed.
	 */
	private String area_url="area2.json";//城市json文件名
	
	/**
	 * Background work posts DIMISS_DIALOG_UNCOMMON, value 1, which is the case the handler acts
	 * on.
	 */
	public int DIMISS_DIALOG=0;
	public int DIMISS_DIALOG_UNCOMMON=1;
	public int DiMISS_DIALOG_ADDFENS=2;
	private MyProgressDialog progressDialog = null;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * worker threads post here instead of touching dialogs themselves.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					dismissDialog(myDialog);
					stopProgressDialog();
					break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_addfans);
		initWxView();
		// Runs after initWxView because the response callback refreshes regionalAdapter, which
		// must already exist; cityId 0, prefix 0 and count 50 give the unfiltered first load.
		getRegionalPhone( 0, 0, 50, false);
		// Keeps the panel consistent with isShow=true.
		wx_add_area_layout.setVisibility(View.VISIBLE);
	}
	private void initWxView() {
		wx_add_lbt=(ImageButton) findViewById(R.id.wx_add_lbt);
		wx_add_lbt.setOnClickListener(this);
		wx_add_tt=(TextView) findViewById(R.id.wx_add_tt);
		wx_add_tt.setText(getResources().getString(R.string.wx_add_fans));
		wx_add_fans_listview=(ListView) findViewById(R.id.wx_add_fans_listview);
		regionalAdapter=new RegionalAdapter(context, rList);
		wx_add_fans_listview.setAdapter(regionalAdapter);
		
		wx_add_area_layout=(LinearLayout) findViewById(R.id.wx_add_area_layout);
		wx_add_down_bt=(ImageButton) findViewById(R.id.wx_add_down_bt);
		wx_add_down_bt.setOnClickListener(new downClickListener());
		
		wx_add_phone_xial=(ImageView) findViewById(R.id.wx_add_phone_xial);
		wx_add_phone_segment_layout=(RelativeLayout) findViewById(R.id.wx_add_phone_segment_layout);
		wx_add_phone_segment=(TextView) findViewById(R.id.wx_add_phone_segment);
		wx_add_phone_xial.setOnClickListener(this);
		
		wx_addfans_xial=(ImageView) findViewById(R.id.wx_addfans_xial);
		wx_addfans_province_layout=(RelativeLayout) findViewById(R.id.wx_addfans_province_layout);
		wx_addfans_province=(TextView) findViewById(R.id.wx_addfans_province);
		wx_addfans_xial.setOnClickListener(this);
		
		wx_addfans_city_xial=(ImageView) findViewById(R.id.wx_addfans_city_xial);
		wx_addfans_city_layout=(RelativeLayout) findViewById(R.id.wx_addfans_city_layout);
		wx_addfans_city=(TextView) findViewById(R.id.wx_addfans_city);
		wx_addfans_city_xial.setOnClickListener(this);
		
		wx_addfans_numbers_phone=(EditText) findViewById(R.id.wx_addfans_numbers_phone);
		wx_addfans_getphone_bt=(Button) findViewById(R.id.wx_addfans_getphone_bt);
		wx_addfans_getphone_bt.setOnClickListener(this);
		
		wx_add_fans_import_bt=(LinearLayout) findViewById(R.id.wx_add_fans_import_bt);
		wx_add_fans_delete_bt=(LinearLayout) findViewById(R.id.wx_add_fans_delete_bt);
		wx_add_fans_import_bt.setOnClickListener(this);
		wx_add_fans_delete_bt.setOnClickListener(this);
		
		// Fetched here so hideKeyboard always has a non-null manager once any click can arrive.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wx_add_lbt://返回按钮
			this.finish();
			break;
		case R.id.wx_addfans_xial://省市
			// On first use getPopup builds the province popup; on later clicks it only dismisses
			// the existing one, which is then shown again below.
			getPopup(0);
			provincePopup.showSpPop(wx_addfans_province_layout);
			hideKeyboard();//隐藏键盘
			break;
		case R.id.wx_addfans_city_xial://市
			// cityPopup is created only after a province is chosen, so null means no province has
			// been picked yet.
			if (cityPopup!=null) {
				cityPopup.showSpPop(wx_addfans_city_layout);
			}else {
				LogUtils.showCenterToast(context, "请先选择省份！");
			}
			hideKeyboard();
			break;
		case R.id.wx_add_phone_xial:
			getPopup(1);
			phonePopup.showSpPop(wx_add_phone_segment_layout);
			break;
		case R.id.wx_addfans_getphone_bt://生成号码
			String numStr=wx_addfans_numbers_phone.getText().toString();
			if (numStr==null||numStr.equals("")||numStr.length()<0) {
				LogUtils.showCenterToast(context, "获取号码数不能为空！");
			}else {
				count=Integer.parseInt(numStr);
				// isNullCount shows its own toast on rejection and lets only 1 to 200 through; the
				// request is asynchronous, so this notify redraws the old list and the callback
				// notifies again when numbers arrive.
				if (isNullCount(count)) {
					getRegionalPhone( cityId, prefix, count, false);
					regionalAdapter.notifyDataSetChanged();
					hideKeyboard();
					// Toggles the filter panel through downClickListener; from the visible state
					// this collapses it so the list has room.
					wx_add_down_bt.performClick();
				}
			}
			break;
		case R.id.wx_add_fans_import_bt://添加
			// Users who are not logged in go to LoginActivity and this screen finishes.
			if (DatasUtil.isLogin(context)) {
				myDialog = new MyDialog(context, "确定要添加号码到通讯录？", R.style.Mydialog, new MyDialogListener() {
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.dialog_button1:
							// startProgressDialog also closes the confirmation dialog, so only the
							// progress dialog stays on screen.
							startProgressDialog();
							Thread t=new Thread(new Runnable() {
								@Override
								public void run() {
									// Contact writes run off the main thread; the message sent
									// afterwards makes the handler close the progress dialog on
									// the main thread.
									insertMuch(getAddPhone());
									handler.sendEmptyMessage(DIMISS_DIALOG_UNCOMMON);
								}
							});
							t.start();
							break;
						case R.id.dialog_button2:
							dismissDialog(myDialog);
							break;
						default:
							break;
						}
					}
				});
				myDialog.show();
			}else {
				intent=new Intent(context, LoginActivity.class);
				startActivity(intent);
				this.finish();
			}
			break;
		case R.id.wx_add_fans_delete_bt://清空
			if (DatasUtil.isLogin(context)) {
				myDialog = new MyDialog(context, getResources().getString(R.string.make_sure_cleanup2), R.style.Mydialog, new MyDialogListener() {
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.dialog_button1:
							startProgressDialog();
							Thread t=new Thread(new Runnable() {
								@Override
								public void run() {
									// The percent signs make a LIKE pattern matching the add_name
									// text anywhere in a contact name, the same text insertMuch
									// puts in front of every name it writes.
									deleteAllFans("%"+getResources().getString(R.string.add_name)+"%");
									deleteAllFans("%爆粉%");
									handler.sendEmptyMessage(DIMISS_DIALOG_UNCOMMON);
								}
							});
							t.start();
							break;
						case R.id.dialog_button2:
							dismissDialog(myDialog);
							break;
						default:
							break;
						}
					}
				});
				myDialog.show();
			}else {
				intent=new Intent(context, LoginActivity.class);
				startActivity(intent);
				this.finish();
			}
			break;
		default:
			break;
		}
	}
	
	//隐藏输入键盘
	private void hideKeyboard() {
		// 得到焦点的问题 
		if (WxAddFenActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {  
			if (WxAddFenActivity.this.getCurrentFocus() != null) {  
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			}
		} 
	}

	/**
	 * Reads the chosen label from the popup's adapter list at the clicked position; '全部' maps to
	 * prefix 0, any other label must parse as an integer.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String phoneStr=phonePopup.segmentAdapter.list.get(position);
			wx_add_phone_segment.setText(phoneStr);
			if (phoneStr.equals("全部")) {
				prefix=0;
			}else {
				prefix=Integer.parseInt(phoneStr);
			}
			phonePopup.dismiss();
		}
	};

	//点击后获取Popup
	private void getPopup(int i) {
		//省份，号段，市，
		switch (i) {
		// The province popup is parsed from the asset only once, when it is first built; later
		// calls just dismiss it so the caller can show it again.
		case 0://省市切换
			if (provincePopup!=null) {
				provincePopup.dismiss();
			}else {
				provincePopup=new ProvincePopup(this, getProvinces(), provinceItemClickListener);
			}
			break;
		case 1:
			if (phonePopup!=null) {
				phonePopup.dismiss();
			}else {
				// Built once from the segment list; later calls only dismiss it.
				phonePopup=new PhoneSegmentPopup(this, GetPhoneSegment.getPhoneSegment2(), mItemClickListener);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Flips the filter panel between GONE and VISIBLE, swaps the arrow icon to match, and records
	 * the new state in isShow.
	 */
	private class downClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			if (isShow) {
				wx_add_area_layout.setVisibility(View.GONE);
				wx_add_down_bt.setImageResource(R.drawable.icon_pull_down_show);
				isShow=false;
			} else {
				wx_add_area_layout.setVisibility(View.VISIBLE);
				wx_add_down_bt.setImageResource(R.drawable.icon_pull_up_unshow);
				isShow=true;
			}
			hideKeyboard();//隐藏键盘
		}
	}
	//获取省份列表
	private List<Province> getProvinces() {
		List<Province> list=new ArrayList<Province>();
		try {
			JSONObject areaObj=GetProvinceData.getJsonObject(area_url, context);
			JSONArray data=GetProvinceData.getData(areaObj);
			list=GetProvinceData.getProvincesList(data);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		Log.i(TAG, "--获取的provinceList ： "+list.toString());
		
		return list;
	}
	//省市的点击事件监听
	private AdapterView.OnItemClickListener provinceItemClickListener=new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// position indexes the popup adapter's province list; the same index is passed to
			// getCityList below, so both rely on the asset's province order.
			String province=provincePopup.myAdapter.list.get(position).getProvince();
			String provinceId=provincePopup.myAdapter.list.get(position).getProvince_code();
		
			Log.i(TAG, "--点击的省份 ： "+province+"--省份Id："+provinceId);
			wx_addfans_province.setText(province);
			provincePopup.myAdapter.setSelectedPosition(position);
			provincePopup.myAdapter.notifyDataSetInvalidated();

			try {
				JSONObject areaObj=GetProvinceData.getJsonObject(area_url, context);
				JSONArray data=GetProvinceData.getData(areaObj);
				// cities is assigned only on success; after a failure it keeps its previous value,
				// null before any province was chosen, and CityPopup is built with that.
				cities=GetProvinceData.getCityList(data, position);
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A new city popup replaces the old one on every province choice; cityId keeps the
			// previous city's value until a new city is clicked.
			cityPopup=new CityPopup(context, cities, cityItemClickListener);
			provincePopup.dismiss();
		}
	};
	//城市的点击事件监听
	private AdapterView.OnItemClickListener cityItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String city=cityPopup.list.get(position).getCity();
			wx_addfans_city.setText(city);
			// The city code string is parsed to an int and used as the cityId query value in the
			// next request.
			cityId=Integer.parseInt(cityPopup.list.get(position).getCity_code());
			cityPopup.dismiss();
		}
	};

	/**
	 * 从网络接口取号
	 */
	private void getRegionalPhone(int cityid,int prefix,int count,final boolean isFresh){
		final List<String> listTemp=new ArrayList<String>();
		String url=ServicePort.PHONE_REGIONAL+"prefix="+prefix+"&cityId="+cityid+"&count="+count;
		ApiClientUtil api=new ApiClientUtil();

		api.Get(context, url, new AjaxCallBack<Object>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.i(TAG, "---数据请求失败！--");
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp=t.toString();
				Log.i(TAG, "---请求返回结果resp: "+resp);
				try {
					// Expects Code and Message, plus, when Code is "0", Data holding a
					// PhoneResourceList of objects with a Phone field; a missing key throws
					// JSONException, which is only printed.
					JSONObject object=new JSONObject(resp);
					if (object!=null&&object.length()>0) {
						String message=object.getString("Message");
						String code=object.getString("Code");
						if (code.equals("0")) {
							JSONObject dataObj=object.getJSONObject("Data");
							if (dataObj!=null&&dataObj.length()>0) {
								JSONArray jsonArray=dataObj.getJSONArray("PhoneResourceList");
								// An empty or absent array shows the not-found toast and leaves
								// the current list as it was.
								if (jsonArray!=null&&jsonArray.length()>0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject=jsonArray.getJSONObject(i);
										String phone=jsonObject.getString("Phone");
										listTemp.add(phone);
									}
									if (isFresh) {//刷新数据时，如果获取的数据不为空，就替换原数据
										if (listTemp!=null&&listTemp.size()>0) {
											rList.clear();
											rList.addAll(listTemp);
											regionalAdapter.notifyDataSetChanged();
										}else {
											if (rList!=null) {
												LogUtils.showCenterToast(context, "数据已加载完毕");
											}
											
										}
									} else {//没刷新数据，普通的获取数据
										if (listTemp!=null&&listTemp.size()>0) {
											if (rList!=null) {
												rList.clear();
											}
											rList.addAll(listTemp);
											regionalAdapter.notifyDataSetChanged();
										}else {
											LogUtils.showCenterToast(context, "数据已加载完毕");
										}
									}
								}else {
									LogUtils.showCenterToast(context, "没有找到相关数据");
								}
							}
						} else {
							Log.i(TAG, "---请求返回结果resp: "+resp);
							// A non-zero Code shows the server's Message together with the code.
							LogUtils.showCenterToast(context, message+",错误码："+code);
						}
					}
			} catch (JSONException e) {
					e.printStackTrace();
			}
			}
		});
	}
	
	/**判断输入的数据是否为空，是否大于0，是否不超过200
	 * @param count
	 * @return
	 */
	private boolean isNullCount(int count){
		boolean isFlag = false;
		if (count>0) {
			if (0<count&&count<=200) {
				isFlag= true;
			} else if (0!=count){
				LogUtils.showCenterToast(context, "获取号码数一次不能超过200条！");
			}
		} else{ 
			if (count==0) {
				LogUtils.showCenterToast(context, "获取号码数不能零！");
			} else {
				LogUtils.showCenterToast(context, "获取号码数不能为空！");
			}
		}
		return isFlag;
	}
	/**
	 * 获取添加的号码列表
	 * @return
	 */
	private ArrayList<Map<String, String>> getAddPhone(){
		ArrayList<Map<String,String>> list=new ArrayList<Map<String,String>>();
		for (int i = 0; i < regionalAdapter.list.size(); i++) {
			Map<String, String> map=new HashMap<String, String>();
			map.put("NickName", regionalAdapter.list.get(i));
			map.put("Phone", regionalAdapter.list.get(i));
			list.add(map);
		}
		Log.i(TAG, "--插入的list.size() is "+list.size()+"--list:"+list.toString());
		return list;		
	}

	/**
	 * Null-safe so callers can pass myDialog before any confirmation dialog has been built.
	 */
	public static void dismissDialog(Dialog dialog){
		if (dialog!=null) {
			dialog.dismiss();
			Log.i("Fens", "正在调用dismissDialog方法来关闭dialog");
		}
	}
	/**
	 * 启动进度条
	 */
	private void startProgressDialog() {
		Log.i("Fens", "----启动进程----");
		if (progressDialog == null){
			progressDialog = MyProgressDialog.creatDialog(context);
			progressDialog.setMessage("正在处理，请稍后....");
		}
		dismissDialog(myDialog);
		progressDialog.show();
	}
	/**
	 * 结束进度条
	 */
	private void stopProgressDialog(){
		Log.i("Fens", "----停止进程----");
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog=null;
		}
		dismissDialog(myDialog);
	}

	/**
	 * 删除联系人中的所有粉丝
	 */
	private void deleteAllFans(String NAME){
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentResolver resolver = getApplication().getContentResolver();
		Cursor cursor = getContentResolver().query(uri, new String[] {"_id" },
		        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ?",
		        new String[] { NAME }, null);
		while (cursor.moveToNext()) {
		    int rawContactId = cursor.getInt(0);
		    resolver.delete(uri,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+ "=?", new String[] { NAME });
		    resolver.delete(uri,"_id=?", new String[] { rawContactId+"" });
		}
		cursor.close();
	}
	/**
	 * 简单插入一条联系人数据
	 * @param name 联系人
	 * @param phone 联系人对应的电话
	 */
	private void insertContacts(String name,String phone) {
			Uri insertUri = ContactsContract.RawContacts.CONTENT_URI;
			ContentValues values = new ContentValues();
			Uri rawContactUri = getContentResolver().insert(insertUri, values);
			long rawContactId = ContentUris.parseId(rawContactUri);
			
			// values is reused, so it is cleared before each row to keep keys from the previous
			// row out of the next insert.
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);	
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			// The name goes in as a given name linked through RAW_CONTACT_ID with the
			// structured-name MIME type.
			values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);	
			getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);	
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
			// The number is stored as a mobile phone row on the same raw contact.
			values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);	
			getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			
		
			values.clear();
	}

	/**
	 * 一次插入多条联系人数据
	 * @param list 要添加的联系人list
	 */
	private void insertMuch(ArrayList<Map<String, String>> list) {
		Map<String, String> map = new HashMap<String, String>();
		if (list!=null&&list.size()>0) {
			Log.i(TAG, "插入"+list.size()+"个联系人");
			for (int i = 0; i < list.size(); i++) {
				map = list.get(i);
				String name = map.get("NickName");
				String phone = map.get("Phone");
				Log.i(TAG, "正在插入：" + name + " : " + phone + "--- ");
				insertContacts(getResources().getString(R.string.add_name)+name,phone);
				// The remaining count includes the current entry; with 3 entries the first pass
				// logs 3.
				Log.i(TAG, "还有--" + (list.size() - i) + "--条！");
			}
			Log.i(TAG, "数据插入完毕");
		}else {
			// This runs on the worker thread, so the toast is moved to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					LogUtils.showCenterToast(context, "暂无数据可插入");
				}
			});
			Log.i(TAG, "暂无数据可插入");
		}
	}
}
