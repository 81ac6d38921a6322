/*
 * Shows products in a list that the user can pull down to refresh or scroll to the bottom to load
 * more, loaded page by page from a server and hosted as an Activity. onCreate lays out the screen
 * and starts a first refresh. onRefresh and onLoad each wait 1500 ms and then call getProductData,
 * which builds a URL from a category id and a timestamp, parses the JSON reply into Product
 * objects and merges them into the list that backs productAdapter. A refresh asks with the current
 * time and replaces the list contents, while a load asks with lastTemp, the timestamp of the last
 * item of the previous reply, and appends. Taps open the product detail screen, the login or user
 * centre screen, or the publish screen once the login and profile checks pass.
 */
package com.evdatix.zhufenshenqi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdatix.zhufenshenqi.activity.IssueProductShowActivity;
import com.evdatix.zhufenshenqi.activity.LoginActivity;
import com.evdatix.zhufenshenqi.activity.MineActivity2;
import com.evdatix.zhufenshenqi.activity.PersonalInformationActivity;
import com.evdatix.zhufenshenqi.activity.ProductDetailedActivity;
import com.evdatix.zhufenshenqi.adapter.ProductAdapter;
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
import com.evdatix.zhufenshenqi.view.RefreshLayout;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品展示
 */
public class ProductShowFragment extends Activity implements
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnClickListener {
    private String tag = "Product";
    /**
     * Reports both pull-down refresh and load-more events to this activity, through the two
     * listeners set in initView.
     */
    private RefreshLayout proudct_show_refresh;
    private ListView proudct_show_listview;
    private ProductAdapter productAdapter;
    View activity_head;
    //悬浮按钮
    private ImageView main_fabu_bt;
    //登录/个人中心入口控件
    private LinearLayout login_tmp_view;
    /**
     * Held in a field so the dialog's own click listener can dismiss it; a new dialog replaces it
     * on each publish tap with an incomplete profile.
     */
    private MyDialog myDialog;
    //上次加载时最后一条数据的时间戳
    private String lastTemp;
    // 请求结果
    private List<Product> list = new ArrayList<Product>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_product_show);
        initView();
    }

    /**
     * Top margin for the login entry: the value from Util.getScreenHeight divided by 3.13 and
     * truncated, e.g. 1920 / 3.13 ≈ 613.4, giving 613.
     */
    public int setLoginHeight() {
        return (int) (Util.getScreenHeight(this) / 3.13);
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        login_tmp_view = (LinearLayout) findViewById(R.id.login_tmp_view);
        // The entry is centred horizontally and pushed down by setLoginHeight(); these
        // RelativeLayout rules take effect only inside a RelativeLayout parent.
        RelativeLayout.LayoutParams loginParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loginParam.setMargins(0, setLoginHeight(), 0, 0);
        loginParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        login_tmp_view.setLayoutParams(loginParam);
        //悬浮按钮
        main_fabu_bt = (ImageView) findViewById(R.id.main_fabu_bt);
        proudct_show_refresh = (RefreshLayout) findViewById(R.id.proudct_show_refresh);
        proudct_show_refresh.setOnRefreshListener(this);
        proudct_show_refresh.setOnLoadListener(this);
        proudct_show_listview = (ListView) findViewById(R.id.proudct_show_listview);
        // The adapter is built over the same list that getProductData fills, so later changes to
        // the list reach the screen only through notifyDataSetChanged.
        productAdapter = new ProductAdapter(this,
                list);
        proudct_show_listview.setAdapter(productAdapter);

        // 自动刷新
        proudct_show_refresh.post(new Thread(new Runnable() {
            @Override
            public void run() {
                proudct_show_refresh.setRefreshing(true);
            }
        }));
        onRefresh();
        proudct_show_listview.setOnItemClickListener(new thisItemClickListener());

        // 悬浮按钮监听
        main_fabu_bt.setOnClickListener(this);
        login_tmp_view.setOnClickListener(this);
    }

    /**
     * 获取产品展示列表信息
     */
    private void getProductData(String industryId, String temp, final boolean isFresh) {
        // temp is concatenated as is, so a null lastTemp is sent as the text "null". Parsed
        // products collect in listTemp and are merged into list only after the whole Items array
        // has been parsed.
        final List<Product> listTemp = new ArrayList<Product>();
        String url = ServicePort.GET_PRODUCTS_FOR_TEMP + "category=" + industryId + "&ts=" + temp;
        ApiClientUtil api = new ApiClientUtil();
        // Get returns before either callback runs, so nothing after this call can rely on the
        // reply.
        api.Get(this, url, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo,
                                   String strMsg) {
                // A failure is only logged; the list, the adapter and the spinner state are left
                // as they are.
                super.onFailure(t, errorNo, strMsg);
                Log.e(tag, "请求失败，错误信息：" + strMsg + ",错误码：" + errorNo);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                /*
                 * 1.初次加载完成后list集合是empty状态 2.isFresh状态为true时，在线程回调中变更集合状态
                 */
                String resp = t.toString();
                Log.i(tag, "请求返回结果：" + resp);
                // An empty reply returns early, without notifying the adapter or stopping the
                // spinner.
                if (null == resp || resp.equals("null") || resp.equals("")
                        || resp.length() <= 0) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(resp);
                    if (null != object && !object.equals("null") && !object.equals("") && object.length() > 0) {
                        String code = object.getString("Code");
                        // Only Code "0" is parsed; any other code logs Message and falls through
                        // to the adapter refresh with the list unchanged.
                        if (code.equals("0")) {
                            JSONObject data = object.getJSONObject("Data");
                            if (null != data && !data.equals("null") && !data.equals("") && data.length() > 0) {
                                // Count is only logged; paging relies on lastTemp, not on this
                                // number.
                                int count = data.getInt("Count");
                                JSONArray Items = data.getJSONArray("Items");
                                Log.v(tag, "返回数据count：" + count + "--返回数据" + Items);
                                // An empty Items array skips both parsing and merging, so the list
                                // stays unchanged and no toast is shown.
                                if (null != Items && !Items.equals("null") && !Items.equals("") && Items.length() > 0) {
                                    for (int i = 0; i < Items.length(); i++) {
                                        JSONObject item = Items.getJSONObject(i);
                                        // getJSONObject throws on a non-object entry, so only
                                        // empty objects are skipped here.
                                        if (null == item || item.equals("null") || item.equals("") || item.length() <= 0) {
                                            continue;
                                        }
                                        Product product = new Product();
                                        // Each getString or getInt throws JSONException when its
                                        // key is missing. That aborts the whole reply in the catch
                                        // below: products already parsed are dropped and the
                                        // adapter is not notified.
                                        String id = item.getString("Id");
                                        String title = item.getString("Title");
                                        String descirption = item.getString("Description");
                                        String content = item.getString("Content");
                                        // A value shaped like yyyy-MM-ddTHH:mm:ss becomes
                                        // yyyy-MM-dd HH:mm:ss before it is stored and converted to
                                        // a timestamp.
                                        String date = item.getString("Date").replace("T", " ").trim();
                                        int lookNum = item.getInt("ClickNum");
                                        product.setId(id);
                                        product.setTitle(title);
                                        product.setDescription(descirption);
                                        product.setContent(content);
                                        product.setDate(date);
                                        product.setLookNum(lookNum);
                                        //最后一条数据获取时间戳
                                        if (i == Items.length() - 1) {
                                            // lastTemp is set from the last array entry before its
                                            // User and Category are read, so an exception further
                                            // on still leaves it updated. A reply that adds no
                                            // entries keeps the previous value.
                                            lastTemp = Util.date2TimeStamp(date, Util.TEMP_ONE);
                                            Log.v(tag, "最后一条数据时间：" + date + "，对应的时间戳是：" + lastTemp);
                                        }
                                        // User and Category must be present as objects, because
                                        // getJSONObject throws otherwise; empty ones just leave
                                        // the product without a user or industry.
                                        JSONObject userObject = item.getJSONObject("User");
                                        if (null != userObject && !userObject.equals("null") && !userObject.equals("") && userObject.length() > 0) {
                                            String userid = userObject.getString("Id");
                                            String nickName = userObject.getString("NickName");
                                            String headerUrl = userObject.getString("HeadImageUrl");
                                            String qrImgUrl = userObject.getString("QRCodeImageUrl");
                                            User user = new User(userid, nickName, headerUrl, qrImgUrl);
                                            Log.v(tag, "用户数据封装完毕");
                                            product.setUser(user);
                                        }
                                        JSONObject category = item.getJSONObject("Category");
                                        if (null != category && !category.equals("null") && !category.equals("") && category.length() > 0) {
                                            Industry industry = new Industry();
                                            String industry_id = category.getString("Id");
                                            String industry_name = category.getString("Name");
                                            industry.setIuty_Id(industry_id);
                                            industry.setIuty_Name(industry_name);
                                            product.setIndustry(industry);
                                            Log.v(tag, "行业数据封装完毕");
                                        }
                                        //解析图片url字符串PhotoList
                                        String photosList = item.getString("PhotoList");
                                        Log.i("photosList", "--photosList is :" + photosList);
                                        // The raw PhotoList string is turned into a list of
                                        // strings by StringUtil before it is stored on the
                                        // product.
                                        List<String> photos = StringUtil.getListString(StringUtil.getPhoto(photosList));
                                        product.setImgList(photos);
                                        // item放入集合
                                        listTemp.add(product);
                                    }
                                    /* 将listTemp集合中数据都放入list中 */
                                    if (list.isEmpty()) {
                                        // With an empty list, both modes add the new items, or
                                        // show a toast when none were parsed. With a filled list,
                                        // a refresh replaces its contents, a load appends, and an
                                        // empty batch changes nothing. E.g. list holds 20 items
                                        // and a refresh brings 10, giving 10; a load that then
                                        // brings 10 gives 20. listTemp ends empty here only when
                                        // every entry was an empty object.
                                        if (isFresh) {
                                            if (listTemp.isEmpty()) {
                                                Toast.makeText(ProductShowFragment.this, "数据加载完毕，暂无数据可加载！", Toast.LENGTH_SHORT).show();
                                            } else {
                                                list.addAll(listTemp);
                                            }
                                        } else {
                                            if (listTemp.isEmpty()) {
                                                Toast.makeText(ProductShowFragment.this, "数据加载完毕，暂无数据可加载！", Toast.LENGTH_SHORT).show();
                                            } else {
                                                list.addAll(listTemp);
                                            }
                                        }
                                    } else {
                                        if (isFresh) {
                                            if (!listTemp.isEmpty()) {
                                                list.clear();
                                                list.addAll(listTemp);
                                            }
                                        } else {
                                            if (!listTemp.isEmpty()) {
                                                list.addAll(listTemp);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // An empty Data object is treated as the end of the data and shown
                                // as a centred toast.
                                Log.e(tag, "data is null");
                                LogUtils.showCenterToast(ProductShowFragment.this, "数据已加载完毕");
                            }
                        } else {
                            Log.e(tag, "数据加载失败，错误码：" + code + "，错误信息：" + object.getString("Message"));
                        }
                    }
                    // Runs for every reply that parses, including non-zero codes, so the spinner
                    // stops even when nothing was added.
                    productAdapter.notifyDataSetChanged();
                    proudct_show_refresh.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Waits 1500 ms before requesting. The spinner is cleared right after the request is
        // issued, not when it returns, and onSuccess clears it again when a reply arrives.
        proudct_show_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 以当前时间戳请求行业ID为9的数据
                getProductData("9", Util.getCurrentTimeTop10(), true);
                proudct_show_refresh.setRefreshing(false);
            }
        }, 1500);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoad() {
        // Same delay as onRefresh, but pages from lastTemp and appends instead of replacing.
        proudct_show_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 以上次最后一条数据的时间戳继续请求
                getProductData("9", lastTemp, false);
                proudct_show_refresh.setRefreshing(false);
                // Ends both the refresh and the load-more state right after the request is sent,
                // before its reply arrives.
                proudct_show_refresh.setLoading(false);
            }
        }, 1500);
    }

    // item监听
    private class thisItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i(tag, "点击位置position is " + position);
            // The list has no header row, so the position is the product's index.
            Product product = productAdapter.list.get(position);
            // The Product is passed as an Intent extra, which compiles only because Product is
            // Serializable or Parcelable.
            Intent intent = new Intent(ProductShowFragment.this, ProductDetailedActivity.class);
            intent.putExtra("product", product);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        // Routes taps from the login entry and the publish button; any other view id falls through
        // and does nothing.
        switch (v.getId()) {
           case R.id.login_tmp_view:
               // A logged-in user goes to the user centre; anyone else goes to the login screen,
               // and in both cases this activity stays open.
               if (DatasUtil.isLogin(this)) {
                   /*跳转用户中心页面*/
                   ToolsUtil.activitySkip(this, MineActivity2.class, false);
               } else {
                   ToolsUtil.activitySkip(this, LoginActivity.class,
                           false);
               }
               break;
            case R.id.main_fabu_bt:
                // Publishing needs both a login and a completed profile; a user who is logged in
                // with an incomplete profile gets a dialog instead.
                if (DatasUtil.isLogin(this)) {
                    //判断信息是否完善
                    if (DatasUtil.isInfoOk(this)) {
                        ToolsUtil.activitySkip(this, IssueProductShowActivity.class, false);
                    } else {
                        //没有完善信息时，弹出提示
                        myDialog = new MyDialog(this, getResources().getString(R.string.dialog_info), R.style.Mydialog, new MyDialogListener() {
                            @Override
                            public void onClick(View v) {
                                // button1 opens the profile screen and then dismisses the dialog,
                                // button2 only dismisses it, and other ids are ignored.
                                switch (v.getId()) {
                                    case R.id.dialog_button1:
                                        /*跳转信息完善页面*/
                                        ToolsUtil.activitySkip(ProductShowFragment.this, PersonalInformationActivity.class, false);
                                        myDialog.dismiss();
                                        break;
                                    case R.id.dialog_button2:
                                        myDialog.dismiss();
                                        break;
                                }
                            }

                        });
                        myDialog.show();
                    }
                } else {
                    ToolsUtil.activitySkip(this, LoginActivity.class,
                            false);
                }
                break;
        }
    }
}
