/*
 * Shows the user's check-in state, streak and this month's check-in records, and lets the user
 * check in by tapping the header. onCreate starts three separate requests: a GET on the check-in
 * URL for today's state, a GET for the reward rule, and a GET for the record list. The record and
 * check-in callbacks pass parsed JSON to the shared handler from a worker thread, and msg.arg1
 * gives the message kind. The handler updates the header and rebuilds the list adapter from the
 * shared list field. A successful check-in POST disables the header and reloads the records.
 */
package com.evdatix.zhufenshenqi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.adapter.CheckInRecordAdapter;
import com.evdatix.zhufenshenqi.bean.CheckInRecord;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.ImageUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenshenqi.view.ListViewForScrollView;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *分店通用签到记录列表页
 *
 */
public class CheckInRecordActivity extends Activity implements View.OnClickListener{

	private RelativeLayout checkIn_record_title_bg;		//标题栏背景图
	private ImageView checkIn_record_imageview1;//签到按钮背景
	private ImageButton checkIn_record_lb;				//返回按钮	
	private TextView checkIn_Allreward;					//连续签到多少天，已签得多少元(积分)
	private TextView top_basePoints;						//头部条目下面告知用户签到完是获取多少元(积分)
	private ListViewForScrollView checkIn_listView;//签到记录列表(内部嵌套ListView，解决ScrollView与ListView滑动事件冲突)
	private CheckInRecordAdapter checkInAdapter;		//适配器
	/**
	 * Shared by the handler, which appends parsed records to it, and by each adapter built from
	 * it. The record branch of the handler only appends; the list is cleared only before records
	 * are reloaded after a check-in.
	 */
	private List<CheckInRecord> list = new ArrayList<CheckInRecord>();			//适配器数据源
	
	/**
	 * Values for msg.arg1 that tell the handler which response a message carries, so the two must
	 * stay different.
	 */
	private int CHECKIN_SUCCESS = 1; //签到成功消息
	private int GET_RECORD_SUCCESS = 3;
	/**
	 * Set from the server's State in the isCheckIn callback and read by changeBg to pick the
	 * header look.
	 */
	private boolean isCheck;								//是否签到标识
	/**
	 * Filled by the rule request only; the CHECKIN_SUCCESS branch of the handler reads a local of
	 * the same name taken from the check-in response instead.
	 */
	private String checkInPoints;					//签到奖励多少元(积分)
	private String severalDays = "0";				//连续签到天数
	private String severalPointsSum;				//已领取签到奖励多少元(积分)
	private String basePoints;							//基础签到每天奖励多少元(积分)
	
	private String TAG = "checkInRecord";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin_record);
		initView();
		// The boolean this returns is ignored; the real state arrives in the request callback,
		// which stores it and calls changeBg.
		isCheckIn(DatasUtil.getUserInfo(this, "Id"));		//初始化签到状态
		contralCheckInRule();							//获取签到规则埋值，实现UI自定义
		// The month parameter receives whatever Util.getCurrentTime() returns; the same call is
		// repeated after a successful check-in.
		getCheckInRecordData(DatasUtil.getUserInfo(this, "Id"), 
				Util.getCurrentTime(), false);					//初始化签到记录列表
	}
	
	/**
	 * PS:实例化控件
	 */
	private void initView() {
		checkIn_record_title_bg = (RelativeLayout) findViewById(R.id.checkIn_record_title_bg);
		// Header width comes from the screen width and its height from the ImageUtil helper, so
		// the background image scales with the device.
		checkIn_record_title_bg.getLayoutParams().width = ImageUtil.setScreenWidth(this);
		checkIn_record_title_bg.getLayoutParams().height = ImageUtil.setImageHeight(this);
		checkIn_record_imageview1 = (ImageView) findViewById(R.id.checkIn_record_imageview1);
		checkIn_record_imageview1.getLayoutParams().width = ImageUtil.setScreenWidth(this);
		checkIn_record_imageview1.getLayoutParams().height = ImageUtil.setImageHeight2(this, 4);
		checkIn_Allreward = (TextView) findViewById(R.id.checkIn_Allreward);
		checkIn_record_lb = (ImageButton) findViewById(R.id.checkIn_record_lb);
		top_basePoints = (TextView) findViewById(R.id.top_basePoints);
		checkIn_listView = (ListViewForScrollView) findViewById(R.id.checkIn_listView);	//嵌套在SCrollView中的listview，解决因滚动事件冲突问题
		// A null divider removes the separator lines between record rows.
		checkIn_listView.setDivider(null);
		
		// The header background itself acts as the check-in button; changeBg and the handler make
		// it unclickable once the user has checked in.
		checkIn_record_title_bg.setOnClickListener(this);
		checkIn_record_lb.setOnClickListener(this);
	}

	/**
	 * 点击返回或签到
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkIn_record_lb:
			finish();
			break;
		case R.id.checkIn_record_title_bg:
			checkInByRecord(DatasUtil.getUserInfo(this, "Id"));
			break;
		default :
			break;
		}
	}
	
	/**
	 * 签到服务器请求
	 */
	private void checkInByRecord(String userId) {
		// Uses the same URL as isCheckIn, but a POST here performs the check-in while the GET
		// there only reads the state.
		String url = ServicePort.CHECK_IN+userId;
        ApiClientUtil api = new ApiClientUtil();
        api.Post(CheckInRecordActivity.this, url, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed request shows nothing to the user and leaves the header unchanged.
                super.onFailure(t, errorNo, strMsg);
            }

            @SuppressLint("NewApi")
            @Override
            public void onSuccess(Object t) {
                Log.i(TAG, "返回的信息：" + t.toString());
                try {
                    final JSONObject object = new JSONObject(t.toString());
                    String code = object.getString("Code");
                    String message = object.getString("Message");
                    // Success needs both Code "0" and this exact message text; any other reply
                    // goes to the else branch and its Message is shown as a toast.
                    if (code.equals("0") && message.equals("签到成功")) {
                        final JSONObject data = object.getJSONObject("Data");
                        if (data != null && data.length() > 0) {
                            // Sending through the handler makes the header update run on the
                            // thread that created the handler, the main thread on which the
                            // activity's fields are set up.
                            new Thread(){
                            	public void run() {
                            		Message msg = new Message();
									msg.arg1 = CHECKIN_SUCCESS;
									msg.obj = data;
									handler.sendMessage(msg);
                            	};
                            }.start();
                            LogUtils.showCenterToast(CheckInRecordActivity.this, message);
                        } else {
                            LogUtils.showCenterToast(CheckInRecordActivity.this, "数据加载异常，请稍后重试");
                        }
                        // The stored check-in flag becomes true even when Data was empty, because
                        // the server already answered with success.
                        DatasUtil.changeCheckInState(CheckInRecordActivity.this, true);                       
                    } else {
                        Log.i(TAG, "--获取签到记录失败：--json--:" + object);
                        LogUtils.showCenterToast(CheckInRecordActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
	}
	
	private void getCheckInRecordData(String userId, String month, boolean isFresh){
		// The query carries the user Id and the month value.
		String url = ServicePort.GET_CHEKCIN_RECORD+"userId="+userId+"&month="+month;
        ApiClientUtil api = new ApiClientUtil();
        api.Get(CheckInRecordActivity.this, url, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                Log.i(TAG, "返回的信息：" + t.toString());
                try {
                    JSONObject object = new JSONObject(t.toString());
                    if (object.getString("Code").equals("0")) {
                        final JSONObject data = object.getJSONObject("Data");
                        // Only a non-empty Data object is forwarded; otherwise no message is sent
                        // and the list and adapter stay as they were.
                        if (data != null && !data.equals("null") && !data.equals("")
                        		&& data.length()>0) {
                        	new Thread(){
                            	public void run() {
                            		Message msg = new Message();
									msg.arg1 = GET_RECORD_SUCCESS;
									msg.obj = data;
									handler.sendMessage(msg);
                            	};
                            }.start();
                        }
                    } else {
                        Log.i(TAG, "--获取签到记录失败：--json--:" + object);
                        LogUtils.showCenterToast(CheckInRecordActivity.this, object.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
	}
	
	/**
	 * 是否签到
	 */
	private boolean isCheckIn(String id){
		String url = ServicePort.CHECK_IN+id;
        ApiClientUtil api = new ApiClientUtil();
        api.Get(CheckInRecordActivity.this, url, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                Log.i(TAG, "返回的信息：" + t.toString());
                try {
                    JSONObject object = new JSONObject(t.toString());
                    if (object.getString("Code").equals("0")) {
                        JSONObject data = object.getJSONObject("Data");
                        // If State, SeveralDays or SeveralPointsSum is missing, a JSONException
                        // skips the rest and the catch leaves the UI unchanged.
                        boolean checkInState = data.getBoolean("State");
                        Log.i(TAG, "获取的json数据是：data:" + data);
                        severalDays = data.getString("SeveralDays");
                        severalPointsSum = data.getString("SeveralPointsSum");
                        isCheck = checkInState;
                        DatasUtil.changeCheckInState(CheckInRecordActivity.this, isCheck);
                        // Called inside the callback so that it sees the values just stored above
                        // rather than the defaults.
                        changeBg();
						Log.i(TAG, "获取的签到状态是：1111--isCheck:" + isCheck+
                            	"serveralDays:"+severalDays+
                            	"SeveralPointsSum:"+severalPointsSum);
                    } else {
                        Log.i(TAG, "--获取签到状态失败：--json--:" + object);
                        LogUtils.showCenterToast(CheckInRecordActivity.this, object.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
		return isCheck;
	}
	
	/**
	 * 根据签到状态改变签到UI
	 */
	private void changeBg() {
		// The header is only updated for a logged-in user; otherwise a toast asks the user to log
		// in again.
		if (DatasUtil.isLogin(CheckInRecordActivity.this)) {
			Log.i(TAG, "获取的签到状态是：2222---"+isCheck);
			if (isCheck) {
				checkIn_Allreward.setText("已连续签到" + severalDays 
						+ "天,已领取" + severalPointsSum+"积分");
				checkIn_record_title_bg.setBackgroundResource(R.drawable.yiqiandao_checkin_recrod);
				// Turning off clicks stops the header from sending a second check-in POST.
				checkIn_record_title_bg.setClickable(false);
			} else {
				checkIn_record_title_bg.setBackgroundResource(R.drawable.weiqiandao_checkin_record);				
				// The not-checked-in branch shows a fixed string instead of streak numbers.
				checkIn_Allreward.setText(R.string.chekIn_record_all_reward1);
			}
		} else {
			LogUtils.showCenterToast(CheckInRecordActivity.this, "数据异常， 请退出后重新登录后");
		}
	}

	/**
	 * 恢复
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Dispatches on msg.arg1. CHECKIN_SUCCESS refreshes the header and reloads records;
	 * GET_RECORD_SUCCESS parses records into list and installs a new adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.arg1 == CHECKIN_SUCCESS){
				JSONObject data = (JSONObject) msg.obj;
                try {
                	// The header text here uses the points from the check-in response, not the
                	// rule's checkInPoints field.
                	String checkInPoints = data.getString("CheckInPoints");
                    String severalDays = data.getString("SeveralDays");
                	checkIn_Allreward.setText("已连续签到" + severalDays 
		    				+ "天,已领取" + checkInPoints+"积分");
                	checkIn_record_title_bg.setBackgroundResource(R.drawable.yiqiandao_checkin_recrod);
	    			checkIn_record_title_bg.setClickable(false);
	    			//请求签到记录列表
	                if (list != null && list.size() > 0) {
	                	list.clear();
	                }
	                getCheckInRecordData(DatasUtil.getUserInfo(CheckInRecordActivity.this, "Id"), 
        				Util.getCurrentTime(), false);
	                //适配器
	                if (checkInAdapter != null) {
	                	checkInAdapter.setItemList(list);
	                	checkInAdapter.notifyDataSetChanged();
	                }
                } catch (JSONException e) {
                	e.printStackTrace();
                }
                DatasUtil.changeCheckInState(CheckInRecordActivity.this, true);
			}else if(msg.arg1 == GET_RECORD_SUCCESS){
				JSONObject data = (JSONObject) msg.obj;
				try {
					// Missing Items or Count throws; the catch skips parsing, yet the adapter
					// below is still rebuilt from the current list.
					JSONArray Items = data.getJSONArray("Items");
					int count = data.getInt("Count");
					// Count decides whether to parse at all, while the loop runs over the real
					// length of Items.
					if(count>0){
						if(Items != null && !Items.equals("null") 
							&& !Items.equals("") && Items.length() > 0){
							for (int i = 0; i < Items.length(); i++) {
								JSONObject signInItems = Items.getJSONObject(i);
								CheckInRecord mCheckInRecord = new CheckInRecord();
								// Each item maps Date to the time, SeveralDays to the state and
								// Points to the reward of one row.
								mCheckInRecord.setCheckIn_time(signInItems.getString("Date"));
								mCheckInRecord.setCheckIn_state(signInItems.getString("SeveralDays"));
								mCheckInRecord.setCheckIn_reward(signInItems.getString("Points"));
								list.add(mCheckInRecord);
								Log.i(TAG, "数据封装到list："+list);
							}
						}
					}else{
						Log.e(TAG, "签到记录返回数据为count = 0");						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                // A fresh adapter is set after every record response, even when nothing was
                // parsed, so the list view always shows the current contents of list.
                checkInAdapter = new CheckInRecordAdapter(CheckInRecordActivity.this, list);
                checkIn_listView.setAdapter(checkInAdapter);
			} 
		}
	};

	/**
	 * 获取签到规则
	 */
	private void getCheckInRule(){
		String url = ServicePort.CHICKIN_RULE;
        ApiClientUtil apiClientUtil = new ApiClientUtil();
        apiClientUtil.Get(this, url, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.i(TAG, "-----网络访问失败--");
            }

            @Override
            public void onSuccess(Object t) {
                Log.i(TAG, "-----加载网络数据--" + t.toString());
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    if (jsonObject != null && jsonObject.length() > 0) {
                        if (jsonObject.getString("Code").equals("0")) {
                            JSONObject data = jsonObject.getJSONObject("Data");
                            if (data.length() > 0 && data != null && !data.equals("") && !data.equals(null)) {
                            	// BasePoints is shown in the header subtitle; CheckInPoints is
                            	// only kept in the field.
                            	basePoints = data.getString("BasePoints");
                            	checkInPoints = data.getString("CheckInPoints");
                                Log.i(TAG, "---签到奖励+" + checkInPoints + "基础奖励：" + basePoints);
                                top_basePoints.setText(basePoints);
							}
                        } else {
                            // Code other than "0" shows the server's Message; an empty reply
                            // object gets a general error toast instead.
                            LogUtils.showCenterToast(CheckInRecordActivity.this, "数据加载异常，异常码：" + jsonObject.getString("Message"));
                        }
                    } else {
                        LogUtils.showCenterToast(CheckInRecordActivity.this, "数据请求异常，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
	}
	
	/**
	 * 获取积分规则后，根据规则进行属性赋值
	 */
	private void contralCheckInRule(){
		//获取签到规则后，UI赋值刷新
		getCheckInRule();
		// This runs right after the request starts, so it shows basePoints as it is now, unset on
		// the first call; the callback sets the text again when the rule arrives.
		top_basePoints.setText(basePoints);
	}
	
}
