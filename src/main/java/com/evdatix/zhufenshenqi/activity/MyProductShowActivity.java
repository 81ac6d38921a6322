/*
 * Shows the current user's own product posts in a pull-to-refresh list that pages by timestamp
 * against a server endpoint. The first load in onCreate and both pull gestures all go through
 * getProductData. That method sends an asynchronous GET with the user id stored under "Id" and a
 * ts value, parses the JSON reply into Product objects, and merges them into the list the adapter
 * shares. The first load and pull-down start from the current time, and pull-down replaces the
 * rows; pull-up continues from the timestamp of the last row received. Only the first load decides
 * whether the list or the empty-state layout is visible.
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
import com.evdatix.zhufenshenqi.adapter.MyProductAdapter;
import com.evdatix.zhufenshenqi.bean.Industry;
import com.evdatix.zhufenshenqi.bean.Product;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.StringUtil;
import com.evdatix.zhufenshenqi.utils.ToolsUtil;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenymlt.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的产品秀
 * @ClassName MyProductShowActivity
 */
public class MyProductShowActivity extends Activity implements View.OnClickListener{

	private String tag="MyProductShow";
	private Context context=this;
	private PullToRefreshListView my_product_show_listview;
	private MyProductAdapter productAdapter;
	/**
	 * Backing list shared with productAdapter; each change to it is followed by
	 * notifyDataSetChanged so the ListView does not render a stale size.
	 */
	private List<Product>list=new ArrayList<Product>();
	/**
	 * Timestamp of the last item in the most recent reply with items, produced by
	 * Util.date2TimeStamp. Pull-up sends it as ts, and it is overwritten by every such reply,
	 * pull-down included.
	 */
	private String lastOneStemp;
	private RelativeLayout my_product_null;

	private ImageButton include_title_lbt;
	private TextView include_title;
	private MyDialog myDialog;
	private Button search_result_back_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_product_show);

		initView();

		//获取用户id
		String userId=DatasUtil.getUserInfo(context, "Id");
		//获得当前时间戳
		String stemp=Util.getCurrentTimeTop10();
		//获取数据
		getProductData(userId, stemp,false,true);
	}

	/***
	 * 初始化view
	 */
	private void initView() {
		//获取返回键控件
		include_title_lbt=(ImageButton) findViewById(R.id.include_title_lb);

		//获取标题控件并设置
		include_title=(TextView) findViewById(R.id.include_title);
		include_title.setText("我的产品秀");

		//获取listView
		my_product_show_listview=(PullToRefreshListView) findViewById(R.id.my_product_show_listview);
		// BOTH enables both gestures, which reach onPullDownToRefresh and onPullUpToRefresh below.
		my_product_show_listview.setMode(PullToRefreshBase.Mode.BOTH);
		//设置适配器，显示数据
		productAdapter=new MyProductAdapter(context, list);
		my_product_show_listview.setAdapter(productAdapter);
		//为listView设置刷新监听
		my_product_show_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Uses a fresh current timestamp with isFresh true, so a reply with rows restarts the
			// list from the newest posts.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {//下拉刷新
				//获取用户id
				String userId=DatasUtil.getUserInfo(context, "Id");
				//获得当前时间戳
				String stemp=Util.getCurrentTimeTop10();
				//获取数据
				getProductData(userId, stemp,true,false);
			}

			// Continues from lastOneStemp with isFresh false and isFirst false, so new rows are
			// appended after the existing ones and the empty-state view is left as it is.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {//上拉加载更多
				//获取用户id
				String userId=DatasUtil.getUserInfo(context, "Id");
				//获取数据
				getProductData(userId, lastOneStemp,false,false);
			}
		});

		//无数据时，显示内容
		my_product_null=(RelativeLayout) findViewById(R.id.my_product_null);
		search_result_back_bt=(Button) findViewById(R.id.search_result_back_bt);

		//设置点击事件
		include_title_lbt.setOnClickListener(this);
		search_result_back_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_result_back_bt://发布产品秀
			// Publishing requires DatasUtil.isInfoOk to pass; otherwise a dialog offers to open
			// the personal information screen instead.
			if (DatasUtil.isInfoOk(context)) {
				ToolsUtil.activitySkip(MyProductShowActivity.this, IssueProductShowActivity.class, true);
			}else {
				// The listener reaches the dialog through the myDialog field, which is assigned
				// before show is called, so dismiss acts on the dialog that was shown.
				myDialog=new MyDialog(context, getResources().getString(R.string.dialog_info), R.style.Mydialog, new MyDialogListener(){
					public void onClick(View view) {
						super.onClick(view);
						switch (view.getId()) {
						case R.id.dialog_button1://前去填写资料
							ToolsUtil.activitySkip(MyProductShowActivity.this, PersonalInformationActivity.class, true);
							myDialog.dismiss();
							break;
						case R.id.dialog_button2://取消
							myDialog.dismiss();
							break;
						default:
							break;
						}
					};
				});
				myDialog.show();
			}
			break;
		case R.id.include_title_lb:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取数据
	 * @param userId 用户id
	 * @param stemp 时间戳
	 * @param isFresh 是否是刷新
	 * @param isFirst 是否是第一次加载
	 */
	private void getProductData(final String userId, String stemp, final boolean isFresh, final boolean isFirst) {
		// Rows of this reply are collected here and merged only after the whole Items array
		// parses. A JSONException on any item, such as a missing User or Category object, skips
		// the merge, so the list keeps its previous rows.
		final List<Product>listTemp=new ArrayList<Product>();
		//拼接接口，请求数据
		String url=ServicePort.GET_SINGLE_PRODUCT_DATA+"userId="+userId+"&ts="+stemp;
		ApiClientUtil api=new ApiClientUtil();
		api.Get(context, url, new AjaxCallBack<Object>(){
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(tag, "请求失败，错误信息："+strMsg+",错误码："+errorNo);
				// Failure still ends the refresh indicator; the list and the visibility of both
				// views are left as they were.
				my_product_show_listview.onRefreshComplete();
			}
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				String resp=obj.toString();
				Log.i(tag, "请求返回结果："+resp);
				if (null!=resp&&!resp.equals("null")&&!resp.equals("")&&resp.length()>0) {
					try {
						JSONObject resObject=new JSONObject(resp);
						if (null!=resObject&&!resObject.equals("null")&&!resObject.equals("")&&resObject.length()>0) {
							String state=resObject.getString("Code");
							// Any Code other than "0" only logs Message; the list and lastOneStemp
							// are unchanged, but onRefreshComplete below still runs.
							if (state.equals("0")) {
								JSONObject data=resObject.getJSONObject("Data");
								if (null!=data&&!data.equals("null")&&!data.equals("")&&data.length()>0) {
									// Count is only logged; the number of rows comes from the
									// length of Items.
									int count=data.getInt("Count");
									JSONArray Items=data.getJSONArray("Items");
									Log.v(tag, "返回数据count："+count+"--返回数据"+Items);
									// An empty Items array changes nothing: no rows are added, no
									// toast is shown, and lastOneStemp keeps its earlier value.
									if (null!=Items&&!Items.equals("null")&&!Items.equals("")&&Items.length()>0) {
										for (int i = 0; i < Items.length(); i++) {
											JSONObject proObj=Items.getJSONObject(i);
											if (null!=proObj&&!proObj.equals("null")&&!proObj.equals("")&&proObj.length()>0) {
												Product pro=new Product();
												String id=proObj.getString("Id");//产品秀id
												String title=proObj.getString("Title");//标题
												String descirption=proObj.getString("Description");//描述
												String content=proObj.getString("Content");//内容
												// The server separates date and time with a T; after
												// it is replaced by a space, the text goes to
												// Util.date2TimeStamp and Util.getDatePoor, both
												// called with the Util.TEMP_ONE pattern.
												String date=proObj.getString("Date").replace("T", " ");//时间
												int lookNum=proObj.getInt("ClickNum");//点击量

												//获取最后一条信息的时间戳，供刷新使用
												if (i==Items.length()-1) {
													lastOneStemp=Util.date2TimeStamp(date, Util.TEMP_ONE);
													Log.v(tag, "最后一条数据时间："+date+"，对应的时间戳是："+lastOneStemp);
												}
												//封装各项参数
												pro.setId(id);
												pro.setTitle(title);
												pro.setDescription(descirption);
												pro.setContent(content);
												pro.setLookNum(lookNum);
												try {
													// Stores what Util.getDatePoor returns for the item
													// date against the current time; a ParseException
													// leaves the date unset, and the row is still added.
													pro.setDate(Util.getDatePoor(date,Util.getCurrentTime(Util.TEMP_ONE)));//解析日期
												} catch (ParseException e) {
													e.printStackTrace();
												}

												//封装用户数据
												JSONObject userObject=proObj.getJSONObject("User");
												if (null!=userObject&&!userObject.equals("null")&&!userObject.equals("")&&userObject.length()>0) {
													String userid=userObject.getString("Id");
													String nickName=userObject.getString("NickName");
													String headerUrl=userObject.getString("HeadImageUrl");
													String qrImgUrl=userObject.getString("QRCodeImageUrl");
													User user=new User(userid,nickName, headerUrl, qrImgUrl);
													Log.v(tag, "用户数据封装完毕");
													pro.setUser(user);
												}

												//封装行业数据
												JSONObject category=proObj.getJSONObject("Category");
												if (null!=category&&!category.equals("null")&&!category.equals("")&&category.length()>0) {
													Industry industry=new Industry();
													String industry_id=category.getString("Id");
													String industry_name=category.getString("Name");
													industry.setIuty_Id(industry_id);
													industry.setIuty_Name(industry_name);
													pro.setIndustry(industry);
													Log.v(tag, "行业数据封装完毕");
												}

												//封装image
												String photosList=proObj.getString("PhotoList");
												Log.i("photosList", "--photosList is :"+photosList);
												// PhotoList arrives as one string;
												// StringUtil.getPhoto and then getListString turn it
												// into the List<String> stored as the product's
												// image list.
												List<String>photos=StringUtil.getListString(StringUtil.getPhoto(photosList));
												pro.setImgList(photos);

												listTemp.add(pro);
											}
										}

										// Pull-down passes isFresh as true, so a non-empty
										// response replaces the list; pull-up passes false
										// and extends it.
										if (isFresh) {
											// listTemp is never null here, so this test reduces to
											// listTemp.size()>0. The clear happens only when the
											// reply produced rows, so a pull-down that yields none
											// keeps the old rows.
											if (listTemp==null||(listTemp!=null&&listTemp.size()>0)) {
												//清空数据，准备装载
												list.clear();
												productAdapter.notifyDataSetChanged();
											}else {
												if (list!=null) {
													LogUtils.showCenterToast(context, "数据已加载完毕");
												}
											}
										}

										// With rows, they are appended after the existing ones,
										// which were cleared just before on pull-down. Without
										// rows, a pull-down shows the loaded-completely toast.
										if (listTemp==null||(listTemp!=null&&listTemp.size()>0)) {
											list.addAll(listTemp);
											productAdapter.notifyDataSetChanged();
										}else {
											if (isFresh&&list!=null) {
												LogUtils.showCenterToast(context, "数据已加载完毕");
											}
										}
									}
								}else {
									Log.e(tag, "data is null");
									// Reached when Data is an empty object; a missing or
									// non-object Data throws instead and lands in the catch below.
									LogUtils.showCenterToast(context, "数据已加载完毕");
								}
							}else {
								String message=resObject.getString("Message");
								Log.e(tag, "数据加载失败，错误码："+state+"，错误信息："+message);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after a JSONException too, since it sits outside the try. Later
					// refreshes never switch between the list and my_product_null.
					if (isFirst) {
						if (null!=list&&!list.equals("")&&!list.equals("null")&&list.size()>=1) {
							//显示listview,隐藏空提示页
							my_product_show_listview.setVisibility(View.VISIBLE);
							my_product_null.setVisibility(View.GONE);
						}else {
							//隐藏listview,显示空提示页
							my_product_show_listview.setVisibility(View.GONE);
							my_product_null.setVisibility(View.VISIBLE);
						}
					}
				}
				// Runs for every reply that reaches onSuccess, including an empty body, so the
				// pull indicator is released in each of those outcomes.
				my_product_show_listview.onRefreshComplete();
			}
		});
	}
}
