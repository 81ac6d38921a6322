/*
 * Binds a list of circle posts to the rows of a ListView and runs each row's actions against the
 * server. getView inflates a row once, caches its views in a ViewHolder, and on every bind fills
 * in the author, text, fan count, likes, comments and photos, then attaches the click handlers.
 * The like, comment and collect choices go through a popup whose clicks are handled by
 * PopupItemClickListener. Follow, collect, like, unlike and delete each post the current user's Id
 * from DatasUtil. The in-memory list changes only when the server answers Code "0" with one exact
 * Message. Like, unlike and delete pass through CirclePresenter, which holds this adapter as its
 * ICircleViewUpdateListener; the update2 methods below edit the list by position or id.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.show.popupwindow.SnsPopupWindow3;
import com.evdatix.zhufenshenqi.activity.ImagePagerActivity;
import com.evdatix.zhufenshenqi.activity.InformActivity;
import com.evdatix.zhufenshenqi.activity.InteractionDetialsActivity;
import com.evdatix.zhufenshenqi.activity.PersonalPostActivity;
import com.evdatix.zhufenshenqi.bean.ActionItem;
import com.evdatix.zhufenshenqi.bean.CircleItem;
import com.evdatix.zhufenshenqi.bean.CommentItem;
import com.evdatix.zhufenshenqi.bean.FavortItem;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.contral.CirclePublicCommentContral;
import com.evdatix.zhufenshenqi.mvp.presenter.CirclePresenter;
import com.evdatix.zhufenshenqi.mvp.view.ICircleViewUpdateListener;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.utils.ToolsUtil;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenshenqi.view.MyGridView;
import com.evdatix.zhufenshenqi.widgets.AppNoScrollerListView;
import com.evdatix.zhufenshenqi.widgets.MultiImageView;
import com.evdatix.zhufenshenqi.widgets.custom.CustomListView;
import com.evdatix.zhufenshenqi.widgets.dialog.CommentDialog;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the ListView adapter and as the view side of CirclePresenter, so list edits made
 * through the presenter land in the same datas list that getView reads.
 */
public class CircleAdapter extends BaseAdapter implements ICircleViewUpdateListener {
    /**
     * Starts as an empty list, so getCount returns 0 and no row is built before setDatas is
     * called.
     */
    private   List<CircleItem> datas       = new ArrayList<>();
    private   Context          mContext;
    private   CirclePresenter  mPresenter;
    /**
     * Shared comment input bar; it receives the target post, list position and comment type when
     * the user starts a comment or a reply.
     */
    private   CirclePublicCommentContral mCirclePublicCommentContral;

    /**
     * Handed to the comment control when replying to a comment, so the control can work with the
     * list that contains this adapter's rows.
     */
    private   ListView         mParentListView;
    /**
     * Kept as a field so the dialog's own button listener can reach it and dismiss it; every
     * delete click replaces it with a new dialog.
     */
    private   MyDialog         myDialog;
    // 三种item的类型: 链接，图片，纯文字
    private   static final int ITEM_VIEW_TYPE_URL = 1;
    private   static final int ITEM_VIEW_TYPE_IMAGE = 2;
    private   static final int ITEM_VIEW_TYPE_DEFAULT = 0;
    private   static final int ITEM_VIEW_TYPE_COUNT = 3;
    /**
     * String codes compared with CircleItem.getType(); any other value, including null, falls
     * through to the plain text type.
     */
    private   static final String ITEM_TYPE_URL = "1";
    private   static final String ITEM_TYPE_IMAGE = "2";


    public ListView getmParentListView() {
        return mParentListView;
    }

    public void setmParentListView(ListView mParentListView) {
        this.mParentListView = mParentListView;
    }

    /**
     * Must be set before a row that has comments is bound, because getView passes the comment list
     * view to it without a null check.
     */
    public void setmCirclePublicCommentContral(
            CirclePublicCommentContral commentBody) {
        this.mCirclePublicCommentContral = commentBody;
    }

    public List<CircleItem> getDatas() {
        return datas;
    }

    /**
     * A null argument is ignored and the old list is kept. Otherwise the passed list itself is
     * stored, not a copy, so later edits made by the caller show up after notifyDataSetChanged.
     */
    public void setDatas(List<CircleItem> datas) {
        if (datas != null) {
            this.datas = datas;
        }
    }

    /**
     * The presenter is created here with this adapter as its update listener, so presenter calls
     * made from the row handlers come back to the update2 methods below.
     */
    public CircleAdapter(Context mContext) {
        this.mContext = mContext;
        mPresenter = new CirclePresenter(this);
    }

    /**
     * Maps the post's type string to a view type: "1" gives 1, "2" gives 2, and anything else
     * gives 0. ListView keeps a separate pool of recycled rows for each of these values.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        CircleItem circleItem=datas.get(position);
        if (ITEM_TYPE_URL.equals(circleItem.getType())) {//如果是链接资源
            viewType = ITEM_VIEW_TYPE_URL;
        } else if (ITEM_TYPE_IMAGE.equals(circleItem.getType())) {
            viewType = ITEM_VIEW_TYPE_IMAGE;//如果是图片资源
        } else {
            viewType = ITEM_VIEW_TYPE_DEFAULT;//如果什么都没有
        }
        return viewType;

    }

    /**
     * Must stay larger than the highest value getItemViewType returns, which is 2, or ListView's
     * recycler index goes out of range.
     */
    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    /**
     * The list position doubles as the id, so ids are not stable when rows are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // 所有条目都按图片类型布局
        int viewType = ITEM_VIEW_TYPE_IMAGE;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_circle_item, null);
            holder.circle_parent_lyt = (LinearLayout) convertView.findViewById(R.id.circle_parent_lyt);
            // A ViewStub can be inflated only once, so the layout choice is made here in the
            // creation branch and never on rebinding.
            ViewStub viewStub = (ViewStub) convertView.findViewById(R.id.linkOrImgViewStub);
            switch (viewType) {
                case ITEM_VIEW_TYPE_URL://链接类型
                    viewStub.setLayoutResource(R.layout.viewstub_urlbody);
                    viewStub.inflate();
                    LinearLayout urlBody = (LinearLayout) convertView.findViewById(R.id.urlBody);
                    if (null != urlBody){
                        holder.urlBody = urlBody;
                        holder.urlImageIv = (ImageView) convertView.findViewById(R.id.urlImageIv);
                        holder.urlContentTv = (TextView) convertView.findViewById(R.id.urlContentTv);}
                    break;
                case ITEM_VIEW_TYPE_IMAGE://图片类型
                    viewStub.setLayoutResource(R.layout.viewstub_imgbody);
                    viewStub.inflate();
                    MyGridView mGridView = (MyGridView) convertView.findViewById(R.id.multiImagView);
                    if (null != mGridView){
                        holder.mGridView = mGridView;
                    }
                break;
                case ITEM_VIEW_TYPE_DEFAULT://普通的纯文字类型
				break;
            }
            // These lookups happen once per inflated row; the holder keeps the results so
            // rebinding does not search the view tree again.
            holder.headIv = (ImageView) convertView.findViewById(R.id.headIv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.digLine=convertView.findViewById(R.id.lin_dig);
            holder.fans_count=(TextView) convertView.findViewById(R.id.item_circle_fans_count1);
            holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
            holder.snsBtn = (ImageView) convertView.findViewById(R.id.snsBtn);
            holder.digCommentBody = (LinearLayout) convertView.findViewById(R.id.digCommentBody);
            holder.digBody = (LinearLayout) convertView.findViewById(R.id.digBody);
            holder.digList = (CustomListView) convertView.findViewById(R.id.digList);
            holder.commentList = (AppNoScrollerListView) convertView.findViewById(R.id.commentList);
            //以下是关注、举报、收藏按钮
            holder.circle_guanzhu=(ImageButton) convertView.findViewById(R.id.circle_guanzhu);
            holder.circle_shoucang_bt=(ImageButton) convertView.findViewById(R.id.circle_shoucang_bt);
            holder.circle_jubao_bt=(ImageButton) convertView.findViewById(R.id.circle_jubao_bt);

            //评论点赞列表设置
            holder.digList.setDividerHeight(5);
            holder.digList.setDividerWidth(3);
            //初始化
            holder.bbsAdapter = new CommentAdapter(mContext);
            holder.favortAdapter = new FavortAdapter(mContext);
            //设置adapter
            holder.digList.setAdapter(holder.favortAdapter);
            holder.digList.setOnItemClickListener(null);
            holder.commentList.setAdapter(holder.bbsAdapter);
            // The tag is what lets the else branch recover the holder from a recycled convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //以下是对所有通用数据设置
        final CircleItem circleItem = datas.get(position);
        final String circleId=circleItem.getId();
        final String name=circleItem.getUser().getName();
        final String headImg=circleItem.getUser().getHeadUrl();
        final String content=circleItem.getContent();
        final String createTime=circleItem.getCreateTime();
        final int followerNum =circleItem.getFollowerNum();
        List<FavortItem> favortDatas = circleItem.getFavorters();
        final List<CommentItem> commentsDatas = circleItem.getComments();
        boolean hasFavort=circleItem.hasFavort();
        boolean hasComment=circleItem.hasComment();
        boolean isCare=circleItem.isCare();
        boolean isStore=circleItem.isStore();
        // The changing query parameter makes every bind load the head image through a new URL, so
        // the loader's cached copy for the plain URL is not used.
        ImageLoader.getInstance().displayImage(headImg + "?temp=" + System.currentTimeMillis(), holder.headIv);
        holder.nameTv.setText(name);
        holder.timeTv.setText(createTime);
        holder.contentTv.setText(content);
        // A count of 0 hides the label. Otherwise showPoint shortens it: for example, 23456 is
        // shown as "粉丝:2w+".
        if (followerNum==0){
            holder.fans_count.setVisibility(View.GONE);
       }else{
            holder.fans_count.setVisibility(View.VISIBLE);
            holder.fans_count.setText("粉丝:"+showPoint(followerNum+""));
       }
        // The delete button is shown only when the logged-in user's Id equals the post author's
        // Id.
        if (DatasUtil.getUserInfo(mContext, "Id").equals(circleItem.getUser().getId())) {
            holder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            holder.deleteBtn.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind so that circleId and position always belong to
        // the post currently shown in this row.
        holder.deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog = new MyDialog(mContext, "确定要删除该贴吗？",
                        R.style.Mydialog, new MyDialogListener() {
                    @Override
                    public void onClick(View view) {
                        super.onClick(view);
                        switch (view.getId()) {
                            case R.id.dialog_button1:
                                // dialog_button1 confirms the deletion. The post leaves the list
                                // only after the server accepts it, via cancleHudong and then the
                                // presenter.
                                cancleHudong(circleId, position);
                                myDialog.dismiss();
                                break;
                            case R.id.dialog_button2:
                                myDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                myDialog.show();
            }
        });

//加载赞列表
        if (!hasFavort&&!hasComment) {
            // The whole like-and-comment area is hidden when the post has neither. Otherwise each
            // part is shown or hidden on its own, and the outer body is made visible at the end.
            holder.digCommentBody.setVisibility(View.GONE);
        } else {
            if (hasFavort) {
                //显示点赞
                holder.favortAdapter.setDatas(favortDatas);
                holder.favortAdapter.notifyDataSetChanged();
                holder.digBody.setVisibility(View.VISIBLE);
                Log.e("Circle", "处理点赞列表");
            } else {
                //隐藏
                holder.digBody.setVisibility(View.GONE);
                Log.e("Circle", "处理点赞列表，没有数据，隐藏布局");
            }
            if (hasComment) {
                holder.bbsAdapter.setDatasource(commentsDatas);
                // Gives the comment control the list view of the row being bound. Because rows are
                // bound one after another, the control ends up holding whichever row was bound
                // last.
                mCirclePublicCommentContral.setCommentListView(holder.commentList);
                // The click handler is replaced on every bind, so it captures this post's comment
                // list and position.
                holder.bbsAdapter.setCommentClickListener(new CommentAdapter.ICommentItemClickListener() {
                    @Override
                    public void onItemClick(int commentPosition) {
                        CommentItem commentItem = commentsDatas.get(commentPosition);
                        // Clicking your own comment opens CommentDialog. Clicking someone else's
                        // comment opens the input bar in reply mode for that commenter.
                        if (DatasUtil.getUserInfo(mContext, "Id").equals(commentItem.getUser().getId())) {
                            //删除，复制
                            CommentDialog dialog = new CommentDialog(mContext, mPresenter, commentItem, position);
                            dialog.show();
                            Log.e("Circle", "处理评论，是自己的评论，弹出对话框，删除或复制");
                        } else {
                            Log.e("Circle", "处理评论，不是自己的评论，可以进行回复");
                            if (mCirclePublicCommentContral != null) {
				                //对评论进行回复
                                mCirclePublicCommentContral.setCircleItem(circleItem);
                                mCirclePublicCommentContral.setmListView(getmParentListView());
                                // Passes the presenter, the post position, the reply type, the
                                // user being replied to and the comment's index. The text typed
                                // there is later read back by update2AddComment.
                                mCirclePublicCommentContral.editTextBodyVisible(View.VISIBLE, mPresenter, position, TYPE_REPLY_COMMENT, commentItem.getUser(), commentPosition);
                                Log.e("Circle", "处理评论，不是自己的评论，进行回复");
                            }
                        }
                    }
                });
                holder.bbsAdapter.notifyDataSetChanged();
                holder.commentList.setVisibility(View.VISIBLE);
                holder.commentList.setOnItemClickListener(null);
                //处理长按事件
                holder.bbsAdapter.setCommentItemLongClickListener(new CommentAdapter.ICommentItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int commentposition) {
                        Log.e("Circle", "长按事件");
                        CommentItem commentItem = commentsDatas.get(commentposition);
                        CommentDialog dialog = new CommentDialog(mContext, mPresenter, commentItem, position);
                        dialog.show();
                    }
                });
            } else {
                holder.commentList.setVisibility(View.GONE);
            }
            holder.digCommentBody.setVisibility(View.VISIBLE);
        }
        // The divider line between likes and comments is shown only when both are present.
        if (hasFavort&&hasComment) {
            holder.digLine.setVisibility(View.VISIBLE);
        }else{
        	 holder.digLine.setVisibility(View.GONE);
		}
     /*展示点赞，评论，收藏弹出按钮条目      */
        final SnsPopupWindow3 snsPopupWindow = new SnsPopupWindow3(mContext);
        // Returns the id of the current user's like on this post. An empty result means the user
        // has not liked it.
        String curUserFavortId = circleItem.getCurUserFavortId(DatasUtil.getUserInfo(mContext, "Id"));//自己的id
        // Action item 0 is the like toggle. Its title, "取消" or "赞", is what PopupItemClickListener
        // checks later to choose unlike or like.
        if (!TextUtils.isEmpty(curUserFavortId)) {
            snsPopupWindow.getmActionItems().get(0).mTitle="取消";
            snsPopupWindow.getmActionItems().get(0).mDrawable=mContext.getResources().getDrawable(R.drawable.icon_sns_qxz);
        } else {
            snsPopupWindow.getmActionItems().get(0).mTitle="赞";
            snsPopupWindow.getmActionItems().get(0).mDrawable=mContext.getResources().getDrawable(R.drawable.icon_sns_zan);
        }
        // Action item 2 is the collect toggle, chosen by the same title check: "收藏" means collect,
        // anything else means cancel.
        if (circleItem.isStore()) {
            Log.i("收藏", "已收藏");
            snsPopupWindow.getmActionItems().get(2).mTitle = "取消";
            snsPopupWindow.getmActionItems().get(2).mDrawable = mContext.getResources().getDrawable(R.drawable.talk_scqx);
        }else{
            Log.i("收藏", "未收藏");
            snsPopupWindow.getmActionItems().get(2).mTitle="收藏";
            snsPopupWindow.getmActionItems().get(2).mDrawable=mContext.getResources().getDrawable(R.drawable.sc);
        }
        // Called after the titles and drawables are changed so the popup shows the new values.
        snsPopupWindow.update();
        // The favort id is captured now; it is what an unlike click passes on to the presenter to
        // remove the matching like.
        snsPopupWindow.setmItemClickListener(new PopupItemClickListener(position, circleItem, curUserFavortId));//传入值，便于点击处理
        holder.snsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                snsPopupWindow.showPopupWindow(view);
            }
        });

         /*处理链接和图片内容 */
        switch (viewType) {
            case ITEM_VIEW_TYPE_URL://有链接和内容的类型

                final String linkImg =circleItem.getLinkImg();
                final String linkTitle =circleItem.getLinkTitle();
                ImageLoader.getInstance().displayImage(linkImg, holder.urlImageIv);
                holder.urlContentTv.setText(linkTitle);
                holder.urlBody.setVisibility(View.VISIBLE);
                break;
            case ITEM_VIEW_TYPE_IMAGE://有图片和内容的类型
                // Only a non-empty photo list shows the grid; a null or empty list hides it, so a
                // recycled row does not keep old pictures.
                final List<String> photos =circleItem.getPhotos();
                if (null != photos&& photos.size()>0){
                       holder.mGridView.setVisibility(View.VISIBLE);
                       // A new ItemImageAdapter is made on every bind and stored in the holder in
                       // place of the old one.
                       holder.imageAdapter = new ItemImageAdapter(mContext,photos);
                       holder.mGridView.setAdapter(holder.imageAdapter);
                       holder.mGridView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Here position is the grid cell's index, which shadows the row
                            // position, so the image viewer opens on the tapped picture.
                            imageBrower(position, ToolsUtil.getImageArray(photos));
                        }
                    });
                }else{
                    holder.mGridView.setVisibility(View.GONE);
                }
                break;
            case ITEM_VIEW_TYPE_DEFAULT://普通类型
                break;
        }
//设置关注，收藏，举报按钮的显示与隐藏逻辑

        if (circleItem.getUser().getId().equals(DatasUtil.getUserInfo(mContext, "Id"))) {
            holder.circle_guanzhu.setVisibility(View.GONE);
        }else{
            //关注按钮状态
            holder.circle_guanzhu.setVisibility(View.VISIBLE);
            if (isCare) {
                holder.circle_guanzhu.setImageResource(R.drawable.ygz);
            }else {
                holder.circle_guanzhu.setImageResource(R.drawable.gz);
            }
        }
        //收藏按钮的显隐
        if (isStore){
            holder.circle_shoucang_bt.setVisibility(View.VISIBLE);
        }else {
            holder.circle_shoucang_bt.setVisibility(View.GONE);
        }

        // Your own posts cannot be reported, so the report button is shown only on other users'
        // posts.
        if (circleItem.getUser().getId().equals(
                DatasUtil.getUserInfo(mContext, "Id"))) {//如果是自己的不能举报
            holder.circle_jubao_bt.setVisibility(View.GONE);
        }else{
           holder.circle_jubao_bt.setVisibility(View.VISIBLE);
        }

        //关注按钮处理
        holder.circle_guanzhu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCare is read when the click happens, not at bind time, so a follow that has
                // just succeeded makes the next click send an unfollow.
                if (circleItem.isCare()) {//关注后取消
                    cancleCare(circleItem.getUser().getId(), position);
                }else{
                    careFollow(circleItem.getUser().getId(), position);
                }
            }
        });
        //点击举报按钮，跳转到举报页面
        holder.circle_jubao_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InformActivity.class);
                // The source extra "1" marks the report as being about an interaction post, and
                // objectId carries that post's id.
                intent.putExtra("source", "1");// 1:代表举报互动
                intent.putExtra("objectId", circleId);
                mContext.startActivity(intent);

            }
        });
        //点击头像，跳转到个人主页
        holder.headIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, PersonalPostActivity.class);
                // The whole User object is put in the intent; this requires User to be
                // Serializable or Parcelable.
                intent.putExtra("user", circleItem.getUser());
                mContext.startActivity(intent);

            }
        });
        //点击跳转到互动详情页面
        holder.circle_parent_lyt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row's root layout opens the detail page for this post id.
                Intent intent=new Intent(mContext, InteractionDetialsActivity.class);
                intent.putExtra("momentId", circleItem.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public void update2DeleteCircle(String circleId) {
        // Removes the first post whose id matches and stops there. The break is what makes
        // removing inside the index loop work. An unknown id changes nothing.
        for (int i = 0; i < datas.size(); i++) {
            if (circleId.equals(datas.get(i).getId())) {
                getDatas().remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void update2AddFavorite(int circlePosition) {
        // Adds a like for the current user, built by DatasUtil, to the end of the post's favorer
        // list at circlePosition. The position must still be valid.
        FavortItem favortItem = DatasUtil.createCurUserFavortItem(mContext);
        getDatas().get(circlePosition).getFavorters().add(favortItem);
        notifyDataSetChanged();
    }

    @Override
    public void update2DeleteFavort(int circlePosition, String favortId) {
        // Removes only the first like whose id equals favortId; no match means no change and no
        // refresh.
        List<FavortItem> items = getDatas().get(circlePosition).getFavorters();
        for (int i = 0; i < items.size(); i++) {
            if (favortId.equals(items.get(i).getId())) {
                getDatas().get(circlePosition).getFavorters().remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    //生成评论展示在界面上
    @Override
    public void update2AddComment(int actionType, int circlePosition,
                                  User replyUser, String commentId) {
        // The text is read from the input bar before clearEditText runs below. Without a comment
        // control, an empty string is used.
        CommentItem addItem = null;
        String content="";
        if (mCirclePublicCommentContral!=null) {
            content = mCirclePublicCommentContral.getEditTextString();
        }
        // A public comment has no reply target. A reply also stores replyUser so the comment can
        // show who it answers.
        if (actionType == TYPE_PUBLIC_COMMENT) {//评论
            addItem = DatasUtil.createPublicComment(mContext, content, commentId);//生成评论对象
        } else if (actionType == TYPE_REPLY_COMMENT) {//回复
            addItem = DatasUtil.createReplyComment(mContext, replyUser, content, commentId);//生成回复对象
        }
        // The new comment is appended to the post's comment list; notifyDataSetChanged then
        // rebinds the rows so it shows.
        getDatas().get(circlePosition).getComments().add(addItem);
        notifyDataSetChanged();
        if (mCirclePublicCommentContral != null){


        mCirclePublicCommentContral.clearEditText();
        }
        Log.v("fabu", "3发布的内容是："+content);
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        // Like update2DeleteFavort, this removes the first comment with a matching id and leaves
        // the list unchanged if none match.
        List<CommentItem> items = getDatas().get(circlePosition).getComments();
        for (int i = 0; i < items.size(); i++) {
            if (commentId.equals(items.get(i).getId())) {
                getDatas().get(circlePosition).getComments().remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Handles the popup's three actions for one post. A new instance is made on every bind,
     * holding that post, its position and the current user's favort id.
     */
    private class PopupItemClickListener implements SnsPopupWindow3.OnItemClickListener {
        //动态位置
        private int        mCirclePosition = 0;
        private CircleItem mCircleItem;
        /**
         * favortId is empty when the current user has not liked the post; in that case the title
         * check sends a like rather than an unlike.
         */
        public PopupItemClickListener(int circlePosition, CircleItem circleItem,String favortId) {
            this.mFavorId = favortId;
            this.mCirclePosition = circlePosition;
            this.mCircleItem = circleItem;}
        //取消点赞用到的favorId
            private String mFavorId;
            //上次点击时间
        private long mLasttime = 0;

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
                // Position 0 is like or unlike, 1 is comment, and 2 is collect or cancel. This
                // matches the titles set in getView.
                switch (position) {
                case 0:
                    // mLasttime is shared by items 0 and 2. Example: a like clicked 500 ms after a
                    // collect is ignored, because 500 < 700.
                    if (System.currentTimeMillis() - mLasttime >= 700) {
                    mLasttime = System.currentTimeMillis();
                	//点赞或取消
                    if ("赞".equals(actionitem.mTitle.toString())) {
                        dianZan(mCircleItem.getId(),
                                mCirclePosition);

                    } else {
                        cancleZan(mCircleItem.getId(),
                                mCirclePosition, mFavorId);
                    }
                    }    
                    break;
                case 1:
                    //弹出评论框
                    if (mCirclePublicCommentContral != null) {
                        mCirclePublicCommentContral.setCircleItem(mCircleItem);
                        mCirclePublicCommentContral.editTextBodyVisible(
                                View.VISIBLE, mPresenter, mCirclePosition,
                                TYPE_PUBLIC_COMMENT,
                                null, 0);
                        Log.v("fabu", "2发布的内容是："+mCirclePublicCommentContral.getEditTextString());
                    }
                    break;
                case 2:
                	// Uses the same 700 ms window as the like item, through the same mLasttime
                	// field.
                	if (System.currentTimeMillis() - mLasttime >= 700) {
                	mLasttime = System.currentTimeMillis();
                	//收藏或取消
                	if ("收藏".equals(actionitem.mTitle.toString())) {
                		// Collecting your own post is refused with a toast. The return skips the
                		// request.
                		if (mCircleItem.getUser().getId().equals(
                                DatasUtil.getUserInfo(mContext, "Id"))) {
                            LogUtils.showCenterToast(mContext, "要收藏自己吗？");
                            return;
                        }
                		// The popup title is not changed here. It is rebuilt on the next bind,
                		// after collectionCircle's notifyDataSetChanged.
                		collectionCircle(mCircleItem.getId(), mCirclePosition);
                	}else{
                		cancleCollection(mCircleItem.getId(), mCirclePosition);
                	}
                }
                    break;
                default:
                    break;
            }
            
          
        }
    }
                /*
					 * 此类是用于缓存列表中的view
					 */
    class ViewHolder {
    //根布局
    	public LinearLayout circle_parent_lyt;
        /**
         * Built once per inflated row. The URL fields are filled only for URL rows and mGridView
         * only for image rows, so the others stay null.
         */
        public ImageView headIv;
        public TextView nameTv;
        public TextView fans_count;//显示粉丝数(我的粉丝数)
        public MultiImageView multiImageView;
        public MyGridView mGridView;//图片展示的view
        public ItemImageAdapter imageAdapter;//图片展示的adapter
        public TextView contentTv;
        public TextView timeTv;
        public TextView deleteBtn;
        public ImageView snsBtn;//点赞事件按钮
        //点赞和评论布局
        public View digLine;//赞和评论布局上面的虚线
        public LinearLayout digCommentBody;
        public LinearLayout digBody;
        public CustomListView digList;
        public FavortAdapter favortAdapter;//点赞列表的adapter
        public AppNoScrollerListView commentList;
        public CommentAdapter bbsAdapter; // 评论列表的adapter
        //链接item中的view展示
        public LinearLayout urlBody;
        public ImageView urlImageIv;
        public TextView urlContentTv;
        //关注、收藏、举报按钮
        public ImageButton circle_guanzhu;
        public ImageButton circle_shoucang_bt;
        public ImageButton circle_jubao_bt;
        
    }
     //图片浏览
    private void imageBrower(int position, String[] urls) {
        // The extras image_urls and image_index must match the names ImagePagerActivity reads them
        // by.
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }
    //关注别人
    private void careFollow(final String userId,final int position){

        // The request sends the current user as Follower and the post author as UserId.
        String url= ServicePort.POST_FOLLOWS;
        AjaxParams params=new AjaxParams();
        params.put("Follower",DatasUtil.getUserInfo(mContext, "Id"));
        params.put("UserId",userId);
        ApiClientUtil api=new ApiClientUtil();
        // The callback runs later, so by then the list may have changed; the success path
        // therefore finds rows by author id rather than by position.
        api.Post(mContext, url,params, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtils.showCenterToast(mContext, "网络请求失败，请检查您的网络设置！");
                Log.e("CircleApapter", "网络请求失败。错误码：" + errorNo+ ",错误信息：" + strMsg);
            }
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // t.toString() would throw on a null t, so the null check on resp below only
                // matters for the literal text "null" or an empty string.
                String resp = t.toString();
                Log.v("CircleApapter", "" + resp);
                if (resp != null && !resp.equals("null") && !resp.equals("") && resp.length() > 0) {
                    try
                    {
                        JSONObject object = new JSONObject(resp);
                        if (object != null && object.length() > 0)
                        {
                            // getString throws JSONException if Code or Message is missing; the
                            // catch below then only prints the stack trace and the list stays
                            // unchanged.
                            String code = object.getString("Code");
                            String message = object.getString("Message");
                            // Both Code "0" and the exact Message text are required. Any other
                            // answer is only shown to the user as a toast.
                            if (code.equals("0") && message.equals("关注成功")) {
                                // Every post by the followed author is updated, not just the
                                // clicked one. Example: three posts by that user on screen all
                                // switch to followed, and each fan count goes up by one.
                                for(int i=0;i<datas.size();i++){
                                    if(datas.get(i).getUser().getId().equals(userId)){
                                        datas.get(i).setCare(true);
                                        int oldnum = datas.get(i).getFollowerNum();
                                        datas.get(i).setFollowerNum(changeFollowerNum(oldnum, true));
                                    }

                                }
                               // Rebinding shows the new follow icon and fan counts on all
                               // affected rows.
                               notifyDataSetChanged();
                                LogUtils.showCenterToast(mContext, message);
                            } else {
                                LogUtils.showCenterToast(mContext, message);
                            }
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("CircleApapter", "返回数据异常，resp is null");
                }
            }
        });

    }
    //取消关注别人
    private void cancleCare(final String userId,final int position){

        // Mirrors careFollow with the cancel endpoint. On success it clears isCare and lowers the
        // fan count on every post by that author.
        String url= ServicePort.CANCLE_FOLLOW;
        AjaxParams params=new AjaxParams();
        params.put("Follower",DatasUtil.getUserInfo(mContext, "Id"));
        params.put("UserId",userId);
        ApiClientUtil api=new ApiClientUtil();
        api.Post(mContext, url,params, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtils.showCenterToast(mContext, "网络请求失败，请检查您的网络设置！");
                Log.e("CircleApapter", "网络请求失败。错误码：" + errorNo+ ",错误信息：" + strMsg);
            }
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                String resp = t.toString();
                Log.v("CircleApapter", "" + resp);
                if (resp != null && !resp.equals("null") && !resp.equals("") && resp.length() > 0) {
                    try
                    {
                        JSONObject object = new JSONObject(resp);
                        if (object != null && object.length() > 0)
                        {
                            String code = object.getString("Code");
                            String message = object.getString("Message");
                            // The success message compared here differs from careFollow's, and it
                            // must match the server's reply exactly.
                            if (code.equals("0") && message.equals("取消关注成功")) {
                                for(int i=0;i<datas.size();i++){
                                    if(datas.get(i).getUser().getId().equals(userId)){
                                        datas.get(i).setCare(false);
                                        int oldnum = datas.get(i).getFollowerNum();
                                        datas.get(i).setFollowerNum(changeFollowerNum(oldnum, false));
                                    }

                                }
                                notifyDataSetChanged();
                                LogUtils.showCenterToast(mContext, message);
                            } else {
                                LogUtils.showCenterToast(mContext, message);
                            }
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("CircleApapter", "返回数据异常，resp is null");
                }
            }

        });

    }


   //收藏
   private void collectionCircle(String momentId,final int position){
       // Sends the current user and the post id. On success only the post at the captured position
       // is marked as collected.
       String url=ServicePort.POST_COLLECTION;
       AjaxParams params=new AjaxParams();
       params.put("UserId", DatasUtil.getUserInfo(mContext, "Id"));
       params.put("MomentId", momentId);
       ApiClientUtil api=new ApiClientUtil();
       api.Post(mContext, url,params, new AjaxCallBack<Object>() {
           @Override
           public void onFailure(Throwable t, int errorNo, String strMsg) {
               super.onFailure(t, errorNo, strMsg);
               LogUtils.showCenterToast(mContext, "网络请求失败，请检查您的网络设置！");
               Log.e("CircleApapter", "网络请求失败。错误码：" + errorNo+ ",错误信息：" + strMsg);
           }
           @Override
           public void onSuccess(Object t) {
               super.onSuccess(t);
               String resp = t.toString();
               Log.v("CircleApapter", "" + resp);
               if (resp != null && !resp.equals("null") && !resp.equals("") && resp.length() > 0) {
                   try
                   {
                       JSONObject object = new JSONObject(resp);
                       if (object != null && object.length() > 0)
                       {
                           String code = object.getString("Code");
                           String message = object.getString("Message");
                           if (code.equals("0") && message.equals("收藏成功")) {
                               // Uses the position captured at bind time, so this relies on the
                               // list not having been reordered while the request was in flight.
                               datas.get(position).setStore(true);
                               notifyDataSetChanged();
                               LogUtils.showCenterToast(mContext, message);
                               
                           } else {
                               LogUtils.showCenterToast(mContext, message);
                           }
                       }
                   } catch (JSONException e)
                   {
                       e.printStackTrace();
                   }
               } else {
                   Log.e("CircleApapter", "返回数据异常，resp is null");
               }
           }
       });
   }
   //取消收藏
   
   private void cancleCollection(String momentId,final int position){
       // The reverse of collectionCircle. On success it marks the post at the captured position as
       // not collected.
       String url=ServicePort.CANCLE_COOLECTION;
       AjaxParams params=new AjaxParams();
       params.put("UserId", DatasUtil.getUserInfo(mContext, "Id"));
       params.put("MomentId", momentId);
       ApiClientUtil api=new ApiClientUtil();
       api.Post(mContext, url,params, new AjaxCallBack<Object>() {
           @Override
           public void onFailure(Throwable t, int errorNo, String strMsg) {
               super.onFailure(t, errorNo, strMsg);
               LogUtils.showCenterToast(mContext, "网络请求失败，请检查您的网络设置！");
               Log.e("CircleApapter", "网络请求失败。错误码：" + errorNo+ ",错误信息：" + strMsg);
           }
           @Override
           public void onSuccess(Object t) {
               super.onSuccess(t);
               String resp = t.toString();
               Log.v("CircleApapter", "" + resp);
               if (resp != null && !resp.equals("null") && !resp.equals("") && resp.length() > 0) {
                   try
                   {
                       JSONObject object = new JSONObject(resp);
                       if (object != null && object.length() > 0)
                       {
                           String code = object.getString("Code");
                           String message = object.getString("Message");
                           // Success needs the exact Message "已取消收藏"; any other text only produces
                           // a toast.
                           if (code.equals("0") && message.equals("已取消收藏")) {
                               datas.get(position).setStore(false);
                               notifyDataSetChanged();
                               LogUtils.showCenterToast(mContext, message);
                           } else {
                               LogUtils.showCenterToast(mContext, message);
                           }
                       }
                   } catch (JSONException e)
                   {
                       e.printStackTrace();
                   }
               } else {
                   Log.e("CircleApapter", "返回数据异常，resp is null");
               }
           }

       });
   
   }
   
               //用于点赞事件
    private void dianZan(String momentId,final int position){

        // Unlike the follow and collect calls, a network failure here is only logged, and no toast
        // is shown.
        String url=ServicePort.POST_ZAN;
        AjaxParams params=new AjaxParams();
        params.put("UserId", DatasUtil.getUserInfo(mContext, "Id"));
        params.put("MomentId", momentId);
        ApiClientUtil api=new ApiClientUtil();
        api.Post(mContext, url,params, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e("CircleApapter", "网络请求失败。错误码：" + errorNo+ ",错误信息：" + strMsg);
            }
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                String resp = t.toString();
                Log.v("CircleApapter", "" + resp);
                if (resp != null && !resp.equals("null") && !resp.equals("") && resp.length() > 0) {
                    try
                    {
                        JSONObject object = new JSONObject(resp);
                        if (object != null && object.length() > 0)
                        {
                            String code = object.getString("Code");
                            String message = object.getString("Message");
                            if (code.equals("0") && message.equals("点赞成功")) {
                                // The like is added through the presenter, which leads back to
                                // update2AddFavorite with a like built for the current user.
                                mPresenter.addFavort(position);
                                notifyDataSetChanged();
                                
                            } else {
                                LogUtils.showCenterToast(mContext, message);
                            }
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("CircleApapter", "返回数据异常，resp is null");
                }
            }
        });

    }
    //取消点赞
    private void cancleZan(String momentId,final int position,final String favoId){

        // Only the user and post ids go to the server. favoId is used locally to remove the
        // matching entry from the favorer list.
        String url=ServicePort.CANCLE_ZAN;
        AjaxParams params=new AjaxParams();
        params.put("UserId", DatasUtil.getUserInfo(mContext, "Id"));
        params.put("MomentId", momentId);
        ApiClientUtil api=new ApiClientUtil();
        api.Post(mContext, url,params, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e("CircleApapter", "网络请求失败。错误码：" + errorNo+ ",错误信息：" + strMsg);
            }
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                String resp = t.toString();
                Log.v("CircleApapter", "" + resp);
                if (resp != null && !resp.equals("null") && !resp.equals("") && resp.length() > 0) {
                    try
                    {
                        JSONObject object = new JSONObject(resp);
                        if (object != null && object.length() > 0)
                        {
                            String code = object.getString("Code");
                            String message = object.getString("Message");
                            if (code.equals("0") && message.equals("已取消点赞")) {
                                // Removal goes through the presenter toward update2DeleteFavort;
                                // if favoId matches no like, nothing is removed.
                                mPresenter.deleteFavort(position,favoId);
                                
                            } else {
                                LogUtils.showCenterToast(mContext, message);
                            }
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("CircleApapter", "返回数据异常，resp is null");
                }
            }

        });

    }



    //删除互动
    private void cancleHudong(final String momentId,final int position){

        // Deletes the post on the server. On success the presenter removes it from the list by id,
        // not by position.
        String url=ServicePort.DELETE_CIRCLE;
        AjaxParams params=new AjaxParams();
        params.put("UserId", DatasUtil.getUserInfo(mContext, "Id"));
        params.put("MomentId", momentId);
        ApiClientUtil api=new ApiClientUtil();
        api.Post(mContext, url,params, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);

                String resp = t.toString();
                Log.v("Attention", "" + resp);
                if (resp != null && !resp.equals("null") && !resp.equals("") && resp.length() > 0) {
                    try
                    {
                        JSONObject object = new JSONObject(resp);
                        if (object != null && object.length() > 0)
                        {
                            String code = object.getString("Code");
                            String message = object.getString("Message");
                            if (code.equals("0") && message.equals("已删除信息")) {
                                // Removing by momentId keeps this correct even if the row's
                                // position changed while the request was running.
                                mPresenter.deleteCircle(momentId);
                            } else {
                                LogUtils.showCenterToast(mContext, message);
                                Log.e("Adapter", "异常信息："+message+",异常码："+code);
                            }
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("Attention", "返回数据异常，resp is null");
                }
            }
        });

    }
    
    /**
     * Counts up to 9999 are returned unchanged. Larger counts are divided by 10000 with integer
     * division and get "w+", so 10000 and 19999 both become "1w+". A string that is not an integer
     * makes parseInt throw NumberFormatException.
     */
    private String showPoint(String str){
    	int num=Integer.parseInt(str);
    	if (num<=9999) {
			return str;
		}
    	num=num/10000;
		return num+"w+";
	
    	
    }
    //改变内存对象中的关注数
    private int changeFollowerNum(int followerNum,boolean isadd){
    	Log.i("关注", "当前关注数："+followerNum);
    	// Adds one when following and subtracts one when unfollowing. Only the copy in memory
    	// changes; the server keeps its own count.
    	if (isadd) {
    		followerNum++;
    	}else{
    		followerNum--;
    	}
    	Log.i("关注", "关注后的关注数："+followerNum);
    	return followerNum;
  }

}
