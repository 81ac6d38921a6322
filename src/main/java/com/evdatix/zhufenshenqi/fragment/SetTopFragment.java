/*
 * Builds the screen where a logged-in user pays points to pin themselves in a fan ranking,
 * choosing an industry and an area scope from two full-screen popups. Each choice updates the
 * shown labels, the ids held in fields, a per-button click counter in DatasUtil, and the cost
 * shown by changeTopIntegral. Pressing the pin button checks login and the point balance, then
 * opens a confirm dialog. Confirming calls setTop, which posts the ids to ServicePort.TOP_MOST,
 * and saves the chosen conditions to the "FansRankCondition" preferences. onCreateView builds the
 * main views; onResume then creates both popups if they are missing, refreshes them from user info
 * and recomputes the cost.
 */
package com.evdatix.zhufenshenqi.fragment;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.activity.LoginActivity;
import com.evdatix.zhufenshenqi.activity.WxHuFenActivity;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.ToolsUtil;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the main buttons, the popup options and the popup close
 * areas, so every tap is routed through onClick by view id.
 */
public class SetTopFragment extends Fragment implements OnClickListener {
	private String TAG="SetTop";
	/** MyDialog */
	private MyDialog myDialog;
	/** 行业排行 */
	private LinearLayout top_industry_button;
	/** 大区排行 */
	private LinearLayout top_area_button;
	/** 性别排行 */
	private LinearLayout top_sex_button;
	/** 行业排行标题 */
	private TextView top_industry_text;
	/** 大区排行标题 */
	private TextView top_area_text;
	/** 性别排行标题 */
	private TextView top_sex_text;
	
	/** 上下箭头图片 */
	private ImageView top_industry_pic,top_area_pic,top_sex_pic;
	
	/** 差号 */
	private LinearLayout top_industry_dimiss_bt,top_industry_dimiss_bt2,top_area_dimiss_bt,top_area_dimiss_bt2;
	/** 置顶按钮 */
	private Button top_button;
	
	/** 置顶行业 */
	private TextView top_industry;
	/** 置顶区域 */
	private TextView top_area;
	/** 花费的积分 */
	private TextView top_cost_integral; 
	
	/** popu布局 */
	private PopupWindow industryPopup,areaPopup;
	private View top_industry_line,top_area_viewline;
	/**
	 * Filled with the two industry options each time the industry popup is built; this class only
	 * adds to it.
	 */
	private List<TextView> industryList;
	private TextView top_industry_all,top_industry_other; 
	
	/** 全国、本省、本市 */
	private TextView top_area_all,top_area_province,top_area_city;
	
	/** 行业名称 */
	private String industry_name="全部";
	/** 行业Id */
	private String industryId="0";
	
	/**
	 * Label of the chosen area, saved under AreaName on confirm; it starts as the nationwide label
	 * so an untouched area still has a name.
	 */
	private String areaName="全国";
	/** 区域Id */
	private String areaId="0";
	
	/** 基本花费积分 */
	public String baseCoast;
	/** 所有花费的积分 */
	public String allCoast;
	
	/** 行业按钮点击计数，写入按钮缓存 */
	int industryClickCount = 1;
	/** 区域按钮点击计数，写入按钮缓存 */
	int areaClickCount = 1;
	/**
	 * Runs before onResume, so the popups do not exist yet here; the cost shown at this point uses
	 * the default ids "0" and "0".
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_set_top, null);
		initView(view);
		changeTopIntegral();//显示所需积分
	
		// Both counters start at 0, meaning "not chosen yet"; the confirm handler reads them to
		// decide whether to submit the chosen ids or "0".
		DatasUtil.changeButtonCash(getActivity(), "IndustryClick", 0);
		DatasUtil.changeButtonCash(getActivity(), "areaClick", 0);
		return view;
	}
	
	private void initView(View view){
		/** 行业排行 */
		top_industry_button=(LinearLayout) view.findViewById(R.id.top_industry_button);
		/** 大区排行 */
		top_area_button=(LinearLayout) view.findViewById(R.id.top_area_button);
		/** 性别排行 */
		top_sex_button=(LinearLayout) view.findViewById(R.id.top_sex_button);
		/** 行业排行标题 */
		top_industry_text=(TextView) view.findViewById(R.id.top_industry_text);
		/** 大区排行文字 */
		top_area_text=(TextView) view.findViewById(R.id.top_area_text);
		/** 性别排行 */
		top_sex_text=(TextView) view.findViewById(R.id.top_sex_text);
		
		/** 上下箭头图片 */
		top_industry_pic=(ImageView) view.findViewById(R.id.top_industry_pic);
		top_area_pic=(ImageView) view.findViewById(R.id.top_area_pic);
		top_sex_pic=(ImageView) view.findViewById(R.id.top_sex_pic);
		/** 置顶行业 */
		top_industry=(TextView) view.findViewById(R.id.top_industry);
		/** 置顶区域 */
		top_area=(TextView) view.findViewById(R.id.top_area);
		/** 置顶所用积分 */
		top_cost_integral=(TextView) view.findViewById(R.id.top_cost_integral);
		/** 置顶按钮 */
		top_button=(Button) view.findViewById(R.id.top_button);
		
		// The sex title gets a listener, but onClick has no case for its id, so a tap on it
		// reaches default and does nothing.
		top_industry_button.setOnClickListener(this);
		top_area_button.setOnClickListener(this);
		top_sex_button.setOnClickListener(this);
		top_button.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// Popup option ids share this switch because the popup views register this fragment as
		// their listener in initIndustryPopupWindow and initAreaPopupWindow.
		switch (v.getId()) {
		/** 行业排行 */
		case R.id.top_industry_button:
			titleSelectEffect(0);
			// Once onResume has built the popups, this call only dismisses the open one and
			// returns, and the next line shows it again below the tapped title.
			getPopupWindowInstance(0);
			industryPopup.showAsDropDown(v);
			break;
			/** 大区排行 */
		case R.id.top_area_button:
			titleSelectEffect(1);
			getPopupWindowInstance(1);//获取大区popuPop实例
			areaPopup.showAsDropDown(v);
			break;
		/** 置顶 */
		case R.id.top_button:
			// Users who are not logged in are sent to LoginActivity and never reach the points
			// check or the dialog.
			if (DatasUtil.isLogin(getActivity())) {
				/** 判断积分是否足够 */
				if (pointsCheck(top_cost_integral.getText().toString())) {
					myDialog = new MyDialog(getActivity(), "是否消耗"+top_cost_integral.getText().toString()+"个积分进行置顶？",
							R.style.Mydialog, new MyDialogListener() {

						@Override
						public void onClick(View view) {
							// The four branches under dialog_button1 cover every zero/non-zero
							// pairing of the two counters, so exactly one request is sent and the
							// dialog is dismissed. Example: only an area option tapped gives
							// IndustryClick 0 and areaClick 1, so setTop(areaId, "0") runs.
							switch (view.getId()) {
							/**
							 * 确认置顶
							 */
							case R.id.dialog_button1:
								// 未点选过的条件按0提交
								if (DatasUtil.getButtonCash(getActivity(),"IndustryClick")!=0&&DatasUtil.getButtonCash(getActivity(),"areaClick")!=0) {
									// 请求网络数据
									Log.i(TAG, "---请求访问数据cityId："+areaId+"--"+"industryId:"+industryId);
									setTop(areaId,industryId);

									AddFragment.dismissDialog(myDialog);
								}else if (DatasUtil.getButtonCash(getActivity(),"IndustryClick")==0&&DatasUtil.getButtonCash(getActivity(),"areaClick")!=0) {
									// 请求网络数据
									Log.i(TAG, "---请求访问数据cityId："+areaId+"--"+"industryId:0");
									setTop(areaId,"0");
									AddFragment.dismissDialog(myDialog);
								}else if (DatasUtil.getButtonCash(getActivity(),"IndustryClick")!=0&&DatasUtil.getButtonCash(getActivity(),"areaClick")==0) {
									// 请求网络数据
									Log.i(TAG, "---请求访问数据cityId："+0+"--"+"industryId:"+industryId);
									setTop("0",industryId);
									AddFragment.dismissDialog(myDialog);
								}else if (DatasUtil.getButtonCash(getActivity(),"IndustryClick")==0&&DatasUtil.getButtonCash(getActivity(),"areaClick")==0) {
									// 请求网络数据
									Log.i(TAG, "---请求访问数据cityId："+0+"--"+"industryId:"+0);
									setTop("0","0");
									AddFragment.dismissDialog(myDialog);
								}
								
								// These writes happen as soon as the user confirms, before the
								// asynchronous setTop request answers, so the conditions are
								// stored whether or not the server accepts.
								setFansRankCondition("IndustryId",  industryId);
								setFansRankCondition("Industry",  industry_name);
								setFansRankCondition("CityId",  areaId);
								setFansRankCondition("AreaName",  areaName);
								
								break;
							/**
							 * 取消
							 */
							case R.id.dialog_button2:
								AddFragment.dismissDialog(myDialog);
								break;
							}
						}
					});
					// The dialog is built fresh on each tap of the pin button, and myDialog always
					// points to the latest one, which is the one the handlers dismiss.
					myDialog.show();
				} else {
					LogUtils.showCenterToast(getActivity(), "积分不足，请获取足够积分再来操作！");
				}
			} else {
				ToolsUtil.activitySkip(getActivity(), LoginActivity.class, false);// 跳转到登录页面
			}

			break;
			
		/** 区域排行 */
		/** 区域排行取消 */	
		case R.id.top_area_dimiss_bt2:
			areaPopup.dismiss();
			break;
		/** 全国 */
		case R.id.top_area_all:
			areaPopup.dismiss();
			top_area_text.setText(top_area_all.getText().toString());
			top_area.setText(top_area_all.getText().toString());
			// 获取占顶地区Id
			areaId="0";
			areaName=top_area_all.getText().toString();
			// Stores the current count and then increments it; because the count starts at 1, the
			// stored value is never 0 after a pick, which marks the area as chosen.
			DatasUtil.changeButtonCash(getActivity(), "areaClick", areaClickCount);//区域按钮 全国的缓存加1
			changeTopIntegral();//显示所需积分
			areaClickCount++;
			break;
		/** 本省 */
		case R.id.top_area_province:
			areaPopup.dismiss();
			top_area_text.setText(top_area_province.getText().toString());
			top_area.setText(top_area_province.getText().toString());
			// 获取占顶地区Id
			String provinceId = DatasUtil.getUserInfo(getActivity(), "Province_Id");
			if (provinceId.equals("")||provinceId.equals("null")||provinceId==null||provinceId.length() < 0) {
				areaId="0";
			}else{
				areaId = provinceId;
			}
			// The label is taken from the option view, which controlArea set to the user's
			// province name.
			areaName=top_area_province.getText().toString();
			changeTopIntegral();//显示所需积分
			DatasUtil.changeButtonCash(getActivity(), "areaClick", areaClickCount);//区域按钮 本省的缓存加1
			areaClickCount++;
			break;
		/** 本市 */
		case R.id.top_area_city:
			areaPopup.dismiss();
			top_area_text.setText(top_area_city.getText().toString());
			top_area.setText(top_area_city.getText().toString());
			// 获取占顶地区Id
			String cityId = DatasUtil.getUserInfo(getActivity(), "City_Id");
			if (cityId.equals("")||cityId.equals("null")||cityId==null||cityId.length() < 0) {
				areaId= "0";
			}else{
				areaId= cityId;
			}
			areaName=top_area_city.getText().toString();
			changeTopIntegral();//显示所需积分
			DatasUtil.changeButtonCash(getActivity(), "areaClick", areaClickCount);//区域按钮 本市的缓存加1
			areaClickCount++;
			break;
		case R.id.top_area_dimiss_bt:
			areaPopup.dismiss();
			break;
			
		/** 行业排行 */
		case R.id.top_industry_all:
			industryPopup.dismiss();
			// The labels come from the tapped option through AddFragment.getTextString, while the
			// saved name is the fixed nationwide word.
			top_industry_text.setText(AddFragment.getTextString(top_industry_all));
			top_industry.setText(AddFragment.getTextString(top_industry_all));
			DatasUtil.changeButtonCash(getActivity(), "IndustryClick", industryClickCount);//行业按钮 全部的缓存加1
			// 获取占顶行业Id
			industryId = "0";
			industry_name="全部";
			changeTopIntegral();//显示所需积分
			industryClickCount++;
			break;
		/** 行业其他 */
		case R.id.top_industry_other:
			industryPopup.dismiss();
			top_industry_text.setText(AddFragment.getTextString(top_industry_other));
			top_industry.setText(AddFragment.getTextString(top_industry_other));
			// The "other" option stands for the user's own industry from user info; an empty or
			// "null" id falls back to "0", the all-industries id.
			String industry_Id = DatasUtil.getUserInfo(getActivity(), "Industry_Id");
			if (industry_Id.equals("")||industry_Id.length() < 0
					||industry_Id.equals("null")||industry_Id==null) {
				industryId="0";
			}else{
				industryId= industry_Id;
			}
			// Saves the raw user-info industry name, which can differ from the label if the label
			// was never set by controlIndustry.
			industry_name = DatasUtil.getUserInfo(getActivity(), "Industry");
			changeTopIntegral();//显示所需积分
			DatasUtil.changeButtonCash(getActivity(), "IndustryClick", industryClickCount);//行业按钮 其他的缓存加1
			industryClickCount++;
			break;
		case R.id.top_industry_dimiss_bt2:
			industryPopup.dismiss();
			break;
		case R.id.top_industry_dimiss_bt:
			industryPopup.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 置顶标题选择交互
	 * 
	 * @param num
	 */
	private void titleSelectEffect(int num) {
		// Marks the opened title red with an up arrow and resets the others to black with a down
		// arrow; 0 selects industry, 1 selects area, and any other value changes nothing.
		switch (num) {
		case 0:
			top_industry_text.setTextColor(getResources().getColor(R.color.red));
			top_industry_pic.setImageResource(R.drawable.up_pic);
			top_area_text.setTextColor(getResources().getColor(R.color.black));
			top_area_pic.setImageResource(R.drawable.down_pic);
			top_sex_text.setTextColor(getResources().getColor(R.color.black));
			top_sex_pic.setImageResource(R.drawable.down_pic);
			break;
		case 1:
			top_industry_text.setTextColor(getResources().getColor(R.color.black));
			top_industry_pic.setImageResource(R.drawable.down_pic);
			top_area_text.setTextColor(getResources().getColor(R.color.red));
			top_area_pic.setImageResource(R.drawable.up_pic);
			top_sex_text.setTextColor(getResources().getColor(R.color.black));
			top_sex_pic.setImageResource(R.drawable.down_pic);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取实例
	 * 
	 * @param num
	 */
	private void getPopupWindowInstance(int num) {
		// Builds a popup only when its field is null; an existing one is dismissed and kept, so
		// every later show reuses the same views and listeners.
		switch (num) {
		/**
		 * 行业
		 */
		case 0:
			if (industryPopup != null) {
				industryPopup.dismiss();
				return;
			} else {
				initIndustryPopupWindow();
			}
			break;
		/**
		 * 大区
		 */
		case 1:
			if (areaPopup != null) {
				areaPopup.dismiss();
				return;
			} else {
				initAreaPopupWindow();
			}
			break;
		default:
			break;
		}
	}
	/**行业标签*/
	/**
	 * 初始化popu
	 */
	private void initIndustryPopupWindow() {
		// Inflated without a parent, so the popup's layout is set only by the PopupWindow size
		// given below.
		View popupWindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_top_industry, null);
		industryList = new ArrayList<TextView>();
		// 关闭按钮
		top_industry_dimiss_bt=(LinearLayout)popupWindow
				.findViewById(R.id.top_industry_dimiss_bt);
		top_industry_dimiss_bt2=(LinearLayout)popupWindow
				.findViewById(R.id.top_industry_dimiss_bt2);
		/** 所有行业 */
		top_industry_all=(TextView) popupWindow
				.findViewById(R.id.top_industry_all);
		/** 其他行业 */
		top_industry_other=(TextView) popupWindow
				.findViewById(R.id.top_industry_other);
		/** 分割线 */
		top_industry_line =popupWindow.findViewById(R.id.top_industry_line);
		// controlIndustry needs top_industry_line and top_industry_other, so it must run after the
		// findViewById calls above.
		controlIndustry();
		// 插入行业集合中
		industryList.add(top_industry_all);
		industryList.add(top_industry_other);
		
		top_industry_all.setOnClickListener(this);
		top_industry_other.setOnClickListener(this);
		top_industry_dimiss_bt2.setOnClickListener(this);
		top_industry_dimiss_bt.setOnClickListener(this);

		// The window fills the screen; the close areas inside the layout are how the user leaves
		// it without choosing.
		industryPopup = new PopupWindow(popupWindow,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Focus plus a non-null background let the window take key events and be dismissed by Back
		// or by an outside touch.
		industryPopup.setFocusable(true);
		industryPopup.setBackgroundDrawable(new BitmapDrawable());
		
		// The window is sized to the full screen, so the final width and height come from these
		// values rather than the MATCH_PARENT given to the constructor.
		int mScreenWidth = Util.getScreenWidth(getActivity()); // 屏幕宽
		int mScreenHeight = Util.getScreenHeight(getActivity()); // 屏幕高
		industryPopup.setWidth(mScreenWidth);
		industryPopup.setHeight(mScreenHeight);
	}
	
	/**区域*/
	/**
	 * 初始化区域popu
	 */
	private void initAreaPopupWindow() {
		View popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_top_area, null);
		/** 区域popu退出按钮 */
		top_area_dimiss_bt=(LinearLayout)popupView
				.findViewById(R.id.top_area_dimiss_bt);
		top_area_dimiss_bt.setOnClickListener(this);
		top_area_dimiss_bt2=(LinearLayout)popupView
				.findViewById(R.id.top_area_dimiss_bt2);
		top_area_dimiss_bt2.setOnClickListener(this);
		/** 区域分割线 */
		top_area_viewline=popupView.findViewById(R.id.top_area_viewline);
		/** 全国 */
		top_area_all=(TextView) popupView.findViewById(R.id.top_area_all);
		/** 本省 */
		top_area_province=(TextView) popupView.findViewById(R.id.top_area_province);
		/** 本市 */
		top_area_city=(TextView) popupView.findViewById(R.id.top_area_city);
		// Called after the option views are found so it can hide or relabel them from the user's
		// saved city and province.
		controlArea();
		top_area_all.setOnClickListener(this);
		top_area_province.setOnClickListener(this);
		top_area_city.setOnClickListener(this);
		
		// Set up the same way as the industry popup: full screen, focusable and with a background
		// drawable.
		areaPopup = new PopupWindow(popupView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		areaPopup.setFocusable(true);
		areaPopup.setBackgroundDrawable(new BitmapDrawable());
		
		int mScreenWidth = Util.getScreenWidth(getActivity()); // 屏幕宽
		int mScreenHeight = Util.getScreenHeight(getActivity()); // 屏幕高
		areaPopup.setWidth(mScreenWidth);
		areaPopup.setHeight(mScreenHeight);
		
	}
	private void changeTopIntegral(){//置顶花费积分的更新
		// areaId must parse as an int; "0" and the ids from user info are expected to be numeric,
		// otherwise parseInt throws NumberFormatException.
		int cityId = Integer.parseInt(areaId);
		Log.i(TAG, "industryId:"+industryId+"----cityId："+cityId+"----areaId:"+areaId);
		
		// 区域Id为0表示全国，末四位为0表示省级，其余为市级
		if (industryId.equals("0")) {
			if (cityId == 0) {
				int coast = WxHuFenActivity.allIndustryCoast + WxHuFenActivity.countryCoast;
				String myCoast = Integer.toString(coast);
				Log.i(TAG, "----22-2-2-2--消耗积分："+myCoast);
				top_cost_integral.setText(myCoast);
			}else if(cityId%10000==0){

				int coast = WxHuFenActivity.allIndustryCoast + WxHuFenActivity.provinceCoast;
				String myCoast = Integer.toString(coast);
				top_cost_integral.setText(myCoast);
				Log.i(TAG, "----22-2-2-2--消耗积分："+myCoast);
			}else{
				int coast = WxHuFenActivity.allIndustryCoast + WxHuFenActivity.cityCoast;
				String myCoast = Integer.toString(coast);
				top_cost_integral.setText(myCoast);
				Log.i(TAG, "----22-2-2-2--消耗积分："+myCoast);
			}
		}else {
			if (cityId == 0) {
				int coast = WxHuFenActivity.industryCoast + WxHuFenActivity.countryCoast;
				String myCoast = Integer.toString(coast);
				top_cost_integral.setText(myCoast);
				Log.i(TAG, "----22-2-2-2--消耗积分："+myCoast);
			}else if(cityId%10000==0){

				int coast = WxHuFenActivity.industryCoast + WxHuFenActivity.provinceCoast;
				String myCoast = Integer.toString(coast);
				top_cost_integral.setText(myCoast);
				Log.i(TAG, "----22-2-2-2--消耗积分："+myCoast);
			}else{
				int coast = WxHuFenActivity.industryCoast + WxHuFenActivity.cityCoast;
				String myCoast = Integer.toString(coast);
				top_cost_integral.setText(myCoast);
				Log.i(TAG, "----22-2-2-2--消耗积分："+myCoast);
			}
		}
		
	}
	/**
	 * 保存置顶条件
	 */
	public void setFansRankCondition(String key, String value) {
		// Each call opens the private preferences file and commits one key at once, so the four
		// calls on confirm make four synchronous writes.
		SharedPreferences mSharedPreferences = getActivity()
				.getSharedPreferences("FansRankCondition",
						getActivity().MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * 置顶请求
	 */
	private void setTop(final String cityId,final String industryId) {
		// The ids arrive as parameters instead of the fields, so the confirm handler can force
		// either one to "0" without changing the fields.
		String url =ServicePort.TOP_MOST;
		ApiClientUtil api=new ApiClientUtil();
		AjaxParams params=new AjaxParams();
		params.put("UserId", DatasUtil.getUserInfo(getActivity(), "Id"));
		params.put("CityId", cityId);
		params.put("IndustryId", industryId);
		Log.i(TAG, "请求访问URL："+url+"---请求访问数据："+params);
		// The callback runs after the request finishes; a failure is only logged, so the user sees
		// no message and no state changes.
		api.Post(getActivity(), url, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.i(TAG, "---访问失败----");
			}

			@Override
			public void onSuccess(Object t) {
				Log.i(TAG, "-----网络数据请求结果t："+t.toString());
				JSONObject jsonObject=null;
				try {
					jsonObject = new JSONObject(t.toString());
					// A body that is not valid JSON throws JSONException, which is caught below,
					// so the user sees nothing.
					if (jsonObject != null && jsonObject.length() > 0) {
						String code = jsonObject.getString("Code");
						//置顶成功
						if (code.equals("0")) {
							LogUtils.showCenterToast(getActivity(), "置顶成功！");
							// On success the accepted ids are copied into WxHuFenActivity statics,
							// and the ranking title is updated from the labels as they are shown
							// when the response arrives.
							WxHuFenActivity.city_id=cityId;
							WxHuFenActivity.industry_id=industryId;
							FansRankFragment.changeTitleAndData(getActivity(), top_industry.getText().toString(),top_area.getText().toString());//排行榜标题更新
						} else {//置顶失败
							LogUtils.showCenterToast(getActivity(), jsonObject.getString("Message"));
							Log.i(TAG, "-----置顶失败码："+code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onResume() {

		// Building the popups here means they exist before the user opens them, and the refresh
		// runs on every resume so changed user info, for example after login, is reflected.
		if (areaPopup!= null) {
			controlArea();
		}else{
			initAreaPopupWindow();
			controlArea();
		}
		
		if (industryPopup!= null) {
			controlIndustry();
		}else{
			initIndustryPopupWindow();
			controlIndustry();
		}
		
		// Recomputed after the refresh so the cost matches the fields, which keep their values
		// across pause and resume.
		changeTopIntegral();//显示所需积分
		
		super.onResume();
	}
	/** 控制置顶区域 */
	public void controlArea(){
		// Hides both regional options when city and province are both empty or both "null"; the
		// nationwide option always stays.
		String city = DatasUtil.getUserInfo(getActivity(), "City");
		String province = DatasUtil.getUserInfo(getActivity(), "Province");
		Log.i(TAG, "--置顶区域：city"+city+"-:-province"+province);
		if ((city.equals("")&&province.equals(""))||(city.equals("null")&&province.equals("null"))||(city.length()<1&&province.length()<0)){
			top_area_viewline.setVisibility(View.GONE);
			top_area_city.setVisibility(View.GONE);
			top_area_province.setVisibility(View.GONE);
		}else{
			// When city and province have the same name, only the province option is shown, so the
			// same place is not listed twice.
			if (city.equals(province)) {
				top_area_viewline.setVisibility(View.GONE);
				top_area_city.setVisibility(View.GONE);
				top_area_province.setText(province);
			}else{
				
				// Otherwise each option is hidden on its own when its name is empty or "null", and
				// the divider is hidden whenever either one is hidden.
				if (city.equals("")||city==null||city.equals("null")||city.length()<1) {
					top_area_viewline.setVisibility(View.GONE);
					top_area_city.setVisibility(View.GONE);
				}else{
					top_area_city.setText(city);
				}
				
				if (province.equals("")||province.equals("null")||province==null||province.length()<1) {
					top_area_viewline.setVisibility(View.GONE);
					top_area_province.setVisibility(View.GONE);
				}else{
					top_area_province.setText(province);
				}
			}
		}
	}
	/** 控制其他行业 */
	public void controlIndustry(){
		// With no saved industry the "other" option and its divider are hidden, so only the
		// all-industries option stays.
		String industryOthers = DatasUtil.getUserInfo(getActivity(), "Industry");
		if (industryOthers.equals("")||industryOthers.equals("null")||industryOthers==null) {
			top_industry_line.setVisibility(View.GONE);
			top_industry_other.setVisibility(View.GONE);
		}else{
			top_industry_other.setText(industryOthers);
		}
	}
	/**
	 * 判断积分是否足够支撑置顶
	 */
	public boolean pointsCheck(String coast) {
		boolean flag = false;
		// "AddFans" from user info is the balance, and it must be numeric for parseInt. Example:
		// balance 50 with cost 30 or 50 returns true; cost 60 returns false.
		String countPoint = DatasUtil.getUserInfo(getActivity(), "AddFans");
		int points = Integer.parseInt(countPoint);
		int coasts = Integer.parseInt(coast);
		if (points > coasts || points == coasts) {
			flag = true;
		}
		return flag;
	}
	@Override
	public void onDestroy() {
		// Clears the click counters when the fragment is destroyed, and onCreateView sets them
		// back to 0 for a new instance.
		DatasUtil.clearButtonCash(getActivity());
		super.onDestroy();
	}
}
