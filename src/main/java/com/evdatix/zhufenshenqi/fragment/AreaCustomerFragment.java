/*
 * Shows a pull-to-refresh list of contacts fetched by area, lets the user pick the area from a
 * full-screen grid popup, and can write the loaded contacts into the phone's address book or
 * delete them, through the host activity. getAreaPhone does all the loading: it parses each
 * returned item into an AreaCustomer, sorts its numbers into one of six types, and either replaces
 * or extends apList, which backs the list adapter. The import and delete buttons first check login
 * and then ask for confirmation. They run the host's work on a new thread and post message 1 to
 * the handler, which closes the dialogs on the handler's thread.
 */
package com.evdatix.zhufenshenqi.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdatix.zhufenshenqi.activity.AreaFenActivity;
import com.evdatix.zhufenshenqi.activity.LoginActivity;
import com.evdatix.zhufenshenqi.adapter.AreaAdapter;
import com.evdatix.zhufenshenqi.adapter.RegionalCustomerAdapter;
import com.evdatix.zhufenshenqi.bean.AreaCustomer;
import com.evdatix.zhufenshenqi.bean.LinkMan;
import com.evdatix.zhufenshenqi.connect.GetProvinceData;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.PhoneCheck;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenshenqi.view.MyProgressDialog;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be an AreaFenActivity, because the import and delete paths cast getActivity() to
 * it. isClick and area_id are state shared by the header toggle, the popup grid and both refresh
 * gestures.
 */
public class AreaCustomerFragment extends Fragment implements View.OnClickListener{

	private Intent intent;
	private LinearLayout area_customer_choice_lb;//地区筛选布局
	private TextView area_customer_choice;//地区筛选的文本框
	private PopupWindow aPopupWindow;//选择地区弹框
	private GridView area_customer_gridView;//地区选择的网格
	private LinearLayout area_customer_dimiss_bt;//取消
	private AreaAdapter adapter;
	private PullToRefreshListView area_customer_listview;
	private RegionalCustomerAdapter reCustomerAdapter;
	private LinearLayout area_import_bt,area_delete_bt;
	private ImageView area_customer_choice_img;
	private boolean isClick=false;//头部点击筛选条件的标志
	private String TAG="AreaPhone";
	private String area_id;//地区ID
	/**
	 * This is the backing list given to the list adapter. getAreaPhone appends to it, and clears
	 * it first on a refresh that returns rows.
	 */
	private List<AreaCustomer> apList=new ArrayList<AreaCustomer>();// 保存一条数据
	private MyDialog myDialog;//自定义dialog
	public int DIMISS_DIALOG=0;
	public int DIMISS_DIALOG_UNCOMMON=1;
	public int DiMISS_DIALOG_ADDFENS=2;
	/**
	 * startProgressDialog builds this lazily and stopProgressDialog sets it back to null, so each
	 * start after a stop makes a fresh dialog.
	 */
	private MyProgressDialog progressDialog = null;//进度条
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_area_customer, null);
		area_customer_choice=(TextView) view.findViewById(R.id.area_customer_choice);
		area_customer_choice_img=(ImageView) view.findViewById(R.id.area_customer_choice_img);
		area_customer_listview=(PullToRefreshListView) view.findViewById(R.id.area_customer_listview);
		reCustomerAdapter=new RegionalCustomerAdapter(getActivity(),apList);
		area_customer_listview.setAdapter(reCustomerAdapter);
		// Mode BOTH enables both gestures. Pulling down reloads the current area with isFresh
		// true; pulling up loads with isFresh false and appends.
		area_customer_listview.setMode(PullToRefreshBase.Mode.BOTH);
		area_customer_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e(TAG, "onPullDownToRefresh");
				// Until an area is picked, area_id is null, so the gesture falls back to the same
				// id the first load used and sets the header label to match.
				if(area_id==null||area_id.equals("")){
					area_id="110000";
					area_customer_choice.setText("北京");
				}
				getAreaPhone(area_id, true);
				// This notify runs before the asynchronous request returns; the rows change on
				// screen when the callback notifies again.
				reCustomerAdapter.notifyDataSetChanged();
			}
			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e(TAG, "onPullUpToRefresh");
				// Same fallback as in the pull-down case.
				if(area_id==null||area_id.equals("")){
					area_id="110000";
					area_customer_choice.setText("北京");
				}
				getAreaPhone(area_id, false);
				reCustomerAdapter.notifyDataSetChanged();
			}
		});
		area_import_bt=(LinearLayout) view.findViewById(R.id.area_import_bt);
		area_delete_bt=(LinearLayout) view.findViewById(R.id.area_delete_bt);
		area_customer_choice_lb=(LinearLayout) view.findViewById(R.id.area_customer_choice_lb);
		area_customer_choice_lb.setOnClickListener(this);
		area_import_bt.setOnClickListener(this);
		area_delete_bt.setOnClickListener(this);
		// The first load passes the id directly without storing it in area_id, which is why both
		// refresh listeners fill area_id themselves.
		getAreaPhone("110000", false);//开始默认查找北京地区地号码
		return view;
	}

	@Override
	public void onClick(View v) {
		// Each id here belongs to a view whose click listener is this fragment: the header, the
		// two action buttons and the popup's cancel button.
		switch (v.getId()) {
		case R.id.area_customer_choice_lb://头部筛选条件
			// isClick is true while the popup is meant to be open, and the arrow image flips with
			// it.
			if(isClick){//点击收起
				isClick=false;
				area_customer_choice_img.setImageResource(R.drawable.down_pic);
				if(aPopupWindow!=null){
					aPopupWindow.dismiss();
				}
			}else{//点击展开
				area_customer_choice_img.setImageResource(R.drawable.up_pic);
				isClick=true;
				// This builds the popup on first use; if one already exists it is dismissed here
				// and shown again on the next line.
				getPopupInstance();
				aPopupWindow.showAsDropDown(v);// 设置pop出现位置
			}
			break;
		case R.id.area_import_bt://导入地区号码
			// Without a login, both action buttons open the login screen and finish the host
			// activity instead of asking for confirmation.
			if(DatasUtil.isLogin(getActivity())){
				myDialog=new MyDialog(getActivity(), "确定要添加号码到通讯录？", R.style.Mydialog, new MyDialogListener() {
					
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_button1:
							//子线程
							startProgressDialog();
							// The insert runs on a new thread, where getAddPhone reads the
							// adapter's list. When it ends, message 1 goes to the handler, which
							// closes the confirmation and progress dialogs off the worker thread.
							Thread th= new Thread(new Runnable() {
								
								@Override
								public void run() {
									((AreaFenActivity)getActivity()).insertMuchContact(getAddPhone());
									handler.sendEmptyMessage(1);
								}
							});
							th.start();
							break;
						case R.id.dialog_button2:
							//dialog取消按钮的逻辑
							dismissDialog(myDialog);
							break;
						}
						
					}
				});
				myDialog.show();
			}else{
				intent=new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
			break;
		case R.id.area_delete_bt://删除地区号码
		if(DatasUtil.isLogin(getActivity())){
			myDialog=new MyDialog(getActivity(), getResources().getString(R.string.make_sure_cleanup2), R.style.Mydialog, new MyDialogListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.dialog_button1:
						// Deletion runs on a new thread and passes the host two patterns, each a
						// name fragment wrapped in % signs: one from the add_name string and one
						// literal.
						startProgressDialog();
						//子线程
						Thread th= new Thread(new Runnable() {
							
							@Override
							public void run() {
								((AreaFenActivity)getActivity()).deleteAllFans("%"+getResources().getString(R.string.add_name)+"%");
								((AreaFenActivity)getActivity()).deleteAllFans("%爆粉%");
								// Both delete calls finish before message 1 closes the progress
								// dialog.
								handler.sendEmptyMessage(1);
							}
						});
						th.start();
						break;
					case R.id.dialog_button2:
						//dialog取消按钮的逻辑
						dismissDialog(myDialog);
						break;
					}
					
				}
			});
			myDialog.show();
		}else{
			intent=new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
			break;
		// This cancel button lives inside the popup, so aPopupWindow exists when it fires. It
		// resets the arrow and isClick the same way collapsing from the header does.
		case R.id.area_customer_dimiss_bt:
			area_customer_choice_img.setImageResource(R.drawable.down_pic);
			isClick = false;
			aPopupWindow.dismiss();
			break;
		}
	}
	
	/**
	 * It is created as a field, so it handles messages on the looper of the thread that built the
	 * fragment. The worker threads use it to get back to that thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(aPopupWindow!=null){
					aPopupWindow.dismiss();
				}
				break;
			case 1:
				// After an import or delete, this closes the confirmation dialog if it is still
				// open, and the progress dialog.
				dismissDialog(myDialog);
				stopProgressDialog();
				break;
			}
		}
	};
	/**
	 * 初始化popwindow数据，设置popwindow的布局文件
	 */
	private void initAreaCustomerPopupWindow() {
		// 获取自定义布局文件pop.xml的视图
		View popupWindow_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_area_customer, null);
		// The grid lists the entries from GetProvinceData.getLocalProvinces(). adapter.list holds
		// those entries, and adapter.tList holds the cell views that are recolored on selection.
		area_customer_gridView=(GridView) popupWindow_view.findViewById(R.id.area_customer_gridView);
		adapter=new AreaAdapter(getActivity(), GetProvinceData.getLocalProvinces());//自定义地区适配器
		area_customer_gridView.setAdapter(adapter);
		area_customer_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i(TAG, "点击了"+adapter.list.get(position).getProvince()+"--对应的id："+adapter.list.get(position).getProvince_code());
				// Only the tapped cell is highlighted and every other cell is reset, indexing
				// tList by the same position as list.
				for(int i =0;i<adapter.tList.size();i++){
					if(position==i){
						adapter.tList.get(i).setBackgroundResource(R.drawable.shape_popup_bt_selected);
						adapter.tList.get(i).setTextColor(getResources().getColor(R.color.white));
					}else{
						adapter.tList.get(i).setBackgroundResource(R.drawable.industry_bg_selected2);
						adapter.tList.get(i).setTextColor(getResources().getColor(R.color.black));
					}
				}
				// The chosen code is stored in area_id so later pull gestures reload this area.
				// The reload now uses isFresh true, so the old area's rows are replaced once the
				// new ones arrive.
				area_id=adapter.list.get(position).getProvince_code();
				getAreaPhone(area_id, true);
				area_customer_choice.setText(adapter.list.get(position).getProvince());
				area_customer_choice_img.setImageResource(R.drawable.down_pic);
				isClick=false;
				aPopupWindow.dismiss();
			}
		});
		
		//为底部按钮添加事件
		area_customer_dimiss_bt=(LinearLayout) popupWindow_view.findViewById(R.id.area_customer_dimiss_bt);
		area_customer_dimiss_bt.setOnClickListener(this);
		// 创建PopupWindow对象
		aPopupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Being focusable lets the popup take key input such as the back key.
		aPopupWindow.setFocusable(true);// 设置可获得焦点
		int mScreenWidth = Util.getScreenWidth(getActivity());
		int mScreenHeight = Util.getScreenHeight(getActivity());
		// Width and height are reset to the measured screen size, replacing the MATCH_PARENT
		// values given to the constructor.
		aPopupWindow.setWidth(mScreenWidth);
		aPopupWindow.setHeight(mScreenHeight);
	}
	
	/**
	 * 获取自定义地区popwindow实例
	 */
	private void getPopupInstance() {
		// The popup is built only once and kept in aPopupWindow; later calls just dismiss the
		// existing one, and the caller shows it again.
		if (null != aPopupWindow) {
			aPopupWindow.dismiss();
			return;
		} else {
			initAreaCustomerPopupWindow();
		}
	}
	
	/**
	 * 按地区获取号码列表，isFresh为true时先清空已有数据
	 */
	private void getAreaPhone(final String AreaId,final boolean isFresh) {
		
		// Parsed rows are collected here first, so apList is cleared only when the response
		// actually has rows.
		final List<AreaCustomer> listTemp=new ArrayList<AreaCustomer>();
		// The area id is appended to the base URL, followed by a count of 20 for the request.
		String url=ServicePort.PHONE_AREA+AreaId+"&count=20";
		ApiClientUtil api=new ApiClientUtil();
		api.Get(getActivity(), url, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request only logs and ends the refresh, so the current list stays as it is.
				super.onFailure(t, errorNo, strMsg);
				Log.e(TAG, "---数据请求失败！--");
				area_customer_listview.onRefreshComplete();
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp=t.toString();
				Log.i(TAG, "---请求返回结果resp: "+resp);
				try {
					JSONObject js=new JSONObject(resp);
					// Only Code "0" counts as success; any other code shows the server's Message,
					// with the code, in a toast.
					if(js!=null&&js.length()>0){
						String Message=js.getString("Message");
						String Code=js.getString("Code");
						if(Code.equals("0")){
							JSONObject data=js.getJSONObject("Data");
							if(data!=null&&data.length()>0){
								JSONArray arr=data.getJSONArray("Items");
								if(arr!=null&&arr.length()>0){
									for(int i=0;i<arr.length();i++){
										JSONObject jsonObject=arr.getJSONObject(i);
										if(jsonObject!=null&&jsonObject.length()>0){
											AreaCustomer p=new AreaCustomer();
											// getString throws JSONException when a key is
											// missing. That ends the loop, and rows already parsed
											// are not added, because the append to apList comes
											// after the loop. onRefreshComplete still runs after
											// the catch.
											String CompanyName=jsonObject.getString("CompanyName");
											String LinkMan=jsonObject.getString("LinkMan");
											//先得到一个字符串，再转为字符串数组
											String phoneStr=jsonObject.getString("PhoneList");
											// PhoneCheck.getPhone turns the single PhoneList
											// string into an array of entries.
											String phoneList[]=PhoneCheck.getPhone(phoneStr);
											JSONObject otherData=jsonObject.getJSONObject("OtherData");
											String Id=otherData.getString("Id");
											String Name=otherData.getString("Name");
											int countm = 0;
											int countp = 0;
											// An entry counts as mobile when it has 11 characters
											// and PhoneCheck.checkMobile accepts it. Any other
											// non-empty entry counts as a landline, and empty
											// entries count as neither.
											for(int j=0;j<phoneList.length;j++){
												String str=phoneList[j];
												if(str.length()==11&&PhoneCheck.checkMobile(str)){
													Log.i(TAG, "--"+str+"是手机号");
													countm++;//计算个数
												}else if(str!=null&&!str.equals("")&&str.length()>0){
													Log.i(TAG, "--"+str+"是固话号");
													countp++;//计算个数
												}
											}
											// Six types by mobile/landline count. With more numbers
											// than a type holds, a mobile and a landline give type 1
											// (the last of each), more mobiles type 2 and more
											// landlines type 3 (the first two).
											if(countm>=1&&countp>=1){
												Log.i(TAG, "--一个手机号，一个固话号");
												p.setType(1);
												for(int j=0;j<phoneList.length;j++){
													String str=phoneList[j];
													if(str.length()==11&&PhoneCheck.checkMobile(str)){
														Log.i(TAG, "--"+str+"是手机号");
														p.setMobilePhone(str);
													}else{
														Log.i(TAG, "--"+str+"是固话号");
														p.setTelephone(str);
													}
												}
											}else if(countm>=2&&countp==0){
												Log.i(TAG, "--都是手机号");
												p.setType(2);
												// Type 2 takes the first two entries by position,
												// without rerunning the mobile check.
												p.setMobilePhone(phoneList[0]);
												p.setMobilePhone2(phoneList[1]);
												
											}else if(countm==0&&countp>=2){
												Log.i(TAG, "--都是固话号");
												p.setType(3);
												p.setTelephone(phoneList[0]);
												p.setTelephone2(phoneList[1]);
												
											}else if(countm==1&&countp==0){
												Log.i(TAG, "--只有一个手机号");
												p.setType(4);
												for(int j=0;j<phoneList.length;j++){
													String str=phoneList[j];
													if(str.length()==11&&PhoneCheck.checkMobile(str)){
														Log.i(TAG, "--"+str+"是手机号");
														p.setMobilePhone(str);
													}else{
														Log.i(TAG, "--"+str+"是固话号");
														p.setTelephone(str);
													}
												}
												
											}else if(countm==0&&countp==1){
												Log.i(TAG, "--只有一个固话号");
												p.setType(5);
												for(int j=0;j<phoneList.length;j++){
													String str=phoneList[j];
													if(str.length()==11&&PhoneCheck.checkMobile(str)){
														Log.i(TAG, "--"+str+"是手机号");
														p.setMobilePhone(str);
													}else{
														Log.i(TAG, "--"+str+"是固话号");
														p.setTelephone(str);
													}
												}
											}else if(countm==0&&countp==0){
												Log.i(TAG, "--没有号码--");
												p.setType(6);
											}
											p.setCompany(CompanyName);
											p.setLinkMan(LinkMan);
											p.setOtherId(Id);
											p.setOtherName(Name);
											listTemp.add(p);
											Log.i(TAG, "--plist封装完毕："+listTemp.toString());
										}
									}
									// On a refresh with rows, apList is emptied before the append
									// below. On a refresh with none, a toast says loading is
									// finished and the old rows stay.
									if(isFresh){//下拉刷新
										if(listTemp==null||listTemp!=null&&listTemp.size()<=0){
											if(apList!=null){
												LogUtils.showCenterToast(getActivity(), "数据已加载完毕");
											}
										}else{
											apList.clear();
											reCustomerAdapter.notifyDataSetChanged();
										}
									}
									// Each non-empty batch is appended: a pull-up adds to the end,
									// and a refresh replaces the rows after the clear above.
									if(listTemp==null||listTemp!=null&&listTemp.size()<=0){
										if(isFresh&&apList!=null){
											LogUtils.showCenterToast(getActivity(), "数据已加载完毕");
										}
									}else{
										apList.addAll(listTemp);
										reCustomerAdapter.notifyDataSetChanged();
									}
								}else if(isFresh){
									// A newly picked area with no items shows no rows.
									apList.clear();
									reCustomerAdapter.notifyDataSetChanged();
								}
							}
						}else{
							Log.i(TAG, "---请求返回结果resp: "+resp);
							LogUtils.showCenterToast(getActivity(), Message+",错误码："+Code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The refresh indicator stops once the data has arrived.
				area_customer_listview.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Each row of the adapter's list becomes a LinkMan with a name and two number slots, mapped by
	 * type. Types 2 and 3 put both numbers of one kind into the mobile and telephone slots; types
	 * 5 and 6 put the landline into the mobile slot. The import thread calls this.
	 */
	private List<LinkMan> getAddPhone(){
		List<LinkMan> list=new ArrayList<LinkMan>();
		LinkMan linkMan=null;
		AreaCustomer ap=null;
		String name=null;
		int type=0;
		for(int i=0;i<reCustomerAdapter.list.size();i++){
			linkMan=new LinkMan();
			ap=reCustomerAdapter.list.get(i);
			name = ap.getLinkMan();
			linkMan.setName(name);
			type=ap.getType();
			if(type==1){
				linkMan.setMobilePhone(ap.getMobilePhone());
				linkMan.setTelephone(ap.getTelephone());
			}else if(type==2){
				linkMan.setMobilePhone(ap.getMobilePhone());
				linkMan.setTelephone(ap.getMobilePhone2());
				
			}else if(type==3){
				linkMan.setMobilePhone(ap.getTelephone());
				linkMan.setTelephone(ap.getTelephone2());
				
			}else if(type==4){
				linkMan.setMobilePhone(ap.getMobilePhone());
				linkMan.setTelephone(ap.getTelephone());
			}else if(type==5){
				linkMan.setMobilePhone(ap.getTelephone());
				linkMan.setTelephone(ap.getMobilePhone());
			}else if(type==6){
				linkMan.setMobilePhone(ap.getTelephone());
				linkMan.setTelephone(ap.getMobilePhone());
			}
			// A type outside 1 to 6 still adds a LinkMan, carrying only the name.
			list.add(linkMan);
		}
		Log.i(TAG, "--插入的list.size() is "+list.size()+"--list:"+list.toString());
		return list;
	}
	/**
	 * 关闭单个对话框
	 */
	public static void dismissDialog(Dialog myDialog) {
		// It does nothing when given null. Being static, it takes the dialog as a parameter
		// instead of reading the field.
		if(myDialog!=null){
			myDialog.dismiss();
			Log.i("Fens", "正在调用dismissDialog方法来关闭dialog");
		}
	}
	/**
	 * 开始加载中dialog
	 */
	private void startProgressDialog() {
		Log.i("Fens","----启动进程----");
		// The same dialog is reused until stopProgressDialog clears the field.
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.creatDialog(getActivity());
			progressDialog.setMessage("正在处理，请稍后....");
		}
		dismissDialog(myDialog);
		progressDialog.show();
	}
	/**
	 * 关闭dialog
	 */
	private void stopProgressDialog() {
		Log.i("Fens","----停止进程----");
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next startProgressDialog build a new dialog. The
			// confirmation dialog is then closed again in case it is still showing.
			progressDialog = null;
		}
		dismissDialog(myDialog);
	}
}
