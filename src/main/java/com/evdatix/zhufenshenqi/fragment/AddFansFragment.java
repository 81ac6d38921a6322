/*
 * Builds the home screen for gaining fans: a title bar that fades in as the banner scrolls away, a
 * banner pager that advances on its own and has dot indicators, feature buttons, a check-in and
 * points area, a grid of other apps and a news list. onCreateView wires the views and then starts
 * four asynchronous GET requests: banner, news, other apps and check-in state. Their callbacks
 * parse JSON and either change adapter data directly or post Messages to handler, whose arg1 and
 * what values choose the UI update. Check-in state is kept through DatasUtil, and the points
 * string is saved under "AddFans" in the "User" SharedPreferences. onResume refreshes the points
 * and avatar, and onDestroyView stops the banner timer.
 */
package com.evdatix.zhufenshenqi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.activity.AccurateAddFenActivity;
import com.evdatix.zhufenshenqi.activity.AreaFenActivity;
import com.evdatix.zhufenshenqi.activity.CheckInDialogActivity;
import com.evdatix.zhufenshenqi.activity.CheckInRecordActivity;
import com.evdatix.zhufenshenqi.activity.HelpActivity;
import com.evdatix.zhufenshenqi.activity.IndustryFenActivity;
import com.evdatix.zhufenshenqi.activity.LoginActivity;
import com.evdatix.zhufenshenqi.activity.MainActivity2;
import com.evdatix.zhufenshenqi.activity.MassCardActivity;
import com.evdatix.zhufenshenqi.activity.NewMsgActivity;
import com.evdatix.zhufenshenqi.activity.NewsDetialsActivity;
import com.evdatix.zhufenshenqi.activity.OtherPriseAppActivity;
import com.evdatix.zhufenshenqi.activity.PersonalCardActivity;
import com.evdatix.zhufenshenqi.activity.SearchActivity;
import com.evdatix.zhufenshenqi.activity.SpreadActivity;
import com.evdatix.zhufenshenqi.activity.WxAddFenActivity;
import com.evdatix.zhufenshenqi.activity.WxHuFenActivity;
import com.evdatix.zhufenshenqi.adapter.BannerAdapter;
import com.evdatix.zhufenshenqi.adapter.MainNewsAdapter;
import com.evdatix.zhufenshenqi.adapter.OtherAppAdapter;
import com.evdatix.zhufenshenqi.bean.Artical;
import com.evdatix.zhufenshenqi.bean.HotKey;
import com.evdatix.zhufenshenqi.bean.OtherApp;
import com.evdatix.zhufenshenqi.broadcast.NetCheckUtil;
import com.evdatix.zhufenshenqi.connect.MyScrollViewListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.DisplayUtil;
import com.evdatix.zhufenshenqi.utils.ImageUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.ToolsUtil;
import com.evdatix.zhufenshenqi.view.ListViewForScrollView;
import com.evdatix.zhufenshenqi.view.MyGridView;
import com.evdatix.zhufenshenqi.view.MyScrollView;
import com.evdatix.zhufenshenqi.view.RoundImageView;
import com.evdatix.zhufenymlt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 加粉Fragment
 */
public class AddFansFragment extends Fragment implements View.OnClickListener {

    private MyScrollView add_fans_scrollview;
    private RelativeLayout banner_layout;
    private ViewPager switch_viewPager;
    private LinearLayout dot_layout, add_fans_menu_layout, add_fans_check_layout, add_fans_lookmore;
    private RelativeLayout add_fans_title_layout, main_jifen_lyt;
    private RelativeLayout sign_in;
    private ImageButton personal_card_bt, mass_card_bt, wx_hufan_bt, wx_add_fan_bt,
            accurate_add_fens_bt, industry_sources_bt, area_sources_bt, spread_forwarding_bt;
    private MyGridView add_fans_gridview;
    private ListViewForScrollView add_fans_news_listview;
    private LinearLayout main_searchbar_bt;
    /**
     * Static so that the static showHeaderImg can reach it; it always holds the header view from
     * the most recent inflation of this fragment.
     */
    private static RoundImageView add_fans_header_imgs;
    private BannerAdapter bannerAdapter;
    private MainNewsAdapter newsAdapter;
    /**
     * Banner height in pixels, measured once after the first layout pass; it stays 0 until then,
     * so the scroll listener is only attached once it is set.
     */
    private int height;
    private static String tag = "AddFans";
    private SharedPreferences preferences;
    /**
     * viewList is filled by initImages, anew for each banner response, and its size sets the
     * dot count.
     */
    public List<ImageView> viewList = new ArrayList<ImageView>();
    /**
     * Banner entries as maps with keys BannerUrl and BannerLink, in server order; its size also
     * sets where banner_hHandler wraps back to page 0.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    private TextView search_inner_text, add_fans_points;
    private Timer timer;
    /**
     * Index of the banner page shown now, shared by the timer's handler (which advances it) and
     * the page listener (which sets it on a manual swipe).
     */
    private int j = 0;
    private TimerTask timerTask;
    /**
     * Backing list for each new MainNewsAdapter; getNewsData clears and refills it, then handler
     * builds an adapter over it.
     */
    private List<Artical> articals = new ArrayList<Artical>();
    private OtherAppAdapter otherAppAdapter;
    /**
     * Backing list given to otherAppAdapter; getOtherAppdata changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<OtherApp> list = new ArrayList<OtherApp>();
    private List<HotKey> keyList = new ArrayList<HotKey>();
    /**
     * Last known check-in state, set from the status response in isCheckIn or to true after a
     * successful check-in.
     */
    private boolean isCheck = false;
    /**
     * Points as a string; showPoint parses it with Integer.parseInt, so it must stay a decimal
     * integer.
     */
    private String points = "0";
    /**
     * Values carried in Message.arg1 and compared in handler; a Message built with new Message()
     * has arg1 0, which equals UNCHECKED.
     */
    private int CHECKIN = 1;//已签到
    private int CHECK_FAILED = -1;//签到失败
    private int UNCHECKED = 0;//未签到
    private int GET_BANNER_SUCCESS = 2;//获取banner成功
    private int CHANGE_POINTS = 3;//改变粉丝点
    /**
     * Index into keyList chosen by MainActivity2; it picks the hint word and is passed on to
     * SearchActivity.
     */
    private int randomNum = 0;//热搜词随机数
    private int maxSize = 9;//热搜词数量
    /**
     * Page whose dot is drawn focused; it starts at 0 to match initList, which focuses the first
     * dot.
     */
    private int oldPosition;

    /**
     * Sets up the screen and starts loading. initAddView runs first because the network callbacks
     * write into views and otherAppAdapter that it creates. The isCheckIn return value is not used
     * here; the state arrives later through DatasUtil.changeCheckInState when the response comes
     * in. The search hint is built from MainActivity2's hot words, or left as the layout set it
     * when that list is null or empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_fans, null);
        initAddView(view);
        getBannerList();//获取banner
        getNewsData();//获取新闻列表
        getOtherAppdata(true);//获取其他应用
        Log.e("User", "获取用户ID：" + DatasUtil.getUserInfo(getActivity(), "Id"));
        isCheckIn(DatasUtil.getUserInfo(getActivity(), "Id"));//获取签到状态
        //设置搜索框默认提示
        randomNum = MainActivity2.random;//获取随机数字
        keyList = MainActivity2.keyList;//获取热搜关键字
        // randomNum must be a valid index into keyList, otherwise get throws
        // IndexOutOfBoundsException.
        if (keyList != null && keyList.size() > 0) {
            String word = keyList.get(randomNum).getWord();
            // A word that is empty or the literal text "null" falls back to the default search
            // string resource.
            if (word != null && !word.equals("") && !word.equals("null") && word.length() > 0) {
                String hint = "大家都在搜:" + word;
                search_inner_text.setText(hint);
            } else {
                search_inner_text.setText(getResources().getString(R.string._serach_card));
            }
        }

        return view;
    }

    /**
     * 初始化控件
     */
    @SuppressWarnings("deprecation")
    private void initAddView(View view) {
        // Finds every view, sizes the banner and the buttons from screen-based values in
        // ImageUtil, and attaches the list, grid and click listeners. Each click listener reads
        // adapter fields that later requests fill, so it must run before them.
        main_searchbar_bt = (LinearLayout) view.findViewById(R.id.main_searchbar_bt);
        dot_layout = (LinearLayout) view.findViewById(R.id.dot_layout);
        add_fans_title_layout = (RelativeLayout) view.findViewById(R.id.add_fans_title_layout);
        add_fans_scrollview = (MyScrollView) view.findViewById(R.id.add_fans_scrollview);
        banner_layout = (RelativeLayout) view.findViewById(R.id.banner_layout);
        // The banner box is sized in code to the screen width and to ImageUtil's banner height,
        // and the dot and menu margins below are computed from the same two values.
        banner_layout.getLayoutParams().width = ImageUtil.setScreenWidth(getActivity());
        banner_layout.getLayoutParams().height = ImageUtil.setBannerHeight(getActivity());
        ViewTreeObserver vto = banner_layout.getViewTreeObserver();
        // The height is read only after layout, because getHeight returns 0 before the view is
        // measured.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener at once makes this body run a single time, so only one
                // scroll listener is ever installed.
                banner_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = banner_layout.getHeight();
                banner_layout.getWidth();
                add_fans_scrollview.setScrollViewListener(new MyScrollViewListener() {

                    @Override
                    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx,
                                                int oldy) {
                        // Title background alpha follows scroll offset over the banner height.
                        // With height 400 and y 100: scale 0.25, alpha 63.75, cast to 63. Past the
                        // banner the last colour set stays, so fast scrolling can leave it below
                        // full opacity.
                        if (y <= height) {
                            float scale = (float) y / height;
                            float alpha = (255 * scale);
                            add_fans_title_layout.setBackgroundColor(Color.argb((int) alpha, 237, 53,
                                    0));
                        }

                    }
                });
            }
        });

        dot_layout = (LinearLayout) view.findViewById(R.id.dot_layout);
        RelativeLayout.LayoutParams dot = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Dots are placed near the horizontal centre and 50 px above the menu's top edge. With a
        // 1080 px width and 400 px banner: left 1080/2-30 = 510, top 400*3/4-50 = 250.
        dot.setMargins(ImageUtil.setScreenWidth(getActivity()) / 2 - 30, ImageUtil.setBannerHeight(getActivity()) * 3 / 4 - 50, 0, 0);
        dot_layout.setLayoutParams(dot);

        switch_viewPager = (ViewPager) view.findViewById(R.id.switch_viewPager);

        add_fans_menu_layout = (LinearLayout) view.findViewById(R.id.add_fans_menu_layout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The menu's top margin is three quarters of the banner height (300 for a 400 px banner),
        // so the menu overlaps the banner's lower quarter.
        lp.setMargins(7, ImageUtil.setBannerHeight(getActivity()) * 3 / 4, 7, 0);
        add_fans_menu_layout.setLayoutParams(lp);

        add_fans_header_imgs = (RoundImageView) view.findViewById(R.id.add_fans_header_imgs);

        personal_card_bt = (ImageButton) view.findViewById(R.id.personal_card_bt);
        // Each of the eight feature buttons gets the same square size from setWH.
        setWH(personal_card_bt);
        mass_card_bt = (ImageButton) view.findViewById(R.id.mass_card_bt);
        setWH(mass_card_bt);
        wx_hufan_bt = (ImageButton) view.findViewById(R.id.wx_hufan_bt);
        setWH(wx_hufan_bt);
        wx_add_fan_bt = (ImageButton) view.findViewById(R.id.wx_add_fan_bt);
        setWH(wx_add_fan_bt);
        accurate_add_fens_bt = (ImageButton) view.findViewById(R.id.accurate_add_fens_bt);
        setWH(accurate_add_fens_bt);
        industry_sources_bt = (ImageButton) view.findViewById(R.id.industry_sources_bt);
        setWH(industry_sources_bt);
        area_sources_bt = (ImageButton) view.findViewById(R.id.area_sources_bt);
        setWH(area_sources_bt);
        spread_forwarding_bt = (ImageButton) view.findViewById(R.id.spread_forwarding_bt);
        setWH(spread_forwarding_bt);

        add_fans_check_layout = (LinearLayout) view.findViewById(R.id.add_fans_check_layout);
        // The check-in row height comes from ImageUtil.setAutoHeight with the factor 5.3.
        add_fans_check_layout.getLayoutParams().height = ImageUtil.setAutoHeight(getActivity(), 5.3);
        sign_in = (RelativeLayout) view.findViewById(R.id.sign_in);
        main_jifen_lyt = (RelativeLayout) view.findViewById(R.id.main_jifen_lyt);

        add_fans_points = (TextView) view.findViewById(R.id.add_fans_points);
        add_fans_gridview = (MyGridView) view.findViewById(R.id.add_fans_gridview);
        // Built once over the field list; later responses only change list and notify this
        // adapter.
        otherAppAdapter = new OtherAppAdapter(getActivity(), list, getActivity());
        add_fans_gridview.setAdapter(otherAppAdapter);
        // Taps open a web page only for apps flagged enabled that have a non-empty LinkUrl; other
        // taps do nothing.
        add_fans_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断是否就绪
                OtherApp app = otherAppAdapter.list.get(position);
                boolean enAble = app.isEnAble();
                if (enAble) {
                    String title = app.getTitle();
                    String linkUrl = app.getLinkUrl();
                    //跳转网页
                    if (linkUrl != null && !linkUrl.equals("") && linkUrl.length() > 0) {
                        Log.i("TAG", "linkurl is null !");
                        goToWeb(linkUrl, title);
                    }
                }

            }
        });
        add_fans_news_listview = (ListViewForScrollView) view.findViewById(R.id.add_fans_news_listview);
        // Passes the whole Artical under "artical" plus a fixed title; putSerializable needs
        // Artical to be Serializable, and the position indexes newsAdapter's list.
        add_fans_news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转至新闻详情
                String url = newsAdapter.list.get(position).getUrl();
                Intent intent = new Intent();
                //传递bean
                Bundle bundle = new Bundle();
                bundle.putSerializable("artical", newsAdapter.list.get(position));
                bundle.putString("Title", "精品干货详情");
                intent.putExtras(bundle);

                intent.setClass(getActivity(), NewsDetialsActivity.class);
                Log.i(tag, "点击位置的新闻链接：" + url);
                startActivity(intent);
            }
        });
        add_fans_lookmore = (LinearLayout) view.findViewById(R.id.add_fans_lookmore);

        search_inner_text = (TextView) view.findViewById(R.id.search_inner_text);

        //设置点击事件
        add_fans_lookmore.setOnClickListener(this);
        main_searchbar_bt.setOnClickListener(this);
        add_fans_header_imgs.setOnClickListener(this);
        personal_card_bt.setOnClickListener(this);
        mass_card_bt.setOnClickListener(this);
        wx_hufan_bt.setOnClickListener(this);
        wx_add_fan_bt.setOnClickListener(this);
        accurate_add_fens_bt.setOnClickListener(this);
        industry_sources_bt.setOnClickListener(this);
        area_sources_bt.setOnClickListener(this);
        spread_forwarding_bt.setOnClickListener(this);
        sign_in.setOnClickListener(this);
        main_jifen_lyt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Feature buttons open their screens directly, except wx_hufan_bt, sign_in, main_jifen_lyt
        // and the header image, which send a user who is not logged in to LoginActivity instead.
        switch (v.getId()) {
            case R.id.personal_card_bt:
                //个人名片
                ToolsUtil.activitySkip(getActivity(), PersonalCardActivity.class, false);
                break;
            case R.id.mass_card_bt:
                //群名片
                ToolsUtil.activitySkip(getActivity(), MassCardActivity.class, false);
                break;
            case R.id.wx_hufan_bt:
                //微信互粉
                if (DatasUtil.isLogin(getActivity())) {
                    ToolsUtil.activitySkip(getActivity(), WxHuFenActivity.class, false);
                } else {
                    ToolsUtil.activitySkip(getActivity(), LoginActivity.class, false);
                }

                break;
            case R.id.wx_add_fan_bt:
                //微信加粉
                ToolsUtil.activitySkip(getActivity(), WxAddFenActivity.class, false);
                break;
            case R.id.accurate_add_fens_bt:
                //精准加粉
                ToolsUtil.activitySkip(getActivity(), AccurateAddFenActivity.class, false);
                break;
            case R.id.industry_sources_bt:
                //行业来源
                ToolsUtil.activitySkip(getActivity(), IndustryFenActivity.class, false);
                break;
            case R.id.area_sources_bt:
                //地域来源
                ToolsUtil.activitySkip(getActivity(), AreaFenActivity.class, false);
                break;
            case R.id.spread_forwarding_bt:
                //推广转发
                ToolsUtil.activitySkip(getActivity(), SpreadActivity.class, false);
                break;
            // Check-in first needs a network, then a login. The stored check-in state then
            // decides: if today is already checked in, the record screen opens; if not, checkIn
            // posts to the server.
            case R.id.sign_in:
                //签到
                if (NetCheckUtil.isOpenNetwork(getActivity())) {
                    if (DatasUtil.isLogin(getActivity())) {
                        //获取userId
                        preferences = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
                        String id = preferences.getString("Id", "");
                        Log.v(tag, "当前签到状态 is " + DatasUtil.getCheckState(getActivity()));
                        if (DatasUtil.getCheckState(getActivity())) {
                            ToolsUtil.activitySkip(getActivity(), CheckInRecordActivity.class, false);
                        } else {
                            checkIn(id);
                        }

                    } else {
                        //没登陆
                        LogUtils.showCenterToast(getActivity(), "您还没有登录，请登录");
                        ToolsUtil.activitySkip(getActivity(), LoginActivity.class, false);
                    }
                } else {
                    LogUtils.showCenterToast(getActivity(), getResources().getString(R.string.network_condition));
                }
                break;
            case R.id.main_jifen_lyt:
                //跳转网页
                if (DatasUtil.isLogin(getActivity())) {
                    //获取userId
                    Intent intent = new Intent(getActivity(), HelpActivity.class);
                    intent.putExtra("Title", "积分说明");
                    intent.putExtra("Url", "http://help.example/Help/Jifen?app=zfsq&userId=" + DatasUtil.getUserInfo(getActivity(), "Id"));
                    startActivity(intent);
                    break;
                } else {
                    ToolsUtil.activitySkip(getActivity(), LoginActivity.class, false);
                }

                break;
            case R.id.add_fans_lookmore:
                //查看更多新闻
                ToolsUtil.activitySkip(getActivity(), NewMsgActivity.class, false);
                break;
            case R.id.main_searchbar_bt:
                //搜索输入框
                Intent intents = new Intent(getActivity(), SearchActivity.class);
                //传递热词集合
                Bundle bundle = new Bundle();
                bundle.putSerializable("hotList", (Serializable) keyList);
                bundle.putInt("randomNum", randomNum);
                intents.putExtras(bundle);
                startActivity(intents);
                break;
            // The cast requires the host activity to be MainActivity2; changeFrame(4) switches it
            // to another page.
            case R.id.add_fans_header_imgs:
                //切换至我的Fragment
                if (DatasUtil.isLogin(getActivity())) {
                    ((MainActivity2) getActivity()).changeFrame(4);
                } else {
                    ToolsUtil.activitySkip(getActivity(), LoginActivity.class, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created when the fragment is constructed, so its messages run on that thread's Looper; both
     * the network callbacks and the banner thread post here. Branches are tested on arg1 and what
     * separately, so one message can trigger more than one of them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == CHECK_FAILED) {
                LogUtils.showCenterToast(getActivity(), "签到失败，请稍后再试");
            }
            // Turns the posted JSONArray into banner entries, then builds images, dots, adapter
            // and timer in that order: initList counts viewList, so initImages must fill it first,
            // and the adapter needs both lists.
            if (msg.arg1 == GET_BANNER_SUCCESS) {
                JSONArray items = (JSONArray) msg.obj;
                JSONObject json = new JSONObject();
                // Each item needs both Url and Link. A missing key skips only that item, because
                // the JSONException is caught inside the loop. A new view's banner response
                // replaces the entries and images of the view before.
                arrayList.clear();
                viewList.clear();
                for (int i = 0; i < items.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    try {
                        json = items.getJSONObject(i);
                        map.put("BannerUrl", json.getString("Url"));
                        map.put("BannerLink", json.getString("Link"));
                        arrayList.add(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                initImages(arrayList);
                //加载小圆点
                initList();
                //适配器
                initAdapter();
                //定时器
                myTask();
            }
            // Shows points through showPoint, so a value of 10000 or more appears in abbreviated
            // form.
            if (msg.arg1 == CHANGE_POINTS) {
                add_fans_points.setText(showPoint(points));
            }
            //加载新闻列表
            if (msg.what == 0) {
                newsAdapter = new MainNewsAdapter(getActivity(), articals);
                add_fans_news_listview.setAdapter(newsAdapter);
            }
        }
    };

    /**
     * Builds one indicator dot: an 8 dp square view with 5 px margins and the given drawable as
     * background.
     */
    private View setDaoHangText(int id) {
        Log.i("Dot", "添加导航栏数据圆点");
        View dot = new View(getActivity());
        LinearLayout.LayoutParams Viewpar = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), 8f), DisplayUtil.dip2px(getActivity(), 8f));
        Viewpar.setMargins(5, 5, 5, 5);
        dot.setLayoutParams(Viewpar);
        dot.setBackgroundResource(id);
        return dot;
    }

    /**
     * 默认第一个图片为选中状态
     */
    private void initList() {
        // Adds one dot per banner image; only the first gets the focused drawable, matching
        // oldPosition's start value of 0.
        Log.i("Dot", "加载圆点个数");
        for (int i = 0; i < viewList.size(); i++) {
            Log.i("Dot", "加载圆点个数，个数 is " + viewList.size());
            if (i == 0) {
                Log.i("Dot", "默认第一个显示选中圆点");
                dot_layout.addView(setDaoHangText(R.drawable.dot_focused));
            } else {
                Log.i("Dot", "加载圆点个数" + i);
                dot_layout.addView(setDaoHangText(R.drawable.dot_normal));
            }
        }
    }

    /**
     * Builds one full-width ImageView per entry, all sharing one LayoutParams sized to the banner;
     * ImageLoader fills them asynchronously from each BannerUrl, and the views are appended to
     * viewList in entry order.
     */
    private void initImages(ArrayList<HashMap<String, String>> lists) {
        Log.i("Dot", "加载图片集合");
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ImageUtil.setScreenWidth(getActivity()), ImageUtil.setBannerHeight(getActivity()));
        Log.i("Dot", "集合长度->" + lists.size());
        for (int i = 0; i < lists.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Log.i("Dot", "获取第" + i + " 张图片");
            String ImageUrl = lists.get(i).get("BannerUrl");
            Log.i("Dot", "图片地址" + ImageUrl);
            ImageLoader.getInstance().displayImage(ImageUrl, imageView);
            viewList.add(imageView);
        }
    }

    /**
     * Sets a new BannerAdapter over the entries and their views, and keeps the dots and j in step
     * with the page the user sees.
     */
    private void initAdapter() {
        bannerAdapter = new BannerAdapter(getActivity(), arrayList, viewList);
        switch_viewPager.setAdapter(bannerAdapter);
        switch_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Storing the page in j makes the timer continue from a manually swiped page
                // rather than from where it last was.
                AddFansFragment.this.j = position;
                // Unfocuses the previous dot before focusing the new one; getChildAt needs the dot
                // count to match the page count.
                dot_layout.getChildAt(oldPosition).setBackgroundResource(R.drawable.dot_normal);
                //　获取当前的点
                dot_layout.getChildAt(position).setBackgroundResource(R.drawable.dot_focused);
                //　　oldPosition:前一个页面的位置
                oldPosition = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    //定义定时器任务
    private void myTask() {
        // The task runs on the Timer's own thread, so it only posts a message; banner_hHandler
        // then changes the ViewPager on the handler's thread.
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                banner_hHandler.sendEmptyMessage(0);
            }
        };
        // First advance 2000 ms after start, then every 3000 ms until cancel in onDestroyView.
        timer.schedule(timerTask, 2000, 3000);
    }

    /**
     * Advances the banner one page per tick and wraps at the end.
     */
    private Handler banner_hHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With three entries, j goes 0, 1, 2, and then 3 fails the size check, so j is
                    // reset to 0 and the pager returns to the first page.
                    j++;
                    if (j < arrayList.size()) {
                        switch_viewPager.setCurrentItem(j);
                    } else {
                        j = 0;
                        switch_viewPager.setCurrentItem(j);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取banner
     */
    private void getBannerList() {
        // Fetches the banner list. A usable response needs a Data object with Count above 0 and a
        // non-empty Items array; anything else is logged, and a malformed body ends in the caught
        // JSONException.
        String url = ServicePort.GET_BANNERLIST;
        ApiClientUtil apiUtil = new ApiClientUtil();
        apiUtil.Get(getActivity(), url, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e(tag, "banner请求网络失败，错误码：" + errorNo + "，错误信息：" + strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                String resp = t.toString();
                Log.i("tag", "banner返回的信息：" + resp);
                // Guards against a body that is empty or the literal text "null" before parsing.
                if (resp != null && !resp.equals("null") && !resp.equals("") && resp.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(resp);
                        if (jsonObject.get("Data") != null) {
                            JSONObject data = jsonObject.getJSONObject("Data");
                            if (data != null && !data.equals("null") && !data.equals("") && data.length() > 0) {
                                int count = data.getInt("Count");
                                Log.i("tag", "banner返回的信息count：" + count);
                                if (count > 0) {
                                    // Declared final so the thread below can capture it; the
                                    // thread only posts it to handler with GET_BANNER_SUCCESS, and
                                    // handler does all the parsing and view work.
                                    final JSONArray itmes = data.getJSONArray("Items");
                                    if (itmes != null && !itmes.equals("null") && !itmes.equals("") && itmes.length() > 0) {
                                        //在子线程 处理结果 并通知主线程显示
                                        new Thread() {

                                            @Override
                                            public void run() {
                                                Message msg = new Message();
                                                msg.arg1 = GET_BANNER_SUCCESS;
                                                msg.obj = itmes;
                                                handler.sendMessage(msg);
                                            }

                                        }.start();
                                    } else {
                                        Log.e(tag, "banner返回的Items为null");
                                    }
                                } else {
                                    Log.e(tag, "返回的count为0");
                                }
                            } else {
                                Log.e(tag, "返回的data为null");
                            }
                        } else {
                            Log.e(tag, "返回的data为null");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(tag, "返回结果为null");
                }
            }
        });
    }

    /**
     * 获取其他应用列表
     */
    private void getOtherAppdata(final boolean isFresh) {
        // Loads the other-app grid. Items are parsed into listTemp first, so a JSONException in
        // any item leaves the grid's list as it was. isFresh set to true replaces the old items;
        // set to false it appends.
        final List<OtherApp> listTemp = new ArrayList<OtherApp>();
        String url = ServicePort.GET_OTHER_APP;
        ApiClientUtil api = new ApiClientUtil();
        api.Get(getActivity(), url, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.i("OtherAPP", "--获取返回数据errorNo：" + errorNo);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                String resp = t.toString();
                Log.i("OtherAPP", "--获取返回数据：" + resp);
                try {
                    JSONObject object = new JSONObject(resp);
                    if (object != null && object.length() > 0) {
                        // A missing Code or Message key throws and is caught below, so nothing
                        // changes on screen.
                        String code = object.getString("Code");
                        String message = object.getString("Message");
                        // Only Code "0" is treated as success; any other code is shown to the user
                        // along with the server message.
                        if (code.equals("0")) {
                            JSONObject data = object.getJSONObject("Data");
                            if (data != null && data.length() > 0) {
                                JSONArray softArray = data.getJSONArray("SoftList");
                                if (softArray != null && softArray.length() > 0) {

                                    for (int i = 0; i < softArray.length(); i++) {

                                        // Each item needs Title, ImageUrl, LinkUrl and a boolean
                                        // Enabled; getString and getBoolean throw if one is
                                        // missing.
                                        JSONObject item = softArray.getJSONObject(i);
                                        if (item != null && item.length() > 0) {
                                            OtherApp app = new OtherApp();
                                            String title = item.getString("Title");
                                            String imageUrl = item.getString("ImageUrl");
                                            String linkUrl = item.getString("LinkUrl");
                                            boolean enable = item.getBoolean("Enabled");
                                            app.setTitle(title);
                                            app.setImageUrl(imageUrl);
                                            app.setLinkUrl(linkUrl);
                                            app.setEnAble(enable);

                                            listTemp.add(app);
                                        }
                                    }
                                    // On a refresh with at least one new item, the old items are
                                    // removed; if the response holds no valid items, the previous
                                    // grid stays as it is.
                                    if (isFresh) {
                                        if (listTemp != null && (listTemp == null || listTemp.size() > 0)) {
                                            list.clear();
                                            otherAppAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    // New items are appended after any remaining ones, and the
                                    // adapter is told to redraw.
                                    if (listTemp != null && (listTemp == null || listTemp.size() > 0)) {
                                        list.addAll(listTemp);
                                        otherAppAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty or missing SoftList array shows a "no data" toast.
                                    LogUtils.showCenterToast(getActivity(), "暂无数据！");
                                }
                            }
                        } else {
                            LogUtils.showCenterToast(getActivity(), message + ",异常码：" + code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取新闻列表
     */
    private void getNewsData() {
        // Loads the article list. After Code "0" and a non-empty Items array, every item is parsed
        // into articals, and an empty message with what 0 makes handler set a new MainNewsAdapter
        // on the list view.
        String url = ServicePort.GET_ARTICLE;
        ApiClientUtil api = new ApiClientUtil();
        api.Get(getActivity(), url, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e(tag, "请求获取干货数据失败。错误码：" + errorNo + "，错误信息：" + strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                JSONObject jsonObject;
                String resp = t.toString();
                if (resp != null && !resp.equals("null") && !resp.equals("") && resp.length() > 0) {
                    try {
                        jsonObject = new JSONObject(resp);
                        if (jsonObject != null && jsonObject.length() > 0) {
                            String code = jsonObject.getString("Code");
                            String message = jsonObject.getString("Message");
                            if (code.equals("0")) {
                                JSONObject data = jsonObject.getJSONObject("Data");
                                if (data != null && !data.equals("null") && !data.equals("") && data.length() > 0) {
                                    JSONArray items = data.getJSONArray("Items");
                                    if (items != null && !items.equals("null") && !items.equals("") && items.length() > 0) {
                                        // A missing key in any item throws out of the loop. Items
                                        // parsed before it stay in articals, but no what 0 message
                                        // is sent, so the list is not refreshed. A new view's
                                        // response replaces the articles of the view before.
                                        articals.clear();
                                        for (int i = 0; i < items.length(); i++) {

                                            // Each item needs Id, Title, Description, ImageUrl,
                                            // PublishDate, Url and ReadNum as keys; getString
                                            // throws JSONException if one is missing.
                                            JSONObject item = items.getJSONObject(i);
                                            if (item != null && !item.equals("null") && !item.equals("") && item.length() > 0) {
                                                Artical artical = new Artical();

                                                String id = item.getString("Id");
                                                String title = item.getString("Title");
                                                String description = item.getString("Description");
                                                String imgUrl = item.getString("ImageUrl");
                                                String publishDate = item.getString("PublishDate");
                                                // Only the date part before "T" is kept for display;
                                                // see getDate.
                                                publishDate = getDate(publishDate);
                                                String url = item.getString("Url");
                                                String readerNum = item.getString("ReadNum");
                                                artical.setId(id);
                                                artical.setTitle(title);
                                                artical.setDescription(description);
                                                artical.setImageUrl(imgUrl);
                                                artical.setPublishDate(publishDate);
                                                artical.setUrl(url);
                                                artical.setReadNum(readerNum);
                                                articals.add(artical);
                                            }
                                        }
                                        // Sent only after the whole loop has finished, so a parse
                                        // error earlier means the list view keeps its previous
                                        // adapter.
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            } else {
                                Log.e(tag, "数据加载异常，错误码：" + code + ",错误信息：" + message);
                            }
                        } else {
                            Log.e(tag, "数据加载异常，返回结果,转换成json为null");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(tag, "数据加载异常，返回结果为null");
                }
            }
        });
    }

    /**
     * Returns the part of a date-time string before the first "T", for example "yyyy-MM-dd" from
     * "yyyy-MM-ddThh:mm:ss". Empty input, or the literal text "null", gives an empty string; a
     * non-empty value must contain "T", because indexOf gives -1 and substring(0, -1) throws.
     */
    private String getDate(String date) {
        String time = "";
        if (date != null && !date.equals("null") && !date.equals("") && date.length() > 0) {
            int tIndex = date.indexOf("T");
            time = date.substring(0, tIndex);
        }
        return time;
    }

    /**
     * 获取热搜词
     */
    private void getHotKeyData() {
        String url = ServicePort.GET_HOT_KEY + 9;
        ApiClientUtil api = new ApiClientUtil();
        api.Get(getActivity(), url, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtils.showLogE(tag, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                String resp = t.toString();
                Log.i(tag, "请求获取的热搜词：" + resp);
                if (resp != null && !resp.equals("") && !resp.equals("null") && resp.length() > 0) {
                    try {
                        JSONObject object = new JSONObject(resp);
                        if (object != null && !object.equals("") && object.length() > 0) {
                            String code = object.getString("Code");
                            String message = object.getString("Message");

                            if (code.equals("0")) {
                                JSONObject data = object.getJSONObject("Data");
                                if (data != null && !data.equals("") && data.length() > 0) {
                                    maxSize = data.getInt("Count");
                                    Log.i(tag, "条目数：" + maxSize);
                                    JSONArray items = data.getJSONArray("Items");
                                    if (items != null && !items.equals("") && items.length() > 0) {
                                        for (int i = 0; i < items.length(); i++) {

                                            JSONObject item = items.getJSONObject(i);
                                            if (item != null && !item.equals("") && item.length() > 0) {
                                                HotKey hotKey = new HotKey();
                                                int id = item.getInt("Id");
                                                int hots = item.getInt("Hots");
                                                String word = item.getString("Word");
                                                hotKey.setHots(hots);
                                                hotKey.setId(id);
                                                hotKey.setWord(word);
                                                keyList.add(hotKey);
                                            }
                                        }
                                        Log.i(tag, "hostkey 数据封装完毕");
                                        Message msg = new Message();
                                        msg.arg1 = UNCHECKED;
                                        handler.sendMessage(msg);
                                    }

                                } else {
                                    Log.e(tag, "数据 data is null");
                                }
                            } else {
                                Log.e(tag, "数据为null code is" + code + ",message is " + message);
                            }

                        } else {
                            Log.e(tag, "返回数据is null");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(tag, "返回数据is null");
                }
            }
        });
    }

    /**
     * 获取签到状态
     */
    private boolean isCheckIn(String id) {
        // Asks the server for the user's check-in state with a GET to CHECK_IN plus the id. On
        // Code "0" the Data.State boolean is stored in isCheck and through
        // DatasUtil.changeCheckInState; the sign_in click later reads it back with
        // DatasUtil.getCheckState.
        String url = ServicePort.CHECK_IN + id;
        ApiClientUtil api = new ApiClientUtil();
        api.Get(getActivity(), url, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtils.showLogE(tag, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                String resp = t.toString();
                Log.i("checkIn", "签到状态返回信息：" + resp);
                if (resp != null && !resp.equals("null") && !resp.equals("") && resp.length() > 0) {
                    try {
                        JSONObject object = new JSONObject(resp);
                        if (object != null && object.length() > 0) {
                            String code = object.getString("Code");
                            if (code.equals("0")) {
                                JSONObject data = object.getJSONObject("Data");
                                if (data != null && data.length() > 0) {
                                    // getBoolean throws if State is missing or not a boolean, and
                                    // then the stored state is not changed.
                                    isCheck = data.getBoolean("State");
                                    DatasUtil.changeCheckInState(getActivity(), isCheck);
                                    Log.i(tag, "签到状态1：" + isCheck);
                                } else {
                                    Log.e(tag, "数据返回异常，data is null");
                                }

                            } else {
                                Log.i("Main", "----签到状态获取失败--错误码：" + code);
                            }
                        } else {
                            Log.e(tag, "返回数据为null");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(tag, "返回数据异常，resp is null!");
                }
            }
        });
        Log.i(tag, "签到状态2：" + isCheck);
        return isCheck;
    }

    /**
     * 签到
     */
    private void checkIn(String id) {
        // Performs today's check-in with a POST to the same CHECK_IN URL that isCheckIn queries
        // with GET. On success it saves state and points, updates the points text through handler,
        // and opens CheckInDialogActivity; any other answer shows the server's message.
        String url = ServicePort.CHECK_IN + id;
        ApiClientUtil api = new ApiClientUtil();
        api.Post(getActivity(), url, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e(tag, "网络请求失败。错误码：" + errorNo + ",错误信息：" + strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                String resp = t.toString();
                Log.i("CheckIn", "返回的信息：" + resp);
                // The user may have left (the fragment is detached): the server keeps the
                // check-in, and there is nothing here to save it to or show it on.
                if (getActivity() == null) {
                    return;
                }
                if (resp != null && !resp.equals("null") && !resp.equals("") && resp.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(resp);
                        if (jsonObject != null && jsonObject.length() > 0) {
                            String code = jsonObject.getString("Code");
                            String message = jsonObject.getString("Message");
                            Message msg = new Message();
                            // Success needs both Code "0" and this exact Message text; a different
                            // message with Code "0" goes to the toast branch.
                            if (code.equals("0") && "签到成功".equals(message)) {

                                //签到成功，发送弹窗
                                JSONObject data = jsonObject.getJSONObject("Data");
                                // CurrentPoints, SeveralDays and CheckInPoints must all be present
                                // in Data, or the JSONException is caught and neither the state
                                // nor the points change.
                                String addFans = data.getString("CurrentPoints");
                                String severalDays = data.getString("SeveralDays");
                                String checkInPoint = data.getString("CheckInPoints");
                                //判断addFans值
                                if (addFans != null && !addFans.equals("") && !addFans.equals("null") && addFans.length() > 0) {
                                    if (!addFans.equals("0")) {
                                        points = addFans;
                                    } else {
                                        points = "0";
                                    }
                                }
                                isCheck = true;//表示已签到
                                // Saving the state before the dialog opens means the next sign_in
                                // tap goes to the record screen instead of posting again.
                                DatasUtil.changeCheckInState(getActivity(), isCheck);
                                changeAddFans(getActivity(), addFans);
                                msg.arg1 = CHANGE_POINTS;
                                handler.sendMessage(msg);
                                //弹窗
                                Intent intent = new Intent(getActivity(), CheckInDialogActivity.class);
                                // The dialog receives the streak and the points earned as strings,
                                // exactly as the server sent them.
                                intent.putExtra("SeveralDays", severalDays);
                                intent.putExtra("CheckInPoints", checkInPoint);
                                startActivity(intent);
                            } else {
                                LogUtils.showCenterToast(getActivity(), message);
                            }
                        } else {
                            Log.e(tag, "签到失败，服务器返回数据异常。json is null");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(tag, "签到失败，服务器返回数据异常。resp is null");
                }

            }
        });
    }

    //获取粉丝点
    private void getPoints() {
        // Refreshes the points. With no stored user id it saves and shows "0" without a request;
        // otherwise a successful Code "0" response updates points and saves it, and handler then
        // shows it. Any other code shows a failure toast.
        String id = DatasUtil.getUserInfo(getActivity(), "Id");
        if (id == null || id.equals("")) {
            points = "0";
            changeAddFans(getActivity(), points);
            Message msg = new Message();
            msg.arg1 = CHANGE_POINTS;
            handler.sendMessage(msg);
            return;
        }
        // The user id is added directly to the end of the points URL.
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
                        String code = jsonObject.getString("Code");
                        if (code.equals("0")) {
                            String data = jsonObject.getString("Data");
                            // When Data is empty or null, points keeps its last value, and that
                            // value is still saved and shown.
                            if (!data.equals("") && data != null && !data.equals("null")) {
                                Log.i(tag, "积分 = " + data);
                                points = data;
                            }
                            // Saves the value under "AddFans" before posting CHANGE_POINTS, so the
                            // stored value and the text on screen stay the same.
                            changeAddFans(getActivity(), points);
                            Message msg = new Message();
                            msg.arg1 = CHANGE_POINTS;
                            handler.sendMessage(msg);

                        } else {
                            LogUtils.showCenterToast(getActivity(), "数据加载失败，请稍后重试");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //跳转「其他」应用到网页
    private void goToWeb(String url, String title) {
        // Opens OtherPriseAppActivity with the page title and URL under the same "Title" and "Url"
        // extra keys that HelpActivity receives.
        Intent intent = new Intent();
        intent.putExtra("Title", title);
        intent.putExtra("Url", url);
        intent.setClass(getActivity(), OtherPriseAppActivity.class);
        startActivity(intent);
    }

    //改变粉丝数
    private static void changeAddFans(Context context, String addfans) {
        // Static and independent of fragment state; the caller must pass a non-null Context, and
        // each call overwrites the single "AddFans" value.
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AddFans", addfans);
        // commit writes to disk synchronously on the calling thread and returns whether the write
        // succeeded.
        editor.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, so points and avatar change after the user returns
        // from login or another screen.
        getPoints();
        showHeaderImg(DatasUtil.getUserInfo(getActivity(), "HeadImageUrl"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner's timer drives this view's pager; a new view's banner starts its own.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void setWH(View view) {
        // Makes the button a square whose side is 34 px less than ImageUtil.setImageHeight2 with
        // the argument 4.
        view.getLayoutParams().width = ImageUtil.setImageHeight2(getActivity(), 4) - 34;
        view.getLayoutParams().height = ImageUtil.setImageHeight2(getActivity(), 4) - 34;
    }

    //    显示粉丝可用数值（大于9999用*w代替）
    private String showPoint(String str) {
        // Shortens values above 9999 to whole ten-thousands with "w+": 25000 gives 25000/10000 =
        // 2, shown as "2w+"; 9999 stays "9999". A non-numeric string makes parseInt throw
        // NumberFormatException.
        int point = Integer.parseInt(str);
        if (point > 9999) {
            int num = point / 10000;
            str = num + "w+";
        }
        return str;
    }

    /**
     * Loads the avatar into the static header view, or shows the default icon when the URL is
     * empty or the literal text "null". It is public and static, so it can be called before a view
     * has been inflated, when add_fans_header_imgs is still null.
     */
    public static void showHeaderImg(String headerUrl) {
        Log.i(tag, "头像地址：" + headerUrl);
        if (headerUrl != null && !headerUrl.equals("") && !headerUrl.equals("null") && headerUrl.length() > 0) {
            // The query parameter with the current time makes the URL differ on every call, so
            // ImageLoader does not reuse an image cached under an earlier URL and a changed avatar
            // shows up.
            ImageLoader.getInstance().displayImage(headerUrl + "?temp=" + System.currentTimeMillis(), add_fans_header_imgs);
        } else {
            add_fans_header_imgs.setImageResource(R.drawable.icon_add_header);
        }

    }
}
