/*
 * Shows the mutual-follow screen by placing a WxHuFenFragment in the hufan_frame container and
 * wiring the back button to close the screen. On each creation it requests the pricing rules from
 * the server. From a successful response it stores five integer charges in public static fields
 * that other code can read without a reference to this activity. It then resets the stored
 * IndustryId and CityId to "0" in the "FansRankCondition" preferences. The remaining public
 * methods add contacts to the device address book, one at a time or from a list, and delete raw
 * contacts whose display name matches a given pattern.
 */
package com.evdatix.zhufenshenqi.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.fragment.WxHuFenFragment;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信互粉
 */
public class WxHuFenActivity extends FragmentActivity {
	private FragmentManager manger;
	private FragmentTransaction transition;
	private WxHuFenFragment addFans;
	private ImageButton wx_hufan_lbt;
	/**地区id**/
	public static String city_id;
	/**行业id**/
	public static String industry_id;
	/**全国分粉收费**/
	public static int countryCoast;
	/**省级分粉收费**/
	public static int provinceCoast;
	/**市级分粉收费**/
	public static int cityCoast;
	/**全行业分粉收费**/
	public static int allIndustryCoast;
	/**行业分粉收费**/
	public static int industryCoast;
	
	private String TAG = "WxHuFan";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_hufen);
		// One transaction is begun here and committed once below, whether it adds a new fragment
		// or only shows the one the manager restored.
		manger = this.getSupportFragmentManager();
		transition = manger.beginTransaction();
		// A recreated screen gets back the fragment that the manager restored, and shows it.
		addFans = (WxHuFenFragment) manger.findFragmentById(R.id.hufan_frame);
		// A null result means no fragment is in the frame yet, as on a first launch, so a new one
		// is created and added.
		if(null == addFans){
			addFans = new WxHuFenFragment();
			transition.add(R.id.hufan_frame, addFans);
		}else{
			transition.show(addFans);
		}
		transition.commit();
		
		wx_hufan_lbt = (ImageButton) findViewById(R.id.wx_hufan_lbt);
		wx_hufan_lbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WxHuFenActivity.this.finish();
			}
		});
		// Runs on every creation, including recreation, so each successful response overwrites the
		// charges and resets the stored IndustryId and CityId.
		getTopRule();
	}
	/**
	 * 插入手机联系人
	 * 
	 * 通过ContentResolver先向RawContacts.CONTENT_URI添加一条空的记录， 解析该URI即可得到新添加的联系人的ID，然后再用联系人的ID向
	 * ContactsContract.Data.CONTENT_URI表添加联系人的姓名、电话号码等信息
	 */
	public void insertContacts(String name, String number) {
		// The empty insert creates a raw contact, and the id parsed from the returned URI ties
		// both data rows below to it. The values object is cleared between inserts so that no
		// column from one row carries into the next.
		ContentValues values = new ContentValues();
		Uri rawContactUri = getContentResolver().insert(
				RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(rawContactUri);// 得到联系人ID
		values.clear();

		// 插入姓名
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.GIVEN_NAME, name);
		getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		values.clear();

		// 插入电话
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, number);// 电话号码
		// Tags the number as a mobile number.
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		values.clear();

	}

	/**
	 * 批量插入手机联系人
	 * 
	 * @param lsit
	 *            手机号码，姓名
	 */
	public void insertMuch(ArrayList<Map<String, String>> lsit) {
		// Reads each map by the keys "NickName" and "Phone"; a missing key passes null through to
		// insertContacts. Every name gets the add_name string resource put in front of it.
		Map<String, String> map = new HashMap<String, String>();
		if (lsit != null && lsit.size() > 0) {
			Log.i(TAG, "插入" + lsit.size() + "个联系人");
			for (int j = 0; j < lsit.size(); j++) {
				map = lsit.get(j);
				String mName = map.get("NickName");
				String mNumber = map.get("Phone");
				Log.i(TAG, "正在插入：" + mName+" : "+mNumber+"--- ");
				
				insertContacts(getResources().getString(R.string.add_name)+mName,mNumber);
				// The count includes the entry just inserted: for 3 entries it logs 3, then 2,
				// then 1.
				Log.i(TAG, "还有--"+(lsit.size()-j)+"--条！");
			}
			Log.i(TAG, "数据插入完毕");

		} else {
			// A null or empty list only shows a toast and inserts nothing.
			LogUtils.showCenterToast(WxHuFenActivity.this, "暂无数据可插入");
			Log.i(TAG, "暂无数据可插入");
		}
	}
	
	/**
	 * 批量删除所有分粉名录
	 * @param contactName
	 */
	public void deleteAllFans(String contactName) {
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentResolver resolver = getApplication().getContentResolver();
		ContentResolver cr = getContentResolver();
		// The caller's string is used as a LIKE pattern, so any % or _ in it act as wildcards.
		// Only the _ID column is fetched, for the delete by id.
		Cursor cursor = cr.query(uri, new String[] { ContactsContract.Data._ID },
				"display_name like ?", new String[] {contactName}, null);
		while (cursor.moveToNext()) {
			int ContactId = cursor.getInt(0);
			// Each matching row runs two deletes: the first removes every raw contact whose
			// display name equals the string exactly, and the second removes the row's own id.
			resolver.delete(uri, "display_name=?", new String[] {contactName});
			resolver.delete(uri, "_id=?", new String[] { ContactId+"" });
		}
	}
	
	/*
	 * 获取排名收费规则，并重置本地的行业ID和地区ID
	 */
	
	private void getTopRule() {
		
		// Sends a GET request through ApiClientUtil, and the callback parses the reply on arrival.
		// Nothing is returned to the caller.
		String TOP_MOST_url = ServicePort.TOP_MOST_RULE;
		new ApiClientUtil().Get(WxHuFenActivity.this, TOP_MOST_url,	new AjaxCallBack<Object>() {
			
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// On failure only the base handler runs. The charges keep their previous
						// values, which stay 0 for a static int that was never loaded.
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						Log.i(TAG, "请求服务器数据--t--"+t.toString());
						try {
							JSONObject jsTop = new JSONObject(t.toString());
							if (null != jsTop && jsTop.length() > 0) {
								String Code = jsTop.getString("Code");
								// Only a Code of "0" loads the Data object. The five charges
								// arrive as strings and are parsed with Integer.parseInt. A
								// non-numeric value throws NumberFormatException, which the
								// JSONException catch does not handle.
								if(Code.equals("0")){
									JSONObject jsData = jsTop.getJSONObject("Data");
										if(jsData.length()>0 && jsData != null ){
											countryCoast = Integer.parseInt(jsData.getString("Country"));
											provinceCoast = Integer.parseInt(jsData.getString("Province"));
											cityCoast = Integer.parseInt(jsData.getString("City"));
											allIndustryCoast = Integer.parseInt(jsData.getString("AllIndustry"));
											industryCoast = Integer.parseInt(jsData.getString("Industry"));
							//------------------存本地---------------				
											setFansRankCondition("IndustryId", "0");
											setFansRankCondition("CityId", "0");
										}
								}
								// Logs the code for every parsed response, including "0".
								Log.i(TAG , "-----数据异常码："+Code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * 存储微信互粉中的一些相关条件
	 * @param key
	 * @param value
	 */
	public void setFansRankCondition(String key, String value) {
		// commit writes synchronously. Code that reads these conditions must open the same
		// "FansRankCondition" file.
		SharedPreferences conditions = getSharedPreferences("FansRankCondition",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = conditions.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
