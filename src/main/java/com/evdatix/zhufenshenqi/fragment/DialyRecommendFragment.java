/*
 * Shows a paged list of articles in a pull-to-refresh list. The articles come from a service
 * endpoint, filtered by the industry id stored for a logged-in user. Pull-down reloads page 1 so
 * that a non-empty reply replaces the list, and pull-up asks for the next page and appends it.
 * Both gestures go through loadData, whose asynchronous callback parses the JSON reply into
 * Artical objects, adds them to the articals list the adapter was built with, and calls
 * notifyDataSetChanged. The refresh listeners and the callbacks share mpage, and tapping a row
 * opens a detail screen with the chosen article.
 */
package com.evdatix.zhufenshenqi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.evdatix.zhufenshenqi.adapter.DialyNewAdapter;
import com.evdatix.zhufenshenqi.bean.Artical;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日干货—每日推荐
 */
@SuppressLint("NewApi")
public class DialyRecommendFragment extends Fragment{

    private PullToRefreshListView dialy_news_listview;
    private DialyNewAdapter dialyNewAdapter;
	private SharedPreferences preferences;
	private List<Map<String,String>> list =new ArrayList<Map<String,String>>();    //新闻列表

	private String TAG = "Dialy";

	/**
	 * Pull-down resets this to 1 and pull-up increments it before the request. A page that comes
	 * back empty, or does not come at all, moves it back by one.
	 */
	private int mpage = 1;                                           //数据获取页，初始化为1为第一页
	/**
	 * Handed to the adapter in onCreateView; loadData only adds to or clears it and then calls
	 * notifyDataSetChanged so the rows follow.
	 */
	private List<Artical> articals = new ArrayList<Artical>();      //动态数据列表，初始为空

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_dialy_recommend, null);
		dialy_news_listview = (PullToRefreshListView) view.findViewById(R.id.dialy_news_listview);
		dialyNewAdapter = new DialyNewAdapter(getActivity(), articals);

		dialy_news_listview.setAdapter(dialyNewAdapter);

		// BOTH turns on the pull-down and pull-up gestures, which reach the two callbacks of
		// OnRefreshListener2 below.
		dialy_news_listview.setMode(PullToRefreshBase.Mode.BOTH);
        dialy_news_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e(TAG, "onPullDownToRefresh");
    			// Page 1 with isFresh true makes a non-empty reply replace the list instead of
    			// being appended.
    			mpage=1;
    			loadData(mpage,true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e(TAG, "onPullUpToRefresh");
            	// The counter is raised before the request is sent, so the page asked for is the
            	// next one after the last page shown.
            	mpage++;
            	loadData(mpage,false);
			}
		});

		dialy_news_listview.setOnItemClickListener(new OnItemClicklistener());
		// The first load uses isFresh false, so page 1 is appended to the empty list. A view made
		// again over a list that was kept shows it as it is.
		if (articals.isEmpty()) {
			loadData(mpage, false);
		}

		return view;
	}

	/**
	 * Sends a GET for one page and handles the reply in a callback; isFresh chooses between
	 * replacing and appending. For example, industry id 5 and page 3 give the query
	 * "?industryId=5&page=3".
	 */
	public void loadData(final int page,final boolean isFresh) {
		String url = ServicePort.DIALY_RECOMMEND_NEWS+ "?industryId="+this.getIndustryId()+ "&page=" + page;
		Log.i(TAG, "请求访问数据url+"+url);

		// Holds only this reply's items, so a reply that fails to parse partway leaves articals
		// unchanged.
		final List<Artical> listTemp = new ArrayList<Artical>();

		ApiClientUtil apiClient = new ApiClientUtil();
		apiClient.Get(getActivity(), url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The refresh indicator is stopped in both callbacks before anything else, so it
				// ends whatever the outcome.
				dialy_news_listview.onRefreshComplete();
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
				dialy_news_listview.onRefreshComplete();
				// A reply that comes after the user left the screen has nothing to fill.
				if (!isAdded()) {
					return;
				}
		        JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t.toString());
					String resultCode = jsonObject.getString("Code");
		            // A Code other than "0" shows the no-data toast and leaves both the list and
		            // mpage as they are.
		            if (resultCode.equals("0")){
		            	JSONObject resultData = jsonObject.getJSONObject("Data");

		            	if (resultData != null && !resultData.equals("")
		    					&& resultData.length() > 0){
		            		// Page, Count and TotalCount are only logged, but getString throws
		            		// JSONException when any of them is missing, which sends the whole
		            		// reply to the catch block.
		            		String mPage = resultData.getString("Page");
		        			String count = resultData.getString("Count");
		        			String totalCount = resultData.getString("TotalCount");

		        			Log.i(TAG, "--返回数据data: page is "+mPage+"--count is "+count+"--total count is "+totalCount);

		        			JSONArray items = resultData.getJSONArray("Items");

            				if (items != null && !items.equals("")
            						&& items.length() > 0){
            					// Each item with at least one key becomes an Artical. If any of
            					// the seven keys read below is absent, getString throws and no
            					// item from this page is shown.
            					for (int i = 0; i < items.length(); i++) {
            						JSONObject itemsobj = items.getJSONObject(i);
            						if (itemsobj != null && !itemsobj.equals("")
            								&& itemsobj.length() > 0) {
            							Artical artical = new Artical();
            							String id = itemsobj.getString("Id");
            							String title = itemsobj.getString("Title");
            							String description = itemsobj.getString("Description");
            							String imageUrl = itemsobj.getString("ImageUrl");
            							// Only the date part before the "T" is kept; see getDate.
            							String publishDate= getDate(itemsobj.getString("PublishDate"));
            							String url = itemsobj.getString("Url");
            							String readerNum = itemsobj.getString("ReadNum");

            							artical.setId(id);
            							artical.setTitle(title);
            							artical.setDescription(description);
            							artical.setImageUrl(imageUrl);
            							artical.setPublishDate(publishDate);
            							artical.setUrl(url);
            							artical.setReadNum(readerNum);

            							listTemp.add(artical);
            						}
            					}

            					Log.i(TAG, "不刷新");

            					if (listTemp != null ) {
            						if (listTemp.size() > 0) {

			        					// On a refresh with items, the list is cleared and
			        					// refilled, so it then holds exactly this page. Both inner
			        					// branches leave the same result.
			        					if (isFresh) {
			        		                /*刷新*/
			        		                if (articals != null && articals.size() > 0) {
			        		                	Log.i(TAG, "刷新数据不为空");
			        		                	articals.clear();
			        		                	articals.addAll(listTemp);

			        		                    // 数据源改变后通知适配器刷新
			        		                	dialyNewAdapter.notifyDataSetChanged();
			        		                } else {
			        		                	Log.i(TAG, "刷新数据为空");
			        		                	 articals.addAll(listTemp);
			        		                	 dialyNewAdapter.notifyDataSetChanged();
			        		                }
			        					} else {
			        		                /*不刷新*/
			        						Log.i(TAG, "不刷新数据不为空");
			        		                articals.addAll(listTemp);
			        		                dialyNewAdapter.notifyDataSetChanged();
			        		            }
            						} else {
			                            // Reached when Items has entries but none of them has any
			                            // key. A refresh then keeps the rows already shown.
			                            if (isFresh) {
			                                /*刷新 :没有数据时的处理*/
			                                if (articals != null ) {
			                                	Log.i(TAG, "刷新数据不为空");
			                                    // 刷新数据为空时，不能刷新原数据源
			                                } else {
			                                	Log.i(TAG, "刷新数据为空");
			                                	LogUtils.showCenterToast(DialyRecommendFragment.this.getActivity(), "数据已加载完毕");
			                                }
			                            } else {
			                                /*不刷新 ：没有数据时的处理*/
			                            	Log.i(TAG, "不刷新数据为空，page = "+page);

			                            	// Page 1 stays 1, so the counter never drops below the
			                            	// first page.
			                            	if (page > 1) {
			                            		mpage = page-1;
			                            	} else {
			                            		mpage =1;
											}
			                            	LogUtils.showCenterToast(DialyRecommendFragment.this.getActivity(), "数据已加载完毕");
			                            }
			                        }
            					}
            				}else {
								// An empty Items array only shows the end-of-data toast.
								Log.i(TAG, "--items is null ****");
								LogUtils.showCenterToast(DialyRecommendFragment.this.getActivity(), "数据已加载完毕");
							}
		        		}
		            } else {
		            	LogUtils.showCenterToast(DialyRecommendFragment.this.getActivity(), "暂无数据，请稍后再试！");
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


	 //个性化推荐模块
	 public int getIndustryId(){
		 // Returns 0 when no user is logged in or no industry id is stored. A stored "12" gives
		 // 12, and a value that is not a number makes parseInt throw NumberFormatException.
		 int id =0;
		 if (DatasUtil.isLogin(getActivity())) {
 			preferences = getActivity().getSharedPreferences("User", Activity.MODE_PRIVATE);
			String industryId = preferences.getString("Industry_Id", "");

			if (industryId != null && !industryId.equals("")) {
				id = Integer.parseInt(industryId);
			}
		}
	 return id;
	}

	/**
	 * 截取日期字符串的前10个字符
	 */
		 public static String dateChange(String date){
			 // Keeps a "yyyy-MM-dd" prefix from a longer timestamp. An input shorter than 10
			 // characters makes substring throw StringIndexOutOfBoundsException.
			 return date.substring(0, 10);
	 }

	//新闻item点击事件监听
	public class OnItemClicklistener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The position is offset by one for the header row that the pull-to-refresh list
			// places above the items, so subtracting one gives the adapter index.
			bundle.putSerializable("artical", dialyNewAdapter.list.get(position - 1));
			bundle.putString("Title", "精品干货详情");
			intent.putExtras(bundle);
			intent.setClass(getActivity(), NewsDetialsActivity.class);
			startActivity(intent);
		}
	}

	 /**
		 * 获取yyyy-MM-dd格式的时间
		 */
		private String getDate(String stringDate)
		{
			// Null, empty or the literal "null" gives "". Otherwise the text is cut at the first
			// "T", so "yyyy-MM-ddThh:mm:ss" becomes "yyyy-MM-dd". A value with no "T" makes
			// substring(0, -1) throw StringIndexOutOfBoundsException, which is not a
			// JSONException.
			String date = "";

			if (stringDate != null && !stringDate.equals("null")
					&& !stringDate.equals("") && stringDate.length() > 0) {
				int tIndex = stringDate.indexOf("T");
				date = stringDate.substring(0, tIndex);
			}
			return date;
		}
}
