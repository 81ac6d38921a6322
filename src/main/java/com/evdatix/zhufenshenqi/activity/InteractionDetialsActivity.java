/*
 * Shows one shared post: it loads the post named by the intent's "momentId" extra, parses the JSON
 * answer into circle, and renders the author, text, photos, like avatars and comments. Liking,
 * unliking, commenting and deleting a comment are each posted to the server. Each callback turns
 * the answer into a Message for one of two Handlers, which update the count, lists and adapters
 * without reloading the post. The fields content, isRepaly, replayUser and toReplayUserId are set
 * before a comment is sent and read when its answer arrives. favortCount, favortList and fList are
 * kept in step with circle by changeFavoursData.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.show.popupwindow.SnsPopupWindow2;
import com.evdatix.zhufenshenqi.adapter.DiscussAdapter;
import com.evdatix.zhufenshenqi.adapter.ItemImageAdapter;
import com.evdatix.zhufenshenqi.adapter.SingleImageAdapter;
import com.evdatix.zhufenshenqi.bean.ActionItem;
import com.evdatix.zhufenshenqi.bean.CircleItem;
import com.evdatix.zhufenshenqi.bean.CommentItem;
import com.evdatix.zhufenshenqi.bean.FavortItem;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.CommonUtils;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.StringUtil;
import com.evdatix.zhufenshenqi.utils.ToolsUtil;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenshenqi.view.HorizontalListView;
import com.evdatix.zhufenshenqi.view.ListViewForScrollView;
import com.evdatix.zhufenshenqi.view.MyCircleDialog;
import com.evdatix.zhufenshenqi.view.MyGridView;
import com.evdatix.zhufenymlt.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动的详细信息展示界面
 */
public class InteractionDetialsActivity extends Activity implements
		View.OnClickListener {
	/**
	 * single_post_details_lb closes the screen; single_post_pinglun opens the like/comment popup.
	 */
	private ImageButton single_post_details_lb, single_post_pinglun;
	private ImageView single_post_header_img;
	// 顾客分享标题，以及分享内容
	private TextView single_post_title, single_post_miaoshu,
			single_post_uploader_time;
	// 点赞计数
	private TextView interaction_detial_thumbUp_count;
	// 顾客评论图片
	private MyGridView single_post_img_gv;
	// 点赞完展示点赞头像的水平视图
	private HorizontalListView single_post_thumbUp_hlv;
	// 评论列表listview
	private ListViewForScrollView single_post_discuss_lv;
	/**
	 * Created only in showData when the post has comments, or in circleHandler case 0 for the
	 * first comment. Until then it is null, and the comment click and delete paths read its list.
	 */
	private DiscussAdapter discussAdapter;
	/**
	 * Set only when the post has photos; the grid click reads its list to build the URL array for
	 * the pager.
	 */
	private ItemImageAdapter imageAdapter;
	// 展示点赞用户头像的适配器
	private SingleImageAdapter singleImageAdapter;
	/**
	 * Hidden when the post has no comments, and shown again once a comment is posted.
	 */
	private LinearLayout single_post_discuss_layout;
	/**
	 * Its visibility follows whether the post has photos, not whether it has likes.
	 */
	private RelativeLayout thumbUp_praise_layout;
	private EditText post_detailes_circleEt;
	/**
	 * post_detailes_editTextBodyLl is the comment input bar. It is shown by the popup's comment
	 * item or by a reply choice, and hidden by a background tap or after a successful post.
	 * thumbUp_praise_ltt is the avatar row, shown while the like count is above zero.
	 */
	private LinearLayout post_detailes_editTextBodyLl, thumbUp_praise_ltt;
	private TextView post_detailes_sendTv;
	// dialog弹出框
	private MyCircleDialog circleDialog;
	// 顾客当前分享信息
	private CircleItem circle = new CircleItem();
	/**
	 * After showData this is the same list object as circle's favorters, so changeFavoursData
	 * changes both.
	 */
	private List<FavortItem> favortList = new ArrayList<FavortItem>();
	/**
	 * Head image URLs derived from favortList, in the same order; the unlike path hands them back
	 * to singleImageAdapter.
	 */
	private List<String> fList = new ArrayList<String>();
	private Context context = this;
	private RelativeLayout interaction_detials_layout;
	private String TAG = "InteractionDetials";
	/**
	 * Set from the favorter count when the post is shown, then moved by plus or minus one per
	 * confirmed like or unlike, with no reload.
	 */
	private int favortCount = 0;
	private String momentId;
	/**
	 * Current user's stored head image URL. It is appended to the avatar row on a like and matched
	 * against the row's entries on an unlike.
	 */
	private String headerUrl = new String();
	/**
	 * True once the user chose reply on someone else's comment. It decides the ToUserId sent and
	 * the reply target of the locally built comment, and is cleared only after a comment succeeds.
	 */
	private boolean isRepaly = false;
	/**
	 * The user picked for a reply; toReplayUserId holds the same user's id for the request.
	 */
	private User replayUser;
	private String toReplayUserId;
	/**
	 * Text of the last comment sent. The success answer carries only the new comment's id, so
	 * circleHandler case 0 rebuilds the comment from this.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_detials);
		// Views must exist before loading starts, because the load ends in showData, which writes
		// into them.
		initView();
		// Read before any like can happen, since the like and unlike handlers add or remove this
		// URL.
		headerUrl = DatasUtil.getUserInfo(context, "HeadImageUrl");
		momentId = getIntent().getStringExtra("momentId");
		// Loads the post for the current user; nothing is shown until its answer is parsed.
		getSingleCircleData(momentId, DatasUtil.getUserInfo(context, "Id"));
	}

	/**
	 * Looks up every view and wires three click paths: the photo grid, the comment rows and the
	 * activity's own onClick for buttons and background.
	 */
	private void initView() {
		single_post_details_lb = (ImageButton) findViewById(R.id.single_post_details_lb);
		single_post_pinglun = (ImageButton) findViewById(R.id.single_post_pinglun);
		// 顾客头像和姓名
		single_post_header_img = (ImageView) findViewById(R.id.single_post_header_img);
		single_post_title = (TextView) findViewById(R.id.single_post_title);
		single_post_miaoshu = (TextView) findViewById(R.id.single_post_miaoshu);
		single_post_uploader_time = (TextView) findViewById(R.id.single_post_uploader_time);
		// 点赞计数
		interaction_detial_thumbUp_count = (TextView) findViewById(R.id.interaction_detial_thumbUp_count);
		// 顾客分享评论图片gridview
		single_post_img_gv = (MyGridView) findViewById(R.id.single_post_img_gv);
		// A tap opens the image pager at the tapped index, using the URLs held by imageAdapter.
		single_post_img_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imageBrower(position,
						ToolsUtil.getImageArray(imageAdapter.list));

			}
		});
		// 点赞列表布局
		thumbUp_praise_layout = (RelativeLayout) findViewById(R.id.thumbUp_praise_layout);
		// 点赞头像列表
		single_post_thumbUp_hlv = (HorizontalListView) findViewById(R.id.single_post_thumbUp_hlv);
		// Created here but attached to the horizontal list only in showData.
		singleImageAdapter = new SingleImageAdapter(context);
		// The avatar row takes no focus, including in touch mode.
		single_post_thumbUp_hlv.setFocusable(false);
		single_post_thumbUp_hlv.setFocusableInTouchMode(false);
		// 评论列表
		single_post_discuss_lv = (ListViewForScrollView) findViewById(R.id.single_post_discuss_lv);
		single_post_discuss_layout = (LinearLayout) findViewById(R.id.single_post_discuss_layout);
		// The dialog depends on who wrote the tapped comment. If its author id equals the stored
		// "Id", the dialog offers copy and delete (true flag). Otherwise it offers copy and reply.
		single_post_discuss_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (discussAdapter.list.get(position).getUser().getId()
								.equals(DatasUtil.getUserInfo(context, "Id"))) {
							circleDialog = new MyCircleDialog(context,
									R.style.commentItem_dalog_theme, true,
									new MyCircleDialog.CircleDialogListener() {
										@Override
										public void onClick(View v) {
											switch (v.getId()) {
											// Copies the comment text, trimmed, to the clipboard
											// and confirms with a toast.
											case R.id.circle_dialog_copy:
												circleDialog.dismiss();
												ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
												cm.setText(discussAdapter.list
														.get(position)
														.getContent().trim());
												Toast.makeText(context,
														"复制成功，可以发给朋友们了。",
														Toast.LENGTH_LONG).show();
												break;
											// Delete sends the comment's id and its author's id.
											// The row is removed only after the server confirms.
											case R.id.circle_dialog_delete:
												CommentItem item = discussAdapter.list
														.get(position);
												String id = item.getId();
												String userId = item.getUser()
														.getId();
												Log.v(TAG, "点击位置：" + position
														+ ",该条评论信息id：" + id
														+ ",UserId:" + userId);
												//请求删除评论接口
												deleteComment(userId, id, position);
												circleDialog.dismiss();
												break;
											default:
												break;
											}
										}
									});
							circleDialog.show();
						} else {
							circleDialog = new MyCircleDialog(context,
									R.style.Mydialog, false,
									new MyCircleDialog.CircleDialogListener() {
										@Override
										public void onClick(View v) {
											switch (v.getId()) {
											case R.id.circle_dialog_copy:
												circleDialog.dismiss();
												ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
												cm.setText(discussAdapter.list
														.get(position)
														.getContent().trim());
												Toast.makeText(context,
														"复制成功，可以发给朋友们了。",
														Toast.LENGTH_LONG).show();
												circleDialog.dismiss();
												break;
											// Reply opens the input bar and remembers the
											// comment's author. The next send goes to that user
											// instead of the post's author.
											case R.id.circle_dialog_replay:
												post_detailes_editTextBodyLl
														.setVisibility(View.VISIBLE);
												isRepaly = true;
												toReplayUserId = discussAdapter.list
														.get(position)
														.getUser().getId();
												replayUser = discussAdapter.list
														.get(position)
														.getUser();
												circleDialog.dismiss();
												break;
											default:
												break;
											}
										}
									});
							circleDialog.show();
						}
					}
				});
		post_detailes_editTextBodyLl = (LinearLayout) findViewById(R.id.post_detailes_editTextBodyLl);
		post_detailes_circleEt = (EditText) findViewById(R.id.post_detailes_circleEt);
		post_detailes_sendTv = (TextView) findViewById(R.id.post_detailes_sendTv);
		thumbUp_praise_ltt = (LinearLayout) findViewById(R.id.thumbUp_praise_ltt);
		interaction_detials_layout = (RelativeLayout) findViewById(R.id.interaction_detials_layout);

		// These five views share the activity's onClick, which branches on the view id.
		single_post_header_img.setOnClickListener(this);
		single_post_details_lb.setOnClickListener(this);
		single_post_pinglun.setOnClickListener(this);
		post_detailes_sendTv.setOnClickListener(this);
		interaction_detials_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Branches on the tapped view: back, background, author avatar, popup button or send.
		switch (v.getId()) {
		case R.id.single_post_details_lb:
			finish();
			break;
		// A background tap hides the keyboard and input bar and clears the text. isRepaly is left
		// as it is, so a later send still goes to the chosen user.
		case R.id.interaction_detials_layout:
			CommonUtils.hideSoftInput(context,post_detailes_circleEt);
			post_detailes_editTextBodyLl.setVisibility(View.GONE);
			post_detailes_circleEt.setText("");
			break;
		// 跳转到顾客卡片信息
		case R.id.single_post_header_img:
			// Opens the author's card. This needs circle's user, which is set only after loading
			// succeeds: until then the tap does nothing.
			if (circle.getUser() == null) {
				break;
			}
			Intent intent = new Intent(context, UserCardActivity.class);
			intent.putExtra("userCardId", circle.getUser().getId());
			startActivity(intent);
			break;
		// 互动评论按钮--在该点击事件中实现点赞与评论功能
		case R.id.single_post_pinglun:
			// The popup's first item is set from whether the current user already liked the post.
			// A non-empty favort id from circle shows "取消", otherwise "赞". The listener later
			// reads this title to pick like or unlike.
			final SnsPopupWindow2 snsPopupWindow = new SnsPopupWindow2(context);
			String curUserFavortId = circle.getCurUserFavortId(DatasUtil
					.getUserInfo(context, "Id"));
			Log.i(TAG, "是否点过赞：" + curUserFavortId);
			if (!TextUtils.isEmpty(curUserFavortId)) {// 已赞
				snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
				snsPopupWindow.getmActionItems().get(0).mDrawable = context
						.getResources()
						.getDrawable(R.drawable.icon_sns_qxz);
			} else {// 未点赞
				snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
				snsPopupWindow.getmActionItems().get(0).mDrawable = context
						.getResources()
						.getDrawable(R.drawable.icon_sns_zan);
			}
			// Applies the changed title and drawable before the popup is shown.
			snsPopupWindow.update();
			// The listener captures circle and the favort id as they are at this tap.
			snsPopupWindow
					.setmItemClickListener(new PopupItemClickListener(
							circle, curUserFavortId));
			snsPopupWindow.showPopupWindow(v);
			break;
		case R.id.post_detailes_sendTv:
			// 获取聊天编辑框文字
			String pl = post_detailes_circleEt.getText().toString();
			// Empty text only shows a toast; no request is made.
			if (TextUtils.isEmpty(pl)) {
				LogUtils.showCenterToast(context, "发布内容不能为空！");
			} else {
				// A reply goes to the user picked in the comment dialog. Otherwise the comment is
				// addressed to the moment's author, once the moment has loaded.
				if(isRepaly){
					postComment(momentId, pl, toReplayUserId);
				}else if(circle.getUser()!=null){
					postComment(momentId, pl, circle.getUser().getId());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加评论
	 * 
	 * @param momentId
	 * @param content
	 * @param userId
	 */
	private void postComment(String momentId, String content,String userId) {
		// Kept for circleHandler case 0, which builds the new comment locally from this text.
		this.content=content;
		String url = ServicePort.POST_COMMENT;
		AjaxParams params = new AjaxParams();
		// The sender is always the stored current user; ToUserId is either the reply target or the
		// post's author.
		params.put("FromUserId", DatasUtil.getUserInfo(context, "Id"));
		params.put("MomentId", momentId);
		params.put("Content", content);
		params.put("ToUserId", userId);
		ApiClientUtil api = new ApiClientUtil();
		// onFailure only logs, so the input bar and its text stay as they were after a network
		// error.
		api.Post(context, url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(TAG, "网络请求失败。错误码：" + errorNo + ",错误信息：" + strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.v(TAG, "" + resp);
				// A body that is empty or the literal "null" is only logged.
				if(resp!=null&&!resp.equals("null")
						&&!resp.equals("")&&resp.length()>0){
					try {
						JSONObject object=new JSONObject(resp);
						if(object!=null&&object.length()>0){
							String code = object.getString("Code");
							String message = object.getString("Message");
							Message msg=new Message();
							// Success needs both Code "0" and this exact message. Data then holds
							// the new comment's id and goes out as what 0. Any other answer goes
							// out as what 2 with the server's message for a toast. A JSON error is
							// only printed, and no message is sent.
							if(code.equals("0")&&message.equals("发布评论成功")){
								String data = object.getString("Data");
								msg.what=0;
								msg.obj=data;
								circleHandler.sendMessage(msg);
							}else{
								msg.what=2;
								msg.obj=message;
								circleHandler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Log.e("CircleApapter", "返回数据异常，resp is null");
				}
			};
		});
	}

	/**
	 * Renders circle as parsed by getSingleCircleData. It runs from handler case 0, after the
	 * author user has been set.
	 */
	private void showData() {
		ImageLoader.getInstance().displayImage(
				circle.getUser().getHeadUrl(), single_post_header_img);
		single_post_title.setText(circle.getUser().getName());
		single_post_miaoshu.setText(circle.getContent());
		// 分享的图片
		if (circle.getPhotos().size() > 0) {
			// A fresh adapter over the post's photo list is made on each call.
			imageAdapter = new ItemImageAdapter(context, circle.getPhotos());
			single_post_img_gv.setAdapter(imageAdapter);
			thumbUp_praise_layout.setVisibility(View.VISIBLE);
		} else {
			thumbUp_praise_layout.setVisibility(View.GONE);
		}
		// 点赞
		favortCount = circle.getFavorters().size();
		single_post_uploader_time.setText(circle.getCreateTime());
		interaction_detial_thumbUp_count.setText(favortCount + "");
		// Shares the list object rather than copying it, so local like changes reach circle as
		// well.
		favortList = circle.getFavorters();
		fList = getUserIamge(favortList);
		// The avatar adapter is attached whether or not there are likes; the branch below only
		// decides if the row is visible.
		singleImageAdapter.setData(fList);
		single_post_thumbUp_hlv.setAdapter(singleImageAdapter);
		// 点赞列表
		if (circle.hasFavort()) {
			singleImageAdapter.setData(fList);
			single_post_thumbUp_hlv.setAdapter(singleImageAdapter);
			thumbUp_praise_ltt.setVisibility(View.VISIBLE);
		} else {
			thumbUp_praise_ltt.setVisibility(View.GONE);
		}
		// 评论
		if (circle.hasComment()) {
			// With comments, an adapter over circle's comment list is attached. Without them the
			// section is hidden, and discussAdapter stays null until the first comment succeeds.
			single_post_discuss_layout.setVisibility(View.VISIBLE);
			discussAdapter = new DiscussAdapter(context,
					circle.getComments());
			single_post_discuss_lv.setAdapter(discussAdapter);
		} else {
			single_post_discuss_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Handles results for comments: 0 is a posted comment (obj is its id), 1 is a confirmed
	 * delete, 2 is a server message to toast.
	 */
	Handler circleHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Builds the new comment locally, without reloading. It takes the id from the server,
			// the current time, the stored content and the current user's stored id, nickname and
			// head URL. Then it clears and hides the input bar.
			case 0:
				single_post_discuss_layout.setVisibility(View.VISIBLE);
				post_detailes_editTextBodyLl.setVisibility(View.GONE);
				post_detailes_circleEt.setText("");
				CommonUtils.hideSoftInput(context,post_detailes_circleEt);
				CommentItem comment=new CommentItem();
				comment.setId((String) msg.obj);
				comment.setDate(Util
						.getCurrentTime(Util.TEMP_ONE));
				comment.setContent(content);// 评论内容
				comment.setMomentId(momentId);
				User user = new User(DatasUtil.getUserInfo(
						context, "Id"), DatasUtil.getUserInfo(
						context, "NickName"), DatasUtil.getUserInfo(
						context, "HeadImageUrl"));
				comment.setUser(user);
				// The reply target is the user chosen in the dialog, or else the post's author.
				if(isRepaly){
					comment.setToReplyUser(replayUser);
				}else{
					comment.setToReplyUser(circle.getUser());
				}
				// Cleared once the answer has used it: the next send is a comment on the post again.
				isRepaly=false;
				// discussAdapter exists only if showData found comments. Otherwise an adapter over
				// the post's own comment list is created here, which then has comments.
				if (circle.hasComment()) {
					// The new comment is appended to the end of the list, after the existing ones.
					discussAdapter.list.add(comment);
					discussAdapter.notifyDataSetChanged();
				} else {
					single_post_discuss_layout.setVisibility(View.VISIBLE);
					List<CommentItem> mlist = circle.getComments();
					mlist.add(comment);
					discussAdapter = new DiscussAdapter(context, mlist);
					single_post_discuss_lv.setAdapter(discussAdapter);
				}
				LogUtils.showCenterToast(context,"发布评论成功");
				break;
			// deleteComment's callback has already removed the row from the list, so only a redraw
			// is left.
			case 1:
				discussAdapter.notifyDataSetChanged();
				break;
			// Shows the server's message.
			case 2:
				LogUtils.showCenterToast(context, (String) msg.obj);
			default:
				break;
			}
		};
	};

	/**
	 * 查看大图
	 * 
	 * @param position
	 * @param urls
	 *            当前组内的图片url
	 */
	private void imageBrower(int position, String[] urls) {
		// Opens the pager with the URL array under "image_urls" and the start index under
		// "image_index".
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Maps each like to its user's head URL, keeping order, so three likes give three URLs. Each
	 * item must carry a user.
	 */
	private List<String> getUserIamge(List<FavortItem> flist) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < flist.size(); i++) {
			list.add(flist.get(i).getUser().getHeadUrl());
		}
		return list;
	}

	/**
	 * Handles the popup's two items for one opening. A new listener is made per popup, so the tap
	 * timer starts at zero each time.
	 */
	private class PopupItemClickListener implements SnsPopupWindow2.OnItemClickListener {
		// 用于区分那一个点击了
		private CircleItem mCircleItem;
		private String mFavorId;
		private int mCirclePosition;
		/**
		 * Time of the last accepted like tap, used to drop repeats.
		 */
		private long mLasttime = 0;

		public PopupItemClickListener(CircleItem circleItem, String favorId) {
			mFavorId = favorId;
			mCircleItem = circleItem;
		}

		@Override
		public void onItemClick(ActionItem actionitem, int position) {
			switch (position) {
			case 0: {
				// 点赞与取消点赞
				Log.v("dj", "点击了赞" + position);
				// A like tap within 700 ms of the last accepted one is ignored. Taps at 1000 and
				// 1500 ms: the second is dropped (500 < 700). A tap at 1800 ms is accepted (800 ms
				// after the first).
				if (System.currentTimeMillis() - mLasttime < 700) {
					return;
				}
				mLasttime = System.currentTimeMillis();
				// The title was set in onClick from the like state, so "赞" means not yet liked.
				if ("赞".equals(actionitem.mTitle.toString())) {
					dianZan(mCircleItem.getId(), mCirclePosition);
				} else {
					cancleZan(mCircleItem.getId(), mCirclePosition, mFavorId);
				}
			}
				break;
			case 1: {
				Log.v("dj", "点击了评论" + position);
				// The comment item only opens the input bar; isRepaly keeps its current value.
				post_detailes_editTextBodyLl.setVisibility(View.VISIBLE);
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * d点赞请求接口方面
	 * 
	 * @param momentId
	 */
	private void dianZan(String momentId, final int position) {
		// Posts the current user and post id. Success needs Code "0" and "点赞成功" and goes to
		// handler what 1; any other answer goes out as what 2 with its message.
		String url = ServicePort.POST_ZAN;
		AjaxParams params = new AjaxParams();
		params.put("UserId", DatasUtil.getUserInfo(context, "Id"));
		params.put("MomentId", momentId);
		ApiClientUtil api = new ApiClientUtil();
		api.Post(context, url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("CircleApapter", "网络请求失败。错误码：" + errorNo + ",错误信息："
						+ strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.v("CircleApapter", "" + resp);
				if (resp != null && !resp.equals("null") && !resp.equals("")
						&& resp.length() > 0) {
					try {
						JSONObject object = new JSONObject(resp);
						if (object != null && object.length() > 0) {
							String code = object.getString("Code");
							String message = object.getString("Message");
							Message msg = new Message();
							msg.obj = message;
							// The server message rides in obj for both outcomes, since both cases
							// toast it.
							if (code.equals("0") && message.equals("点赞成功")) {
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								msg.what = 2;
								handler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.e("CircleApapter", "返回数据异常，resp is null");
				}
			};
		});

	}

	/**
	 * 取消点赞接口
	 * 
	 * @param momentId
	 */
	private void cancleZan(String momentId, final int position,
			String favoid) {
		// Posts the current user and post id to remove the like. The answer is checked the same
		// way as a like, against "已取消点赞".
		String url = ServicePort.CANCLE_ZAN;
		AjaxParams params = new AjaxParams();
		params.put("UserId", DatasUtil.getUserInfo(context, "Id"));
		params.put("MomentId", momentId);
		ApiClientUtil api = new ApiClientUtil();
		api.Post(context, url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("CircleApapter", "网络请求失败。错误码：" + errorNo + ",错误信息："
						+ strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.v("CircleApapter", "" + resp);
				if (resp != null && !resp.equals("null") && !resp.equals("")
						&& resp.length() > 0) {
					try {
						JSONObject object = new JSONObject(resp);
						if (object != null && object.length() > 0) {
							final String code = object.getString("Code");
							final String message = object.getString("Message");
							final Message msg = new Message();
							msg.obj = message;
							// On success a new thread scans the avatar adapter's list and drops
							// entries equal to headerUrl, then sends what 3. Other answers send
							// what 2.
							new Thread() {
								@Override
								public void run() {
									if (code.equals("0")
											&& message.equals("已取消点赞")) {
										for (int i = 0; i < singleImageAdapter.list
												.size(); i++) {
											String headUrl = singleImageAdapter.list
													.get(i);
											if(headUrl.equals(headerUrl)){
												singleImageAdapter.list.remove(i);
											}
										}
										msg.what = 3;
										handler.sendMessage(msg);
									} else {
										msg.what = 2;
										handler.sendMessage(msg);
									}
								};
							}.start();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.e("CircleApapter", "返回数据异常，resp is null");
				}
			};
		});
	}

	/**
	 * Handles loading and like results: 0 shows the loaded post, 1 a confirmed like, 2 a server
	 * message, 3 a confirmed unlike.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 1:
				// 点赞后执行的操作
				favortCount = favortCount + 1;
				// The count goes up by one locally, for example 2 to 3, so the avatar row is
				// shown.
				interaction_detial_thumbUp_count.setText(favortCount + "");
				if (favortCount > 0) {
					thumbUp_praise_ltt.setVisibility(View.VISIBLE);
				} else {
					thumbUp_praise_ltt.setVisibility(View.GONE);
				}
				// Adds the current user to circle's favorters, then appends their head URL to the
				// row's list.
				changeFavoursData(true);
				singleImageAdapter.list.add(headerUrl);
				singleImageAdapter.notifyDataSetChanged();
				LogUtils.showCenterToast(context, (String) msg.obj);
				break;
			case 2:
				LogUtils.showCenterToast(context, (String) msg.obj);
				break;
			case 3:
				// 取消点赞后执行的操作
				// Mirrors case 1. The count drops by one, so 1 like becomes 0 and the avatar row
				// is hidden.
				favortCount = favortCount - 1;
				interaction_detial_thumbUp_count.setText(favortCount + "");
				if (favortCount > 0) {
					thumbUp_praise_ltt.setVisibility(View.VISIBLE);
				} else {
					thumbUp_praise_ltt.setVisibility(View.GONE);
				}
				// Removes the current user from the favorters and rebuilds fList. The adapter is
				// then reset from that fresh list.
				changeFavoursData(false);
				singleImageAdapter.setData(fList);
				singleImageAdapter.notifyDataSetChanged();
				LogUtils.showCenterToast(context, (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Mirrors a confirmed like or unlike in favortList, which is circle's own list after showData,
	 * without a reload.
	 */
	private void changeFavoursData(boolean isZan) {
		List<FavortItem> list = favortList;
		if (isZan) {
			// The new like carries the current time, the current user (with the head URL read from
			// the "headPath" key), type 1 and the post's id.
			FavortItem item = new FavortItem();
			item.setDate(Util.getCurrentTime(Util.TEMP_ONE));
			User user = new User(
					DatasUtil.getUserInfo(context, "Id"), DatasUtil.getUserInfo(
							context, "NickName"), DatasUtil.getUserInfo(context,
							"headPath"));
			item.setUser(user);
			item.setType(1);
			item.setId(circle.getId());
			list.add(item);
			Log.i(TAG, "点赞数据添加成功！");
		} else {
			// Removes likes whose user id equals the stored "Id", checking each index as it scans.
			for (int i = 0; i < list.size(); i++) {
				FavortItem it = list.get(i);
				if (it.getUser().getId().equals(DatasUtil.getUserInfo(context, "Id"))) {
					list.remove(i);
					Log.i(TAG, "点赞数据清除成功！");
				}
			}
		}
		// Writes the list back and recomputes fList, so circle, favortList and fList agree after
		// the change.
		circle.setFavorters(list);
		fList = getUserIamge(list);
	}

	/**
	 * 删除评论
	 * 
	 * @param userId
	 * @param commentId
	 * @param position
	 */
	private void deleteComment(String userId, String commentId,
			final int position) {
		// Posts the comment author's id as UserId, and the comment's id under the MomentId key.
		String url = ServicePort.DELETE_COMMENT;
		AjaxParams params = new AjaxParams();
		params.put("UserId", userId);
		params.put("MomentId", commentId);
		ApiClientUtil api = new ApiClientUtil();
		api.Post(context, url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("CircleApapter", "网络请求失败。错误码：" + errorNo + ",错误信息："
						+ strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.v("CircleApapter", "" + resp);
				if (resp != null && !resp.equals("null") && !resp.equals("")
						&& resp.length() > 0) {
					try {
						JSONObject object = new JSONObject(resp);
						if (object != null && object.length() > 0) {
							String code = object.getString("Code");
							String message = object.getString("Message");
							Message msg = new Message();
							msg.obj = message;
							// On "已删除评论" with Code "0", the row at position is removed here in the
							// callback. circleHandler what 1 then redraws the list. Any other
							// answer toasts through handler what 2.
							if (code.equals("0") && message.equals("已删除评论")) {
								discussAdapter.list.remove(position);
								msg.what = 1;
								circleHandler.sendMessage(msg);
							} else {
								msg.what = 2;
								handler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.e("CircleApapter", "返回数据异常，resp is null");
				}
			};
		});
	}

	/**
	 * 获取单个圈子的信息
	 * 
	 * @param momentId
	 * @param userId
	 */
	private void getSingleCircleData(String momentId, String userId) {
		// The post id and current user id are appended to the GET_SINGLE_CIRCLES base as query
		// parameters.
		String url=ServicePort.GET_SINGLE_CIRCLES+"momentId="+momentId+"&currentUserId="+userId;
		ApiClientUtil api = new ApiClientUtil();
		// org.json's getString, getBoolean, getJSONObject and getJSONArray throw on a missing key.
		// Any absent field ends the whole parse in the catch below, and nothing is shown.
		api.Get(context, url, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(TAG, "网络请求失败。错误码:" + errorNo + ",错误信息：" + strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.i(TAG, "--请求网络返回数据：" + resp);
				
				try {
					JSONObject object = new JSONObject(resp);
					if (object != null && !object.equals("")
							&& object.length() > 0) {
						String code = object.getString("Code");
						// Only Code "0" is parsed. Other codes log the server's Message, and the
						// screen stays empty.
						if (code.equals("0")) {
							JSONObject data = object.getJSONObject("Data");
							if (data != null && !data.equals("")
									&& data.length() > 0) {
								String id = data.getString("Id");
								String content = data.getString("Content");
								String createTime = data
										.getString("PublishDate");
								// Every post loaded here gets type "2".
								String type = "2";
								boolean isCare = data.getBoolean("Follows");
								boolean isStore = data.getBoolean("Collects");
								boolean isZan = data.getBoolean("Likes");
								circle.setId(id);
								circle.setContent(content);
								// PublishDate has its "T" replaced by a space and becomes a time
								// relative to now through Util.getDatePoor. A parse failure leaves
								// the creation time unset.
								try {
									circle.setCreateTime(Util.getDatePoor(
											createTime.replace("T", " "),
											Util.getCurrentTime(Util.TEMP_ONE)));// 发布时间
								} catch (ParseException e) {
									e.printStackTrace();
								}
								circle.setType(type);
								circle.setCare(isCare);
								circle.setStore(isStore);
								circle.setZan(isZan);
								// 分享图片
								String photosList = data
										.getString("PhotoList");
								Log.i(TAG, "--photosList is :" + photosList);
								// PhotoList arrives as one string and becomes a URL list through
								// StringUtil.
								List<String> photos = StringUtil
										.getListString(StringUtil
												.getPhoto(photosList));
								circle.setPhotos(photos);
								// 点赞列表
								List<FavortItem> favorters = new ArrayList<FavortItem>();
								// Each LikeList entry becomes a FavortItem with its user, post id,
								// type and a relative date.
								JSONArray favortList = data
										.getJSONArray("LikeList");
								if (favortList != null
										&& !favortList.equals("")
										&& favortList.length() > 0) {
									for (int j = 0; j < favortList.length(); j++) {// 解析点赞列表
										JSONObject favort = favortList
												.getJSONObject(j);
										FavortItem favortItem = new FavortItem();
										if (favort != null
												&& !favort.equals("")
												&& favort.length() > 0) {
											String momentId = favort
													.getString("MomentId");
											int favortType = favort
													.getInt("Type");
											String date = favort
													.getString("Date");
											JSONObject userObject = favort
													.getJSONObject("User");
											// 解析用户点赞信息
											if (userObject != null
													&& !userObject.equals("")
													&& userObject.length() > 0) {
												String userId = userObject
														.getString("Id");
												String nickName = userObject
														.getString("NickName");
												String imgUrl = userObject
														.getString("HeadImageUrl");
												Log.i("ImageUrl",
														"favorters headerImageUrl is "
																+ imgUrl);
												String qrCodeUrl = userObject
														.getString("QRCodeImageUrl");
												Log.i("ImageUrl",
														"favorters QRCodeImageUrl is "
																+ qrCodeUrl);
												User user = new User(userId,
														nickName, imgUrl,
														qrCodeUrl);
												favortItem.setUser(user);
											}
											favortItem.setId(momentId);
											try {
												favortItem
														.setDate(Util
																.getDatePoor(
																		date.replace(
																				"T",
																				" "),
																		Util.getCurrentTime(Util.TEMP_ONE)));
											} catch (ParseException e) {
												e.printStackTrace();
											}
											favortItem.setType(favortType);
										}
										// The item is added even when its JSON entry was empty.
										favorters.add(favortItem);
									}
								}
								circle.setFavorters(favorters);
								// 评论列表
								List<CommentItem> comments = new ArrayList<CommentItem>();
								// Each CommentList entry becomes a CommentItem with sender,
								// recipient, text, id and post id.
								JSONArray commentList = data
										.getJSONArray("CommentList");
								if (commentList != null
										&& !commentList.equals("")
										&& commentList.length() > 0) {
									for (int k = 0; k < commentList.length(); k++) {
										JSONObject comment = commentList
												.getJSONObject(k);
										CommentItem commentItem = new CommentItem();
										if (comment != null
												&& !comment.equals("")
												&& comment.length() > 0) {
											String _id = comment.getString("Id");
											String _momentId = comment
													.getString("MomentId");
											String _content = comment
													.getString("Content");
											String _date = comment
													.getString("PublishDate");
											// 解析评论用户信息
											JSONObject fromUser = comment
													.getJSONObject("FromUser");
											if (fromUser != null
													&& !fromUser.equals("")
													&& fromUser.length() > 0) {
												String userId = fromUser
														.getString("Id");
												String nickName = fromUser
														.getString("NickName");
												String imgUrl = fromUser
														.getString("HeadImageUrl");
												Log.i("ImageUrl",
														"fromuser headerImageUrl is "
																+ imgUrl);
												String qrCodeUrl = fromUser
														.getString("QRCodeImageUrl");
												Log.i("ImageUrl",
														"fromuser QRCodeImageUrl is "
																+ qrCodeUrl);
												User user = new User(userId,
														nickName, imgUrl,
														qrCodeUrl);
												commentItem.setUser(user);
											}
											// 解析评论接收人信息
											JSONObject toUser = comment
													.getJSONObject("ToUser");
											if (toUser != null
													&& !toUser.equals("")
													&& toUser.length() > 0) {
												String userId = toUser
														.getString("Id");
												String nickName = toUser
														.getString("NickName");
												String imgUrl = toUser
														.getString("HeadImageUrl");
												Log.i("ImageUrl",
														"touser headerImageUrl is "
																+ imgUrl);
												String qrCodeUrl = toUser
														.getString("QRCodeImageUrl");
												Log.i("ImageUrl",
														"touser QRCodeImageUrl is "
																+ qrCodeUrl);
												User user = new User(userId,
														nickName, imgUrl,
														qrCodeUrl);
												commentItem.setToReplyUser(user);
											}
											commentItem.setContent(_content);
											// Comment dates keep the raw server time with "T"
											// replaced by a space. Like dates are made relative to
											// now.
											commentItem
													.setDate(_date.replace(
															"T", " "));
											commentItem.setId(_id);
											commentItem.setMomentId(_momentId);
										} else {
											// An empty comment entry returns from onSuccess at
											// once. The post's comments and user are never set,
											// and showData is not reached.
											return;
										}
										comments.add(commentItem);
									}
								}
								circle.setComments(comments);
								// 解析用户信息
								JSONObject userObject = data
										.getJSONObject("User");
								// The author read here becomes circle's user, which showData and
								// the avatar tap need.
								if (userObject != null
										&& !userObject.equals("")
										&& userObject.length() > 0) {
									String userId = userObject.getString("Id");
									String nickName = userObject
											.getString("NickName");
									String imgUrl = userObject
											.getString("HeadImageUrl");
									Log.i("ImageUrl",
											"userObject headerImageUrl is "
													+ imgUrl);
									String qrCodeUrl = userObject
											.getString("QRCodeImageUrl");
									Log.i("ImageUrl",
											"userObject QRCodeImageUrl is "
													+ qrCodeUrl);
									User user = new User(userId, nickName,
											imgUrl, qrCodeUrl);
									circle.setUser(user);
								}
								// circle is created with the activity, so this message is sent
								// whenever parsing gets this far.
								if (circle != null) {
									handler.sendEmptyMessage(0);
								}
							} else {
								Log.e(TAG, "返回data数据为null");
							}
						} else {
							Log.e(TAG, "--数据请求异常，异常码：" + code + ",异常信息："
									+ object.getString("Message"));
						}
					} else {
						Log.e(TAG, "--请求返回数据为null");
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key is only printed; the screen keeps its empty
					// layout.
					e.printStackTrace();
				}
			}
		});
	}
}
