/*
 * Shows a user's personal or group QR card, fetched from the server by the user id passed in the
 * "userCardId" extra. onCreate binds the views and then requests the card list. The callback
 * parses each item into one of two QrCode fields and posts message 0 (show a card) or 1 (show the
 * empty state) to a Handler. The handler picks the personal card over the group card and records
 * the choice in mtype. Tapping the QR image forwards the card matching mtype to
 * QrCodeLoaderActivity, and the issue buttons send logged-in users to the issue screens and others
 * to login.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.bean.City;
import com.evdatix.zhufenshenqi.bean.Industry;
import com.evdatix.zhufenshenqi.bean.Province;
import com.evdatix.zhufenshenqi.bean.QrCode;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.ToolsUtil;
import com.evdatix.zhufenshenqi.view.RoundImageView2;
import com.evdatix.zhufenymlt.R;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCardActivity extends Activity implements View.OnClickListener {

	private ImageButton user_card_title_lb;
	private RoundImageView2 user_card_header_img;
	private TextView user_card_per_wx;
	private TextView user_card_regional;
	private TextView user_card_titles;
	private TextView user_card_introduction;
	private ImageView user_card_img;
	private ImageView user_card_type_view;
	private RelativeLayout user_card_null;
	private ScrollView user_card_scrollView;
	private LinearLayout user_card_issue_lbt;
	private Button user_card_back_bt;
	private Button user_card_issue_perbt;
	private Button user_card_issue_massbt;

	private String tag = "UserCard";
	/**
	 * Each field holds the last parsed item of its kind; the type is set only by the parse, which
	 * is what isLoaded checks.
	 */
	private QrCode perQrCode = new QrCode();
	private QrCode MassQrCode = new QrCode();
	/**
	 * 0 until handler case 0 runs; it then becomes 1 for the personal card and 2 for the group
	 * card.
	 */
	private int mtype = 0;

	// userId
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_card);
		userId = this.getIntent().getStringExtra("userCardId");
		Log.i(tag, "从父页面获取的用户id：" + userId);
		initcardView();
		// The views must be bound first because the handler later writes to them.
		getUserCardData(userId);
	}

	/**
	 * 初始化控件
	 */
	private void initcardView() {
		user_card_title_lb = (ImageButton) findViewById(R.id.user_card_title_lb);
		user_card_header_img = (RoundImageView2) findViewById(R.id.user_card_header_img);
		user_card_per_wx = (TextView) findViewById(R.id.user_card_per_wx);
		user_card_regional = (TextView) findViewById(R.id.user_card_regional);
		user_card_titles = (TextView) findViewById(R.id.user_card_titles);
		user_card_introduction = (TextView) findViewById(R.id.user_card_introduction);
		user_card_img = (ImageView) findViewById(R.id.user_card_img);
		user_card_type_view = (ImageView) findViewById(R.id.user_card_type_view);
		user_card_null = (RelativeLayout) findViewById(R.id.user_card_null);
		user_card_scrollView = (ScrollView) findViewById(R.id.user_card_scrollView);
		user_card_issue_lbt = (LinearLayout) findViewById(R.id.user_card_issue_lbt);
		user_card_back_bt = (Button) findViewById(R.id.user_card_back_bt);
		user_card_issue_perbt = (Button) findViewById(R.id.user_card_issue_perbt);
		user_card_issue_massbt = (Button) findViewById(R.id.user_card_issue_massbt);
		user_card_title_lb.setOnClickListener(this);
		user_card_img.setOnClickListener(this);
		user_card_back_bt.setOnClickListener(this);
		user_card_issue_massbt.setOnClickListener(this);
		user_card_issue_perbt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_card_title_lb:
			finish();
			break;
		case R.id.user_card_back_bt:
			finish();
			break;
		case R.id.user_card_issue_perbt:
			// Logged-in users go to the matching issue screen; everyone else is sent to
			// LoginActivity first.
			if (DatasUtil.isLogin(UserCardActivity.this)) {
				ToolsUtil.activitySkip(UserCardActivity.this,
						IssuePersonalCardActivity.class, true);
			} else {
				ToolsUtil.activitySkip(UserCardActivity.this,
						LoginActivity.class, false);
			}
			break;
		case R.id.user_card_issue_massbt:
			if (DatasUtil.isLogin(UserCardActivity.this)) {
				ToolsUtil.activitySkip(UserCardActivity.this,
						IssueMassCardActivity.class, true);
			} else {
				ToolsUtil.activitySkip(UserCardActivity.this,
						LoginActivity.class, false);
			}
			break;
		case R.id.user_card_img:
			Intent intent = new Intent(this, QrCodeLoaderActivity.class);
			// While mtype is still 0, the intent starts without a "User" extra. This case has no
			// break, so it continues into default, which only breaks.
			if (mtype == 1) {
				User user = new User(perQrCode.getId(),
						perQrCode.getNickName(), perQrCode.getHeadImgUrl(),
						perQrCode.getQrCodeUrl());
				intent.putExtra("User", user);
			} else if (mtype == 2) {
				User user = new User(MassQrCode.getId(),
						MassQrCode.getNickName(), MassQrCode.getHeadImgUrl(),
						MassQrCode.getQrCodeUrl());
				intent.putExtra("User", user);
			}
			startActivity(intent);
		default:
			break;
		}
	}

	/**
	 * 显示数据
	 */
	private void showData(QrCode qrCode) {
		// 获取二维码的URl
		String url = qrCode.getQrCodeUrl() + "?temp="
				+ System.currentTimeMillis();
		// The QR URL gets ?temp= plus the current millis, so each display uses a different URL and
		// a copy cached under an earlier URL is not reused. The head image URL is used unchanged.
		ImageLoader.getInstance().displayImage(qrCode.getHeadImgUrl(),
				user_card_header_img);
		ImageLoader.getInstance().displayImage(url, user_card_img);
		user_card_titles.setText(qrCode.getTitle_name());
		user_card_per_wx.setText(qrCode.getWx());
		// Province and City are joined with one space. If their JSON objects were empty, the
		// setters were never called and the getters return the bean defaults.
		user_card_regional.setText(qrCode.getProvince().getProvince() + " "
				+ qrCode.getCity().getCity());
		user_card_introduction.setText(qrCode.getDescription());
		// mtype is set by the handler just before this call, so the icon always matches the card
		// being shown.
		if (mtype == 1) {
			// 显示个人图标
			user_card_type_view.setImageResource(R.drawable.icon_gr);
		} else {
			// 显示群图标
			user_card_type_view.setImageResource(R.drawable.icon_qun);
		}
	}

	/**
	 * 获取用户的个人名片和群名片
	 */
	private void getUserCardData(String userId) {
		// The user id is appended directly to the endpoint path.
		String url = ServicePort.GET_EXTEND_INFO + userId;

		ApiClientUtil api = new ApiClientUtil();
		api.Get(this, url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed request is only logged: no handler message is sent, so both the card
				// view and the empty view keep their layout visibility.
				LogUtils.showLogE(tag, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.i(tag, "名片返回结果：" + resp);
				// The literal text "null" is treated like an empty response and leads to the empty
				// state.
				if (resp != null && !resp.equals("") && !resp.equals("null")
						&& resp.length() > 0) {
					JSONObject obj;
					try {
						obj = new JSONObject(resp);
						if (obj != null && !obj.equals("")
								&& obj.length() > 0) {
							// 处理返回结果
							String code = obj.getString("Code");
							String msg = obj.getString("Message");
							// Only Code "0" counts as success. Any other code shows the empty
							// state plus a toast with the server message and code.
							if (code.equals("0")) {
								JSONObject data_obj = obj
										.getJSONObject("Data");
								if (data_obj != null && !data_obj.equals("")
										&& !data_obj.equals("null")
										&& data_obj.length() > 0) {
									// 获取item
									data_obj.getString("Count");
									JSONArray items = data_obj
											.getJSONArray("Items");
									if (items != null && items.length() > 0) {
										// Items are written into the two fields in order, so when
										// two items share a type, the later one overwrites the
										// earlier.
										for (int i = 0; i < items.length(); i++) {
											JSONObject item = items
													.getJSONObject(i);
											// Each getString or getJSONObject below throws
											// JSONException if its key is missing. That ends the
											// whole parse in the catch below without sending any
											// handler message.
											if (item != null
													&& !item.equals("")
													&& item.length() > 0) {
												// 获取item的值
												String type = item
														.getString("Type");
												String cardUserId = item
														.getString("UserId");
												String id = item
														.getString("Id");
												String name = item
														.getString("NickName");
												String headImgUrl = item
														.getString("HeadImageUrl");
												String title_name = item
														.getString("Name");
												String desc = item
														.getString("Description");
												String wx = item
														.getString("WeixinNum");
												String q_url = item
														.getString("QRCodeImageUrl");
												String u_time = item
														.getString("UpdateDate");
												// 获取省市区
												// 省
												JSONObject province_obj = item
														.getJSONObject("Province");
												// Province, City and Industry objects are always
												// created, even empty, so the card never holds null
												// for them.
												Province p = new Province();
												if (province_obj != null
														&& !province_obj
																.equals("")
														&& province_obj
																.length() > 0) {
													String p_value = province_obj
															.getString("Name");
													String p_code = province_obj
															.getString("Id");
													p.setProvince(p_value);
													p.setProvince_code(p_code);
												}

												// 市
												JSONObject city_obj = item
														.getJSONObject("City");
												City c = new City();
												if (city_obj != null
														&& !city_obj.equals("")
														&& city_obj.length() > 0) {
													String c_value = city_obj
															.getString("Name");
													String c_code = city_obj
															.getString("Id");
													c.setCity(c_value);
													c.setCity_code(c_code);
												}

												// 所在行业
												JSONObject industry_obj = item
														.getJSONObject("Industry");
												Industry iuty = new Industry();
												if (industry_obj != null
														&& !industry_obj
																.equals("")
														&& industry_obj
																.length() > 0) {
													String i_Name = industry_obj
															.getString("Name");
													String i_Id = industry_obj
															.getString("Id");
													iuty.setIuty_Name(i_Name);
													iuty.setIuty_Id(i_Id);
												}

												// Only "1" becomes the personal card; any other
												// type, such as "2" or "3", fills the group card.
												if (type
														.equals("1")) {
													// 封装个人名片对象
													perQrCode.setId(id);
													perQrCode.setUserId(cardUserId);
													perQrCode
															.setDescription(desc);
													perQrCode
															.setHeadImgUrl(headImgUrl);
													perQrCode.setNickName(name);
													perQrCode
															.setTitle_name(title_name);
													perQrCode.setWx(wx);
													perQrCode
															.setQrCodeUrl(q_url);
													perQrCode.setType(type);
													perQrCode
															.setUpdateTime(u_time);
													perQrCode.setCity(c);
													perQrCode.setProvince(p);
													perQrCode.setIndustry(iuty);
													Log.i(tag, "个人名片封装完成");
												} else {
													// 封装群名片对象
													MassQrCode.setId(id);
													MassQrCode.setUserId(cardUserId);
													MassQrCode
															.setDescription(desc);
													MassQrCode
															.setHeadImgUrl(headImgUrl);
													MassQrCode.setNickName(name);
													MassQrCode
															.setTitle_name(title_name);
													MassQrCode.setWx(wx);
													MassQrCode
															.setQrCodeUrl(q_url);
													MassQrCode.setType(type);
													MassQrCode
															.setUpdateTime(u_time);
													MassQrCode.setCity(c);
													MassQrCode.setProvince(p);
													MassQrCode.setIndustry(iuty);
													Log.i(tag, "群名片封装完成");
												}
											} else {
												Log.e(tag,
														"items item 为null， i = "
																+ i);
											}
										}

										// message 1 (no card shown) is sent
										// only when neither card has type "1" or "2".
										if (!isLoaded(perQrCode)
												&& !isLoaded(MassQrCode)) {
											handler.sendEmptyMessage(1);
										} else {
											// Sent when at least one card has type "1" or "2".
											handler.sendEmptyMessage(0);
										}
									} else {
										Log.e(tag, "items 为null");
										handler.sendEmptyMessage(1);
									}
								} else {
									Log.e(tag, "data 为null");
									handler.sendEmptyMessage(1);
								}
							} else {
								Log.e(tag, "名片加载code is " + code
										+ ",message is " + msg);
								handler.sendEmptyMessage(1);
								LogUtils.showCenterToast(UserCardActivity.this,
										msg + ",错误码：" + code);
							}
						} else {
							handler.sendEmptyMessage(1);
							Log.e(tag, "返回结果为null");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					handler.sendEmptyMessage(1);
					Log.e(tag, "返回结果为null");
				}
			}

		});
	}

	/**
	 * 判断名片是否已加载（类型为1或2时返回true）
	 */
	private boolean isLoaded(QrCode q) {
		// Returns true only when the stored type is "1" or "2". For example, a group card parsed
		// from type "3" has its fields filled but still counts as not loaded.
		boolean b = false;
		if (q != null
				&& (q.getType().equals("1") || q.getType().equals(
						"2"))) {
			b = true;
		}
		return b;
	}

	// 更新UI的Handler
	private Handler handler = new Handler() {
		// The handler is created while the activity is constructed on the main thread, so these
		// view updates run on that thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 显示二维码
				user_card_scrollView.setVisibility(View.VISIBLE);
				user_card_null.setVisibility(View.GONE);
				// When both cards loaded, the personal one wins: mtype becomes 1 and the group
				// card is not shown.
				if (isLoaded(perQrCode)) {
					mtype = 1;
					showData(perQrCode);
				} else {
					mtype = 2;
					showData(MassQrCode);
				}
				break;
			case 1:
				// 不显示二维码
				user_card_scrollView.setVisibility(View.GONE);
				user_card_null.setVisibility(View.VISIBLE);

				// The issue buttons appear only when the viewed id equals the logged-in user's
				// stored "Id", meaning the user is looking at their own empty card.
				if (userId.equals(DatasUtil
						.getUserInfo(UserCardActivity.this, "Id"))) {
					user_card_issue_lbt.setVisibility(View.VISIBLE);
				} else {
					user_card_issue_lbt.setVisibility(View.GONE);
				}

				break;
			default:
				break;
			}
		}
	};
}
