/*
 * Shows a feed of posts in a list with pull-to-refresh and load-more, fetching each page as JSON
 * from a server endpoint and parsing it into CircleItem objects with photos, likes, comments and
 * author. onCreateView builds the views, starts one fetch at once, shows the spinner and schedules
 * a refresh; refresh requests with the current time marker and replaces the feed, while load-more
 * sends the timestamp of the last item of the previous page and appends. loadData passes
 * Circlelist to the adapter once, and each reply then clears or adds to that same list object
 * before notifying the adapter. A layout listener tracks the keyboard height in an app-wide field
 * so the comment controller can reposition the list, and touching the list while the comment bar
 * is open closes it.
 */
package com.evdatix.zhufenshenqi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.activity.HelpActivity;
import com.evdatix.zhufenshenqi.activity.IssueHuDongActivity;
import com.evdatix.zhufenshenqi.activity.MainActivity2;
import com.evdatix.zhufenshenqi.activity.MyApplication;
import com.evdatix.zhufenshenqi.activity.PersonalInformationActivity;
import com.evdatix.zhufenshenqi.activity.SwpipeListViewOnScrollListener;
import com.evdatix.zhufenshenqi.adapter.CircleAdapter;
import com.evdatix.zhufenshenqi.bean.Banner;
import com.evdatix.zhufenshenqi.bean.CircleItem;
import com.evdatix.zhufenshenqi.bean.CommentItem;
import com.evdatix.zhufenshenqi.bean.FavortItem;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.contral.CirclePublicCommentContral;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.CommonUtils;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.ImageUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.StringUtil;
import com.evdatix.zhufenshenqi.utils.ToolsUtil;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenshenqi.view.RefreshLayout;
import com.evdatix.zhufenymlt.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类 说 明：获取活动数据
 */
@SuppressLint("InlinedApi")
public class InteractionFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
	/**
	 * Static so getListView can return it without a fragment instance; it holds the list from the
	 * last call to initView, and is null before any view was created.
	 */
	private static ListView mCircleLv;
	private CircleAdapter mAdapter;
	private LinearLayout mEditTextBody;

	private EditText mEditText;
	private String TAG = "Interaction2";
	// 底部评论栏
	private TextView sendTv;
	/**
	 * Only set by the layout listener when the measured keyboard height changes, so it stays 0
	 * until then.
	 */
	private int mScreenHeight;// 屏幕高度
	private int mEditTextBodyHeight;// 评论栏高度

	// 朋友圈数据
	private List<CircleItem> Circlelist = new ArrayList<CircleItem>();
	private ImageButton interaction_title_issue_bt;
	private MyDialog myDialog;
	// 评论调用contral类
	private CirclePublicCommentContral mCirclePublicCommentContral;

	private RefreshLayout mSwipeRefreshLayout;
	/**
	 * Timestamp of the last item of the most recent page that had items; while still null, string
	 * concatenation sends "ts=null".
	 */
	private String lastOneTemp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_interaction, null);
		// Must run before loadData, which uses the adapter created here.
		initView(view);
		// 数据加载
		
		loadData();
		// 开启刷新加载模式
		mSwipeRefreshLayout.post(new Thread(new Runnable() {

			@Override
			public void run() {
				// Posted to the layout's queue so the spinner is set once the view is attached;
				// the Thread is used only as a Runnable and is never started.
				mSwipeRefreshLayout.setRefreshing(true);

			}
		}));
	
		// This is a second fetch, 2000 ms after the one in loadData; both use isFresh true, so
		// each non-empty reply clears the list before adding, and the later reply replaces the
		// earlier one.
		onRefresh();
		
		return view;
	}

	private void initView(View view) {
		mSwipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.mRefreshLayout);
		mCircleLv = (ListView) view.findViewById(R.id.circleLv);
		// 加载头部视图
		loaderHeader();
		mCircleLv.setOnScrollListener(new SwpipeListViewOnScrollListener(mSwipeRefreshLayout));

		mCircleLv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the comment bar is open, the first touch only closes it and the keyboard;
				// returning true consumes that touch so it neither scrolls nor clicks an item.
				if (mEditTextBody.getVisibility() == View.VISIBLE) {
					mEditTextBody.setVisibility(View.GONE);
					CommonUtils.hideSoftInput(getActivity(), mEditText);
					return true;
				}
				return false;
			}
		});

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setOnLoadListener(this);
		// 加载色彩
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		// 其他加载
		mAdapter = new CircleAdapter(getActivity());
		// Runs after loaderHeader has added any header; on older Android versions a header added
		// after setAdapter throws, so this order matters.
		mCircleLv.setAdapter(mAdapter);

		mEditTextBody = (LinearLayout) view.findViewById(R.id.editTextBodyLl);
		mEditText = (EditText) view.findViewById(R.id.circleEt);
		sendTv = (TextView) view.findViewById(R.id.sendTv);

		// 右侧编辑按钮跳转Activity
		interaction_title_issue_bt = (ImageButton) view.findViewById(R.id.interaction_title_issue_bt);
		// Posting opens the post screen only when DatasUtil reports the profile complete;
		// otherwise a dialog offers the profile screen.
		interaction_title_issue_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 先判断个人信息是否完善
				if (DatasUtil.isInfoOk(getActivity())) {
					// 条件具备
					ToolsUtil.activitySkip(getActivity(), IssueHuDongActivity.class, false);
				} else {
					// 提示信息不全
					myDialog = new MyDialog(getActivity(), getResources().getString(R.string.dialog_info), R.style.Mydialog, new MyDialogListener() {

						@Override
						public void onClick(View view) {
							// Button1 opens the profile screen and closes the dialog; button2 only
							// closes it.
							switch (view.getId()) {
							case R.id.dialog_button1:
								// 去完善
								ToolsUtil.activitySkip(getActivity(), PersonalInformationActivity.class, false);
								myDialog.dismiss();
								break;
							case R.id.dialog_button2:
								// 不完善了
								myDialog.dismiss();
								break;
							}

						}
					});
					myDialog.show();
				}

			}
		});

		// 圈子事件
		mCirclePublicCommentContral = new CirclePublicCommentContral(getActivity(), mEditTextBody, mEditText, sendTv);
		// 评论回复触摸隐藏
		mCirclePublicCommentContral.setmListView(mCircleLv);

		// The adapter shares this controller and list, so comment actions started from an item use
		// the single bottom input bar.
		mAdapter.setmCirclePublicCommentContral(mCirclePublicCommentContral);
		mAdapter.setmParentListView(mCircleLv);

		// Installed last because the listener reads the comment bar and the controller built
		// above.
		setViewTreeObserver();
	}

	@Override
	public void onRefresh() {
		Log.v(TAG, "刷新");
		// Waits 2000 ms, then sends the request and stops the spinner at once, before the reply
		// arrives.
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A user who left the screen within the delay has no feed to refresh.
				if (!isAdded()) {
					return;
				}
				// 刷新当前页面数据
				getCircleMagerData(DatasUtil.getUserInfo(getActivity(), "Id"), Util.getCurrentTimeTop10(), true);
				
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}, 2000);
	}

	@Override
	public void onLoad() {
		Log.v(TAG, "加载更多");
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isAdded()) {
					return;
				}
				// Asks for the page after the last item shown; isFresh false makes the reply
				// append.
				getCircleMagerData(DatasUtil.getUserInfo(getActivity(), "Id"), lastOneTemp, false);
				
				// The loading indicator is cleared once the request is sent, not when the reply is
				// parsed.
				mSwipeRefreshLayout.setLoading(false);
			}
		}, 2000);
	}

	// 监听布局变化，记录软键盘高度
	private void setViewTreeObserver() {
		ViewTreeObserver swipeRefreshLayoutVTO = mSwipeRefreshLayout.getViewTreeObserver();
		swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				mSwipeRefreshLayout.getWindowVisibleDisplayFrame(r);

				int screenH = mSwipeRefreshLayout.getRootView().getHeight();
				// Root height minus visible height; e.g. root 1920 with a visible frame 60..1920
				// gives 60 (status bar only), and with the keyboard up, 60..1100 gives 1920-1040 =
				// 880.
				int keyH = screenH - (r.bottom - r.top);

				// onGlobalLayout fires on every layout pass, so work happens only when the value
				// differs from the one last stored in the app-wide MyApplication.mKeyBoardH.
				if (keyH != MyApplication.mKeyBoardH) {
					Log.d(TAG, "keyH = " + keyH + " &r.bottom=" + r.bottom + " &top=" + r.top);
					MyApplication.mKeyBoardH = keyH;
					mScreenHeight = screenH;// 应用屏幕的高度
					mEditTextBodyHeight = mEditTextBody.getHeight();

					if (mCirclePublicCommentContral != null) {
						// Lets the controller reposition the list for the new keyboard height.
						mCirclePublicCommentContral.handleListViewScroll();
					}
				}
			}
		});
	}

	/**
	 * @方法说明：获取网络数据
	 */
	private void loadData() {
		// Sent before setDatas below, so the adapter first gets the still-empty list, which the
		// reply fills later.
		getCircleMagerData(DatasUtil.getUserInfo(getActivity(), "Id"), Util.getCurrentTimeTop10(), true);
		mAdapter.setDatas(Circlelist);
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public int getEditTextBodyHeight() {
		return mEditTextBodyHeight;
	}

	public static ListView getListView() {
		return mCircleLv;
	}

	/**
	 * @方法说明：加载头部视图
	 */
	private void loaderHeader() {
		final List<Banner> blList = MainActivity2.banList;
		// Only the first banner is used; no header is added when the list is null or empty or the
		// image URL is blank or the literal "null".
		if (blList != null && blList.size() > 0) {

			Banner banner = blList.get(0);
			final String url = banner.getImgUrl();
			final String link = banner.getLinkUrl();
			final String title = banner.getTitle();
			if (url != null && !url.equals("") && !url.equals("null") && url.length() > 0) {
				ImageView headerImg = new ImageView(getActivity());
				// Full list width, with the height taken from ImageUtil; FIT_XY stretches the
				// image to exactly that box.
				headerImg.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, ImageUtil.setHeaderHeight(getActivity())));
				headerImg.setAdjustViewBounds(true);// 维护宽高比率
				headerImg.setBackgroundColor(getResources().getColor(R.color.transparent));
				headerImg.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(url, headerImg);// 设置自动加载图片
				mCircleLv.addHeaderView(headerImg);

				headerImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A click does nothing without a usable link; a blank title falls back to
						// a fixed app title.
						if (link != null && !link.equals("") && !link.equals("null") && link.length() > 0) {
							Intent intent = new Intent(getActivity(), HelpActivity.class);
							intent.putExtra("Url", link);
							if (title != null && !title.equals("") && !title.equals("null") && title.length() > 0) {
								intent.putExtra("Title", title);
							} else {
								intent.putExtra("Title", "逐粉神器");
							}
							startActivity(intent);
						}
					}
				});
			}
		}

	}

	/**
	 * @方法说明：发送请求数据
	 */
	private void getCircleMagerData(String currentUserId, String temp, final boolean isFresh) {
		// Collects only this page, so Circlelist changes only after the whole page has parsed.
		final List<CircleItem> listTemp = new ArrayList<CircleItem>();
		String url = ServicePort.GET_MAGURE_CIRCLES + "&currentUserId=" + currentUserId + "&ts=" + temp;
		Log.i(TAG, "--请求url：" + url);
		ApiClientUtil api = new ApiClientUtil();
		api.Get(getActivity(), url, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(TAG, "网络请求失败。错误码:" + errorNo + ",错误信息：" + strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String response = t.toString();
				Log.i(TAG, "请求返回结果：" + response);
				// A reply that comes after the user left the screen has nothing to fill.
				if (!isAdded()) {
					return;
				}

				try {
					JSONObject object = new JSONObject(response);
					if (object != null && !object.equals("") && object.length() > 0) {
						String code = object.getString("Code");
						// Code "0" means success; any other code only logs Code and Message. A
						// missing required key throws JSONException, which ends parsing and
						// discards the whole page.
						if (code.equals("0")) {
							JSONObject data = object.getJSONObject("Data");
							if (data != null && !data.equals("") && data.length() > 0) {
								int count = data.getInt("Count");
								Log.i(TAG, "返回数据条数：" + count);
								JSONArray items = data.getJSONArray("Items");
								if (items != null && !items.equals("") && items.length() > 0) {
									for (int i = 0; i < items.length(); i++) {
										JSONObject item = items.getJSONObject(i);
										if (item != null && !item.equals("") && item.length() > 0) {
											CircleItem circle = new CircleItem();
											// 活动
											String id = item.getString("Id");// 活动ID
											String content = item.getString("Content");// 内容
											String createTime = item.getString("PublishDate");// 发布时间
											// Replaces the T between date and time with a space
											// before the string is parsed with Util.TEMP_ONE.
											createTime = createTime.replace("T", " ");
											// Every item of this feed gets type "2".
											String type = "2";
											boolean isCare = item.getBoolean("Follows");
											boolean isStore = item.getBoolean("Collects");
											boolean isZan = item.getBoolean("Likes");
											String followerNum = item.getString("FollowerNum");// 关注人数
											// Only the last item of the page sets lastOneTemp,
											// which the next onLoad sends as ts.
											if (i == items.length() - 1) {
												lastOneTemp = Util.date2TimeStamp(createTime, Util.TEMP_ONE);
											}

											circle.setId(id);
											circle.setContent(content);
											try {
												// Stores the gap from now as computed by
												// Util.getDatePoor; on ParseException the item is
												// still added without a create time.
												circle.setCreateTime(Util.getDatePoor(createTime, Util.getCurrentTime(Util.TEMP_ONE)));
											} catch (ParseException e) {
												e.printStackTrace();
											}
											circle.setType(type);
											circle.setCare(isCare);
											circle.setStore(isStore);
											circle.setZan(isZan);
											circle.setFollowerNum(StringUtil.getStrToInt(followerNum));

											// 照片
											// photos
											String photosList = item.getString("PhotoList");
											Log.i(TAG, "--photosList is :" + photosList);
											List<String> photos = StringUtil.getListString(StringUtil.getPhoto(photosList));

											circle.setPhotos(photos);

											// favorters

											List<FavortItem> favorters = new ArrayList<FavortItem>();
											// getJSONArray throws when LikeList is absent, which
											// discards the whole page.
											JSONArray favortList = item.getJSONArray("LikeList");
											if (favortList != null && !favortList.equals("") && favortList.length() > 0) {
												for (int j = 0; j < favortList.length(); j++) {
													JSONObject favort = favortList.getJSONObject(j);
													FavortItem favortItem = new FavortItem();
													if (favort != null && !favort.equals("") && favort.length() > 0) {
														String momentId = favort.getString("MomentId");
														int favortType = favort.getInt("Type");
														String date = favort.getString("Date");
														// User
														JSONObject userObject = favort.getJSONObject("User");
														if (userObject != null && !userObject.equals("") && userObject.length() > 0) {
															String userId = userObject.getString("Id");
															String nickName = userObject.getString("NickName");
															String imgUrl = userObject.getString("HeadImageUrl");
															String qrCodeUrl = userObject.getString("QRCodeImageUrl");
															User user = new User(userId, nickName, imgUrl, qrCodeUrl);
															favortItem.setUser(user);
														}
														// data
														favortItem.setId(favort.getJSONObject("User").getString("Id"));
														favortItem.setDate(date);
														favortItem.setType(favortType);
													}

													// An empty like object still adds a blank
													// FavortItem.
													favorters.add(favortItem);
												}
											}
											circle.setFavorters(favorters);

											// comments
											List<CommentItem> comments = new ArrayList<CommentItem>();
											JSONArray commentList = item.getJSONArray("CommentList");
											if (commentList != null && !commentList.equals("") && commentList.length() > 0) {
												for (int k = 0; k < commentList.length(); k++) {
													JSONObject comment = commentList.getJSONObject(k);
													CommentItem commentItem = new CommentItem();
													if (comment != null && !comment.equals("") && comment.length() > 0) {

														String _id = comment.getString("Id");
														String _momentId = comment.getString("MomentId");
														String _content = comment.getString("Content");
														String _date = comment.getString("PublishDate");
														// FromUser
														JSONObject fromUser = comment.getJSONObject("FromUser");
														if (fromUser != null && !fromUser.equals("") && fromUser.length() > 0) {
															String userId = fromUser.getString("Id");
															String nickName = fromUser.getString("NickName");
															String imgUrl = fromUser.getString("HeadImageUrl");
															String qrCodeUrl = fromUser.getString("QRCodeImageUrl");
															User user = new User(userId, nickName, imgUrl, qrCodeUrl);
															commentItem.setUser(user);
														}
														// ToUser
														JSONObject toUser = comment.optJSONObject("ToUser");
														if (toUser != null && !toUser.equals("") && toUser.length() > 0) {
															String userId = toUser.getString("Id");
															String nickName = toUser.getString("NickName");
															String imgUrl = toUser.getString("HeadImageUrl");
															String qrCodeUrl = toUser.getString("QRCodeImageUrl");
															User user = new User(userId, nickName, imgUrl, qrCodeUrl);
															commentItem.setToReplyUser(user);
														}
														// setData
														commentItem.setContent(_content);
														commentItem.setDate(_date);
														commentItem.setId(_id);
														commentItem.setMomentId(_momentId);
													} else {
														// An empty comment object returns from onSuccess
														// entirely, so this reply changes nothing and the
														// adapter is not notified.
														return;
													}

													comments.add(commentItem);
												}
											}
											circle.setComments(comments);
											// User
											JSONObject userObject = item.getJSONObject("User");
											if (userObject != null && !userObject.equals("") && userObject.length() > 0) {
												String userId = userObject.getString("Id");
												String nickName = userObject.getString("NickName");
												String imgUrl = userObject.getString("HeadImageUrl");
												String qrCodeUrl = userObject.getString("QRCodeImageUrl");
												User user = new User(userId, nickName, imgUrl, qrCodeUrl);
												circle.setUser(user);
											}

											// 添加
											listTemp.add(circle);
										}
									}
									// 判断
									if (isFresh) {
										// listTemp is never null, so this is true exactly when the
										// page produced items; only then are the old items
										// cleared, otherwise the feed is kept and a toast is
										// shown.
										if (listTemp != null && (listTemp == null || listTemp.size() > 0)) {
											Circlelist.clear();
										} else {
											if (Circlelist != null) {
												LogUtils.showCenterToast(getActivity(), "数据已加载完毕");
											}
										}
									}

									// A non-empty page is appended in both modes, after the clear
									// above when refreshing.
									if (listTemp != null && (listTemp == null || listTemp.size() > 0)) {
										Circlelist.addAll(listTemp);
									} else {
										if (isFresh) {
											if (Circlelist != null) {
												LogUtils.showCenterToast(getActivity(), "数据已加载完毕");
											}
										}
									}

								} else {
									// An empty Items array leaves the feed unchanged and shows the
									// end-of-data toast for both refresh and load-more.
									LogUtils.showCenterToast(getActivity(), "数据已加载完毕！");
									Log.e(TAG, "返回数据items为null");
								}
							} else {
								Log.e(TAG, "返回数据data为null");
							}
						} else {
							Log.e(TAG, "请求返回异常：code:" + code + "--Message:" + object.getString("Message"));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 刷新适配器
				mAdapter.notifyDataSetChanged();
			}
		});

	}

}
