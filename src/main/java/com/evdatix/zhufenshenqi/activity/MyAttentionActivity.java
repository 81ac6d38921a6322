/*
 * Lists the users the current user follows in a pull-to-refresh list paged by timestamp. The first
 * load and pull-down request from Util.getCurrentTimeTop10(). Pull-up requests from lastTemp, the
 * timestamp of the last item in the latest non-empty page. Each response is parsed into User
 * objects that are merged into the list backing AttentionAdapter. The empty-state layout is
 * re-evaluated only after requests flagged isFirst.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdatix.zhufenshenqi.adapter.AttentionAdapter;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注页面
 */
public class MyAttentionActivity extends Activity implements View.OnClickListener{
	
	private TextView include_title;
	private ImageButton include_title_lb;
	private PullToRefreshListView my_attention_listview;
	/**
	 * Shared with the adapter and changed in place, followed by notifyDataSetChanged, so it must
	 * never be reassigned.
	 */
	private List<User> list = new ArrayList<User>();//数据集合
	private AttentionAdapter adapter;
	private String TAG = "MyAttention";
	private Context context = this;
	//暂无数据
	private RelativeLayout my_attention_null;
	private Button my_attention_back_bt;
	//最后一条数据时间戳
	private String lastTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attention);
		
		init();
		
		/**
		 * 默认加载最新10条数据
		 * temp：时间戳
		 * isFresh：下拉刷新
		 * isFirst：是否初次加载
		 */
		getAttentionData(DatasUtil.getUserInfo(context, "Id"),Util.getCurrentTimeTop10(),false,true);
		
	}

	
	private void init() {
		include_title = (TextView) findViewById(R.id.include_title);
		include_title.setText("我的关注");
		include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);
		my_attention_listview = (PullToRefreshListView) findViewById(R.id.my_attention_listview);
		
		adapter = new AttentionAdapter(context, list);
		my_attention_listview.setAdapter(adapter);
		
		//刷新标记为上下拉刷新
		my_attention_listview.setMode(PullToRefreshBase.Mode.BOTH);
		// With Mode.BOTH, OnRefreshListener2 gives separate callbacks for pulling down and pulling
		// up.
		my_attention_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down replaces the list (isFresh) and re-checks the empty state (isFirst).
				getAttentionData(DatasUtil.getUserInfo(context, "Id"),Util.getCurrentTimeTop10(),true,true);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up appends older entries from lastTemp and never toggles the empty-state
				// layout.
				getAttentionData(DatasUtil.getUserInfo(context, "Id"),lastTemp,false,false);
			}
		});
		
		
		my_attention_null = (RelativeLayout) findViewById(R.id.my_attention_null);
		my_attention_back_bt = (Button) findViewById(R.id.my_attention_back_bt);
		
		//关闭activity
		include_title_lb.setOnClickListener(this);
		my_attention_back_bt.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_lb:
		// Both the title back button and the empty-state button close the page.
		case R.id.my_attention_back_bt:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 加载服务端关注人数据
	 * userId：用户ID
	 * temp：时间戳
	 * isFresh:是否下拉刷新
	 * isFirst：是否是第一次加载
	 */
	private void getAttentionData(String userId,String temp,final boolean isFresh,final boolean isFirst){
		// For example, userId 42 and ts 1400000000 give GET_FOLLOWS_DATA +
		// "userId=42&ts=1400000000".
		String url = ServicePort.GET_FOLLOWS_DATA + "userId=" + userId + "&ts=" + temp;
		// Holds only this page, so the choice between replacing and appending is made after every
		// item is parsed.
		final List<User> listTemp = new ArrayList<User>();
		
		ApiClientUtil api = new ApiClientUtil();
		api.Get(context, url, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure, only the refresh indicator is stopped; the list and empty-state
				// layout stay as they were.
				Log.e(TAG, "网络请求失败。错误码:"+errorNo+",错误信息："+strMsg);
				//停止刷新
				my_attention_listview.onRefreshComplete();
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.v(TAG, "请求返回结果："+resp);
				if (resp == null || resp.equals("null") || resp.equals("") || resp.length() <= 0) {
					return;
				}
				try {
					JSONObject object = new JSONObject(resp);
					if (object != null && object.length() > 0) {
						// Any "Code" other than "0" is only logged with the server's "Message".
						String code = object.getString("Code");
						if (code.equals("0")) {
							if (object.has("Data")) {
								JSONObject data = object.getJSONObject("Data");
								if (data != null && !data.equals("null") && !data.equals("") && data.length() > 0) {
									// Count is used only for the log, but getInt throws when it is
									// absent, which drops the whole page.
									int count = data.getInt("Count");
									Log.i(TAG, "返回数据数目："+count);
									if (data.has("Items")) {
										JSONArray items = data.getJSONArray("Items");
										// An empty Items array skips the merge below, so the list
										// and adapter stay unchanged.
										if (items != null && items.length() > 0) {
											for (int i = 0; i < items.length(); i++) {
												JSONObject item = items.getJSONObject(i);
												if (item == null || item.equals("") || item.length() <= 0) {
													continue;
												}
												String id = item.getString("Id");//用户ID
												String name = item.getString("NickName");//用户昵称
												String headUrl = item.getString("HeadImageUrl");//头像URL
												String qrCodeUrl = item.getString("QRCodeImageUrl");//二维码URL
												String date = item.getString("SortDate").replace("T", " ");//排序日期
												
												// The last item's date, converted with
												// Util.date2TimeStamp and TEMP_ONE, becomes the
												// cursor for the next pull-up, and pull-downs update
												// it too.
												if (i== items.length()-1) {//最后一条数据
													lastTemp = Util.date2TimeStamp(date, Util.TEMP_ONE);//更新上拉加载的时间戳参数
													Log.i(TAG, "最后一条数据的时间戳是："+lastTemp);
												}
											
												User user = new User(id, name, headUrl, qrCodeUrl, date);
												listTemp.add(user);
											}
											//下拉刷新数据(更新为新的数据)
											if (isFresh) {
												// On a pull-down with items, the list is cleared
												// here, and the append below then leaves exactly
												// this page.
												if (listTemp == null || (listTemp != null && listTemp.size() <= 0)) {
													if (list != null) {
														LogUtils.showCenterToast(context, "数据已加载完毕");
													}
												}else {
													list.clear();
													adapter.notifyDataSetChanged();
												}
											}
											
											//正常加载更多(添加)
											if (listTemp == null || (listTemp != null && listTemp.size() <= 0)) {
												if (isFresh) {//最后一页数据加载完毕
													if (list != null) {
														LogUtils.showCenterToast(context, "数据已加载完毕");
													}
												}
											}else {
												// Appends the page after any clear above, so a
												// pull-up adds older entries below the current ones.
												list.addAll(listTemp);
												adapter.notifyDataSetChanged();
											}
										}
									}
								}
							}else {
								Log.e(TAG, "服务端数据加载异常");
							}
						}else {
							Log.e(TAG, "请求数据失败,错误码："+code+",错误信息："+object.getString("Message"));
						}
					}
				} catch (JSONException e) {
					// A parse error drops the page, but control still reaches the refresh stop and
					// the empty-state check below.
					e.printStackTrace();
				}
				
				//停止刷新
				my_attention_listview.onRefreshComplete();
				
				//是否暂无数据
				if (isFirst) {//第一次加载数据
					// The list size alone decides whether the list view or the empty-state layout
					// is shown.
					if (list == null || list.equals("") || list.equals("null") || list.size() < 1) {
						my_attention_listview.setVisibility(View.GONE);
						my_attention_null.setVisibility(View.VISIBLE);
					}else {
						my_attention_listview.setVisibility(View.VISIBLE);
						my_attention_null.setVisibility(View.GONE);
					}
				}
				
			}
		});
	}
}
