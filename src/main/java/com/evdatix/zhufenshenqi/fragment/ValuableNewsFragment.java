/*
 * Shows a paged list of articles for the user's industry in a pull-to-refresh list, and opens a
 * detail screen for a tapped article. A pull-down reloads page 1 and a pull-up asks for the next
 * page; both go through loadData, which fetches the page by HTTP GET and turns the JSON reply into
 * Artical objects, each with a User publisher. The list field backs the adapter, so each change to
 * it is followed by notifyDataSetChanged. mpage holds the last page asked for and is stepped back
 * when a later page fails to load or parse.
 */
package com.evdatix.zhufenshenqi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdatix.zhufenshenqi.activity.NewsDetialsActivity;
import com.evdatix.zhufenshenqi.adapter.ValuableNewAdapter;
import com.evdatix.zhufenshenqi.bean.Artical;
import com.evdatix.zhufenshenqi.bean.Industry;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精品干货fragment
 */
@SuppressLint("NewApi")
public class ValuableNewsFragment extends Fragment implements AdapterView.OnItemClickListener{

	private PullToRefreshListView valuable_news_listView;
	/**
	 * Backing list shared with vAdapter: items are changed here and the adapter is then told,
	 * never given a new list.
	 */
	private List<Artical> list=new ArrayList<Artical>();
	private ValuableNewAdapter vAdapter;
	private SharedPreferences preferences;
	private String TAG="Valuable";
    /**
     * Last page requested, starting at 1; the refresh listener sets it before each load and
     * loadData's callbacks may step it back.
     */
    private int mpage=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_valuable_news, null);
		
		valuable_news_listView=(PullToRefreshListView)view.findViewById(R.id.valuable_news_listView);
		// The adapter is built over the same list instance that loadData fills, so later clear and
		// addAll calls show up after a notify.
		vAdapter=new ValuableNewAdapter(getActivity(), list);
		valuable_news_listView.setAdapter(vAdapter);
		//设置刷新模式(下拉刷新以及上拉加载)
		valuable_news_listView.setMode(PullToRefreshBase.Mode.BOTH);
		//刷新监听
        valuable_news_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always starts over from page 1 and asks for the list to be replaced
				// rather than extended.
				mpage=1;
				loadData(mpage,true);
			}
			//上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// mpage is raised before the request, so a failed pull-up must lower it again,
				// which the callbacks below do.
				mpage=mpage+1;
				loadData(mpage,false);
			}
		});
        
        valuable_news_listView.setOnItemClickListener(this);
		// The first load passes isFresh false, so the items are appended to the still empty list. A
		// view made again over a list that was kept shows it as it is.
		if (list.isEmpty()) {
			loadData(mpage,false);
		}
		return view;
	}
	
	/**
	 * 加载数据
	 * @param page
	 * @param isFresh
	 */
	public void loadData(final int page, final boolean isFresh) {
		
		// The industry filter comes from getIndustryId, so a logged-out user asks for
		// industryId=0.
		String url=ServicePort.VAULBLE_NEWS+"?industryId="+getIndustryId()+"&page="+page;
		Log.i(TAG, "请求访问数据url+"+url);
		// Parsed articles are gathered here first, so the shown list is only touched once the
		// whole page has been read.
		final List<Artical> listTemp=new ArrayList<Artical>();
		ApiClientUtil api = new ApiClientUtil();
		api.Get(getActivity(), url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The pull animation is ended on failure as well as success, or the list would
				// stay in its refreshing state.
				valuable_news_listView.onRefreshComplete();
				// A pull-up that failed gives its page back, so the next pull-up asks for it again.
				if (page > 1) {
					mpage = page - 1;
				}
				if (isAdded()) {
					LogUtils.showCenterToast(getActivity(), "网络请求失败，请检查您的网络设置！");
				}
			}

			@Override
			public void onSuccess(Object t) {
				Log.i("intent", "返回的信息：" + t.toString());
				valuable_news_listView.onRefreshComplete();
				// A reply that comes after the user left the screen has nothing to fill.
				if (!isAdded()) {
					return;
				}
				try {
					JSONObject jsonObject=new JSONObject(t.toString());
					// Code "0" marks a successful reply; any other code shows the no-data toast at
					// the end.
					String code=jsonObject.getString("Code");
					if(code.equals("0")){
						
						JSONObject data=jsonObject.getJSONObject("Data");
						if(data!=null&&!data.equals("")&&data.length()>0){
							// Page, Count and TotalCount are only logged, but getString throws
							// JSONException when any is missing, which lands in the catch and
							// gives the page back.
							String pageValue=data.getString("Page");
							String count=data.getString("Count");
							String totalCount=data.getString("TotalCount");
							Log.i(TAG, "--返回数据data: page is "+pageValue+"--count is "+count+"--total count is "+totalCount);
							// An absent or empty Items array is read as the end of the data and
							// only shows the all-loaded toast.
							JSONArray Items=data.getJSONArray("Items");
							if(Items!=null&&!Items.equals("")&&Items.length()>0){
								for(int i=0;i<Items.length();i++){
									JSONObject object=Items.getJSONObject(i);
									if (object != null && !object.equals("")
											&& object.length() > 0) {
										Artical artical = new Artical();
										String id = object.getString("Id");
										String title = object.getString("Title");
										String description = object.getString("Description");
										String imgUrl = object.getString("ImageUrl");
										// PublishDate passes through getDate, so the article keeps
										// only the part before the T.
										String publishDate = getDate(object.getString("PublishDate"));
										String url = object.getString("Url");
										String readerNum = object.getString("ReadNum");
										artical.setId(id);
										artical.setTitle(title);
										artical.setDescription(description);
										artical.setImageUrl(imgUrl);
										artical.setPublishDate(publishDate);
										artical.setUrl(url);
										artical.setReadNum(readerNum);
										
										// optJSONObject gives null for a missing or non-object
										// Publisher, which takes the default publisher branch
										// below.
										JSONObject publisher = object.optJSONObject("Publisher");
										User publishor = new User();
										if (publisher != null && publisher.length() > 0) {
											// A missing value can arrive as an empty string, the
											// literal text "null" or no key at all, and each falls
											// back to the default name.
											if (publisher.optString("NickName") != null && !(publisher.optString("NickName") != null && (publisher.optString("NickName").equals("") || publisher.optString("NickName").equals("null")))) 
											{
												publishor.setName(publisher.getString("NickName"));
											} 
											else 
											{
												publishor.setName(ValuableNewsFragment.this.getString(R.string.publisher_name));
											}

											if (publisher.optString("HeadImageUrl") != null && !(publisher.optString("HeadImageUrl") != null && (publisher.optString("HeadImageUrl").equals("") || publisher.optString("HeadImageUrl").equals("null")))) 
											{
												publishor.setHeadUrl(publisher.getString("HeadImageUrl"));
											}
											else
											{
												publishor.setHeadUrl("drawable://" + R.drawable.app_logo);
											}
											
											JSONObject industry = publisher.optJSONObject("Industry");
											Industry publisherIndustry = new Industry();
											if (industry != null && industry.length() > 0) {

												if (industry.optString("Name") != null && !(industry.optString("Name") != null && (industry.optString("Name").equals("") || industry.optString("Name").equals("null")))) 
												{
													publisherIndustry.setIuty_Name(industry.getString("Name"));
												} 
												else 
												{
													publisherIndustry.setIuty_Name(ValuableNewsFragment.this.getString(R.string.publisher_industry));
												}
											} 
											else 
											{
												publisherIndustry.setIuty_Name(ValuableNewsFragment.this.getString(R.string.publisher_industry));
											}
											publishor.setIndustry(publisherIndustry);
										} 
										else 
										{
											publishor.setName(ValuableNewsFragment.this.getString(R.string.publisher_name));
											publishor.setHeadUrl("drawable://" + R.drawable.app_logo);
											// A missing Publisher gets the same default name, logo
											// and industry name as the per-field fallbacks above.
											publishor.setIndustry(new Industry("", ValuableNewsFragment.this.getString(R.string.publisher_industry)));
										}

										artical.setPublisher(publishor);
										listTemp.add(artical);
									}
								}		
								// On a refresh with new items the list is cleared here and
								// refilled by the addAll below, so page 1 replaces what was shown.
								if (isFresh) 
								{
									Log.i(TAG, "刷新");
									if (listTemp != null && !(listTemp != null && listTemp.size() <= 0)) 
									{
										list.clear();
										vAdapter.notifyDataSetChanged();
									} 
									else if (list != null) 
									{
										LogUtils.showCenterToast(ValuableNewsFragment.this.getActivity(),"数据已加载完毕");
									}
								}
								Log.i(TAG, "不刷新");
								// Runs for refreshes and pull-ups alike: a pull-up only appends,
								// and nothing changes when every item was an empty object.
								if (listTemp != null && !(listTemp != null && listTemp.size() <= 0)) 
								{
									list.addAll(listTemp);
									vAdapter.notifyDataSetChanged();
								}
								else if (isFresh && list != null) 
								{
									LogUtils.showCenterToast(ValuableNewsFragment.this.getActivity(),"数据已加载完毕");
								}  
							}
							else
							{
								Log.i(TAG, "****数据加载完毕****");
								LogUtils.showCenterToast(ValuableNewsFragment.this.getActivity(),"数据已加载完毕");
							}
						}
						
					}
					else{
						// A non-zero Code leaves mpage as it was and shows only a toast.
						LogUtils.showCenterToast(ValuableNewsFragment.this.getActivity(),"暂无数据，请稍后再试！");	
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					// The page was not shown, so the next pull-up asks for it again.
					if (page > 1) {
						mpage = page - 1;
					}
				}
			}
		});
	}

	
	/**
	 * 获取用户所在的行业id
	 */
	public int getIndustryId(){
		// Falls back to 0 when not logged in or when no Industry_Id is stored. A stored value that
		// is not numeric makes parseInt throw NumberFormatException.
		int industryId=0;
		if(DatasUtil.isLogin(getActivity())==true){
			// The preferences are kept in the field, but the value is read fresh on each call.
			preferences=getActivity().getSharedPreferences("User", getActivity().MODE_PRIVATE);
			String id=preferences.getString("Industry_Id", "");
			if(id!=null&&!id.equals("")){
				industryId=Integer.parseInt(id);
				return industryId;
			}else{
				return industryId;
			}
		}else{
			return industryId;	
		}
	}

	/**
	 * 对ListView里面的条目点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> listView, View newsItem, int position, long id) {
		
		// The tapped article goes to NewsDetialsActivity as a Serializable extra under "artical",
		// with the screen title under "Title".
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		// position counts the pull-to-refresh header row, so the article is one before it.
		bundle.putSerializable("artical", vAdapter.list.get(position - 1));
		bundle.putString("Title", "精品干货详情");
		intent.putExtras(bundle);
		intent.setClass(getActivity(), NewsDetialsActivity.class);
		startActivity(intent);
		
	}
	
	

	/**
	 * 返回yyyy-MM-dd的时间
	 */
	private String getDate(String date){
		String time="";
		// Cuts at the first T, so a yyyy-MM-ddThh:mm:ss value keeps yyyy-MM-dd; "null" or an empty
		// value gives "". A value with no T makes substring throw StringIndexOutOfBoundsException.
		if (date != null && !date.equals("null") && !date.equals("") && date.length() > 0) {
			time=date.substring(0, date.indexOf("T"));
		}
		return time;
	}


}
