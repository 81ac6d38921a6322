/*
 * Shows a pull-to-refresh list of the products that belong to the user passed in as the "user"
 * serializable extra. onCreate binds the views, reads that user's id and then runs the first load
 * through getProductData. Both pull gestures call getProductData again as a refresh.
 * getProductData sends a GET with the user id, parses the Code/Data/Items response into Product
 * objects with an optional User and Industry, and merges them into the list that backs
 * ProductAdapter. Only the first load decides whether the list or the empty-state layout is shown.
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
import com.evdatix.zhufenshenqi.adapter.ProductAdapter;
import com.evdatix.zhufenshenqi.bean.Industry;
import com.evdatix.zhufenshenqi.bean.Product;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.StringUtil;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OthersProductShowActivity extends Activity implements
		View.OnClickListener {
	private Button search_result_back_bt;
	private TextView include_title;
	private ImageButton include_title_lbt;
	private String tag = "MyProductShow";
	private PullToRefreshListView my_product_show_listview;
	private ProductAdapter productAdapter;
	private Context context = OthersProductShowActivity.this;
	/**
	 * The same list instance backs the adapter, so every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<Product> list = new ArrayList<Product>();
	private RelativeLayout my_product_null;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_product_show);
		initView();
		// This must run before the first getProductData because it sets userId. If the "user"
		// extra is absent, user is null and getId throws.
		getIntentData();
		getProductData(userId, false, true);
	}

	private void initView() {
		include_title_lbt = (ImageButton) findViewById(R.id.include_title_lb);
		include_title = (TextView) findViewById(R.id.include_title);
		// getIntentData later replaces this text with the user's name.
		include_title.setText("我的产品秀");
		my_product_show_listview = (PullToRefreshListView) findViewById(R.id.my_product_show_listview);
		// BOTH turns on pull-down and pull-up, and this listener handles each one.
		my_product_show_listview.setMode(PullToRefreshBase.Mode.BOTH);
		productAdapter = new ProductAdapter(context, list);
		my_product_show_listview.setAdapter(productAdapter);
		my_product_show_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Both directions pass isFresh true and isFirst false. The request carries
						// no page position, so each pull fetches the same set again and replaces
						// the list's contents.
						getProductData(userId, true,
								false);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						getProductData(userId, true,
								false);
					}
				});
		my_product_null = (RelativeLayout) findViewById(R.id.my_product_null);

		search_result_back_bt = (Button) findViewById(R.id.search_result_back_bt);
		search_result_back_bt.setText("返回");
		include_title_lbt.setOnClickListener(this);
		search_result_back_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_result_back_bt:
			finish();
			break;

		case R.id.include_title_lb:
			finish();
			break;
		}

	}

	private void getIntentData() {
		User user = (User) getIntent().getSerializableExtra("user");
		userId = user.getId();
		include_title.setText(user.getName() + "的产品秀");
	}

	private void getProductData(String userId, final boolean isFresh,
			final boolean isFirst) {
		// Parsed products collect here first. Because the shared list is only changed after the
		// loop ends, a JSONException part-way through leaves the list untouched.
		final List<Product> listTemp = new ArrayList<Product>();
		String url = ServicePort.GET_SINGLE_PRODUCT_DATA + "userId="
				+ userId + "&ts=" + Util.getCurrentTimeTop10();
		ApiClientUtil api = new ApiClientUtil();
		api.Get(context, url, new AjaxCallBack<Object>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(tag, "请求失败，错误信息：" + strMsg + ",错误码：" + errorNo);
				// On failure only the refresh indicator is stopped; the list and the empty-state
				// visibility keep their current state.
				my_product_show_listview.onRefreshComplete();
			}

			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.i(tag, "请求返回结果：" + resp);
				if (resp == null || resp.equals("null") || resp.equals("")
						|| resp.length() <= 0)
					return;
				try {
					// 最外层={}
					JSONObject object = new JSONObject(resp);
					if (object != null && !object.equals("null")
							&& !object.equals("") && object.length() > 0) {
						String code = object.getString("Code");
						// Any Code other than "0" is logged together with the server's Message,
						// and nothing is added.
						if (!code.equals("0")) {
							Log.e(tag, "数据加载失败，错误码：" + code + "，错误信息："
									+ object.getString("Message"));
						} else {
							// 最内层包裹实体类的层
							JSONObject data = object.getJSONObject("Data");
							if (data == null || data.equals("null")
									|| data.equals("") || data.length() <= 0) {
								Log.e(tag, "data is null");
								LogUtils.showCenterToast(context, "数据已加载完毕");
							} else {
								// Count is only logged; the list size comes from Items.
								int count = data.getInt("Count");
								JSONArray Items = data.getJSONArray("Items");
								Log.v(tag, "返回数据count：" + count + "--返回数据" + Items);
								if (Items != null && !Items.equals("null")
										&& !Items.equals("") && Items.length() > 0) {
									// Each item must carry Id, Title, Description, Content, Date,
									// User, Category and PhotoList. A missing key throws, and
									// because the catch sits outside the loop, the rest of the
									// response is abandoned.
									for (int i = 0; i < Items.length(); i++) {
										JSONObject item = Items.getJSONObject(i);
										if (item == null || item.equals("null")
												|| item.equals("") || item.length() <= 0)
											continue;
										Product product = new Product();
										String id = item.getString("Id");
										String title = item.getString("Title");
										String descirption = item.getString("Description");
										String content = item.getString("Content");
										String date = item.getString("Date");
										product.setId(id);
										product.setTitle(title);
										product.setDescription(descirption);
										product.setContent(content);
										product.setDate(date);
										JSONObject userObject = item.getJSONObject("User");
										if (userObject != null && !userObject.equals("null")
												&& !userObject.equals("")
												&& userObject.length() > 0) {
											String userid = userObject.getString("Id");
											String nickName = userObject.getString("NickName");
											String headerUrl = userObject
													.getString("HeadImageUrl");
											String qrImgUrl = userObject
													.getString("QRCodeImageUrl");
											User user = new User(userid, nickName, headerUrl,
													qrImgUrl);
											Log.v(tag, "用户数据封装完毕");
											product.setUser(user);
										}
										JSONObject category = item.getJSONObject("Category");
										if (category != null && !category.equals("null")
												&& !category.equals("")
												&& category.length() > 0) {
											Industry industry = new Industry();
											String industry_id = category.getString("Id");
											String industry_name = category.getString("Name");
											industry.setIuty_Id(industry_id);
											industry.setIuty_Name(industry_name);
											product.setIndustry(industry);
											Log.v(tag, "行业数据封装完毕");
										}
										String photosList = item.getString("PhotoList");
										Log.i("photosList", "--photosList is :" + photosList);
										// The raw PhotoList string goes through
										// StringUtil.getPhoto and then getListString to become the
										// product's image list.
										List<String> photos = StringUtil.getListString(
												StringUtil.getPhoto(photosList));
										product.setImgList(photos);
										listTemp.add(product);
									}
									// For example, if a refresh returns 3 products while the list
									// holds 5, the list is cleared here and addAll below leaves 3.
									// If every item was skipped, the list is kept and the "loaded"
									// toast is shown instead.
									if (isFresh) {
										if (listTemp == null
												|| (listTemp != null && listTemp.size() <= 0)) {
											if (list != null) {
												LogUtils.showCenterToast(context, "数据已加载完毕");
											}
										} else {
											list.clear();
											productAdapter.notifyDataSetChanged();
										}
									}
									if (listTemp == null
											|| (listTemp != null && listTemp.size() <= 0)) {
										if (isFresh) {
											if (list != null) {
												LogUtils.showCenterToast(context, "数据已加载完毕");
											}
										}

									} else {
										list.addAll(listTemp);
										productAdapter.notifyDataSetChanged();
									}
								}
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This is reached after a normal parse and also after a caught JSONException, so
				// the indicator stops in both cases.
				my_product_show_listview.onRefreshComplete();
				// Only the first load switches between the list and my_product_null; later
				// refreshes leave the visibility as it was.
				if (isFirst) {
					if (list == null || list.equals("") || list.equals("null")
							|| list.size() < 1) {
						my_product_show_listview.setVisibility(View.GONE);
						my_product_null.setVisibility(View.VISIBLE);
					} else {
						my_product_show_listview.setVisibility(View.VISIBLE);
						my_product_null.setVisibility(View.GONE);
					}
				}
			}
		});
	}

}
