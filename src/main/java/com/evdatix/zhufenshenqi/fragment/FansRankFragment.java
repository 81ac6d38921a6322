/*
 * Shows a ranked list of fan users that can be filtered by industry and by area, and lets a
 * logged-in user add a listed user as a fan, which costs one point. `onCreateView` builds the
 * views, fetches the user's point balance, and loads page 1 with both filters set to "0".
 * Pull-down reloads page 1 and pull-up appends the next page. The industry and area pop-ups save
 * the chosen ids and reload page 1. All loads go through the static `getRankData`, which fills the
 * static `list` shown by the static `rankAdapter`. When the adapter reports a tapped row through
 * `click`, `addFansForRank` posts the add, stores the new point count and marks that row as added.
 */
package com.evdatix.zhufenshenqi.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdatix.zhufenshenqi.activity.LoginActivity;
import com.evdatix.zhufenshenqi.activity.WxHuFenActivity;
import com.evdatix.zhufenshenqi.adapter.FansRankAdapter;
import com.evdatix.zhufenshenqi.adapter.Industry2Adapter;
import com.evdatix.zhufenshenqi.adapter.MyAdapter;
import com.evdatix.zhufenshenqi.adapter.SubAdapter;
import com.evdatix.zhufenshenqi.bean.City;
import com.evdatix.zhufenshenqi.bean.FansRank;
import com.evdatix.zhufenshenqi.bean.Province;
import com.evdatix.zhufenshenqi.connect.GetProvinceData;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.IndustryArray;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.SystemMsgUtil;
import com.evdatix.zhufenshenqi.utils.ToolsUtil;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenshenqi.view.MyListView;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements `FansRankAdapter.CallBack`, so the adapter created in `initView` (which receives
 * `this`) can pass row button taps back to `click`.
 */
public class FansRankFragment extends Fragment implements View.OnClickListener, FansRankAdapter.CallBack {


	private LinearLayout fansRank_industry_button;
	public static TextView fansRank_industry_text;
	private LinearLayout fansRank_area_button;
	public static TextView fansRank_area_text;
	private LinearLayout fansRank_sex_button;
	public static TextView fansRank_sex_text;
	/**
	 * Holds the tab labels in the order industry, area, sex. `titleChange` uses these indexes 0, 1
	 * and 2, and `titleImageViewList` must keep the same order.
	 */
	private List<TextView> titleTextViewList;
	private ImageView fansRank_industry_pic;
	private ImageView fansRank_area_pic;
	private ImageView fansRank_sex_pic;
	private List<ImageView> titleImageViewList;
	private GridView industry_customer_gridView;
	private LinearLayout industry_customer_dimiss_bt;
	private Industry2Adapter inAdapter;
	private MyListView subListView;
	// 地区筛选控件
	private MyListView listView;

	private LinearLayout fansRank_area_dimiss_bt;
	private MyAdapter myAdapter;
	private SubAdapter subAdapter;
	// 粉丝列表
	private static PullToRefreshListView fansRank_listView;
	/**
	 * The adapter, the list view and `list` are static so that the static `getRankData` and
	 * `changeTitleAndData` can reach them. Every `onCreateView` replaces the adapter and list view
	 * with the newest ones.
	 */
	private static FansRankAdapter rankAdapter;
	// 全局变量
	private PopupWindow industryWindow;
	/**
	 * Cities of the province tapped most recently in the area pop-up. The city item listener reads
	 * it by row index.
	 */
	private List<City> cities;
	/**
	 * Asset name handed to `GetProvinceData.getJsonObject`. Every province and city lookup in this
	 * class reads through it.
	 */
	private String area_url = "area2.json";
	/**
	 * Backing data of `rankAdapter`. A refresh clears and refills it, and a pull-up only appends
	 * to it.
	 */
	private static List<FansRank> list = new ArrayList<FansRank>();
	private static String TAG = "FansRank";
	/**
	 * Current page number. Pull-up increments it before the request, while pull-down and each
	 * filter choice set it back to 1.
	 */
	private int page = 1;
	private MyDialog dialog;
	/**
	 * Stays 0 until the points request in `getUseablePoints` succeeds. Until then `click` refuses
	 * every add with the insufficient-points toast.
	 */
	private int userAblePoints;

	/**
	 * Built lazily by `initAreaPopupWindow` on the first area tap and reused after that.
	 */
	private PopupWindow areaPopup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// `initView` must run before the first `getRankData`, because the request callbacks use
		// the static list view and adapter that it assigns.
		View view = inflater.inflate(R.layout.fragment_fans_rank, null);
		initView(view);
		// This request is asynchronous, so the first rank request below is sent before the point
		// balance is known.
		getUseablePoints();
		// 获取数据
		getRankData(getActivity(),
				SystemMsgUtil.getSingleKey(getActivity()),
				"0", "0", 1, true);
		// The first load passes "0" for both industry and city rather than saved choices. This
		// matches the "0" default that `getRankCondition` returns for a key that was never saved.
		return view;
	}

	private void initView(View v) {
		// 行业控件
		fansRank_industry_button = (LinearLayout) v
				.findViewById(R.id.fansRank_industry_button);
		fansRank_area_button = (LinearLayout) v
				.findViewById(R.id.fansRank_area_button);
		fansRank_sex_button = (LinearLayout) v
				.findViewById(R.id.fansRank_sex_button);
		fansRank_industry_text = (TextView) v
				.findViewById(R.id.fansRank_industry_text);
		fansRank_area_text = (TextView) v
				.findViewById(R.id.fansRank_area_text);
		fansRank_sex_text = (TextView) v.findViewById(R.id.fansRank_sex_text);
		titleTextViewList = new ArrayList<TextView>();
		titleTextViewList.add(fansRank_industry_text);
		titleTextViewList.add(fansRank_area_text);
		titleTextViewList.add(fansRank_sex_text);

		fansRank_industry_pic = (ImageView) v
				.findViewById(R.id.fansRank_industry_pic);
		fansRank_area_pic = (ImageView) v.findViewById(R.id.fansRank_area_pic);
		fansRank_sex_pic = (ImageView) v.findViewById(R.id.fansRank_sex_pic);
		titleImageViewList = new ArrayList<ImageView>();
		titleImageViewList.add(fansRank_industry_pic);
		titleImageViewList.add(fansRank_area_pic);
		titleImageViewList.add(fansRank_sex_pic);

		// 粉丝列表
		fansRank_listView = (PullToRefreshListView) v
				.findViewById(R.id.fansRank_listView);
		// 设置适配器
		rankAdapter = new FansRankAdapter(getActivity(), list, this);
		fansRank_listView.setAdapter(rankAdapter);

		// `BOTH` turns on pulling down and pulling up, which fire the two callbacks of the
		// listener set below.
		fansRank_listView.setMode(PullToRefreshBase.Mode.BOTH);

		fansRank_listView.setEnabled(false);
		fansRank_listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("FansRank", "onPullDownToRefresh");
						// Both branches set page 1, so a pull-down always requests the first page
						// with the saved filters.
						if (page > 1) {
							page = 1;
						} else {
							page = 1;
						}
						// 下拉刷新时获取第一页数据
						getRankData(
								getActivity(),
								SystemMsgUtil.getSingleKey(getActivity()),
								getRankCondition("IndustryId"),
								getRankCondition("CityId"), 1, true);
						rankAdapter.notifyDataSetChanged();
						// Entries in `recordMap` mark row positions as already added (see
						// `controlItem`). Clearing them stops marks from the old rows carrying
						// over to whichever rows take those positions after the reload.
						if (rankAdapter.recordMap != null) {
							rankAdapter.recordMap.clear();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("FansRank", "onPullUpToRefresh");
						// The page is raised before the request. With `isFresh` false,
						// `getRankData` only appends, so page 3 adds its rows after pages 1 and 2.
						page++;
						// 加载更多获取数据，非刷新，不覆盖原有数据
						getRankData(
								getActivity(),
								SystemMsgUtil.getSingleKey(getActivity()),
								getRankCondition("IndustryId"),
								getRankCondition("CityId"), page, false);
						rankAdapter.notifyDataSetChanged();
					}
				});

		fansRank_industry_button.setOnClickListener(this);
		fansRank_area_button.setOnClickListener(this);
		fansRank_sex_button.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fansRank_industry_button:
			titleChange(0);
			// The industry window is created once. After that a tap dismisses it and shows it
			// again, so the branch always ends with the window showing.
			if (industryWindow != null) {
				industryWindow.dismiss();
			} else {
				initIndustryPopup();
			}
			// `showAsDropDown` anchors the full-screen pop-up below the tapped tab button.
			industryWindow.showAsDropDown(v);
			break;
		case R.id.fansRank_area_button:
			titleChange(1);
			// If the area pop-up already exists it is dismissed here and shown again on the next
			// line. Otherwise it is built here first.
			getPopupWindowInstance(1);
			areaPopup.showAsDropDown(v);
			break;
		// The area pop-up's close button shares this listener, because `initAreaPopupWindow`
		// registers `this` on it.
		case R.id.area_dimiss_bt:
			areaPopup.dismiss();
			break;
		case R.id.industry_customer_dimiss_bt:
			industryWindow.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取弹出框：已存在则关闭，否则初始化
	 * 
	 * @param i
	 */
	private void getPopupWindowInstance(int i) {
		// Only case 1 (the area pop-up) is handled. Any other value does nothing.
		switch (i) {
		case 1:
			if (null != areaPopup) {
				areaPopup.dismiss();
				return;
			} else {
				initAreaPopupWindow();
			}
		default:
			break;
		}

	}

	/**
	 * 根据点击改变标题颜色和图片
	 * 
	 * @param i
	 *            当前点击的是第几个按钮
	 */
	private void titleChange(int i) {
		// The tab at index `i` gets the up arrow and red text, and every other tab gets the down
		// arrow and black text. For example, `titleChange(1)` highlights area and resets industry
		// and sex.
		for (int j = 0; j < titleTextViewList.size(); j++) {
			if (i == j) {
				titleImageViewList.get(j).setImageResource(R.drawable.up_pic);
				titleTextViewList.get(j).setTextColor(
						getResources().getColor(R.color.red));
			} else {
				titleImageViewList.get(j)
						.setImageResource(R.drawable.down_pic);
				titleTextViewList.get(j).setTextColor(
						getResources().getColor(R.color.black));

			}
		}
	}

	// 地区筛选弹出框
	private void initAreaPopupWindow() {
		// Builds a two-level chooser: a province list on the left and that province's cities in
		// `subListView`. Picking a city saves its code, reloads page 1 and closes the pop-up.
		View popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_area_choice, null);
		listView = (MyListView) popupView.findViewById(R.id.popup_area_listView);
		subListView = (MyListView) popupView
				.findViewById(R.id.popup_subListView);

		fansRank_area_dimiss_bt = (LinearLayout) popupView
				.findViewById(R.id.area_dimiss_bt);
		fansRank_area_dimiss_bt.setOnClickListener(this);

		// The window is created at MATCH_PARENT and then set explicitly to the screen size
		// reported by `Util`.
		areaPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		areaPopup.setFocusable(true);
		// A background drawable is set together with focusability, so the `PopupWindow` can be
		// dismissed by touches outside it or by the back key.
		areaPopup.setBackgroundDrawable(new BitmapDrawable());
		// 弹出框大小设为屏幕大小
		int mScreenWidth = Util.getScreenWidth(getActivity());
		int mScreenHeight = Util.getScreenHeight(getActivity());
		areaPopup.setWidth(mScreenWidth);
		areaPopup.setHeight(mScreenHeight);

		try {
			// If loading or parsing the area data throws, the exception is only printed,
			// `myAdapter` stays unset, and that value is still passed to `setAdapter` below.
			myAdapter = new MyAdapter(
					getActivity(),
					GetProvinceData.getProvincesList(GetProvinceData
							.getData(GetProvinceData.getJsonObject(area_url,
									getActivity()))));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		listView.setAdapter(myAdapter);
		// Starts empty, so the city list shows nothing until a province is tapped.
		cities = new ArrayList<City>();

		// 设置listView的ItemOnclick事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				// 某个省被点击时，显示该省的城市列表

				myAdapter.setSelectedPosition(position);
				// 点击后刷新界面
				myAdapter.notifyDataSetInvalidated();

				// The province list is parsed again from the asset on every tap. Here it only
				// feeds the log line.
				List<Province> provinces = null;
				try {
					provinces = GetProvinceData
							.getProvincesList(GetProvinceData
									.getData(GetProvinceData
											.getJsonObject(
													area_url,
													getActivity())));
					Log.i("PersonInfo", "省份信息已存入缓存中："+ "选择省份：" + provinces.get(position).getProvince().toString()+"--id--"+provinces.get(position).getProvince_code().toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 为被点击的省设置城市列表
				try {
					// The list index `position` of the tapped province is passed to `getCityList`
					// to select that province's cities.
					cities = GetProvinceData.getCityList(GetProvinceData
							.getData(GetProvinceData.getJsonObject(area_url,
									getActivity())), position);

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A new adapter and a new city item listener are installed on each province tap.
				// The listener captures this tap's `position` so it can look up the province name
				// later.
				subAdapter = new SubAdapter(getActivity(), cities);
				subListView.setAdapter(subAdapter);
				// 子选择筛选条件
				subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// A city named "全部", "区" or "县" labels the tab with the province name
						// instead. The province "全部" is shown as "全国". Any other city shows its
						// own name.
						if (cities.get(arg2).getCity().equals("全部")
								|| cities.get(arg2).getCity().equals("区")
								|| cities.get(arg2).getCity().equals("县")) {
							String province_name = "";
							try {
								List<Province> provinces = GetProvinceData
										.getProvincesList(GetProvinceData
												.getData(GetProvinceData
														.getJsonObject(
																area_url,
																getActivity())));
								province_name = provinces.get(position)
										.getProvince();
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (province_name.equals("全部")) {
								fansRank_area_text.setText("全国");
							} else {
								fansRank_area_text.setText(province_name);
							}
						} else {
							// In every case the tab text is set first, and then the city code of
							// the tapped row is saved under "CityId" and used for the reload.
							fansRank_area_text.setText(cities.get(arg2)
									.getCity().toString());
						}

						// 将条件的选择id保存，用于下次直接读取
						DatasUtil.setFansRankCondition(getActivity(), "CityId",
								cities.get(arg2).getCity_code().toString());
						// 获取数据
						getRankData(getActivity(), SystemMsgUtil
								.getSingleKey(getActivity()),
								getRankCondition("IndustryId"),
								cities.get(arg2).getCity_code().toString(), page = 1,
								true);
						// The call above passes `page = 1`, which resets the field and requests
						// the first page as a refresh. The industry filter is read from the saved
						// "IndustryId".
						rankAdapter.notifyDataSetChanged();

						Log.i(TAG, "--置顶筛选条件：城市："
								+ cities.get(arg2).getCity().toString() + "--id--"
								+ cities.get(arg2).getCity_code().toString());
						
						// The pop-up is closed only after the reload has been started, and the
						// reload finishes asynchronously.
						areaPopup.dismiss();

					}
				});
			}
		});

	}

	/**
	 * Selects the first province and fills the city list with that province's cities. The city
	 * item listener it installs does nothing.
	 */
	private void selectDefault() {
		myAdapter.setSelectedPosition(0);
		// 点击后刷新界面
		myAdapter.notifyDataSetInvalidated();

		// 为第一个省设置adapter
		List<Province> list_province = new ArrayList<Province>();

		try {
			list_province = GetProvinceData.getProvincesList(GetProvinceData
					.getData(GetProvinceData.getJsonObject(area_url,
							getActivity())));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If parsing fails, `list_province` stays the empty list created above, and `get(0)`
		// throws `IndexOutOfBoundsException`.
		List<City> list_city = list_province.get(0).getList();
		subAdapter = new SubAdapter(getActivity(), list_city);
		subListView.setAdapter(subAdapter);
		// 子选择筛选条件
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
	}

	/**
	 * 初始化行业列表
	 */
	private void initIndustryPopup() {
		// Builds the industry grid pop-up. Choosing an industry highlights its cell, saves its id,
		// reloads page 1, sets the tab label and closes the pop-up.
		View popupWindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_industry_customer, null);
		industry_customer_gridView = (GridView) popupWindow
				.findViewById(R.id.industry_customer_gridView);
		// The grid shows `IndustryArray.getIndustryList()`. The item listener later reads the same
		// rows back through `inAdapter.list`.
		inAdapter = new Industry2Adapter(getActivity(),
				IndustryArray.getIndustryList(), true);
		industry_customer_gridView.setAdapter(inAdapter);

		industry_customer_gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.i(TAG,
								"点击了"
										+ inAdapter.list.get(position)
												.getIuty_Name());
						// Recolours the cell views kept in `ttList`: the tapped index gets white
						// text on the selected shape, and every other index gets black text on the
						// unselected background.
						for (int i = 0; i < inAdapter.ttList.size(); i++) {
							if (position == i) {
								inAdapter.ttList.get(i).setTextColor(
										getResources().getColor(R.color.white));

								inAdapter.ttList
										.get(i)
										.setBackgroundResource(
												R.drawable.shape_popup_bt_selected);
							} else {
								inAdapter.ttList
										.get(i)
										.setTextColor(
												getResources().getColor(
														R.color.black));

								inAdapter.ttList
										.get(i)
										.setBackgroundResource(
												R.drawable.industry_bg_selected2);

							}
						}
						// The id is saved under "IndustryId" and sent straight to the reload. The
						// city filter comes from the saved "CityId", or "0" if none was saved.
						String industry_id = inAdapter.list
								.get(position).getIuty_Id();
						// 行业id，用于获取数据
						DatasUtil.setFansRankCondition(getActivity(),
								"IndustryId", industry_id);

						// 获取数据
						getRankData(getActivity(), SystemMsgUtil
								.getSingleKey(getActivity()), industry_id,
								getRankCondition("CityId"), page = 1, true);

						// The tab label is set after the request is sent, and the request's result
						// arrives asynchronously.
						fansRank_industry_text.setText(inAdapter.list.get(
								position).getIuty_Name());

						industryWindow.dismiss();
					}
				});

		// 点击消失
		industry_customer_dimiss_bt = (LinearLayout) popupWindow
				.findViewById(R.id.industry_customer_dimiss_bt);
		industry_customer_dimiss_bt.setOnClickListener(this);

		// Same full-screen, focusable setup as the area pop-up. The `onClick` dismiss branch
		// depends on this window already existing.
		industryWindow = new PopupWindow(popupWindow,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		industryWindow.setFocusable(true);
		industryWindow.setBackgroundDrawable(new BitmapDrawable());
		// 弹出框大小设为屏幕大小
		int mScreenWidth = Util.getScreenWidth(getActivity());
		int mScreenHeight = Util.getScreenHeight(getActivity());
		industryWindow.setWidth(mScreenWidth);
		industryWindow.setHeight(mScreenHeight);
	}

	/**
	 * 获取条件
	 * 
	 * @param key
	 * @return
	 */
	public String getRankCondition(String key) {
		// Reads from the private preferences file "FansRankCondition". Both callers use the key
		// names "IndustryId" and "CityId" that the pop-ups save through
		// `DatasUtil.setFansRankCondition`.
		SharedPreferences sp = getActivity().getSharedPreferences(
				"FansRankCondition", Context.MODE_PRIVATE);
		Log.i(TAG, "---加载数据key+" + key + "---value:"
				+ sp.getString(key, "0"));
		// An unsaved key yields "0", the same value used for the unfiltered first load.
		return sp.getString(key, "0");
	}

	/**
	 * 获取数据
	 * 
	 * @param context
	 * @param deviceKey
	 * @param industryId
	 * @param cityId
	 * @param isFresh
	 *            是否刷新
	 */
	private static void getRankData(final Context context, String deviceKey,
			String industryId, String cityId, int page, final boolean isFresh) {
		// New items are collected in `listTemp` and copied into the shared `list` only after the
		// whole page has parsed. A parse error part way through therefore adds none of that page's
		// rows.
		final List<FansRank> listTemp = new ArrayList<FansRank>();
		// 获取本地已登录信息
		String id = DatasUtil.getUserInfo(context, "Id");
		// Builds a GET query. For example, industry "0", city "0" and page 1 add
		// "industryId=0&cityId=0&page=1&asc=false" after the user id read from stored user info.
		String url = ServicePort.FANS_RANK + "userId=" + id + "&industryId="
				+ industryId + "&cityId=" + cityId + "&page=" + page
				+ "&asc=false";
		// 新建网络请求类实例
		ApiClientUtil api = new ApiClientUtil();

		// The device key from `SystemMsgUtil` is passed as the first argument of
		// `ApiClientUtil.Get` along with the URL.
		api.Get(deviceKey, url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(TAG, "请求数据失败。错误码：" + errorNo + ",错误信息：" + strMsg);
				// The pull-to-refresh spinner is stopped on failure as well, so a failed pull does
				// not leave it spinning.
				fansRank_listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(Object t) {
				try {
					// Any `JSONException`, including a missing "Message" or "Code", jumps to the
					// catch below. Control then still reaches the `onRefreshComplete` call after
					// it.
					JSONObject jsonObject = new JSONObject(t.toString());
					String message = jsonObject.getString("Message");
					if (jsonObject != null && jsonObject.length() > 0) {
						String code = jsonObject.getString("Code");
						if (code != null && !code.equals("")) {
							// Only Code "0" reads the "Data" object. Any other code shows the
							// server message followed by the code in a toast.
							if (code.equals("0")) {
								JSONObject data = jsonObject
										.getJSONObject("Data");
								if (data != null && data.length() > 0) {
									JSONArray fens = data
											.getJSONArray("Items");
									if (fens != null && fens.length() > 0) {
										// Each item must contain HeadImageUrl, Id, NickName, Sex,
										// Phone and nested Industry.Name and City.Name objects. If
										// any one is missing, the whole page is dropped.
										for (int i = 0; i < fens.length(); i++) {
											FansRank fansRank = new FansRank();
											JSONObject object = fens
													.getJSONObject(i);
											String HeadImageUrl = object
													.getString("HeadImageUrl");
											String Id = object.getString("Id");
											String NickName = object
													.getString("NickName");
											String Sex = object.getString("Sex");
											String Phone = object
													.getString("Phone");
											// Only the Name of the nested Industry and City
											// objects is kept; it is stored as the item's industry
											// and area.
											JSONObject industryObject = object
													.getJSONObject("Industry");
											String industry = industryObject
													.getString("Name");
											JSONObject cityObject = object
													.getJSONObject("City");
											String city = cityObject
													.getString("Name");
											fansRank.setImageUrl(HeadImageUrl);
											fansRank.setPhone(Phone);
											fansRank.setUserId(Id);
											fansRank.setNickName(NickName);
											fansRank.setSex(Sex);
											fansRank.setIndustry(industry);
											fansRank.setArea(city);
											listTemp.add(fansRank);
										}
										// On a refresh, the old rows are cleared only once a
										// non-empty page has been parsed. An empty or failed
										// refresh therefore leaves the previous rows on screen.
										if (isFresh) {
											if (listTemp == null
													|| (listTemp != null && listTemp
															.size() > 0)) {
												list.clear();
												rankAdapter.notifyDataSetChanged();
											} else if (list != null) {
												LogUtils.showCenterToast(
														context, "数据已加载完毕");
											}
										}

										// The parsed rows are appended to the shared list,
										// following the cleared rows on a refresh or the earlier
										// pages on a pull-up.
										if (listTemp == null
												|| (listTemp != null && listTemp
														.size() > 0)) {
											list.addAll(listTemp);
											rankAdapter.notifyDataSetChanged();
										} else {
											if (isFresh && list != null) {
												LogUtils.showCenterToast(
														context, "数据已加载完毕");
											}
										}
									} else {
										// An empty "Items" array, such as a pull-up past the last
										// page, only shows the no-data toast and leaves `list`
										// unchanged.
										LogUtils.showCenterToast(context,
												"暂无数据，请稍后再试！");
										rankAdapter.notifyDataSetChanged();
									}
								} else {

									LogUtils.showCenterToast(context,
											"暂无数据，请稍后再试！");
								}
							} else {
								LogUtils.showCenterToast(context, message + "，"
										+ "异常码:" + code);
							}
						} else {
							LogUtils.showCenterToast(context, message + "，"
									+ "异常码:" + code);
						}

					} else {
						LogUtils.showCenterToast(context, "暂无数据，请稍后再试！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The refresh indicator stops once the data has arrived.
				fansRank_listView.onRefreshComplete();
			}
		});
	}

	/**
	 * Called by `FansRankAdapter` with the tapped button, whose tag is the row position as an
	 * `Integer`. That position is used both for `rankAdapter.list` and for `recordMap`.
	 */
	@Override
	public void click(View v) {

		// 先判断是否登录，如果未登录，请先登录账号后进行操作
				if (DatasUtil.isLogin(getActivity())) {
					// A position already marked true in `recordMap` makes the tap do nothing, so a
					// row cannot be added twice from this list.
					if (!rankAdapter.recordMap.get(v.getTag())) {
						// The add is sent only with a positive point balance, which comes from
						// `getUseablePoints`. A user who is not logged in is sent to
						// `LoginActivity` instead.
						if (userAblePoints > 0) {
							LogUtils.showCenterToast(getActivity(), "正在处理……");

							// The nickname and phone are passed on so that the contact saved after
							// a successful add uses them.
							String name = rankAdapter.list.get((Integer) v
									.getTag()).getNickName();
							String phone = rankAdapter.list.get((Integer) v
									.getTag()).getPhone();
							String fansId = rankAdapter.list.get((Integer) v
									.getTag()).getUserId();
							Log.i(TAG, "--插入name：" + name + "--phone：" + phone
									+ "--UserId：+" + fansId);
							// 加粉
							addFansForRank(fansId, name, phone, v);
							// The dialog is dismissed right after the asynchronous request is
							// sent, before its result arrives.
							AddFragment.dismissDialog(dialog);
						} else {
							LogUtils.showCenterToast(getActivity(), "可用积分不足，请获取积分后在来操作！");
						}

					}
				} else {
					ToolsUtil.activitySkip(getActivity(), LoginActivity.class,
							false);
				}

	}

	/**
	 * 根据用户信息获取可用积分，并在本地保存，供加粉功能使用
	 */
	private void getUseablePoints() {
		// 先判断是否登录，如果未登录，请先登录账号后进行操作
		if (DatasUtil.isLogin(getActivity())) {
			// 获取本地已登录信息
			String id = DatasUtil.getUserInfo(getActivity(), "Id");
			// The user id from stored login info must be non-empty. Otherwise a toast asks the
			// user to log in again and no request is made.
			if (id != null && (!id.equals(""))) {

				// 请求网络，获取账户积分
				String url = ServicePort.GET_ACCOUNT_POINTS + id;// 加入用户id
				// The user id is appended straight to `GET_ACCOUNT_POINTS` to form the request
				// path.
				ApiClientUtil api = new ApiClientUtil();
				api.Get(getActivity(), url, new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						Log.i(TAG, "--账户积分：--" + t.toString());

						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							if (null != jsonObject && jsonObject.length() > 0) {
								String code = jsonObject.getString("Code");
								// Any Code other than "0" shows a load-failed toast and keeps the
								// previous point value.
								if (code.equals("0")) {
									String points = jsonObject
											.getString("Data");
									if (null != points && !points.equals("")
											&& !points.equals("null")
											&& points.length() > 0) {
										// The raw Data string is written to the "User" preferences
										// first and parsed afterwards. The stored value is
										// therefore the server text as received; a null Data
										// ("null") is neither stored nor parsed.
										changeAddFans(getActivity(), points);

										// Non-numeric Data throws `NumberFormatException`, which
										// is caught below, so `userAblePoints` keeps its old value
										// even though the raw text was already stored.
										userAblePoints = Integer
												.parseInt(points);
										Log.i(TAG, "--账户可用积分：userAblePoints--"
												+ userAblePoints);
									}
								} else {
									LogUtils.showCenterToast(getActivity(),
											"数据加载失败，请稍后重试");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

					}

				});
			} else {
				LogUtils.showCenterToast(getActivity(), "数据加载失败，请重新登录后加载");
			}

		}

	}

	/**
	 * 加粉
	 * 
	 * @param fansId
	 * @param name
	 *            加入微粉上的名字
	 * @param phone
	 *            加入微粉上的电话
	 * @param v
	 */
	public void addFansForRank(String fansId, final String name,
			final String phone, final View v) {
		// Posts to `ServicePort.FANS` with the ranked user's id as "FansList" and the logged-in
		// user's id as "UserId".
		String url = ServicePort.FANS;

		ApiClientUtil api = new ApiClientUtil();
		AjaxParams params = new AjaxParams();
		params.put("FansList", fansId);
		params.put("UserId", DatasUtil.getUserInfo(getActivity(), "Id"));
		// A failure only calls the superclass handler, so the row stays clickable and the points
		// are unchanged.
		api.Post(getActivity(), url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				Log.i(TAG, "-----请求服务器加载数据——t" + t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if (null != jsonObject && jsonObject.length() > 0) {
						String code = jsonObject.getString("Code");
						String message = jsonObject.getString("Message");

						// On Code "0", the steps below run in order: toast the server message,
						// mark the row after a delay, save the contact, store the lowered points
						// and show the new count.
						if (code.equals("0")) {

							// Marking the row waits 2000 ms through a `Handler`. `insertContacts`
							// needs the host activity to be a `WxHuFenActivity`, or the cast
							// throws `ClassCastException`.
							LogUtils.showCenterToast(getActivity(), message);
							// 延时2秒，更新界面
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									// 修改item为已加粉
									controlItem(v);
								}
							}, 2000);

							((WxHuFenActivity) getActivity()).insertContacts("逐粉_" + name, phone);

							// Each add lowers the points by one and stores them, never below zero.
							// For example, 5 gives "4", and 0 gives "0".
							if ((userAblePoints - 1) > 0
									|| (userAblePoints - 1) == 0) {
								// 加在微粉后，更新微粉可用积分
								AddFragment.updateAddFans(getActivity(), ""
										+ (--userAblePoints));
							} else {
								// Reached only when the balance was already 0. "0" is stored and
								// `userAblePoints` is left as it was.
								AddFragment.updateAddFans(getActivity(), "0");
							}

							// 获取号粉数量
							int deleteNumber = DatasUtil
									.getHadAddFensNum(getActivity());
							// The added-fans count is read before `changeFensNumState` is called
							// with 1. The label then shows the read value plus one; for example, a
							// stored 7 shows "8".
							DatasUtil.changeFensNumState(getActivity(), 1);
							String number = Integer.toString(deleteNumber + 1);
							// Writes into the static label held by `AddFragment`, so that view
							// must have been created before an add succeeds.
							AddFragment.delete_fens_number.setText(number);

						} else {
							LogUtils.showCenterToast(getActivity(), message);
						}
					} else {
						LogUtils.showCenterToast(getActivity(), "数据请求加载失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * Disables the button, changes its background to the added image and records its tag position
	 * as true. `click` then ignores that row until a pull-down clears `recordMap`.
	 */
	public void controlItem(View v) {
		v.setClickable(false);// 设置按钮不可点
		v.setBackgroundResource(R.drawable.yijiafen);
		rankAdapter.recordMap.put((Integer) v.getTag(), true);
	}

	/**
	 * Lets other screens apply a filter chosen elsewhere: it switches `WxHuFenFragment.viewPager`
	 * to page 1, sets both tab labels and reloads page 1. The ids it loads with are read from
	 * `WxHuFenActivity.industry_id` and `WxHuFenActivity.city_id`.
	 */
	public static void changeTitleAndData(final Context context,
			String industry, String area) {
		// 改变主页面显示
		
		WxHuFenFragment.viewPager.setCurrentItem(1);
		
		// These static labels are the ones assigned by the most recent `initView`, so this needs
		// the fragment's view to have been created.
		fansRank_industry_text.setText(industry);
		fansRank_area_text.setText(area);
		// The ids are not written to the "FansRankCondition" keys, so a later pull-down filters by
		// whatever `getRankCondition` returns for those keys.
		getRankData(context, SystemMsgUtil.getSingleKey(context),
				WxHuFenActivity.industry_id, WxHuFenActivity.city_id, 1, true);
		rankAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 更改可用加粉
	 * @param context
	 * @param addfans
	 */
	public static void changeAddFans(Context context,String addfans){
		// Stores the value under "AddFans" in the private "User" preferences.
		SharedPreferences sp = context.getSharedPreferences("User",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("AddFans", addfans);
		// `commit` writes synchronously and returns only after the value is saved.
		editor.commit();
	}
}
