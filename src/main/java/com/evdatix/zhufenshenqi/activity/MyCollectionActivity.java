/*
 * Shows the current user's collected posts in a pull-to-refresh list, loaded page by page from a
 * server. onCreate builds the views and requests the first page, using the current time as the
 * cursor. Pulling down sends the same kind of request and replaces the list contents. Pulling up
 * sends lastTemp, a timestamp taken from the last item of the previous page, and appends the
 * results. getCollectionData parses the JSON reply into Collection objects, merges them into the
 * list that backs the adapter, and swaps in an empty-state layout when nothing is shown.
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
import com.evdatix.zhufenshenqi.adapter.CollectionAdapter;
import com.evdatix.zhufenshenqi.bean.Collection;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.StringUtil;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenymlt.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends Activity implements View.OnClickListener {

	private ImageButton include_title_lb;
	private TextView include_title;
	private PullToRefreshListView my_collection_listview;
	/**
	 * The adapter holds this same list, so every update mutates it in place and then calls
	 * notifyDataSetChanged; reassigning the field would detach it from the adapter.
	 */
	private List<Collection> list = new ArrayList<Collection>();
	private CollectionAdapter cAdapter;
	private Context context = MyCollectionActivity.this;
	private RelativeLayout my_collection_null;
	/**
	 * It stays null until a page with items has been parsed, so a pull-up before that sends the
	 * text "null" as the ts value.
	 */
	private String lastTemp;//最后一条数据的时间戳，用于上拉加载
	private Button my_collection_back_bt;
	private String TAG = "MyCollect";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		initView();
		// First load: isFresh false appends to the still-empty list, and isFirst true lets the
		// callback choose between the list and the empty layout.
		getCollectionData(DatasUtil.getUserInfo(context, "Id"), Util.getCurrentTimeTop10(),false,true);
		
	}

	private void initView() {
		include_title = (TextView)findViewById(R.id.include_title);
		include_title.setText("我的收藏");
		include_title_lb = (ImageButton)findViewById(R.id.include_title_lb);
		my_collection_listview = (PullToRefreshListView)findViewById(R.id.my_collection_listview);
		// BOTH enables the pull-down and pull-up gestures handled by the listener below.
		my_collection_listview.setMode(PullToRefreshBase.Mode.BOTH);
		cAdapter = new CollectionAdapter(context, list);
		my_collection_listview.setAdapter(cAdapter);
		my_collection_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// isFresh true makes a non-empty reply replace the current items, and isFirst true
			// re-runs the empty-view check.
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				getCollectionData(DatasUtil.getUserInfo(context, "Id"),Util.getCurrentTimeTop10(),true,true);
			}

			// Uses lastTemp as the paging cursor; isFresh false appends, and isFirst false skips
			// the final visibility check.
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载
				getCollectionData(DatasUtil.getUserInfo(context, "Id"), lastTemp,false,false);
			}
		});
		my_collection_null = (RelativeLayout)findViewById(R.id.my_collection_null);
		my_collection_back_bt = (Button)findViewById(R.id.my_collection_back_bt);
		
		include_title_lb.setOnClickListener(this);
		my_collection_back_bt.setOnClickListener(this);
	}

	/*按键监听方法*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_collection_back_bt:
			finish();
			break;
		case R.id.include_title_lb:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	//获取收藏列表数据
	private void getCollectionData(String userID, String temp,final boolean isFresh,final boolean isFirst){
		// userID and temp are appended without URL encoding.
		String url = ServicePort.GET_COLLECTION_DATA + "userId=" + userID + "&ts=" + temp;
		// Parsed items collect here first, so a JSONException partway through the page leaves the
		// shared list untouched.
		final List<Collection> listTemp = new ArrayList<Collection>();
		ApiClientUtil api = new ApiClientUtil();
		api.Get(context, url, new AjaxCallBack<Object>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(TAG, "网络请求失败。错误码:" + errorNo + ",错误信息：" + strMsg);
				// Stops the pull indicator on failure; the list and views keep their current
				// state.
				my_collection_listview.onRefreshComplete();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String response = t.toString();
				Log.e(TAG, "请求返回结果：" + response);
				try {
					JSONObject object = new JSONObject(response);
					if(object != null && !object.equals("") && object.length() > 0){
						String code = object.getString("Code");
						// Any Code other than "0" skips parsing and shows the server's Message
						// together with the code in a toast.
						if(code.equals("0")){
							JSONObject data = object.getJSONObject("Data");
							if(data != null && !data.equals("") && data.length() > 0){
								int count = data.getInt("Count");
								Log.i(TAG, "返回数据条目：" + count);
								if(count > 0){
									JSONArray items = data.getJSONArray("Items");
									if(items != null && !items.equals("") && items.length() > 0){
										for(int i = 0; i < items.length(); i++){
											JSONObject item = items.getJSONObject(i);
											if(item != null && !item.equals("") && item.length() > 0){
												Collection collection = new Collection();
												String id = item.getString("Id");
												String content = item.getString("Content");
												// Replacing "T" with a space gives the "yyyy-MM-dd
												// HH:mm:ss" layout that the current time is
												// formatted with for getDatePoor below.
												String publishDate = item.getString("PublishDate").replace("T", " ");
												String likeNum = item.getString("LikeNum");
												String commentNum = item.getString("CommentNum");
												String collectNum = item.getString("CollectNum");
												String srotDate = item.getString("SortDate").replace("T", " ");
												// Only the last item of the page sets the cursor, so
												// the next pull-up sends this item's SortDate
												// converted by date2TimeStamp.
												if(i == items.length() - 1){
													lastTemp = Util.date2TimeStamp(srotDate, Util.TEMP_ONE);
													Log.v(TAG, "最后一条数据时间：" + srotDate + "，对应的时间戳是：" + lastTemp);
												}
												collection.setId(id);
												collection.setContent(content);
												// If parsing fails, the error is only printed; the
												// item is still added, without a publish date.
												try {
													collection.setPublishDate(Util.getDatePoor(publishDate, Util.getCurrentTime("yyyy-MM-dd HH:mm:ss")));
												} catch (ParseException e) {
													e.printStackTrace();
												}
												collection.setCollectNum(collectNum);
												collection.setCommentNum(commentNum);
												collection.setLikeNum(likeNum);
												String photosList = item.getString("PhotoList");
												Log.i(TAG, "--photosList is :" + photosList);
												List<String> photos = StringUtil.getListString(StringUtil.getPhoto(photosList));
												collection.setPhotos(photos);
												//获取User信息
												JSONObject userObject = item.getJSONObject("User");
												if(userObject != null && !userObject.equals("") && userObject.length() > 0){
													String userId = userObject.getString("Id");
													String nickName = userObject.getString("NickName");
													String imgUrl = userObject.getString("HeadImageUrl");
													Log.i("ImageUrl", "userObject headerImageUrl is " + imgUrl);
													String qrCodeUrl = userObject.getString("QRCodeImageUrl");
													Log.i("ImageUrl", "userObject QRCodeImageUrl is " + qrCodeUrl);
													User user = new User( userId, nickName, imgUrl, qrCodeUrl);
													collection.setUser(user);
												}
												listTemp.add(collection);
											}
										}
										/**
										 * 加载完数据后对界面进行刷新
										 */
										if(listTemp != null && listTemp.size() > 0){
											// Clearing happens only when new items arrived, so a
											// refresh that returns nothing keeps the old items on
											// screen.
											if(isFresh){
												//下拉刷新状态
												if(list != null && list.size() > 0){
													list.clear();
													list.addAll(listTemp);
													cAdapter.notifyDataSetChanged();
												}else{
													list.addAll(listTemp);
													cAdapter.notifyDataSetChanged();
												}
											}else{
												//上拉加载更多状态
												list.addAll(listTemp);
												cAdapter.notifyDataSetChanged();
											}
										}else{
											// An empty parsed page is handled the same way for
											// both gestures: with items already shown, a toast
											// says everything is loaded; with none, the list is
											// hidden and the empty layout is shown.
											if(isFresh){
												if(list != null && list.size() > 0){
													LogUtils.showCenterToast(context, "数据已加载完毕");
												}else{
													my_collection_listview.setVisibility(View.GONE);
													my_collection_null.setVisibility(View.VISIBLE);
												}
											}else{
												if(list != null && list.size() > 0){
													LogUtils.showCenterToast(context, "数据已加载完毕");
												}else{
													my_collection_listview.setVisibility(View.GONE);
													my_collection_null.setVisibility(View.VISIBLE);
												}
											}
										}
									}else{
										// Reached when Count is positive but the Items array is
										// empty.
										LogUtils.showCenterToast(context, "暂无数据，请稍后再试！");
										Log.e(TAG, "返回items为null");
									}
								}else{
									// A zero Count only logs; for first load and pull-down, the
									// isFirst check below decides whether to show the empty
									// layout.
									Log.e(TAG, "返回data.count = 0");
								}
							}else{
								Log.e(TAG, "返回data数据为null");
							}
						}else{
							LogUtils.showCenterToast(context, object.getString("Message") + ",错误码：" + code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				/**
				 当数据列表为空时，显示界面样式
				 **/
				my_collection_listview.onRefreshComplete();
				// This runs after every successful response, including one whose JSON failed to
				// parse. For the first load and pull-down it shows the list if it holds items and
				// the empty layout otherwise. Pull-up skips it, so the current visibility stays as
				// it is.
				if(isFirst){
					if(list == null || list.equals("") || list.equals("null") || list.size() < 1){
						my_collection_listview.setVisibility(View.GONE);
						my_collection_null.setVisibility(View.VISIBLE);
					}else{
						my_collection_listview.setVisibility(View.VISIBLE);
						my_collection_null.setVisibility(View.GONE);
					}
				}
			}
		});
		
	}
}
