/*
 * Shows the details of one product: it reads a serialized Product from the launching Intent, asks
 * the server for the full record by that product's id, and writes the parsed reply back into the
 * same Product object. The network callback then sends message 0 to the handler, which fills the
 * views, hides the report button on the user's own products and adds one ImageView per picture
 * URL. Clicks close the screen, open the report screen (or login first), or open a QR code screen
 * for the product's user.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.adapter.ImageAdapter;
import com.evdatix.zhufenshenqi.bean.Industry;
import com.evdatix.zhufenshenqi.bean.Product;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.StringUtil;
import com.evdatix.zhufenshenqi.utils.ToolsUtil;
import com.evdatix.zhufenshenqi.view.ListViewForScrollView;
import com.evdatix.zhufenshenqi.view.RoundImageView2;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailedActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Starts as the object passed in the Intent under "product" and is overwritten field by field
	 * when the server reply parses, so the handler reads the merged result.
	 */
	private Product product;
	private ImageView product_detaile_lb, product_detailed_qr_code;
	private RoundImageView2 product_header_img; // 用户头像
	private TextView product_user_name, product_reader_num, product_detailed_title,
			product_detailed_introduction, product_detailed_discrible; // 用户名，阅读数
	private Button product_detailed_jubao;

	private ListViewForScrollView product_detailed_listview;
	private LinearLayout product_detailed_lyt;

	private ImageAdapter imgAdapter;

	private Intent intent;
	private String tag = "product";

	/**
	 * Holds every ImageView built by initImages; the handler appends each one to
	 * product_detailed_lyt in list order.
	 */
	public List<ImageView> viewList = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initProductView, or every findViewById call returns
		// null.
		setContentView(R.layout.activity_product_detailed);

		// Views and listeners are set up before the request starts, so they already exist when the
		// reply reaches the handler.
		initProductView();

		getProductData();
	}

	private void initProductView() {
		product_detaile_lb = (ImageView) findViewById(R.id.product_detaile_lb);
		product_detailed_qr_code = (ImageView) findViewById(R.id.product_detailed_qr_code);
		product_header_img = (RoundImageView2) findViewById(R.id.product_header_img);
		product_user_name = (TextView) findViewById(R.id.product_user_name);
		product_reader_num = (TextView) findViewById(R.id.product_reader_num);
		product_detailed_title = (TextView) findViewById(R.id.product_detailed_title);
		product_detailed_introduction = (TextView) findViewById(R.id.product_detailed_introduction);
		product_detailed_discrible = (TextView) findViewById(R.id.product_detailed_discrible);
		product_detailed_jubao = (Button) findViewById(R.id.product_detailed_jubao);
		product_detailed_listview = (ListViewForScrollView) findViewById(R.id.product_detailed_listview);
		
		product_detailed_lyt = (LinearLayout) findViewById(R.id.product_detailed_lyt);

		product_detaile_lb.setOnClickListener(this);
		product_detailed_qr_code.setOnClickListener(this);
		product_detailed_jubao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_detaile_lb:
			finish();
			break;
		case R.id.product_detailed_jubao:
			// Reporting needs a logged-in user; otherwise the login screen is opened instead of
			// the report form.
			if (DatasUtil.isLogin(ProductDetailedActivity.this)) {

				intent = new Intent(this, InformActivity.class);
				// 传递过去的数据
				intent.putExtra("source", "2");// 2:代表举报产品
				intent.putExtra("objectId", product.getId()); // 传递产品id
				startActivity(intent);
			} else {
				ToolsUtil.activitySkip(ProductDetailedActivity.this,
						LoginActivity.class, false);
			}
			break;
		case R.id.product_detailed_qr_code:
			// Hands the product's User to the QR code screen; its QR image comes from the product
			// fetched above.
			intent = new Intent(this, QrCodeLoaderActivity.class);
			intent.putExtra("User", product.getUser());
			startActivity(intent);
			// The transition call has to come right after startActivity to apply to this launch.
			overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
			break;
		default:
			break;
		}
	}

	private void getProductData() {
		// Precondition: the caller must put a Product under the key "product"; without it the
		// getId call below throws.
		product = (Product) getIntent().getSerializableExtra("product");

		Log.i(tag, "获取传递过来的pro_id is " + product.getId());

		getServiceData(product.getId());

	}

	// 加载图片集合
	private void initImages(List<String> lists) {
		Log.i("Dot", "加载图片集合");
		// A single params object is shared by all picture views: full width, height from content,
		// and a 3-pixel top margin that separates one image from the next.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 3, 0, 0);

		Log.i("Dot", "集合长度->" + lists.size());
		// With an empty list no view is created and nothing is added to the layout.
		for (int i = 0; i < lists.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageView.setAdjustViewBounds(true);
			// FIT_XY stretches each picture to the view, and adjustViewBounds lets the height
			// follow the picture's aspect ratio within the full width.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			Log.i("Dot", "获取第" + i + " 张图片");
			String ImageUrl = lists.get(i);
			Log.i("Dot", "图片地址" + ImageUrl);
			// The image loader fetches asynchronously, so each view is added empty and filled once
			// its URL loads.
			ImageLoader.getInstance().displayImage(ImageUrl, imageView);
			viewList.add(imageView);
		}
	}

	/**
	 * 这是Handler消息机制的一种实现。 用来接收消息，来操作UI控件。
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is sent once the product record has been parsed; every field shown here
			// comes from that merged product.
			if (msg.what == 0) {
				ImageLoader.getInstance().displayImage(
						product.getUser().getHeadUrl(), product_header_img);
				ImageLoader.getInstance().displayImage(
						product.getUser().getQrCodeUrl(),
						product_detailed_qr_code);
				product_user_name.setText(product.getUser().getName());
				// The read count is an int, so appending an empty string turns it into text for
				// the TextView.
				product_reader_num.setText(product.getLookNum()+"");
				product_detailed_title.setText(product.getTitle());
				product_detailed_introduction.setText(product.getDescription());
				product_detailed_discrible.setText(product.getContent());
				// 判断该产品是否为自己发布的，如果是，则不显示举报按钮；否则，显示
				if (product.getUser().getId()
						.equals(DatasUtil.getUserInfo(ProductDetailedActivity.this, "Id"))) {

					product_detailed_jubao.setVisibility(View.GONE);
				} else {
					product_detailed_jubao.setVisibility(View.VISIBLE);
				}
				// 调用方法,去生成图片
				initImages(product.getImgList());
				
				for(int i = 0;i<viewList.size();i++){
					product_detailed_lyt.addView(viewList.get(i));
				}
			}
			// 如果产品有图片时，renew
			if (msg.what == 1) {
				// Message 1 binds the picture URLs to the list view through ImageAdapter, a
				// different path from the ImageViews built for message 0.
				Log.i(tag, "加载适配器");
				imgAdapter = new ImageAdapter(ProductDetailedActivity.this, product.getImgList());
				product_detailed_listview.setAdapter(imgAdapter);
			}
		}
	};

	/**
	 * Fills the same views as message 0 except the read count, and posts message 1 only when the
	 * picture list has at least one entry.
	 */
	private void setViewData(Product product) {

		ImageLoader.getInstance().displayImage(product.getUser().getHeadUrl(),
				product_header_img);
		ImageLoader.getInstance().displayImage(product.getUser().getQrCodeUrl(),
				product_detailed_qr_code);
		product_user_name.setText(product.getUser().getName());
		product_detailed_title.setText(product.getTitle());
		product_detailed_introduction.setText(product.getDescription());
		product_detailed_discrible.setText(product.getContent());
		// 判断产品的图片列表是否为空
		if (product.getImgList().size() > 0) {
			handler.sendEmptyMessage(1);
		}

		if (product.getUser().getId().equals(DatasUtil.getUserInfo(this, "Id"))) {
			product_detailed_jubao.setVisibility(View.GONE);
		} else {
			product_detailed_jubao.setVisibility(View.VISIBLE);
		}
	}

	private void getServiceData(String product_id) {

		// The product id is appended directly to the endpoint string, so for id "15" the URL ends
		// in "15".
		String url = ServicePort.GET_SINGLE_PRODUCT + product_id;
		ApiClientUtil api = new ApiClientUtil();
		api.Get(this, url, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure only a log line is written; the views keep whatever the layout set.
				Log.e(tag, "网络请求失败，错误码：" + errorNo + "，错误信息：" + strMsg);

			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				if (resp != null && !resp.equals("") && !resp.equals("null")
						&& resp.length() > 0) {
					try {
						JSONObject object = new JSONObject(resp);
						String code = object.getString("Code");
						// Only Code "0" counts as success; any other code logs the server's
						// Message field and leaves the product unchanged.
						if (code.equals("0")) {
							Object d = object.get("Data");
							if (d != null && !d.equals("")
									&& !d.equals("null")) {
								JSONObject data = object
										.getJSONObject("Data");
								if (data != null && !data.equals("")
										&& !data.equals("null")
										&& data.length() > 0) {
									// A Count of 0 means no product matched, so nothing is parsed
									// and no message is sent.
									if (data.getInt("Count") > 0) {
										JSONArray Items = data
												.getJSONArray("Items");
										if (Items != null
												&& !Items.equals("")
												&& !Items.equals("null")
												&& Items.length() > 0) {

											// Only the first entry of Items is used, since the
											// request asks for a single product.
											JSONObject item = Items
													.getJSONObject(0);
											if (item != null
													&& !item.equals("")
													&& !item.equals("null")
													&& item.length() > 0) {
												String id = item
														.getString("Id");
												String title = item
														.getString("Title");
												String descirption = item
														.getString("Description");
												String content = item
														.getString("Content");
												String date = item
														.getString("Date");
												// ClickNum becomes lookNum, which the handler shows
												// as the read count.
												int lookNum = item
														.getInt("ClickNum");

												// 对产品属性进行封装处理
												product.setId(id);
												product.setTitle(title);
												product.setDescription(descirption);
												product.setContent(content);
												product.setDate(date);
												product.setLookNum(lookNum);

												// Without a User object the product keeps the user
												// that came in the Intent.
												JSONObject userObject = item
														.getJSONObject("User");
												if (userObject != null
														&& !userObject
																.equals("null")
														&& !userObject
																.equals("")
														&& userObject.length() > 0) {
													
													String userid = userObject
															.getString("Id");
													String nickName = userObject
															.getString("NickName");
													String headerUrl = userObject
															.getString("HeadImageUrl");
													String qrImgUrl = userObject
															.getString("QRCodeImageUrl");

													// 对用户进行封装处理
													User user = new User(
															userid, nickName,
															headerUrl,
															qrImgUrl);
													Log.v(tag, "用户数据封装完毕");

													product.setUser(user);
												}

												// 对“行业“数据进行封装
												JSONObject category = item
														.getJSONObject("Category");
												if (category != null
														&& !category
																.equals("null")
														&& !category
																.equals("")
														&& category.length() > 0) {

													Industry industry = new Industry();
													String industry_id = category
															.getString("Id");
													String industry_name = category
															.getString("Name");

													// 封装“行业”数据
													industry.setIuty_Id(industry_id);
													industry.setIuty_Name(industry_name);

													product.setIndustry(industry);

													Log.v(tag, "行业数据封装完毕");
												}

												String photosList = item.getString("PhotoList");
												Log.i(tag, "--photosList is :"+ photosList);
												// The raw PhotoList string goes through two
												// StringUtil helpers to become the URL list that
												// initImages and ImageAdapter later read.
												List<String> photos = StringUtil.getListString(StringUtil.getPhone(photosList));
												// 将图片封装至product中去
												product.setImgList(photos);
												
												Log.v(tag, "数据封装完毕");
											}
										}
										// Sent whenever Count is above 0, even if Items turned out
										// empty, in which case the handler shows the fields the
										// Intent supplied.
										handler.sendEmptyMessage(0);
									} else {
										Log.v(tag, "数据加载完毕，items is null,count = 0");
									}
								} else {
									Log.e(tag, "数据加载失败，data is null");
								}
							}
						} else {
							Log.e(tag,
									"数据加载失败，错误码：" + code + "，错误信息："
											+ object.getString("Message"));
						}
					} catch (JSONException e) {
						// A parse error anywhere stops the rest of the parsing with no UI update,
						// but setters that already ran have changed the product.
						e.printStackTrace();
					}
				}
			}

		});
	}
}
