/*
 * Shows a filterable, pageable list of fans fetched from the server, and lets a logged-in user
 * pick some of them and add them in one batch, or clear what was added before. Filter choices for
 * sex, industry and city are kept in the FensLoadCondition preferences file. getFensLoadCondition
 * reads them back, and getAfinalData sends them with a page number and fills the list that
 * FansAdapter shows. Row selection lives in fansAdapter.selectedMap, keyed by list position, and
 * changeFansNumber, changeSelectMap and isAllChoice keep the map, the select-all box and the
 * selected-count label in step. The add and clear actions do their slow work on a plain Thread and
 * report back through mHandler, which touches the views. The available quota is cached as a string
 * under AddFans in the User preferences file.
 */
package com.evdatix.zhufenshenqi.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import com.evdatix.zhufenshenqi.adapter.FansAdapter;
import com.evdatix.zhufenshenqi.adapter.Industry2Adapter;
import com.evdatix.zhufenshenqi.adapter.MyAdapter;
import com.evdatix.zhufenshenqi.adapter.SubAdapter;
import com.evdatix.zhufenshenqi.bean.City;
import com.evdatix.zhufenshenqi.bean.Province;
import com.evdatix.zhufenshenqi.connect.GetProvinceData;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.ConnectUtils;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.IndustryArray;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.ToolsUtil;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenshenqi.view.MyListView;
import com.evdatix.zhufenshenqi.view.MyProgressDialog;
import com.evdatix.zhufenymlt.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the filter headers, the popup options, select-all and
 * the add and clear buttons, and its own item listener for fan rows. onClick and onItemClick route
 * events by view id or by row position.
 */
@SuppressLint("NewApi")
public class AddFragment extends Fragment implements View.OnClickListener,
     AdapterView.OnItemClickListener {

    /**
     * These are the three filter headers. Each one has a clickable row, a label that shows the
     * chosen value and an arrow image, and titleSelectEffect colours the active one.
     */
    private LinearLayout industry_button;
    private LinearLayout area_button;
    private LinearLayout sex_button;
    private TextView industry_text;
    private TextView area_text;
    private TextView sex_text;
    private ImageView industry_pic;
    private ImageView area_pic;
    private ImageView sex_pic;
    /**
     * This is the select-all box. Its click sets every adapter position in selectedMap. Reloads
     * and pull-ups uncheck it again through isAllChoice or directly.
     */
    private CheckBox all_checked;
    private PullToRefreshListView fens_list_view;
    private FansAdapter fansAdapter;
    /**
     * This label shows how many rows are selected, and changeFansNumber writes it. It is static,
     * together with delete_fens_number, so that the static helpers changeDeleteNumber and
     * loadDeleteNumber can reach it. Each onCreateView replaces it with the newest view.
     */
    public static TextView fens_number;
    /**
     * This label shows the stored count of fans already added, read through
     * DatasUtil.getHadAddFensNum. The clear flow sets it to "0".
     */
    public static TextView delete_fens_number;
    private LinearLayout immediately_addFens;
    private LinearLayout delete_Fens;

    /**
     * This holds the last quota parsed from the server. It is static, so all instances share it.
     * The add button does not read this field; it reads the persisted AddFans string through
     * getAddFansNumber.
     */
    private static int add_fensNum;
    /**
     * This is set on the add worker thread to the number of selected fans just before the request.
     * It is handed to DatasUtil.changeFensNumState only when the server answers with Code "0".
     */
    private int had_fensNum; // 已添加的粉丝数目

    /**
     * These are the three msg.what codes that mHandler understands. The value 0 follows a finished
     * clear. The value 1 is a failure, with the toast text in msg.obj. The value 2 follows a
     * successful add, with the server Message in msg.obj.
     */
    public int DIMISS_DIALOG = 0;
    public int DIMISS_DIALOG_UNCOMMON = 1;
    public int DiMISS_DIALOG_ADDFENS = 2;
    /**
     * This is the most recent confirmation dialog. It is replaced each time add or clear is
     * tapped, and it is closed through the null-checking dismissDialog from several places.
     */
    private MyDialog myDialog;
    /**
     * This is created on demand by startProgressDialog and set back to null by stopProgressDialog,
     * so each operation shows a fresh progress dialog.
     */
    private MyProgressDialog progressDialog = null;

    /** =============行业====================== */
    // 行业布局
    private GridView industry_customer_gridView;
    // 行业adapter对象
    private Industry2Adapter inAdapter;

    /**
     * The industry popup is built on first use by createIndustryPopupWindow and then kept. Later
     * header taps dismiss it and show it again.
     */
    PopupWindow industryWindow;

    /** =================地区====================== */
    /*** 屏幕宽度 */
    private int mScreenWidth;
    /*** 屏幕高度 */
    private int mScreenHeight;
    /***
     * PopupWindow宽度
     */
    private int mPopupWindth;
    /*** PopupWindow高度 */
    private int mPopupHeight;
    /**
     * The area popup is built once by initAreaPopupWindow. It holds a province list and, beside
     * it, the city list of the province that was tapped.
     */
    PopupWindow areaPopupWindow;

    /**
     * This is the province list. Its adapter comes from area2.json and is set once, when the popup
     * is built.
     */
    private MyListView listView;
    /**
     * This is the city list. It gets a new SubAdapter and a new item listener every time a
     * province is tapped.
     */
    private MyListView subListView;
    // MyAdapter
    private MyAdapter myAdapter;
    // SubAdapter
    private SubAdapter subAdapter;
    // 城市的集合
    private List<City> cities;

    // 布局关闭
    private LinearLayout area_dimiss_bt;

    /** ==============性别=========== */
    PopupWindow sexPopupWindow;

    /**
     * This is the close area of the sex popup. Its clicks go to onClick under sex_dimiss_bt.
     */
    private LinearLayout sex_dimiss_bt;

    /**
     * These three options exist only after initSexPopupWindow has run. SexSelectedEffect and
     * getTextString touch them only from the option clicks inside that popup.
     */
    private TextView sex_all;
    private TextView sex_man;
    private TextView sex_woman;

    /**
     * This backing list is handed to FansAdapter in onCreateView. getAfinalData clears and appends
     * to this same object and then calls notifyDataSetChanged, instead of assigning a new list.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    // 地区json文件
    private String area_url = "area2.json";
    // sharePreference
    private SharedPreferences preferences;

    /**
     * This is the page sent to the server. Pull-down and every filter change reset it to 1, and
     * pull-up adds 1 before the request is sent.
     */
    private int page = 1;

    private String TAG = "AddFragment";

    /**
     * Worker threads cannot touch views, so they post results here. This Handler is created along
     * with the fragment and runs handleMessage on that thread's looper, where the dialogs, toasts
     * and labels are updated.
     */
    public Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A clear has finished. The stored added-count is reset through DatasUtil, and the
            // label is set to match.
            if(msg.what == DIMISS_DIALOG){
                dismissDialog(myDialog);
                // 清空后清除存储的状态，更改已经加粉的粉丝数目为0。
                DatasUtil.clearFensNumState(getActivity());
                delete_fens_number.setText("0");
                stopProgressDialog();
            }else if(msg.what == DIMISS_DIALOG_UNCOMMON){
                LogUtils.showCenterToast(getActivity(), (String) msg.obj);
                dismissDialog(myDialog);
                stopProgressDialog();
            }else if(msg.what == DiMISS_DIALOG_ADDFENS){
                String message = (String) msg.obj;
                LogUtils.showCenterToast(getActivity(), message);
                // 重新加载粉丝表
                getAfinalData(getFensLoadCondition("sex"),getFensLoadCondition("industryId"),getFensLoadCondition("cityId"),page,true);
                // clear全选条件
                changeSelectMap();
                isAllChoice();
                // 更新可用名额
                getUseableFens(getActivity());
                stopProgressDialog();
                // This reads the count that the worker thread stored through changeFensNumState
                // just before posting this message.
                loadDeleteNumber(getActivity());
                changeFansNumber();
                dismissDialog(myDialog);
            }
        }
    };

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view.
     * LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with a null root, so the layout params of its root element are
        // not resolved against the container.
        View view = inflater.inflate(R.layout.fragment_task_addfens, null);
        getFragmentManager();
        industry_button = (LinearLayout) view
                .findViewById(R.id.industry_button);
        area_button = (LinearLayout) view.findViewById(R.id.area_button);
        sex_button = (LinearLayout) view.findViewById(R.id.sex_button);
        industry_text = (TextView) view.findViewById(R.id.industry_text);
        area_text = (TextView) view.findViewById(R.id.area_text);
        sex_text = (TextView) view.findViewById(R.id.sex_text);
        industry_pic = (ImageView) view.findViewById(R.id.industry_pic);
        area_pic = (ImageView) view.findViewById(R.id.area_pic);
        sex_pic = (ImageView) view.findViewById(R.id.sex_pic);
        all_checked = (CheckBox) view.findViewById(R.id.all_checked);
        // The click reaches onClick after the CheckBox has already toggled, so isChecked() there
        // gives the new state.
        all_checked.setOnClickListener(this);
        fens_number = (TextView) view.findViewById(R.id.fens_number);
        delete_fens_number = (TextView) view
                .findViewById(R.id.delete_fens_number);
        immediately_addFens = (LinearLayout) view
                .findViewById(R.id.immediately_addFens);
        delete_Fens = (LinearLayout) view.findViewById(R.id.delete_Fens);

        fens_list_view = (PullToRefreshListView) view
                .findViewById(R.id.fens_list_view);
        // The adapter and the fragment share the list field, which is why in-place changes in
        // getAfinalData show up after notifyDataSetChanged.
        fansAdapter = new FansAdapter(getActivity(), list);

        fens_list_view.setAdapter(fansAdapter);
        // ********上下拉刷新****
        // 设置可以上下拉刷新
        fens_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull-down reloads page 1 and replaces the rows. Pull-up asks for page+1 and appends to
        // them. Both paths then update selection state at once, before the asynchronous response
        // arrives.
        fens_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉加载最新数据
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Log.e("AddFans", "onPullDownToRefresh");
                // The assignment page = 1 inside the argument list both resets the field and
                // passes 1.
                getAfinalData(getFensLoadCondition("sex"),getFensLoadCondition("industryId"),getFensLoadCondition("cityId"), page = 1, true);
                // 刷新后清空选中的信息。
                changeSelectMap();

                // changeSelectMap has just set every existing key to false. So any non-empty map
                // leaves the box unchecked, while an empty map makes containsValue(false) false,
                // and the box ends up checked.
                if(fansAdapter.selectedMap.containsValue(false)){
                    all_checked.setChecked(false);
                    changeFansNumber();
                }else {
                    all_checked.setChecked(true);
                    changeFansNumber();
                }

                fansAdapter.notifyDataSetChanged();
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Log.e("AddFans", "onPullUpToRefresh");
                // The field is increased before the request is sent, so the next pull-up asks for
                // the page after this one whatever this response turns out to be.
                page = page + 1;
                getAfinalData(getFensLoadCondition("sex"), getFensLoadCondition("industryId"), getFensLoadCondition("cityId"), page,
                        false);

                // Rows appended by the next page have no entry in selectedMap yet, so a checked
                // select-all would no longer describe the list. Both branches end the pull
                // indicator right away, without waiting for the response.
                if (all_checked.isChecked()) {
                    all_checked.setChecked(false);
                    fansAdapter.notifyDataSetChanged();
                    fens_list_view.onRefreshComplete();
                } else {
                    fansAdapter.notifyDataSetChanged();
                    fens_list_view.onRefreshComplete();
                }
                fansAdapter.notifyDataSetChanged();
                changeFansNumber();
            }
        });

        fens_list_view.setOnItemClickListener(this);

        industry_button.setOnClickListener(this);
        area_button.setOnClickListener(this);
        sex_button.setOnClickListener(this);

        // 清空表数据
        delete_Fens.setOnClickListener(this);
        // 立即加粉按钮
        immediately_addFens.setOnClickListener(this);

        // Zeros match what getFensLoadCondition returns when no filter is stored, so the first
        // load uses the same values that later reloads do before any filter is picked.
        getAfinalData(0, 0, 0, page, true);
        // 获取可用名额数目
        getUseableFens(getActivity());

        // This has to come after delete_fens_number is assigned above, because the static helper
        // writes into that field.
        loadDeleteNumber(getActivity());
        return view;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // The header, popup-option and button clicks all arrive here, and this switch picks the
        // action from the view id.
        switch (view.getId()) {
            case R.id.industry_button:
                titleSelectEffect(0);
                // The first call builds the popup. On later calls getPopupWindowInstance only
                // dismisses the existing window, and the next line shows it again below the
                // header.
                getPopupWindowInstance(0);
                industryWindow.showAsDropDown(view);
                break;
            case R.id.area_button:
                titleSelectEffect(1);
                getPopupWindowInstance(1);
                areaPopupWindow.showAsDropDown(view);
                break;
            case R.id.sex_button:
                titleSelectEffect(2);
                getPopupWindowInstance(2);
                sexPopupWindow.showAsDropDown(view);

                break;
            // The new check state is applied to every position from 0 to getCount()-1, so the map
            // then has one entry for each row.
            case R.id.all_checked:
                // 点击了全选按钮
                if (all_checked.isChecked()) {
                    //选中全部
                    for (int i = 0; i < fansAdapter.getCount(); i++) {
                        fansAdapter.selectedMap.put(i, true);
                        Log.i("Fans","---粉丝选中信息记录--"+ fansAdapter.list.get(i).toString());
                    }
                } else {
                    //取消全选
                    for (int i = 0; i < fansAdapter.getCount(); i++) {
                        fansAdapter.selectedMap.put(i, false);

                    }
                }
                fansAdapter.notifyDataSetChanged();
                changeFansNumber();
                break;
            case R.id.immediately_addFens:
                // Both add and clear need a logged-in user. Otherwise LoginActivity is started and
                // nothing else happens.
                if(DatasUtil.isLogin(getActivity())){
                    // The value comes from the User preferences file. getUseableFens stores it
                    // only after Integer.valueOf has parsed it, getPoints stores a formatted int,
                    // and getAddFansNumber returns "0" when nothing is stored.
                    int user_number = Integer.parseInt(getAddFansNumber());
                    // This rebuilds the selection from selectedMap. When the map has entries but
                    // none of them are true, it also shows the "no fan selected" toast.
                    int size_will_add = getFansData2().size();

                        Log.i("Fens", "----22---可用加粉名额："+user_number+"-------选中的加粉名额："+size_will_add);
                        // Worked cases: with a quota of 0, the toast shows whatever is selected.
                        // With a quota of 2 and 3 selected, the "not enough" toast shows. With a
                        // quota of 5 and 3 selected, the dialog opens. With a quota of 5 and 0
                        // selected, the method returns silently.
                        if(user_number == 0){
                            //为零
                            LogUtils.showCenterToast(getActivity(), "加粉名额已告罄，请获取加粉名额后再操作");
                            return;
                        }else if(user_number < size_will_add){
                            LogUtils.showCenterToast(getActivity(), "可用加粉名额不足，请重新选择或获取更多加粉名额后再操作");
                            return;
                        }else {
                            // 名额足够 拉起对话框

                            if(size_will_add <= 0){
                                return;
                            }
                            // The dialog text puts in the count taken from size_will_add. Its
                            // listener handles the confirm and cancel buttons by id.
                            myDialog = new MyDialog(
                                    getActivity(),
                                    "确定要添加所选的" + size_will_add + "个粉丝？",
                                    R.style.Mydialog,new MyDialogListener() {

                                        @Override
                                        public void onClick(View view) {
                                            switch (view.getId()) {
                                                // startProgressDialog also dismisses the
                                                // confirmation dialog. The request then runs on a
                                                // new thread, because addFens returns the response
                                                // string directly instead of through a callback.
                                                case R.id.dialog_button1:
                                                    // 确定
                                                    startProgressDialog();
                                                    // 新起线程
                                                    Thread thread = new Thread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // One Message is filled in by whichever branch
                                                                    // finishes and then sent to mHandler, so exactly one
                                                                    // result message goes out per attempt.
                                                                    Message message = new Message();
                                                                    Log.i("Fens",
                                                                    "开始一键加粉：加粉数据-"
                                                                    + getFansData2());
                                                                    Log.i("Fens",
                                                                            "添加粉丝的id"
                                                                                    + getFensCanAdd2());

                                                                    // The size is taken again here on the worker thread
                                                                    // from selectedMap. It is stored before the request,
                                                                    // for use by changeFensNumState on success.
                                                                    had_fensNum = getFansData2()
                                                                            .size();
                                                                    try {
                                                                        // The selected ids are sent as a single comma-joined
                                                                        // string built by getFensCanAdd2.
                                                                        JSONObject jsonObject = addFens(
                                                                                getActivity(),
                                                                                getFensCanAdd2());
                                                                        // A missing "Code" or "Message" key throws
                                                                        // JSONException; the catch below then posts the
                                                                        // failure, as it does for a failed request.
                                                                        if (jsonObject.getString(
                                                                                "Code")
                                                                                .equals("0")) {
                                                                            // 本地插入数据及选中信息;
                                                                            ((WxHuFenActivity) getActivity())
                                                                                    .insertMuch(getFansData2());

                                                                            // The ids are first inserted through the host
                                                                            // activity, and only then is the added count stored.
                                                                            // The cast needs the fragment to be hosted by
                                                                            // WxHuFenActivity.
                                                                            DatasUtil
                                                                                    .changeFensNumState(
                                                                                            getActivity(),
                                                                                            had_fensNum);
                                                                            // 加粉成功更新可用加粉数目
                                                                            getPoints();

                                                                            Log.i("Fens",
                                                                                    "加粉成功"
                                                                                            +
                                                                                            jsonObject);
                                                                            // Success is posted only after the local insert and
                                                                            // the stored count have been handled, so the
                                                                            // handler's loadDeleteNumber sees the new value.
                                                                            message.what = DiMISS_DIALOG_ADDFENS;
                                                                            message.obj = jsonObject.getString(
                                                                                    "Message");
                                                                            mHandler.sendMessage(message);
                                                                        } else {
                                                                            Log.i("Fens",
                                                                                    "加粉失败"
                                                                                            +
                                                                                            jsonObject);
                                                                            // A non-"0" Code is reported with the server's own
                                                                            // Message text.
                                                                            message.what = DIMISS_DIALOG_UNCOMMON;
                                                                            message.obj = jsonObject.getString(
                                                                                    "Message");
                                                                            mHandler.sendMessage(message);
                                                                        }
                                                                    } catch (IOException e1) {
                                                                        e1.printStackTrace();
                                                                        // Network errors show the network_condition string
                                                                        // resource instead of any exception text.
                                                                        message.what = DIMISS_DIALOG_UNCOMMON;
                                                                        message.obj = getResources().getString(R.string.network_condition);
                                                                        mHandler.sendMessage(message);
                                                                    } catch (JSONException e1) {
                                                                        e1.printStackTrace();
                                                                        // A body that is not valid JSON, or that lacks Code
                                                                        // or Message, ends up here with a fixed message.
                                                                        message.what = DIMISS_DIALOG_UNCOMMON;
                                                                        message.obj = "数据请求加载失败";
                                                                        mHandler.sendMessage(message);
                                                                    }
                                                                }
                                                            });
                                                    thread.start();
                                                    break;
                                                // Cancel only closes the dialog. No request is made,
                                                // and selection is left as it is.
                                                case R.id.dialog_button2:
                                                    // 取消。
                                                    dismissDialog(myDialog);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                            myDialog.show();

                        }
                }else {
                    // 没有登录拉去登录界面。
                    ToolsUtil.activitySkip(getActivity(), LoginActivity.class,false);
                }
                break;
            // Clearing also needs login. The confirmation text comes from the make_sure_cleanup
            // string resource.
            case R.id.delete_Fens:
                // 清空表数据
                if(DatasUtil.isLogin(getActivity())){
                    myDialog = new MyDialog(
                            getActivity(),
                            getResources().getString(R.string.make_sure_cleanup),
                            R.style.Mydialog,new MyDialogListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_button1:
                                    // 确定
                                    startProgressDialog();
                                    // deleteAllFans is called on a worker thread through the host
                                    // activity, with the pattern argument passed as written. When
                                    // it returns, the handler resets the stored count.
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 清空表数据
                                            ((WxHuFenActivity) getActivity()).deleteAllFans("%逐粉%");
                                            Message message = new Message();
                                            message.what = DIMISS_DIALOG;
                                            mHandler.sendMessage(message);
                                        }
                                    });
                                    thread.start();
                                    break;
                                case R.id.dialog_button2:
                                    // 取消。
                                    dismissDialog(myDialog);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    myDialog.show();
                }else{
                    // 没有登录 拉到登录界面
                    ToolsUtil.activitySkip(getActivity(), LoginActivity.class, false);
                }
                break;
            // Each sex option closes the popup, updates the header label and highlight, stores the
            // filter, and then reloads page 1 with the other two filters read back from
            // preferences.
            case R.id.all_sex:
                sexPopupWindow.dismiss();
                // 点击了不限性别
                sex_text.setText(getTextString(sex_all));
                titleSelectEffect(2);
                SexSelectedEffect(0);
                setFensLoadCondition("sex",0);
                getAfinalData(0, getFensLoadCondition("industryId"), getFensLoadCondition("cityId"), page = 1, true);
                // These run before the response arrives. They uncheck select-all, set every
                // existing map entry to false and show the new count, which is 0.
                isAllChoice();
                changeSelectMap();
                changeFansNumber();
                break;
            // This option stores and sends sex = 1. Industry and city keep whatever is already
            // stored.
            case R.id.man_sex:
                sexPopupWindow.dismiss();
                // 点击了男
                sex_text.setText(getTextString(sex_man));
                titleSelectEffect(2);
                SexSelectedEffect(1);
                setFensLoadCondition("sex",1);
                getAfinalData(1, getFensLoadCondition("industryId"), getFensLoadCondition("cityId"), page = 1, true);
                isAllChoice();
                changeSelectMap();
                changeFansNumber();
                break;
            // This option stores and sends sex = 2 and otherwise follows the same steps as the two
            // options above.
            case R.id.woman_sex:
                sexPopupWindow.dismiss();
                // 点击了女
                sex_text.setText(getTextString(sex_woman));
                titleSelectEffect(2);
                SexSelectedEffect(2);
                setFensLoadCondition("sex", 2);
                getAfinalData(2, getFensLoadCondition("industryId"), getFensLoadCondition("cityId"), page = 1, true);
                isAllChoice();
                changeSelectMap();
                changeFansNumber();
                break;
            // The close buttons of the sex and area popups only dismiss their window. Filters and
            // the list stay as they are.
            case R.id.sex_dimiss_bt:
                sexPopupWindow.dismiss();
                break;
            case R.id.area_dimiss_bt:
                areaPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * @param i
     * @描述 3个title的选中效果
     */
    public void titleSelectEffect(int i) {
        // One header gets red text and the up arrow, and the other two get black text and the down
        // arrow. Any index other than 0, 1 or 2 changes nothing.
        switch (i) {
            case 0:
                industry_text.setTextColor(getResources().getColor(R.color.red));
                industry_pic.setImageResource(R.drawable.up_pic);
                area_text
                        .setTextColor(getResources().getColor(R.color.black));
                area_pic.setImageResource(R.drawable.down_pic);
                sex_text.setTextColor(getResources().getColor(R.color.black));
                sex_pic.setImageResource(R.drawable.down_pic);

                break;
            case 1:
                industry_text.setTextColor(getResources().getColor(R.color.black));
                industry_pic.setImageResource(R.drawable.down_pic);
                area_text.setTextColor(getResources().getColor(R.color.red));
                area_pic.setImageResource(R.drawable.up_pic);
                sex_text.setTextColor(getResources().getColor(R.color.black));
                sex_pic.setImageResource(R.drawable.down_pic);
                break;
            case 2:
                industry_text.setTextColor(getResources().getColor(R.color.black));
                industry_pic.setImageResource(R.drawable.down_pic);
                area_text
                        .setTextColor(getResources().getColor(R.color.black));
                area_pic.setImageResource(R.drawable.down_pic);
                sex_text.setTextColor(getResources().getColor(R.color.red));
                sex_pic.setImageResource(R.drawable.up_pic);

                break;
            default:
                break;
        }
    }

    // 根据选中的，创建不同的PopWindow
    // 0是行业。1是地区。2是性别。
    private void getPopupWindowInstance(int position) {
        // The index selects a popup: 0 is industry, 1 is area and 2 is sex. An existing window is
        // only dismissed, and the caller shows it again, so each window is built at most once per
        // fragment.
        switch (position) {
            case 0:
                if (null != industryWindow) {
                    industryWindow.dismiss();
                    return;
                } else {
                    createIndustryPopupWindow();
                }
                break;
            case 1:
                if (null != areaPopupWindow) {
                    areaPopupWindow.dismiss();
                    return;
                } else {
                    initAreaPopupWindow();
                }
                break;
            case 2:
                if (null != sexPopupWindow) {
                    sexPopupWindow.dismiss();
                    return;
                } else {
                    initSexPopupWindow();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @描述 创建选择行业布局的页面
     */
    private void createIndustryPopupWindow() {
        // This builds the industry grid from IndustryArray.getIndustryList(). A tap restyles the
        // cells, stores and applies the chosen industry id, and closes the window.
        View popupWindow = LayoutInflater.from(getActivity()).inflate(
                R.layout.popup_industry_customer, null);
        industry_customer_gridView = (GridView) popupWindow
                .findViewById(R.id.industry_customer_gridView);
        inAdapter = new Industry2Adapter(getActivity(),
                IndustryArray.getIndustryList(), true);

        industry_customer_gridView.setAdapter(inAdapter);
        industry_customer_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Every view in inAdapter.ttList is restyled, so exactly the tapped index ends up
                // with white text on the selected shape and all others go back to black on the
                // normal background.
                for (int i = 0; i < inAdapter.ttList.size(); i++) {
                    if (position == i) {
                        inAdapter.ttList.get(i).setTextColor(
                                getResources().getColor(R.color.white));
                        inAdapter.ttList
                                .get(i)
                                .setBackgroundResource(
                                        R.drawable.shape_popup_bt_selected);// 状态选中的时候
                    } else {
                        inAdapter.ttList.get(i).setTextColor(
                                getResources().getColor(R.color.black));
                        inAdapter.ttList.get(i).setBackgroundResource(// 状态不选中的时候
                                R.drawable.industry_bg_selected2);
                    }
                }
                // 根据industryId查询
                String industry_id = inAdapter.list.get(position).getIuty_Id();
                // The id string must be numeric, since parseInt throws NumberFormatException
                // otherwise. The parsed value is stored and also sent directly.
                setFensLoadCondition("industryId", Integer.parseInt(industry_id));
                getAfinalData(getFensLoadCondition("sex"), Integer.parseInt(industry_id), getFensLoadCondition("cityId"), page = 1, true);
                isAllChoice();
                changeSelectMap();
                changeFansNumber();
                // 选中后并显示内容
                industry_text
                        .setText(inAdapter.list.get(position).getIuty_Name());
                // The header label takes the chosen industry name before the window closes.
                industryWindow.dismiss();
            }
        });
        // 创建行业的PopWindow
        industryWindow = new PopupWindow(popupWindow,
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT);
        // ========== 注意弹出PopWindow必须要设置=======
        industryWindow.setFocusable(true);
        // On older platform versions a focusable PopupWindow closes on the back key or an outside
        // touch only when it has a non-null background, which is why an empty BitmapDrawable is
        // set.
        industryWindow.setBackgroundDrawable(new BitmapDrawable());
        // ===================================
        int mScreenWidth = Util.getScreenWidth(getActivity());
        int mScreenHeight = Util.getScreenHeight(getActivity());
        // The local screen sizes, which hide the fields of the same names, replace the
        // MATCH_PARENT size with the actual screen width and height.
        industryWindow.setWidth(mScreenWidth);
        industryWindow.setHeight(mScreenHeight);
    }

    /**
     * 初始化areaPopupWindow布局
     */
    private void initAreaPopupWindow() {
        // This builds the area popup. The province list is filled from area2.json once, and each
        // province tap parses the file again to fill the city list.
        View popupView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popup_area_choice, null);
        // 分组的listView
        listView = (MyListView) popupView
                .findViewById(R.id.popup_area_listView);
        subListView = (MyListView) popupView.findViewById(R.id.popup_subListView);
        area_dimiss_bt = (LinearLayout) popupView
                .findViewById(R.id.area_dimiss_bt);
        // The close area goes through onClick under area_dimiss_bt.
        area_dimiss_bt.setOnClickListener(this);
        // 创建地区的PopWindow
        areaPopupWindow = new PopupWindow(popupView,
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT);
        // ========== 注意弹出PopWindow必须要设置=======
        areaPopupWindow.setFocusable(true);
        areaPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // ===================================
        mScreenWidth = Util.getScreenWidth(getActivity());
        mScreenHeight = Util.getScreenHeight(getActivity());
        mPopupWindth = areaPopupWindow.getWidth();
        mPopupHeight = areaPopupWindow.getHeight();
        // 获取省的集合
        try {
            // If parsing throws, the exception is only printed and myAdapter keeps its earlier
            // value, which is null on the first build.
            myAdapter = new MyAdapter(getActivity(),
                    GetProvinceData.getProvincesList(GetProvinceData
                            .getData(GetProvinceData.getJsonObject(area_url,getActivity()))));
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        listView.setAdapter(myAdapter);
        // 准备一个空的集合
        cities = new ArrayList<City>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // 给ListView设置选中的条目
                myAdapter.setSelectedPosition(position);
                // notifyDataSetInvalidated makes the province list redraw so that the new selected
                // position is shown.
                myAdapter.notifyDataSetInvalidated();
                // 获取城市的集合
                try {
                    // The area data is parsed again on every province tap, and position picks that
                    // province's cities. On failure, the previous cities list is kept.
                    cities = GetProvinceData.getCityList(GetProvinceData
                            .getData(GetProvinceData.getJsonObject(area_url,getActivity())), position);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new SubAdapter and a new city listener are attached on every province tap. The
                // listener captures this province position for the label lookup below.
                subAdapter = new SubAdapter(getActivity(), cities);
                subListView.setAdapter(subAdapter);
                // 设置选中的条目
                subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // The city code picked from the current cities list becomes the stored cityId.
                    // changeToInt turns an empty code into 0.
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // 获取地区id
                        setFensLoadCondition("cityId", changeToInt(cities.get(arg2).getCity_code().toString()));
                        // 要判断它时那个省的
                        if (cities.get(arg2).getCity().equals("全部")
                                || cities.get(arg2).getCity().equals("区")
                                || cities.get(arg2).getCity().equals("县")) {
                            // The entries "全部", "区" and "县" do not name a city, so the header
                            // shows the province instead. It is found by parsing the file again
                            // and indexing it with the captured province position.
                            String province_name = "";
                            try {
                                List<Province> provinces = GetProvinceData
                                        .getProvincesList(GetProvinceData
                                                .getData(GetProvinceData
                                                        .getJsonObject(area_url,getActivity())));
                                province_name = provinces.get(position)
                                        .getProvince();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // If that parse fails, province_name stays "" and the header label
                            // becomes empty.
                            area_text.setText(province_name);
                        } else {
                            area_text.setText(cities.get(arg2).getCity()
                                    .toString());
                        }
                        // The request gets the same converted city code that was stored above, so
                        // the stored filter and the loaded page agree.
                        getAfinalData(getFensLoadCondition("sex"), getFensLoadCondition("industryId"), changeToInt(cities.get(arg2)
                                .getCity_code().toString()), page = 1, true);
                        isAllChoice();
                        // 清空条件
                        changeSelectMap();
                        changeFansNumber();
                        // 点击之后关闭area布局
                        closePopupArea();

                    }
                });
            }
        });
    }

    // 关闭area布局。
    public void closePopupArea() {
        // This is null-safe, so it can be called before the area popup has ever been built.
        if (null != areaPopupWindow) {
            areaPopupWindow.dismiss();
        }
    }

    /** =====性别选择================ */
    /**
     * 初始化sex布局
     */
    private void initSexPopupWindow() {
        // This builds the sex popup. The close area and all three options are routed to onClick,
        // where the options store the filter and reload.
        View popupWindow = LayoutInflater.from(getActivity()).inflate(
                R.layout.popup_addfens_sex, null);
        sex_dimiss_bt = (LinearLayout) popupWindow
                .findViewById(R.id.sex_dimiss_bt);
        sex_all = (TextView) popupWindow.findViewById(R.id.all_sex);
        sex_man = (TextView) popupWindow.findViewById(R.id.man_sex);
        sex_woman = (TextView) popupWindow.findViewById(R.id.woman_sex);
        sex_dimiss_bt.setOnClickListener(this);
        sex_all.setOnClickListener(this);
        sex_man.setOnClickListener(this);
        sex_woman.setOnClickListener(this);
        // 创建性别的PopWindow
        sexPopupWindow = new PopupWindow(popupWindow,
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT);
        // ========== 注意弹出PopWindow必须要设置=======
        sexPopupWindow.setFocusable(true);
        sexPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // ===================================
        mScreenWidth = Util.getScreenWidth(getActivity());
        mScreenHeight = Util.getScreenHeight(getActivity());
        mPopupWindth = sexPopupWindow.getWidth();
        mPopupHeight = sexPopupWindow.getHeight();
    }

    /**
     * @param item
     * @return String titleString.
     * @描述 点击弹出布局后，获取顶部title上显示的文字
     */
    public static String getTextString(TextView item) {
        // This returns the option's visible text, which becomes the header label.
        return item.getText().toString();
    }

    /**
     * @param id
     * @描述 性别选项的选中效果
     */
    private void SexSelectedEffect(int id) {
        // The chosen option gets white text and the other two get black text and the selector
        // background. The chosen option's background is not changed here. Any other id changes
        // nothing.
        switch (id) {
            case 0:
                sex_all.setTextColor(getResources().getColor(R.color.white));

                sex_man.setTextColor(getResources().getColor(R.color.black));
                sex_man.setBackgroundResource(R.drawable.industry_click_selector2);

                sex_woman.setTextColor(getResources().getColor(R.color.black));
                sex_woman
                        .setBackgroundResource(R.drawable.industry_click_selector2);
                break;
            case 1:
                sex_all.setTextColor(getResources().getColor(R.color.black));
                sex_all.setBackgroundResource(R.drawable.industry_click_selector2);

                sex_man.setTextColor(getResources().getColor(R.color.white));

                sex_woman.setTextColor(getResources().getColor(R.color.black));
                sex_woman
                        .setBackgroundResource(R.drawable.industry_click_selector2);
                break;
            case 2:
                sex_all.setTextColor(getResources().getColor(R.color.black));
                sex_all.setBackgroundResource(R.drawable.industry_click_selector2);

                sex_man.setTextColor(getResources().getColor(R.color.black));
                sex_man.setBackgroundResource(R.drawable.industry_click_selector2);

                sex_woman.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    /** ********加载数据 ****** */
    /**
     * @param sex
     * @param inustryId
     * @param cityId
     * @param page
     * @param isFresh
     * @描述 获取粉丝的信息
     */
    public void getAfinalData(int sex, int inustryId, int cityId, int page,
                              final boolean isFresh) {
        // 每次加载时候,都新建一个list容放数据。然后数组相加的方式，传递给适配器
        final List<Map<String, String>> listTemp = new ArrayList<Map<String, String>>();

        // The user Id is taken from DatasUtil and put into the query string as is.
        String id = DatasUtil.getUserInfo(getActivity(), "Id");
        String url ;
        // For example, with sex 1, industry 0, city 0 and page 2, the query is
        // ?userId=<Id>&sex=1&industryId=0&cityId=0&page=2&asc=false, added to ServicePort.FANS.
        url = ServicePort.FANS + "?userId=" + id + "&sex=" + sex
                + "&industryId=" + inustryId + "&cityId=" + cityId + "&page="
                + page + "&asc=false";
        Log.i("AddFans", "---请求的url---" + url);
        ApiClientUtil api = new ApiClientUtil();
        // The call returns at once. All list changes happen later, in the callbacks below.
        api.Get(getActivity(), url, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.i("AddFans", "---1111请求失败---");
                fens_list_view.onRefreshComplete();
            }

            @Override
            public void onSuccess(Object t) {
                Log.i("AddFans", "-----2--请求成功2---返回的信息：" + t.toString());
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    // Message is read before the other checks, so a body without it throws into
                    // the catch at the end. In that case only the stack trace is printed, and the
                    // refresh indicator is not stopped.
                    String message = jsonObject.getString("Message");
                    if (jsonObject != null && jsonObject.length() > 0) {
                        String code = jsonObject.getString("Code");
                        // An empty Code is shown together with the server message.
                        if (code == null || code.equals("")) {
                            LogUtils.showCenterToast(getActivity(), message
                                    + "，异常码:" + code);
                        } else if (code.equals("0")) {
                            // With Code "0", the rows are read from Data.Items.
                            JSONObject data = jsonObject.getJSONObject("Data");
                            if (data != null && data.length() > 0) {
                                JSONArray fens = data.getJSONArray("Items");
                                if (fens != null && fens.length() > 0) {
                                    // Each item becomes a map with the keys HeadImageUrl, Id,
                                    // NickName, Sex, Phone, Industry and City. The last two come
                                    // from the Name field of the nested Industry and City objects.
                                    // A missing key throws and aborts the whole page.
                                    for (int i = 0; i < fens.length(); i++) {
                                        // 循环遍历时，对map重新赋值
                                        Map<String, String> map = new HashMap<String, String>();
                                        JSONObject object = fens.getJSONObject(i);
                                        String HeadImageUrl = object
                                                .getString("HeadImageUrl");
                                        String Id = object.getString("Id");
                                        String NickName = object
                                                .getString("NickName");
                                        String Sex = object.getString("Sex");
                                        String Phone = object.getString("Phone");
                                        // 行业
                                        String industry = object
                                                .getJSONObject("Industry")
                                                .getString("Name");
                                        // 城市
                                        String city = object.getJSONObject(
                                                "City").getString("Name");
                                        Log.i("fens", "获取内部信息：HeadImageUrl"
                                                + HeadImageUrl + ":--Id:" + Id
                                                + "--NickName:" + NickName
                                                + "--Sex:" + Sex + "--Phone:"
                                                + Phone);
                                        map.put("HeadImageUrl", HeadImageUrl);
                                        map.put("Id", Id);
                                        map.put("NickName", NickName);
                                        map.put("Sex", Sex);
                                        map.put("Phone", Phone);
                                        map.put("Industry", industry);
                                        map.put("City", city);
                                        // 放进临时的list中
                                        listTemp.add(map);
                                    }
                                    // isFresh 是刷新的时候用于清空list数据，再重新添加临时list的数据。
                                    if (isFresh
                                            && listTemp != null
                                            && (listTemp == null || listTemp
                                            .size() > 0)) {
                                        // 清空list
                                        list.clear();
                                        // A refresh first empties the shared list, so the page
                                        // added below replaces the old rows instead of following
                                        // them.
                                        fansAdapter.notifyDataSetChanged();// 刷新数据
                                        fens_list_view.onRefreshComplete();
                                    } else if (isFresh && list != null) {
                                        // 临时list且数据已经没了的情况 点刷新。
                                        LogUtils.showCenterToast(getActivity(),
                                                "数据已加载完毕");
                                        fens_list_view.onRefreshComplete();
                                    }
                                    // listTemp has one entry per item here, so it is non-empty.
                                    // For example, with 10 rows shown, a pull-up that returns 10
                                    // more leaves 20 rows, and positions 10 to 19 have no
                                    // selectedMap entry until touched.
                                    if (listTemp != null
                                            && (listTemp == null || listTemp
                                            .size() > 0)) {
                                        list.addAll(listTemp);
                                        // 刷新数据
                                        fansAdapter.notifyDataSetChanged();
                                        fens_list_view.onRefreshComplete();
                                    } else if (isFresh && list != null) {
                                        // 数据加载完毕
                                        LogUtils.showCenterToast(
                                                getActivity(), "数据已加载完毕");
                                    }
                                } else {
                                    // 暂无数据：刷新（换了筛选条件）时清空旧的粉丝

                                    LogUtils.showCenterToast(getActivity(),
                                            "暂无数据，请稍后再试！");
                                    // An empty Items array on a refresh means the filter matches
                                    // nothing, so the old rows are dropped. On a pull-up they are
                                    // kept.
                                    if (isFresh) {
                                        list.clear();
                                    }
                                    fansAdapter.notifyDataSetChanged();// 刷新数据
                                    fens_list_view.onRefreshComplete();
                                }
                            } else {
                                // A missing or empty Data object only shows a toast. The list is
                                // left as it is.
                                LogUtils.showCenterToast(getActivity(),
                                        "暂无数据，请稍后再试！");
                            }
                        } else {
                            // Any Code other than "0" is shown together with the server message.
                            LogUtils.showCenterToast(getActivity(), message
                                    + "，异常码:" + code);
                        }
                    } else {
                        LogUtils.showCenterToast(getActivity(), "暂无数据，请稍后再试！");
                        fens_list_view.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and the list stays as it was before the
                    // response.
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取IndustryId
    public String getIndustryId(int postion) {
        // The position is a direct index into IndustryArray.industry_id, so it must lie within
        // that array.
        return IndustryArray.industry_id[postion];
    }

    /*
     * （非 Javadoc）
     *
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View itemLayout, int position, long id) {
        // 获取viewHolder
        FansAdapter.ViewHolder holder = (FansAdapter.ViewHolder) itemLayout.getTag();
        // The row's ViewHolder is expected in the view tag. Its checkbox is flipped first, and the
        // flipped state is what gets stored.
        holder.fens_checked_bg.toggle();// 将checkbox的选中状态取反
        // The pull-to-refresh list counts its header rows in position. With one header, a tap on
        // the first fan arrives as position 1 and is stored under key 0.
        position = position - fens_list_view.getRefreshableView().getHeaderViewsCount();// 下拉刷新的头部占第0行
        fansAdapter.selectedMap
                .put(position, holder.fens_checked_bg.isChecked());

        // Select-all is checked only when every adapter position has an entry and none of them is
        // false. For example, with 3 rows of which only 2 have been tapped, the size is 2, not 3,
        // so the box stays unchecked.
        if (fansAdapter.selectedMap.size() == fansAdapter.getCount()) {

            if (fansAdapter.selectedMap.containsValue(false)) {
                all_checked.setChecked(false);
            } else {
                all_checked.setChecked(true);
            }
        } else {
            all_checked.setChecked(false);
        }

        changeFansNumber();
        Log.i("Fens", "点击了position" + position + " id " + id + "粉丝id："
                + fansAdapter.list.get(position).get("Id") + "地区："
                + fansAdapter.list.get(position).get("City"));
    }

    // 更新可用加粉数目的数据
    public static void updateAddFans(Context context, String userAddFans) {
        // The quota is kept as a string under AddFans in the User file. commit writes it before
        // returning, so getAddFansNumber sees it right away.
        SharedPreferences preferences = context.getSharedPreferences("User",
                Context.MODE_PRIVATE);// 首先获取一个sharepreference
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("AddFans", userAddFans);
        editor.commit();
    }

    /**
     * @param context
     * @描述 获取可用加粉名额
     */
    public void getUseableFens(Context context) {
        // This works only for a logged-in user with a non-empty Id, and otherwise either does
        // nothing or shows a toast. On Code "0" the Data string is parsed and stored.
        if (DatasUtil.isLogin(context)) {
            String id = DatasUtil.getUserInfo(getActivity(), "Id");
            if (id == null || id.equals("")) {
                LogUtils.showCenterToast(context, "数据加载失败，请重新登录后加载");
            } else {
                String url = ServicePort.GET_ACCOUNT_POINTS + id;
                ApiClientUtil api = new ApiClientUtil();
                api.Get(getActivity(), url, new AjaxCallBack<Object>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // A failed request keeps the previously stored quota.
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        Log.i("Fens", "加载粉丝可用名额：" + t.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(t.toString());
                            if (jsonObject != null && jsonObject.length() > 0) {
                                if (jsonObject.getString("Code").equals("0")) {
                                    // Data is read as a string, so a numeric JSON value also
                                    // arrives in text form before parsing.
                                    String points = jsonObject.getString("Data");
                                    // The raw string is stored as it arrives. A non-numeric
                                    // value makes Integer.valueOf throw NumberFormatException
                                    // before it is stored; the catch below takes it.
                                    if (points != null && !points.equals("")
                                            && points.length() > 0) {
                                        //可用加粉名额数目。保存于SharePreference中的User文件下。
                                        add_fensNum = Integer.valueOf(points);
                                        // 更新可用加粉名额
                                        updateAddFans(context, points);
                                    }
                                } else {
                                    // A non-"0" Code leaves the stored quota unchanged and only
                                    // shows a toast.
                                    LogUtils.showCenterToast(context, "数据加载失败，请稍后重试");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }

                });
            }
        }
    }

    // Integer
    public static int changeToInt(String string) {
        // null and "" become 0, and anything else goes through parseInt. For example, "110100"
        // gives 110100, while "abc" or " 12" throws NumberFormatException.
        int int_code = 0;
        if (null == string || string.equals("")) {
            int_code = 0;
        } else {
            int_code = Integer.parseInt(string);
        }
        return int_code;
    }

    // 设置筛选条件，sex,industryId,cityId 保存到FensLoadCondition的SharePreferences中
    public void setFensLoadCondition(String condition,int values){
        // commit is synchronous, so a getFensLoadCondition call right after this one reads the new
        // value.
        preferences = getActivity().getSharedPreferences("FensLoadCondition",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(condition,values);
        editor.commit();
    }

    // 获取筛选条件
    public int getFensLoadCondition(String condition){
        // A missing key and any stored value of 0 or below both give 0. For example, a stored -3
        // is returned as 0.
        preferences = getActivity().getSharedPreferences("FensLoadCondition",Context.MODE_PRIVATE);
        int value = 0;
        int temp = preferences.getInt(condition,0);
        if(temp > 0){
            value = temp;
        }
        return value;
    }


    /**
     * fansList 为逗号分隔的粉丝id
     *
     * @描述 增加粉丝
     */
    public JSONObject addFens(Context context, String uid)
            throws IOException, JSONException {
        // The body is built by string concatenation. For example, the ids "5,9" give
        // {"UserId":"<Id>","FansList":"5,9"}, with Id and uid inserted without escaping.
        String id = DatasUtil.getUserInfo(getActivity(), "Id");
        String url = ServicePort.FANS;

        String json = "{\"UserId\":\"" + id + "\"," + "\"FansList\":\"" + uid
                + "\"" + "}";
        Log.i("Register", "注册json" + json);
        // This is a POST to the same FANS address that getAfinalData reads with GET. Because the
        // response string comes back directly, the method is called from the worker thread in
        // onClick.
        String responce = ConnectUtils.getResponceString(getActivity(), url,"POST", json);
        Log.i("Register", responce);

        // 转换成jsonObject类型
        return new JSONObject(responce);

    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        // Each time the fragment becomes visible, it refreshes the quota from the server, the
        // added count from storage and the selected count from the map.
        super.onResume();
        getUseableFens(getActivity());
        // 加载删除的数目
        loadDeleteNumber(getActivity());
        changeFansNumber();
    }

    // 获取所选的粉丝id，逗号分隔。
    private String getFensCanAdd2() {
        // The selected ids are joined with commas and the trailing comma is dropped. For example,
        // ids 5 and 9 give "5,9," and then "5,9". An empty selection returns "".
        String listString = "";
        StringBuffer buf = new StringBuffer();
        ArrayList<Map<String, String>> list = getFansData2();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String idString = list.get(i).get("Id") + ",";
                buf.append(idString);
            }
            listString = buf.subSequence(0, buf.length() - 1).toString();
            Log.i("Fens", "转换的list是：" + listString);
            listString = buf.subSequence(0, buf.length() - 1).toString();
            return listString;
        }
        return listString;
    }

    // 获取选中粉丝的Id、NickName、Phone
    private ArrayList<Map<String, String>> getFansData2() {
        // Only Id, NickName and Phone are copied for each selected row. An empty map returns an
        // empty list with no toast.
        ArrayList<Map<String, String>> fensList = new ArrayList<Map<String, String>>();
        // selectedMap
        if (fansAdapter.selectedMap.size() > 0) {// 有选中数据
            if (fansAdapter.selectedMap.containsValue(true)) {// 选中某行信息
                // Keys are read from 0 up to size-1 and each value is unboxed, so the map is
                // expected to hold a contiguous run of positions starting at 0.
                for (int i = 0; i < fansAdapter.selectedMap.size(); i++) {
                    if (fansAdapter.selectedMap.get(i)) {
                        Map<String, String> tempMap = new HashMap<String, String>();
                        tempMap.put("Id", fansAdapter.list.get(i).get("Id"));
                        tempMap.put("NickName", fansAdapter.list.get(i)
                                .get("NickName"));
                        tempMap.put("Phone", fansAdapter.list.get(i)
                                .get("Phone"));
                        fensList.add(tempMap);
                    }
                }
            } else {
                LogUtils.showCenterToast(getActivity(),"没有选择粉丝，请选择需要添加的粉丝");
            }
        }
        return fensList;
    }

    // 关闭对话框
    public static void dismissDialog(Dialog dialog) {
        // This is null-safe, so it can be called before any confirmation dialog exists.
        if (dialog != null) {
            dialog.dismiss();
            Log.i("Fens", "正在调用dismissDialog方法来关闭dialog");
        }
    }

    // 启动dialog粉丝功能中使用
    private void startProgressDialog() {
        // The progress dialog is created only when none is held, and the confirmation dialog is
        // closed before it is shown.
        Log.i("Fens", "----启动进程----");
        if (progressDialog == null) {
            progressDialog = MyProgressDialog.creatDialog(getActivity());
            progressDialog.setMessage("正在处理，请稍后....");
        }
        dismissDialog(myDialog);
        progressDialog.show();
    }

    // 停止进度对话框
    private void stopProgressDialog() {
        // Setting the field to null makes the next startProgressDialog create a new dialog.
        Log.i("Fens", "----停止进程----");
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissDialog(myDialog);
    }

    // 利用shared获取 保存在加粉数目的临时变量AddFans
    private String getAddFansNumber() {
        // This returns "0" when AddFans is missing or empty, and otherwise the stored string
        // unchanged.
        String addFansNum = "0";
        preferences = getActivity().getSharedPreferences("User",
                Context.MODE_PRIVATE);
        String addFans = preferences.getString("AddFans", "");
        if (addFans == null || addFans.equals("") || addFans.equals(null)) {
            Log.i("Fens", "*********可用加粉名额" + addFansNum);
        } else {
            addFansNum = addFans;
        }
        return addFansNum;
    }

    /*
     * （非 Javadoc）
     *
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        // getActivity() is still set during onDestroy, so DatasUtil can reach the preferences
        // after the super call.
        super.onDestroy();
        // 清空加粉筛选信息
        DatasUtil.clearFensLoadInfo(getActivity());
    }

    // 判断是否选中粉丝
    public boolean hasChoiceFans() {
        boolean flag = false;
        // This returns true as soon as any entry in selectedMap is true, whether or not that row
        // is still in the list.
        if (fansAdapter.selectedMap.containsValue(true)) {
            flag = true;
        }
        return flag;
    }


    // 粉丝数目改变 list
    public void changeFansNumber() {
        // This counts true values over keys 0 to size-1. For example, {0:true, 1:false, 2:true}
        // shows "2", and an empty map shows "0".
        int selectNumber = 0;
        for (int i = 0; i < fansAdapter.selectedMap.size(); i++) {
            if (fansAdapter.selectedMap.get(i)) {
                selectNumber++;
            }
        }
        fens_number.setText(Integer.toString(selectNumber));
    }

    // 加粉成功后，更新表中数目
    public static void changeDeleteNumber(String number){
        // This writes the static label, so it affects the most recently created view.
        delete_fens_number.setText(number);
    }

    // 加粉成功后，读取本地保存的更新的number
    public static void loadDeleteNumber(Context context){
        // This shows the stored added-count as a decimal string in the static label.
        int deleteNumber = DatasUtil.getHadAddFensNum(context);
        delete_fens_number.setText(Integer.toString(deleteNumber));
    }

    // 重置选中条件
    public void changeSelectMap() {
        // Existing keys are set to false instead of being removed, so the map keeps its size, and
        // the size check in onItemClick still compares it with the row count. It returns quietly
        // while the adapter or its map is null.
        Log.i("Fens", "---清空数据--");
        if (null == fansAdapter) {
            return;
        }

        if (null == fansAdapter.selectedMap) {
            return;
        }

        for (int i = 0; i < fansAdapter.selectedMap.size(); i++) {
            fansAdapter.selectedMap.put(i, false);
        }
    }

    // 取消全选
    public void isAllChoice() {
        // This unchecks the select-all box and redraws the rows. It does not touch selectedMap.
        all_checked.setChecked(false);
        fansAdapter.notifyDataSetChanged();
    }

    // 获取可用加粉名额并保存
    private void getPoints() {

        // This is called from the add worker thread after a successful add. Unlike getUseableFens,
        // it stores the parsed number formatted back into a string, so for example Data "07" is
        // stored as "7".
        String id = DatasUtil.getUserInfo(getActivity(), "Id");
        if (id != null && !id.equals("")) {
            String url = ServicePort.GET_ACCOUNT_POINTS + id;
            ApiClientUtil api = new ApiClientUtil();
            api.Get(getActivity(), url, new AjaxCallBack<Object>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onSuccess(Object t) {
                    Log.i("Fens", "加载粉丝可用名额：" + t.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(t.toString());
                        if (jsonObject != null && jsonObject.length() > 0) {
                            if (jsonObject.getString("Code").equals("0")) {
                                // 加载数据成功，添加sharedPreference中的数据。
                                String data = jsonObject.getString("Data");
                                // Only a non-empty Data string is processed. Otherwise the stored
                                // quota stays as it was.
                                if (data != null && !data.equals("")
                                        && !data.equals(null)) {
                                    Log.i(TAG, "积分 = " + data);
                                    // The literal "null" and an empty value count as a quota of 0,
                                    // and that quota is what is stored.
                                    if (data == null || data.equals("")
                                            || data.equals("null")
                                            || data.length() <= 0) {
                                        add_fensNum = 0;
                                    } else {
                                        add_fensNum = Integer.parseInt(data);
                                    }
                                    updateAddFans(getActivity(), "" + add_fensNum);
                                }
                            } else {
                                // A non-"0" Code leaves the stored quota unchanged and only shows
                                // a toast.
                                LogUtils.showCenterToast(getActivity(),
                                        "数据加载失败，请稍后重试");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        // A Data value that is not numeric is dropped here, and the previous quota
                        // stays stored.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
