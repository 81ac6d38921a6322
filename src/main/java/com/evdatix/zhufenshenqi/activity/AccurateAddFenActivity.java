/*
 * Fetches phone numbers for a seven-character prefix from a server, lists them, and on
 * confirmation writes them into the device contacts or deletes contacts added earlier. The fetch
 * runs through an async HTTP callback that replaces rList and refreshes the adapter. Import and
 * delete run on a worker thread behind a progress dialog, which the handler closes when the worker
 * posts message 1. Both import and delete need a login; without one the user is sent to the login
 * screen and this screen finishes.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.adapter.RegionalAdapter;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenshenqi.view.MyProgressDialog;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精准加粉：按用户输入的号码前7位取号，添加到通讯录或清空
 */
public class AccurateAddFenActivity extends Activity implements View.OnClickListener {
	private ImageButton accurate_addfans_lbt;
	private TextView accurate_addfans_tt;
	private ImageButton accurate_addfans_down_bt2;
	private LinearLayout accurate_addfans_down_layout;
	private EditText accurate_addfans_input_one;//号码前7位
	private EditText accurate_addfans_input_two;//号码个数
	private Button accurate_getphone_bt;
	private ListView accurate_addfans_listview;
	private LinearLayout accurate_import_bt, accurate_delete_bt;
	private RegionalAdapter regionalAdapter;
	/**
	 * Shared by the adapter and the import step. Each successful, non-empty fetch replaces its
	 * contents.
	 */
	private List<String> rList = new ArrayList<String>();
	/**
	 * Starts true, matching an input area that is shown on open; each tap on the toggle flips it.
	 */
	private boolean isShow = true;
	private String TAG = "AccurateAddFans";
	private Context context = this;
	/**
	 * Held in a field so startProgressDialog can close it once the user confirms.
	 */
	private MyDialog myDialog;
	/**
	 * Created lazily and reset to null after dismissal, so each operation gets a fresh dialog.
	 */
	private MyProgressDialog progressDialog = null;

	/** 子线程做完通讯录的活后发1，在主线程关掉对话框 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is created at field initialisation on the main thread, so this runs on
			// the UI thread and can close a dialog on behalf of the worker.
			if (msg.what == 1) {
				stopProgressDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accurate_addfans);
		accurate_addfans_lbt = (ImageButton) findViewById(R.id.accurate_addfans_lbt);
		accurate_addfans_tt = (TextView) findViewById(R.id.accurate_addfans_tt);
		accurate_addfans_tt.setText(getResources().getString(R.string.accurate_addfans));
		accurate_addfans_down_bt2 = (ImageButton) findViewById(R.id.accurate_addfans_down_bt2);
		accurate_addfans_down_layout = (LinearLayout) findViewById(R.id.accurate_addfans_down_layout);
		accurate_addfans_input_one = (EditText) findViewById(R.id.accurate_addfans_input_one);
		accurate_addfans_input_two = (EditText) findViewById(R.id.accurate_addfans_input_two);
		accurate_getphone_bt = (Button) findViewById(R.id.accurate_getphone_bt);
		accurate_addfans_listview = (ListView) findViewById(R.id.accurate_addfans_listview);
		regionalAdapter = new RegionalAdapter(context, rList);
		accurate_addfans_listview.setAdapter(regionalAdapter);
		accurate_import_bt = (LinearLayout) findViewById(R.id.accurate_import_bt);
		accurate_delete_bt = (LinearLayout) findViewById(R.id.accurate_delete_bt);
		accurate_addfans_lbt.setOnClickListener(this);
		accurate_addfans_down_bt2.setOnClickListener(this);
		accurate_getphone_bt.setOnClickListener(this);
		accurate_import_bt.setOnClickListener(this);
		accurate_delete_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accurate_addfans_lbt:
			this.finish();
			break;
		case R.id.accurate_addfans_down_bt2://收起或展开输入框
			isShow = !isShow;
			accurate_addfans_down_layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
			accurate_addfans_down_bt2.setImageResource(isShow ? R.drawable.icon_pull_up_unshow : R.drawable.icon_pull_down_show);
			break;
		case R.id.accurate_getphone_bt://生成号码
			String prefix = accurate_addfans_input_one.getText().toString().trim();
			String numStr = accurate_addfans_input_two.getText().toString().trim();
			// Checks run in order and the first failure shows a toast. Only the prefix length is
			// checked, not its characters. Example: a count of "50" passes and requests 50
			// numbers, while "250" is rejected by the 200 cap.
			if (prefix.length() != 7) {
				LogUtils.showCenterToast(context, getResources().getString(R.string.phone_fast_seven));
			} else if (numStr.equals("")) {
				LogUtils.showCenterToast(context, "获取号码数不能为空！");
			} else if (Integer.parseInt(numStr) == 0) {
				LogUtils.showCenterToast(context, "获取号码数不能零！");
			} else if (Integer.parseInt(numStr) > 200) {
				LogUtils.showCenterToast(context, "获取号码数一次不能超过200条！");
			} else {
				getPrecisePhone(prefix, Integer.parseInt(numStr));
			}
			break;
		case R.id.accurate_import_bt://添加到通讯录
			// Login is checked before the list, so a logged-out user goes to login even when there
			// are no numbers.
			if (!DatasUtil.isLogin(context)) {
				startActivity(new Intent(context, LoginActivity.class));
				this.finish();
			} else if (rList.size() == 0) {
				LogUtils.showCenterToast(context, "暂无数据可插入");
			} else {
				showDialog("确定要添加号码到通讯录？", true);
			}
			break;
		case R.id.accurate_delete_bt://清空
			if (DatasUtil.isLogin(context)) {
				showDialog(getResources().getString(R.string.make_sure_cleanup2), false);
			} else {
				startActivity(new Intent(context, LoginActivity.class));
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 确认后在子线程添加（isImport）或清空号码
	 */
	private void showDialog(String text, final boolean isImport) {
		myDialog = new MyDialog(context, text, R.style.Mydialog, new MyDialogListener() {
			public void onClick(View view) {
				if (view.getId() == R.id.dialog_button1) {
					startProgressDialog();
					// Copied so the worker inserts a fixed snapshot even if a new fetch replaces
					// rList meanwhile.
					final List<String> phones = new ArrayList<String>(rList);
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (isImport) {
								insertMuch(phones);
							} else {
								// Matches the add_name string anywhere in the display name, the
								// same text insertMuch puts before each number. The second call
								// removes a second name pattern.
								deleteAllFans("%" + getResources().getString(R.string.add_name) + "%");
								deleteAllFans("%爆粉%");
							}
							// Sent after either branch so the progress dialog closes on the main
							// thread.
							handler.sendEmptyMessage(1);
						}
					}).start();
				} else {
					// Any button other than dialog_button1 only closes the dialog.
					myDialog.dismiss();
				}
			}
		});
		myDialog.show();
	}

	/**
	 * 从网络接口取前7位为prefix的号码，替换列表
	 */
	private void getPrecisePhone(String prefix, int count) {
		// Prefix and count are appended to the query string as typed.
		String url = ServicePort.PHONE_PRECISE + "prefix=" + prefix + "&count=" + count;
		new ApiClientUtil().Get(context, url, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showLogE(TAG, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.i(TAG, "---请求返回结果resp: " + resp);
				try {
					JSONObject object = new JSONObject(resp);
					String code = object.getString("Code");
					// Any Code other than "0" shows the server message and leaves the current list
					// as it is.
					if (!code.equals("0")) {
						LogUtils.showCenterToast(context, object.getString("Message") + ",错误码：" + code);
						return;
					}
					JSONArray jsonArray = object.getJSONObject("Data").getJSONArray("PhoneResourceList");
					// An empty result also keeps the old list on screen.
					if (jsonArray.length() == 0) {
						LogUtils.showCenterToast(context, "没有找到相关数据");
						return;
					}
					// Cleared only once a non-empty list has arrived; each entry's Phone field
					// becomes one row.
					rList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						rList.add(jsonArray.getJSONObject(i).getString("Phone"));
					}
					regionalAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 批量插入联系人，名字为add_name加号码
	 */
	private void insertMuch(List<String> phones) {
		// Each number gives one raw contact with two data rows, a name row and a mobile-number
		// row. The given name is the add_name text followed by the number itself.
		for (int i = 0; i < phones.size(); i++) {
			ContentValues values = new ContentValues();
			// Inserting empty values creates the raw contact whose id links the data rows that
			// follow.
			long rawContactId = ContentUris.parseId(getContentResolver().insert(RawContacts.CONTENT_URI, values));
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			values.put(StructuredName.GIVEN_NAME, getResources().getString(R.string.add_name) + phones.get(i));
			getContentResolver().insert(Data.CONTENT_URI, values);
			// values still holds the name row, so it is cleared before the phone row reuses it,
			// and the raw contact id is put back.
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, phones.get(i));
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			getContentResolver().insert(Data.CONTENT_URI, values);
		}
		Log.i(TAG, "插入了" + phones.size() + "个联系人");
	}

	/**
	 * 删除名字像contactName（可带%）的联系人
	 */
	private void deleteAllFans(String contactName) {
		// The pattern goes in as a selection argument, so % wildcards inside it match any text and
		// the name is not spliced into the SQL.
		getContentResolver().delete(RawContacts.CONTENT_URI, "display_name like ?", new String[] { contactName });
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.creatDialog(context);
			progressDialog.setMessage("正在处理，请稍后....");
		}
		// The confirmation dialog closes as the progress dialog opens. myDialog is always set here
		// because only the showDialog callback calls this.
		myDialog.dismiss();
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
