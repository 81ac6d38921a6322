/*
 * Lists the customers of one chosen industry, requested from a web service with count=20, and lets
 * a logged-in user pass their numbers to the host activity's insertMuchContact or delete fans
 * through it. onCreateView wires the pull-to-refresh list and the buttons, then starts a first
 * request for industry "2". getIndustryPhone parses each response into AreaCustomer rows and
 * either clears apList and fills it or appends to it; apList is the list behind reCustomerAdapter.
 * The popup grid sets industry_id and reloads, and the pull handlers reuse that id. Add and delete
 * run on a worker thread after confirmation, and a Handler message then closes the dialogs. The
 * host must be an IndustryFenActivity, since both actions cast getActivity() to it.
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
import com.evdatix.zhufenshenqi.activity.IndustryFenActivity;
import com.evdatix.zhufenshenqi.activity.LoginActivity;
import com.evdatix.zhufenshenqi.adapter.Industry2Adapter;
import com.evdatix.zhufenshenqi.adapter.RegionalCustomerAdapter;
import com.evdatix.zhufenshenqi.bean.AreaCustomer;
import com.evdatix.zhufenshenqi.bean.LinkMan;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.IndustryArray;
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
 * Keeps the selection in industry_id and isClick, the rows in apList, and the dialogs in myDialog
 * and progressDialog. The listeners below read and write all of these.
 */
public class IndustryCustomerFragment extends Fragment implements View.OnClickListener {

    private ImageView industry_customer_choice_img1;//选择框图片
    private LinearLayout industry_customer_choice_img; //右侧图片框
    private TextView industry_customer_choice;//右侧图片框文字显示

    private PullToRefreshListView industry_customer_listview; //正文
    private RegionalCustomerAdapter reCustomerAdapter;
    /**
     * True while the arrow shows up_pic and the popup was last opened from here. The choice button
     * sets it, and the popup's back button and grid item click reset it.
     */
    private boolean isClick = false;
    /**
     * The list handed to reCustomerAdapter in onCreateView. getIndustryPhone clears and fills it
     * in place, so each change is followed by notifyDataSetChanged.
     */
    private List<AreaCustomer> apList = new ArrayList<AreaCustomer>();
    private String TAG = "IndustryPhone";

    //弹出的popwindow
    private PopupWindow industryWindow;
    /**
     * Built once from IndustryArray's list. The grid click handler reads its list and ttList by
     * index, so both are expected to line up with grid positions.
     */
    private Industry2Adapter inAdapter;
    private LinearLayout industry_customer_dimiss_bt; //返回按钮
    private GridView industry_customer_gridView;

    //添加号码和清除号码
    private LinearLayout industry_import_bt, //添加号码
            industry_delete_bt;//清除分粉

    /**
     * The selected industry id, null at first. The first load in onCreateView passes "2" directly
     * without storing it, so the pull handlers fall back to "2" and relabel the header until a
     * grid item sets an id.
     */
    private String industry_id;
    /**
     * The current confirmation dialog. Each add or delete click replaces it, and the handler,
     * startProgressDialog and stopProgressDialog close it later.
     */
    private MyDialog myDialog;
    /**
     * Message codes. The handler acts only on what == 0, which equals DIMISS_DIALOG.
     */
    public int DIMISS_DIALOG = 0;

    public int DIMISS_DIALOG_UNCOMMON = 1;
    public int DiMISS_DIALOG_ADDFENS = 2;
    /**
     * Created lazily in startProgressDialog and set back to null in stopProgressDialog, so each
     * add or delete gets a new progress dialog.
     */
    private MyProgressDialog progressDialog = null;

    /**
     * Inflates the layout, binds reCustomerAdapter to apList, lets the list refresh from both ends
     * and starts the first load. The request is asynchronous, so the returned view stays empty
     * until onSuccess fills apList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_industry_customer, null);

        industry_customer_choice_img1 = (ImageView) view.findViewById(R.id.industry_customer_choice_img1);
        industry_customer_choice_img = (LinearLayout) view.findViewById(R.id.industry_customer_choice_img);
        industry_customer_choice = (TextView) view.findViewById(R.id.industry_customer_choice);
        industry_customer_listview = (PullToRefreshListView) view.findViewById(R.id.industry_customer_listview);
        reCustomerAdapter = new RegionalCustomerAdapter(getActivity(), apList);
        industry_customer_listview.setAdapter(reCustomerAdapter);
        //上拉加载更多
        industry_customer_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull-down passes isFresh true, so the response replaces apList. Pull-up passes false, so
        // the response is appended after the existing rows.
        industry_customer_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e(TAG, "onPullDownToRefresh");
                if (industry_id == null || industry_id.equals("")) {
                    industry_id = "2";
                    industry_customer_choice.setText("护肤彩妆");
                }
                getIndustryPhone(industry_id, true);
                // Runs right after the request is sent, before any response arrives, so it only
                // redraws the current rows. New rows are drawn by the notify calls in onSuccess.
                reCustomerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e(TAG, "onPullUpToRefresh");
                if (industry_id == null || industry_id.equals("")) {
                    industry_id = "2";
                    industry_customer_choice.setText("护肤彩妆");
                }
                getIndustryPhone(industry_id, false);
                reCustomerAdapter.notifyDataSetChanged();
            }
        });

        industry_import_bt = (LinearLayout) view.findViewById(R.id.industry_import_bt);
        industry_delete_bt = (LinearLayout) view.findViewById(R.id.industry_delete_bt);
        industry_customer_choice_img.setOnClickListener(this);
        industry_import_bt.setOnClickListener(this);
        industry_delete_bt.setOnClickListener(this);
        // The default first load uses isFresh false, so its rows are appended to the still-empty
        // apList. It does not store industry_id, which is why the pull handlers supply the same
        // default.
        getIndustryPhone("2",false); //默认为2-护肤彩妆
        return view;
    }

    /**
     * Handles clicks from the choice button, the add and delete buttons, and the popup's back
     * button. The back button gets this fragment as its listener in initIndustryPopupWindow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.industry_customer_choice_img: //右侧图片框
                // isClick decides whether to close or open the popup, and both branches switch the
                // arrow image to match.
                if (isClick) {
                    isClick = false;
                    industry_customer_choice_img1.setImageResource(R.drawable.down_pic);
                    if (industryWindow != null) {
                        industryWindow.dismiss();
                    }
                } else {
                    industry_customer_choice_img1
                            .setImageResource(R.drawable.up_pic);
                    isClick = true;
                    // Builds the popup the first time. On later clicks it dismisses the existing
                    // popup so that showAsDropDown below shows it again, anchored to v.
                    getPopupWindowInstance();
                    industryWindow.showAsDropDown(v);
                }
                break;
            //添加号码
            case R.id.industry_import_bt:
                // Both actions need a login. Without one, LoginActivity is started and the host
                // activity is finished, so this fragment goes away with it.
                if (DatasUtil.isLogin(getActivity())) {
                    myDialog = new MyDialog(getActivity(), "确定要添加号码到通讯录？",
                            R.style.Mydialog, new MyDialogListener() {

                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.dialog_button1:
                                    // startProgressDialog also closes the confirmation dialog
                                    // before it shows the progress dialog.
                                    startProgressDialog();
                                    // The contact insert runs off the UI thread, and when it
                                    // returns, message 0 is posted so the handler closes the
                                    // dialogs. getAddPhone is called on this worker thread and
                                    // reads the adapter's list as it is at that moment.
                                    Thread thread = new Thread(
                                            new Runnable() {

                                                @Override
                                                public void run() {
                                                    ((IndustryFenActivity) getActivity())
                                                            .insertMuchContact(getAddPhone());
                                                    handler.sendEmptyMessage(0);
                                                }
                                            });
                                    thread.start();
                                    break;
                                case R.id.dialog_button2:
                                    dismissDialog(myDialog);
                                    break;
                            }
                        }
                    });
                    myDialog.show();
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
                break;

            //清除数据
            case R.id.industry_delete_bt:
                if (DatasUtil.isLogin(getActivity())) {
                    myDialog = new MyDialog(getActivity(),
                            getResources().getString(R.string.make_sure_cleanup2),
                            R.style.Mydialog, new MyDialogListener() {

                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.dialog_button1:
                                    startProgressDialog();
                                    // Deletes twice through the host activity: once with a fixed
                                    // name fragment and once with the add_name string resource,
                                    // each wrapped in % signs. Message 0 then closes the dialogs
                                    // as it does for adding.
                                    Thread thread = new Thread(
                                            new Runnable() {

                                                @Override
                                                public void run() {
                                                    ((IndustryFenActivity) getActivity())
                                                            .deleteAllFans("%爆粉%");
                                                    ((IndustryFenActivity) getActivity())
                                                            .deleteAllFans("%"
                                                                    + getResources()
                                                                    .getString(
                                                                            R.string.add_name)
                                                                    + "%");
                                                    handler.sendEmptyMessage(0);
                                                }
                                            });
                                    thread.start();
                                    break;
                                case R.id.dialog_button2:
                                    dismissDialog(myDialog);
                                    break;
                            }
                        }
                    });
                    myDialog.show();
                } else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                    getActivity().finish();
                }
                break;
            // The back button inside the popup. industryWindow already exists by the time this
            // runs, because the button is only found and wired once initIndustryPopupWindow has
            // run.
            case R.id.industry_customer_dimiss_bt: //返回按钮
                industry_customer_choice_img1.setImageResource(R.drawable.down_pic);
                isClick = false;
                industryWindow.dismiss();
                break;
            default:
                break;
        }
    }

    //初始化PopupWindow实例对象
    private void initIndustryPopupWindow() {
        // Inflates the popup, fills the grid, wires item clicks and the back button, then sizes
        // the window. Its one caller is getPopupWindowInstance, and only when industryWindow is
        // null.
        View popupWindow = LayoutInflater.from(getActivity()).inflate(
                R.layout.popup_industry_customer, null);
        industry_customer_gridView = (GridView) popupWindow.findViewById(R.id.industry_customer_gridView);

        inAdapter = new Industry2Adapter(getActivity(), IndustryArray.getIndustryList2(), false);
        industry_customer_gridView.setAdapter(inAdapter);
        industry_customer_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "点击了" + inAdapter.list.get(position).getIuty_Name());
                // Restyles each TextView held in ttList: the clicked position gets white text on
                // the selected shape, and all others get black text on the unselected background.
                for (int i = 0; i < inAdapter.ttList.size(); i++) {
                    if (position == i) {
                        inAdapter.ttList.get(i).setTextColor(getResources().getColor(R.color.white));
                        inAdapter.ttList.get(i).setBackgroundResource(R.drawable.shape_popup_bt_selected);
                    } else {
                        inAdapter.ttList.get(i).setTextColor(getResources().getColor(R.color.black));
                        inAdapter.ttList.get(i).setBackgroundResource(R.drawable.industry_bg_selected2);
                    }
                }
                // Stores the chosen id so later pulls reuse it. The reload uses isFresh true, so
                // the new industry's rows replace the old ones.
                industry_id = inAdapter.list.get(position).getIuty_Id();
                getIndustryPhone(industry_id, true);
                industry_customer_choice.setText(inAdapter.list.get(position).getIuty_Name());
                industry_customer_choice_img1
                        .setImageResource(R.drawable.down_pic);
                isClick = false;
                industryWindow.dismiss();
            }
        });
        industry_customer_dimiss_bt = (LinearLayout) popupWindow.findViewById(R.id.industry_customer_dimiss_bt);
        industry_customer_dimiss_bt
                .setOnClickListener(this);
        // Created as MATCH_PARENT and then given the screen's pixel width and height from Util, so
        // the popup is as large as the screen. Being focusable lets it take key and touch focus
        // while it is shown.
        industryWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //设置popwindow可获取焦点
        industryWindow.setFocusable(true);
        int mScreenWidth = Util.getScreenWidth(getActivity());
        int mScreenHeight = Util.getScreenHeight(getActivity());
        industryWindow.setWidth(mScreenWidth);
        //让Popwindow的尺寸就是全屏的大小
        industryWindow.setHeight(mScreenHeight);
    }

    /**
     * Makes sure industryWindow is non-null for the caller: it creates the window the first time
     * and otherwise dismisses the current one. It returns nothing, so callers read the field.
     */
    private void getPopupWindowInstance() {
        if (null != industryWindow) {
            industryWindow.dismiss();
        } else {
            initIndustryPopupWindow();
        }
    }

    /**
     * Requests up to 20 customers for industryId and turns each JSON item into an AreaCustomer.
     * isFresh true replaces apList with the result and false appends to it. Both callbacks end the
     * refresh animation.
     */
    private void getIndustryPhone(String industryId, final boolean isFresh) {
        // Rows are collected here and moved into apList only after the whole Items array is
        // parsed. A JSONException partway through therefore leaves apList unchanged.
        final List<AreaCustomer> listTemp = new ArrayList<AreaCustomer>();
        // industryId is appended straight after the PHONE_INDUSTRY prefix, followed by a fixed count
        // of 20. Pull-down and pull-up send the same URL; only isFresh differs.
        String url = ServicePort.PHONE_INDUSTRY + industryId + "&count=20";
        ApiClientUtil api = new ApiClientUtil();
        api.Get(getActivity(), url,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        Log.i(TAG, "---数据请求失败！--");
                        // A failed request only logs and stops the refresh animation. apList and
                        // the header label keep their current values.
                        industry_customer_listview.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        String resp = t.toString();
                        Log.i(TAG, "---请求返回结果resp: " + resp);
                        JSONObject object;
                        try {
                            // The response must be a JSON object with Message and Code. A missing
                            // key throws JSONException, which is caught below and skips the rest.
                            object = new JSONObject(resp);
                            if (object != null && object.length() > 0) {
                                String Message = object.getString("Message");
                                String Code = object.getString("Code");
                                // Code "0" means success. Any other code shows Message and the
                                // code in a toast and leaves the list unchanged.
                                if (Code.equals("0")) {
                                    JSONObject data = object.getJSONObject("Data");
                                    if (data != null && data.length() > 0) {
                                        // Data must hold an Items array. If Data is an empty
                                        // object, nothing is shown and the list stays as it was.
                                        JSONArray Items = data.getJSONArray("Items");
                                        if (Items != null && !Items.equals("") && Items.length() > 0) {
                                            for (int i = 0; i < Items.length(); i++) {
                                                JSONObject item = Items.getJSONObject(i);
                                                // Empty item objects are skipped. Each other item
                                                // needs CompanyName, LinkMan, PhoneList and an
                                                // OtherData object with Id and Name; otherwise
                                                // getString throws and the whole page is dropped.
                                                if (item != null && item.length() > 0) {
                                                    String company,
                                                            linkMan,
                                                            otherId,
                                                            otherName;
                                                    String[] phone;
                                                    AreaCustomer customer = new AreaCustomer();
                                                    company = item.getString("CompanyName");
                                                    linkMan = item.getString("LinkMan");
                                                    // PhoneCheck.getPhone turns the PhoneList string
                                                    // into an array of numbers, and the loops below
                                                    // index that array.
                                                    phone = PhoneCheck.getPhone(item.getString("PhoneList"));
                                                    JSONObject otherData = item.getJSONObject("OtherData");
                                                    otherId = otherData.getString("Id");
                                                    otherName = otherData.getString("Name");
                                                    int mobileCount = 0;
                                                    int telCount = 0;
                                                    // The first pass only counts. An 11-character string
                                                    // that checkMobile accepts is a mobile, any other
                                                    // non-empty string is a landline, and empty strings
                                                    // are not counted.
                                                    for (int k = 0; k < phone.length; k++) {
                                                        String s = phone[k];
                                                        if (s.length() == 11
                                                                && PhoneCheck
                                                                .checkMobile(s)) {
                                                            Log.i(TAG, "--"
                                                                    + s + "是手机号");
                                                            mobileCount++;
                                                        } else if (s != null
                                                                && !s.equals("")
                                                                && s.length() > 0) {
                                                            Log.i(TAG, "--"
                                                                    + s + "是固话号");
                                                            telCount++;
                                                        }
                                                    }
                                                    // The two counts pick the customer type: 1 = one
                                                    // mobile and one landline, 2 = two mobiles, 3 = two
                                                    // landlines, 4 = one mobile only, 5 = one landline
                                                    // only, 6 = no number. For example, "13800000000"
                                                    // (if checkMobile accepts it) and "0101234567" give
                                                    // counts 1 and 1, so the type is 1. With more
                                                    // numbers than a type holds, a mobile and a landline
                                                    // give type 1 (the last of each), more mobiles type 2
                                                    // and more landlines type 3 (the first two).
                                                    if (mobileCount >= 1
                                                            && telCount >= 1) {
                                                        Log.i(TAG,
                                                                "--一个手机号，一个固话号");
                                                        customer.setType(1);
                                                        // The second pass files each entry. Mobiles go to
                                                        // MobilePhone and everything else, even an empty
                                                        // string, goes to Telephone, so a later entry
                                                        // overwrites an earlier one in the same slot.
                                                        for (int j = 0; j < phone.length; j++) {
                                                            String s = phone[j];
                                                            if (s.length() == 11
                                                                    && PhoneCheck
                                                                    .checkMobile(s)) {
                                                                Log.i(TAG,
                                                                        "--" + s
                                                                                + "是手机号");
                                                                customer.setMobilePhone(s);
                                                            } else {
                                                                Log.i(TAG,
                                                                        "--" + s
                                                                                + "是固话号");
                                                                customer.setTelephone(s);
                                                            }
                                                        }
                                                    } else if (mobileCount >= 2
                                                            && telCount == 0) {
                                                        Log.i(TAG, "--都是手机号");
                                                        customer.setType(2);
                                                        // Takes the first two entries by position without
                                                        // checking them again.
                                                        customer.setMobilePhone(phone[0]);
                                                        customer.setMobilePhone2(phone[1]);
                                                    } else if (mobileCount == 0
                                                            && telCount >= 2) {
                                                        Log.i(TAG, "--都是固话号");
                                                        customer.setType(3);
                                                        customer.setTelephone(phone[0]);
                                                        customer.setTelephone2(phone[1]);
                                                    } else if (mobileCount == 1
                                                            && telCount == 0) {
                                                        Log.i(TAG, "--只有一个手机号");
                                                        customer.setType(4);
                                                        for (int j = 0; j < phone.length; j++) {
                                                            String s = phone[j];
                                                            if (s.length() == 11
                                                                    && PhoneCheck
                                                                    .checkMobile(s)) {
                                                                Log.i(TAG,
                                                                        "--" + s
                                                                                + "是手机号");
                                                                customer.setMobilePhone(s);
                                                            } else {
                                                                Log.i(TAG,
                                                                        "--" + s
                                                                                + "是固话号");
                                                                customer.setTelephone(s);
                                                            }
                                                        }
                                                    } else if (mobileCount == 0
                                                            && telCount == 1) {
                                                        Log.i(TAG, "--只有一个固话号");
                                                        customer.setType(5);
                                                        for (int j = 0; j < phone.length; j++) {
                                                            String s = phone[j];
                                                            if (s.length() == 11
                                                                    && PhoneCheck
                                                                    .checkMobile(s)) {
                                                                Log.i(TAG,
                                                                        "--" + s
                                                                                + "是手机号");
                                                                customer.setMobilePhone(s);
                                                            } else {
                                                                Log.i(TAG,
                                                                        "--" + s
                                                                                + "是固话号");
                                                                customer.setTelephone(s);
                                                            }
                                                        }
                                                    } else if (mobileCount == 0
                                                            && telCount == 0) {
                                                        Log.i(TAG, "--没有号码--");
                                                        customer.setType(6);
                                                    }
                                                    // These four fields are set for every type,
                                                    // including type 6.
                                                    customer.setCompany(company);
                                                    customer.setLinkMan(linkMan);
                                                    customer.setOtherId(otherId);
                                                    customer.setOtherName(otherName);
                                                    listTemp.add(customer);
                                                    Log.i(TAG, "--plist封装完毕："
                                                            + listTemp.toString());
                                                }
                                            }
                                            // On a refresh with at least one parsed row, apList is
                                            // cleared first so the addAll below replaces the old
                                            // rows; for example, 20 old rows and 20 new ones give
                                            // 20, not 40. With zero parsed rows the old rows stay
                                            // and a toast says loading is done.
                                            if (isFresh) {
                                                if (listTemp != null
                                                        && (listTemp == null || listTemp
                                                        .size() > 0)) {
                                                    apList.clear();
                                                    reCustomerAdapter
                                                            .notifyDataSetChanged();
                                                } else {
                                                    if (apList != null) {
                                                        LogUtils.showCenterToast(
                                                                getActivity(),
                                                                "数据已加载完毕");
                                                    }
                                                }
                                            }

                                            // The condition reduces to listTemp.size() > 0. A
                                            // pull-up that parses 5 rows after 20 existing ones
                                            // grows apList to 25.
                                            if (listTemp != null
                                                    && (listTemp == null || listTemp
                                                    .size() > 0)) {
                                                apList.addAll(listTemp);
                                                reCustomerAdapter.notifyDataSetChanged();
                                            } else {
                                                if (isFresh) {
                                                    if (apList != null) {
                                                        LogUtils.showCenterToast(
                                                                getActivity(),
                                                                "数据已加载完毕");
                                                    }
                                                }
                                            }
                                        } else {
                                            // Data had no Items entries. A pull-up leaves the list
                                            // as it was; a newly picked industry shows no rows.
                                            LogUtils.showCenterToast(getActivity(), "数据为空");
                                            Log.e(TAG, "数据加载完成");
                                            if (isFresh) {
                                                apList.clear();
                                                reCustomerAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } else {
                                    Log.i(TAG, "---请求返回结果resp: " + resp);
                                    LogUtils.showCenterToast(getActivity(), Message + ",错误码：" + Code);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed. The code then falls through, so the
                            // refresh animation still ends.
                            e.printStackTrace();
                        }
                        // Ends the pull-to-refresh animation after every response that reaches
                        // onSuccess, including a non-zero Code or a JSON error. onFailure ends it
                        // too.
                        industry_customer_listview.onRefreshComplete();
                    }
                });
    }

    /**
     * Builds one LinkMan per row of the adapter's list for insertMuchContact. LinkMan has one
     * mobile slot and one telephone slot, so the row's type decides which two stored numbers go
     * where.
     */
    private List<LinkMan> getAddPhone() {
        List<LinkMan> list = new ArrayList<LinkMan>();
        for (int i = 0; i < reCustomerAdapter.list.size(); i++) {
            LinkMan linkMan = new LinkMan();
            AreaCustomer customer = reCustomerAdapter.list.get(i);
            String name = customer.getLinkMan();
            linkMan.setName(name);
            int type = customer.getType();
            // Types 1 and 4 copy both fields straight across. For type 4, Telephone holds the last
            // non-mobile entry the parse saw, if there was one.
            if (type == 1) {
                linkMan.setMobilePhone(customer.getMobilePhone());
                linkMan.setTelephone(customer.getTelephone());
            } else if (type == 2) {
                // Type 2 puts the second mobile into the telephone slot.
                linkMan.setMobilePhone(customer.getMobilePhone());
                linkMan.setTelephone(customer.getMobilePhone2());
            } else if (type == 3) {
                // Type 3 puts the first landline into the mobile slot and the second into the
                // telephone slot.
                linkMan.setMobilePhone(customer.getTelephone());
                linkMan.setTelephone(customer.getTelephone2());
            } else if (type == 4) {
                linkMan.setMobilePhone(customer.getMobilePhone());
                linkMan.setTelephone(customer.getTelephone());
            } else if (type == 5) {
                // Types 5 and 6 put Telephone into the mobile slot and MobilePhone into the
                // telephone slot. The parse sets no MobilePhone for either type.
                linkMan.setMobilePhone(customer.getTelephone());
                linkMan.setTelephone(customer.getMobilePhone());
            } else if (type == 6) {
                linkMan.setMobilePhone(customer.getTelephone());
                linkMan.setTelephone(customer.getMobilePhone());
            }
            // Every row gets a LinkMan carrying its name, whatever its type.
            list.add(linkMan);
        }
        Log.i(TAG, "--插入的list.size() is " + list.size() + "--list:" + list.toString());
        return list;
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the fragment. The worker threads post to it, so the dialogs are closed on that
     * thread rather than on the worker.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 closes both the confirmation dialog and the progress dialog, which ends an
            // add or delete.
            switch (msg.what) {
                case 0:
                    dismissDialog(myDialog);
                    stopProgressDialog();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Static and checks for null, so it can be called with myDialog before any dialog exists.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
            Log.i("Fens", "正在调用dismissDialog方法来关闭dialog");
        }
    }

    private void startProgressDialog() {
        Log.i("Fens", "----启动进程----");
        // Reuses the progress dialog if one is still open from a previous call; otherwise it
        // creates one with a fixed waiting message.
        if (progressDialog == null) {
            progressDialog = MyProgressDialog.creatDialog(getActivity());
            progressDialog.setMessage("正在处理，请稍后....");
        }
        // Closes the confirmation dialog first, so only the progress dialog shows while the work
        // runs.
        dismissDialog(myDialog);
        progressDialog.show();
    }

    /**
     * 停止进程
     */
    private void stopProgressDialog() {
        Log.i("Fens", "----停止进程----");
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Setting it to null makes startProgressDialog build a fresh dialog next time.
            progressDialog = null;
        }
        // myDialog was already dismissed in startProgressDialog, and dismissing an Android Dialog
        // a second time does no harm.
        dismissDialog(myDialog);
    }
}
