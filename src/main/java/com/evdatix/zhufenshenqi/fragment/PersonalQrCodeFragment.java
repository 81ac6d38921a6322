/*
 * Lists published cards of one type in a pull-to-refresh list with area and industry filters.
 * Every load goes through getCardData: it builds a GET URL from type, industryId, cityId and a
 * page number, turns Data.Items into cards with getQrCode, then replaces the list on a refresh or
 * appends to it on load-more. Pulling down and choosing a filter both reload page 1. Pulling up
 * asks for page + 1, and page moves forward only when that page returns items. The two filter
 * popups are built on the first tap and then reused, and the publish button checks login and
 * profile completeness before opening issueCard.
 */
package com.evdatix.zhufenshenqi.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdatix.zhufenshenqi.activity.IssuePersonalCardActivity;
import com.evdatix.zhufenshenqi.activity.LoginActivity;
import com.evdatix.zhufenshenqi.activity.PersonalInformationActivity;
import com.evdatix.zhufenshenqi.adapter.Industry2Adapter;
import com.evdatix.zhufenshenqi.adapter.MyAdapter;
import com.evdatix.zhufenshenqi.adapter.QrCodeAdapter;
import com.evdatix.zhufenshenqi.adapter.SubAdapter;
import com.evdatix.zhufenshenqi.bean.City;
import com.evdatix.zhufenshenqi.bean.Province;
import com.evdatix.zhufenshenqi.bean.QrCode;
import com.evdatix.zhufenshenqi.connect.GetProvinceData;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.IndustryArray;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.ToolsUtil;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人名片：已发布的个人名片，可按地区、行业筛选；下拉刷新，上拉加载下一页。
 * 名片的添加按钮打开大图二维码，底部按钮发布自己的个人名片。
 */
public class PersonalQrCodeFragment extends Fragment implements View.OnClickListener {

	// 个人名片；MassQrCodeFragment 换成群名片的类型、页面、控件和发布页
	protected String type = "1";
	protected int layout = R.layout.fragment_personal_qrcode;
	protected Class<?> issueCard = IssuePersonalCardActivity.class;
	/** 地区按钮、文字、箭头，行业按钮、文字、箭头，发布按钮，列表 */
	protected int[] ids = { R.id.personal_ercode_area_bt, R.id.personal_ercode_area_text, R.id.personal_ercode_area_pic,
			R.id.personal_ercode_industry_bt, R.id.personal_ercode_industry_text, R.id.personal_ercode_industry_pic,
			R.id.personal_code_issure_bt, R.id.personal_ercode_listView };
	/**
	 * Log tag passed to LogUtils when a card request fails.
	 */
	private String tag = "QrCode";
	/**
	 * Asset name handed to GetProvinceData when the area popup is first built.
	 */
	private String area_url = "area2.json";

	private LinearLayout personal_ercode_area_bt, personal_ercode_industry_bt;
	private TextView personal_ercode_area_text, personal_ercode_industry_text;
	private ImageView personal_ercode_area_pic, personal_ercode_industry_pic;
	private PullToRefreshListView personal_ercode_listView;
	private Button personal_code_issure_bt;
	private QrCodeAdapter qrCodeAdapter;
	/**
	 * The same list object is given to QrCodeAdapter, so getCardData changes it in place and then
	 * notifies the adapter; assigning a new list here would detach it from the adapter.
	 */
	private List<QrCode> list = new ArrayList<QrCode>();

	private PopupWindow areaPopup, industryWindow;
	private MyAdapter myAdapter;
	private Industry2Adapter inAdapter;
	/**
	 * Starts empty and stays empty if the area asset fails to load, leaving the province column
	 * blank.
	 */
	private List<Province> provinces = new ArrayList<Province>();
	private MyDialog myDialog;

	// 筛选条件，"0"为全部
	private String industryId = "0";
	private String cityId = "0";
	/**
	 * Last page that returned data; load-more asks for page + 1.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(layout, null);
		initView(view);
		// The first load starts as soon as the views exist, with both filters at "0".
		getCardData(1, true);
		return view;
	}

	private void initView(View v) {
		personal_ercode_area_bt = (LinearLayout) v.findViewById(ids[0]);
		personal_ercode_area_text = (TextView) v.findViewById(ids[1]);
		personal_ercode_area_pic = (ImageView) v.findViewById(ids[2]);
		personal_ercode_industry_bt = (LinearLayout) v.findViewById(ids[3]);
		personal_ercode_industry_text = (TextView) v.findViewById(ids[4]);
		personal_ercode_industry_pic = (ImageView) v.findViewById(ids[5]);
		personal_code_issure_bt = (Button) v.findViewById(ids[6]);

		// The view id table decides which layout widgets are used, so this works for both the
		// personal and the group layouts.
		personal_ercode_listView = (PullToRefreshListView) v.findViewById(ids[7]);
		// BOTH turns on pulling from both the top and the bottom of the list.
		personal_ercode_listView.setMode(PullToRefreshBase.Mode.BOTH);
		qrCodeAdapter = new QrCodeAdapter(getActivity(), list);
		personal_ercode_listView.setAdapter(qrCodeAdapter);
		personal_ercode_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
				getCardData(1, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉加载更多
				// Only the success callback moves page forward, so a failed or empty load-more
				// asks for the same page again next time.
				getCardData(page + 1, false);
			}
		});

		personal_ercode_area_bt.setOnClickListener(this);
		personal_ercode_industry_bt.setOnClickListener(this);
		personal_code_issure_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// ids[0] and ids[3] are the filter buttons. The two dismiss ids below belong to the popup
		// layouts, which also use this fragment as their click listener.
		if (id == ids[0]) {
			titleChange(true);
			if (areaPopup == null) {
				initAreaPopup();
			}
			// showAsDropDown anchors the popup under the tapped button, and the same popup is
			// reused on later taps.
			areaPopup.showAsDropDown(v);
		} else if (id == ids[3]) {
			titleChange(false);
			if (industryWindow == null) {
				initIndustryPopup();
			}
			industryWindow.showAsDropDown(v);
		} else if (id == R.id.area_dimiss_bt) {
			// Reachable only after initAreaPopup has run, because this button lives inside that
			// popup; the same holds for the industry dismiss button.
			areaPopup.dismiss();
		} else if (id == R.id.industry_customer_dimiss_bt) {
			industryWindow.dismiss();
		} else if (id == ids[6]) {// 发布我的名片
			// Three outcomes: not logged in opens the login screen; logged in with complete info
			// opens issueCard; otherwise a dialog offers the profile screen.
			if (!DatasUtil.isLogin(getActivity())) {
				ToolsUtil.activitySkip(getActivity(), LoginActivity.class, false);
			} else if (DatasUtil.isInfoOk(getActivity())) {
				ToolsUtil.activitySkip(getActivity(), issueCard, false);
			} else {
				myDialog = new MyDialog(getActivity(), getResources().getString(R.string.dialog_info), R.style.Mydialog, new MyDialogListener() {
					public void onClick(View view) {
						if (view.getId() == R.id.dialog_button1) {// 前去填写资料
							ToolsUtil.activitySkip(getActivity(), PersonalInformationActivity.class, false);
						}
						// The dialog closes whichever of its buttons was pressed.
						myDialog.dismiss();
					}
				});
				myDialog.show();
			}
		}
	}

	// 被点的筛选按钮红字、箭头朝上
	private void titleChange(boolean isArea) {
		// For isArea true, the area arrow points up and its text turns red while the industry
		// arrow points down and its text turns black; false reverses both.
		personal_ercode_area_pic.setImageResource(isArea ? R.drawable.up_pic : R.drawable.down_pic);
		personal_ercode_area_text.setTextColor(getResources().getColor(isArea ? R.color.red : R.color.black));
		personal_ercode_industry_pic.setImageResource(isArea ? R.drawable.down_pic : R.drawable.up_pic);
		personal_ercode_industry_text.setTextColor(getResources().getColor(isArea ? R.color.black : R.color.red));
	}

	// 地区筛选弹出框：左边省份，右边所点省份的城市
	private void initAreaPopup() {
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_area_choice, null);
		ListView listView = (ListView) popupView.findViewById(R.id.popup_area_listView);
		final ListView subListView = (ListView) popupView.findViewById(R.id.popup_subListView);
		popupView.findViewById(R.id.area_dimiss_bt).setOnClickListener(this);
		try {
			// The asset is parsed only when the popup is first built. On failure the exception is
			// printed and provinces keeps its earlier, empty contents.
			provinces = GetProvinceData.getProvincesList(GetProvinceData.getData(GetProvinceData.getJsonObject(area_url, getActivity())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		myAdapter = new MyAdapter(getActivity(), provinces);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The highlight index is stored in the adapter, and invalidating it redraws the
				// rows so the tapped province shows as selected.
				myAdapter.setSelectedPosition(position);
				myAdapter.notifyDataSetInvalidated();
				final Province province = provinces.get(position);
				// A new city adapter and click listener replace the old ones on every province
				// tap. The inner position below indexes this province's city list.
				subListView.setAdapter(new SubAdapter(getActivity(), province.getList()));
				subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						City city = province.getList().get(position);
						// “全部”“区”“县”显示省名，全部省份显示“全国”
						if (city.getCity().equals("全部") || city.getCity().equals("区") || city.getCity().equals("县")) {
							personal_ercode_area_text.setText(province.getProvince().equals("全部") ? "全国" : province.getProvince());
						} else {
							personal_ercode_area_text.setText(city.getCity());
						}
						cityId = city.getCity_code();
						// Reloads page 1 with the new city before closing the popup.
						getCardData(1, true);
						areaPopup.dismiss();
					}
				});
			}
		});
		// The popup covers the full screen. A non-null background together with focus lets the
		// back key and outside touches close it.
		areaPopup = new PopupWindow(popupView, Util.getScreenWidth(getActivity()), Util.getScreenHeight(getActivity()));
		areaPopup.setFocusable(true);
		areaPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	// 行业筛选弹出框
	private void initIndustryPopup() {
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_industry_customer, null);
		GridView gridView = (GridView) popupView.findViewById(R.id.industry_customer_gridView);
		inAdapter = new Industry2Adapter(getActivity(), IndustryArray.getIndustryList(), true);
		gridView.setAdapter(inAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes inAdapter.list, the same list the grid shows, and its industry
				// id becomes the filter.
				industryId = inAdapter.list.get(position).getIuty_Id();
				personal_ercode_industry_text.setText(inAdapter.list.get(position).getIuty_Name());
				// Reloads page 1 with the new industry before closing the popup.
				getCardData(1, true);
				industryWindow.dismiss();
			}
		});
		popupView.findViewById(R.id.industry_customer_dimiss_bt).setOnClickListener(this);
		industryWindow = new PopupWindow(popupView, Util.getScreenWidth(getActivity()), Util.getScreenHeight(getActivity()));
		industryWindow.setFocusable(true);
		industryWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 获取名片
	 * @param page 第几页
	 * @param isFresh 是否刷新（替换列表），否则加在列表后面
	 */
	private void getCardData(final int page, final boolean isFresh) {
		// Example: the first load with no filters ends in "type=1&industryId=0&cityId=0&page=1".
		String url = ServicePort.GET_RECOMMEND_CARD + "type=" + type + "&industryId=" + industryId
				+ "&cityId=" + cityId + "&page=" + page;
		ApiClientUtil api = new ApiClientUtil();
		api.Get(getActivity(), url, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showLogE(tag, errorNo, strMsg);
				// The refresh indicator is stopped on failure too, so the list does not stay in
				// its refreshing state.
				personal_ercode_listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The indicator is stopped before parsing, so a non-zero Code or a parse error
				// still ends it.
				personal_ercode_listView.onRefreshComplete();
				try {
					JSONObject object = new JSONObject(t.toString());
					// A Code other than "0" shows the server's message and leaves both the list
					// and page unchanged.
					if (!object.getString("Code").equals("0")) {
						LogUtils.showCenterToast(getActivity(), object.getString("Message"));
						return;
					}
					JSONArray items = object.getJSONObject("Data").getJSONArray("Items");
					List<QrCode> listTemp = new ArrayList<QrCode>();
					for (int i = 0; i < items.length(); i++) {
						// Cards are collected into a temporary list first, so a bad item throws
						// before the shown list is touched.
						listTemp.add(getQrCode(items.getJSONObject(i)));
					}
					// Example: with page at 3, a pull-up asks for 4. If page 4 returns 10 items,
					// page becomes 4 and they are appended; if it returns none, a toast appears
					// and page stays 3. A refresh always clears the list and resets page to 1.
					if (isFresh) {
						list.clear();
						// The field must be written through the outer instance because the page
						// parameter hides it.
						PersonalQrCodeFragment.this.page = 1;
					} else if (listTemp.size() > 0) {
						PersonalQrCodeFragment.this.page = page;
					} else {
						LogUtils.showCenterToast(getActivity(), "数据已加载完毕");
					}
					// Adding an empty batch changes nothing, so an empty load-more only notifies
					// the adapter.
					list.addAll(listTemp);
					qrCodeAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 封装一张名片（搜索结果也用它）
	public static QrCode getQrCode(JSONObject item) throws JSONException {
		// Reads six keys, and a missing key throws JSONException, which in getCardData drops the
		// whole batch. Type, userId and the other fields keep their defaults, so type is "" for
		// these cards.
		QrCode qrCode = new QrCode();
		qrCode.setId(item.getString("Id"));
		qrCode.setNickName(item.getString("NickName"));
		qrCode.setHeadImgUrl(item.getString("HeadImageUrl"));
		qrCode.setTitle_name(item.getString("Name"));
		qrCode.setDescription(item.getString("Description"));
		qrCode.setQrCodeUrl(item.getString("QRCodeImageUrl"));
		return qrCode;
	}
}
