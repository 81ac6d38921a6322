/*
 * Shows the signed-in user's saved posts as list rows and lets the user open or un-save each one.
 * getView builds a new row for every position. It picks a photo-grid layout that matches the
 * number of photos, fills the grid through showImg, and attaches two click handlers. Tapping the
 * row opens the detail screen. Tapping delete opens a confirmation dialog. On confirm,
 * cancleCollection posts the un-save request, and only a matching success reply removes the item
 * from the shared list and refreshes the view.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.activity.InteractionDetialsActivity;
import com.evdatix.zhufenshenqi.bean.Collection;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏列表适配器
 */
public class CollectionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Public and shared with the caller: getCount and getView read it live, and a successful
	 * un-save removes entries from this same list.
	 */
	public List<Collection> list;
	private Context context;
	/**
	 * Holds the most recently opened confirmation dialog; the dialog's button handler dismisses
	 * whatever this field holds, so a new tap on delete overwrites it.
	 */
	private MyDialog myDialog;

	/**
	 * The list must be non-null, since its size is read for the log line below.
	 */
	public CollectionAdapter(Context context, List<Collection> list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.v("CollectionAdapter", "初始化适配器，list size is " + list.size());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Collection; callers that need the item must
		// index list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused: each row's ViewStub
		// can be inflated only once, so a recycled row would already hold a grid of the wrong
		// size.
		View contentView = inflater.inflate(R.layout.item_my_collection,
				null);
		LinearLayout item_my_collection = (LinearLayout) contentView.findViewById(R.id.item_my_collection);
		ImageView collectionImg = (ImageView) contentView
				.findViewById(R.id.item_collection_img);
		ImageButton item_collection_delete_bt = (ImageButton) contentView.findViewById(R.id.item_collection_delete_bt);
		TextView item_collection_content = (TextView) contentView
				.findViewById(R.id.item_collection_content);
		TextView item_collection_praise = (TextView) contentView
				.findViewById(R.id.item_collection_praise);
		TextView item_collection_pl = (TextView) contentView
				.findViewById(R.id.item_collection_pl);
		TextView item_collection_date = (TextView) contentView
				.findViewById(R.id.item_collection_date);
		// Final so both click handlers below capture this row's item.
		final Collection item = list.get(position);
		/**设置动态的IMG
		 * 
		 */
		List<String> plist = item.getPhotos();
		// The photo count picks a grid layout with exactly that many ImageViews, so showImg never
		// indexes past the views it gets; with zero photos no branch runs and the stub stays
		// uninflated.
		if (plist.size() == 1) {
			ViewStub stub = (ViewStub) contentView
					.findViewById(R.id.item_my_collection_stub);
			// The layout must be set before inflate(); after inflate the stub is replaced by the
			// chosen grid, which is why the ImageViews are then looked up from contentView.
			stub.setLayoutResource(R.layout.stub_view_one);
			stub.inflate();
			ImageView stub1_view1 = (ImageView) contentView
					.findViewById(R.id.stub_view1);
			// With a single photo the image is loaded straight into the one view, without going
			// through showImg.
			ImageLoader.getInstance().displayImage(plist.get(0), stub1_view1);
		} else if (plist.size() == 2) {
			ViewStub stub = (ViewStub) contentView
					.findViewById(R.id.item_my_collection_stub);
			stub.setLayoutResource(R.layout.stub_view_two);
			stub.inflate();
			ImageView stub2_view1 = (ImageView) contentView
					.findViewById(R.id.stub2_view1);
			ImageView stub2_view2 = (ImageView) contentView
					.findViewById(R.id.stub2_view2);
			List<ImageView> vList = new ArrayList<ImageView>();
			vList.add(stub2_view1);
			vList.add(stub2_view2);
			// Photos and views are paired by index: photo i goes to vList.get(i).
			showImg(plist, vList);
		} else if (plist.size() == 3) {
			ViewStub stub = (ViewStub) contentView
					.findViewById(R.id.item_my_collection_stub);
			stub.setLayoutResource(R.layout.stub_view_three);
			stub.inflate();
			ImageView stub3_view1 = (ImageView) contentView
					.findViewById(R.id.stub3_view1);
			ImageView stub3_view2 = (ImageView) contentView
					.findViewById(R.id.stub3_view2);
			ImageView stub3_view3 = (ImageView) contentView
					.findViewById(R.id.stub3_view3);
			List<ImageView> vList = new ArrayList<ImageView>();
			vList.add(stub3_view1);
			vList.add(stub3_view2);
			vList.add(stub3_view3);
			showImg(plist, vList);
		} else if (plist.size() == 4) {
			ViewStub stub = (ViewStub) contentView
					.findViewById(R.id.item_my_collection_stub);
			stub.setLayoutResource(R.layout.stub_view_four);
			stub.inflate();
			ImageView stub4_view1 = (ImageView) contentView
					.findViewById(R.id.stub4_view1);
			ImageView stub4_view2 = (ImageView) contentView
					.findViewById(R.id.stub4_view2);
			ImageView stub4_view3 = (ImageView) contentView
					.findViewById(R.id.stub4_view3);
			ImageView stub4_view4 = (ImageView) contentView
					.findViewById(R.id.stub4_view4);
			List<ImageView> vList = new ArrayList<ImageView>();
			vList.add(stub4_view1);
			vList.add(stub4_view2);
			vList.add(stub4_view3);
			vList.add(stub4_view4);
			showImg(plist, vList);
		} else if (plist.size() == 5) {

			ViewStub stub = (ViewStub) contentView
					.findViewById(R.id.item_my_collection_stub);
			stub.setLayoutResource(R.layout.stub_view_five);
			stub.inflate();
			ImageView stub5_view1 = (ImageView) contentView
					.findViewById(R.id.stub5_view1);
			ImageView stub5_view2 = (ImageView) contentView
					.findViewById(R.id.stub5_view2);
			ImageView stub5_view3 = (ImageView) contentView
					.findViewById(R.id.stub5_view3);
			ImageView stub5_view4 = (ImageView) contentView
					.findViewById(R.id.stub5_view4);
			ImageView stub5_view5 = (ImageView) contentView
					.findViewById(R.id.stub5_view5);
			List<ImageView> vList = new ArrayList<ImageView>();
			vList.add(stub5_view1);
			vList.add(stub5_view2);
			vList.add(stub5_view3);
			vList.add(stub5_view4);
			vList.add(stub5_view5);
			showImg(plist, vList);
		} else if (plist.size() == 6) {
			ViewStub stub = (ViewStub) contentView
					.findViewById(R.id.item_my_collection_stub);
			stub.setLayoutResource(R.layout.stub_view_six);
			stub.inflate();
			ImageView stub6_view1 = (ImageView) contentView
					.findViewById(R.id.stub6_view1);
			ImageView stub6_view2 = (ImageView) contentView
					.findViewById(R.id.stub6_view2);
			ImageView stub6_view3 = (ImageView) contentView
					.findViewById(R.id.stub6_view3);
			ImageView stub6_view4 = (ImageView) contentView
					.findViewById(R.id.stub6_view4);
			ImageView stub6_view5 = (ImageView) contentView
					.findViewById(R.id.stub6_view5);
			ImageView stub6_view6 = (ImageView) contentView
					.findViewById(R.id.stub6_view6);
			List<ImageView> vList = new ArrayList<ImageView>();
			vList.add(stub6_view1);
			vList.add(stub6_view2);
			vList.add(stub6_view3);
			vList.add(stub6_view4);
			vList.add(stub6_view5);
			vList.add(stub6_view6);
			showImg(plist, vList);
		} else if (plist.size() == 7) {
			ViewStub stub = (ViewStub) contentView
					.findViewById(R.id.item_my_collection_stub);
			stub.setLayoutResource(R.layout.stub_view_seven);
			stub.inflate();
			ImageView stub7_view1 = (ImageView) contentView
					.findViewById(R.id.stub7_view1);
			ImageView stub7_view2 = (ImageView) contentView
					.findViewById(R.id.stub7_view2);
			ImageView stub7_view3 = (ImageView) contentView
					.findViewById(R.id.stub7_view3);
			ImageView stub7_view4 = (ImageView) contentView
					.findViewById(R.id.stub7_view4);
			ImageView stub7_view5 = (ImageView) contentView
					.findViewById(R.id.stub7_view5);
			ImageView stub7_view6 = (ImageView) contentView
					.findViewById(R.id.stub7_view6);
			ImageView stub7_view7 = (ImageView) contentView
					.findViewById(R.id.stub7_view7);
			List<ImageView> vList = new ArrayList<ImageView>();
			vList.add(stub7_view1);
			vList.add(stub7_view2);
			vList.add(stub7_view3);
			vList.add(stub7_view4);
			vList.add(stub7_view5);
			vList.add(stub7_view6);
			vList.add(stub7_view7);
			showImg(plist, vList);
		} else if (plist.size() == 8) {
			ViewStub stub = (ViewStub) contentView
					.findViewById(R.id.item_my_collection_stub);
			stub.setLayoutResource(R.layout.stub_view_eight);
			stub.inflate();
			ImageView stub8_view1 = (ImageView) contentView
					.findViewById(R.id.stub8_view1);
			ImageView stub8_view2 = (ImageView) contentView
					.findViewById(R.id.stub8_view2);
			ImageView stub8_view3 = (ImageView) contentView
					.findViewById(R.id.stub8_view3);
			ImageView stub8_view4 = (ImageView) contentView
					.findViewById(R.id.stub8_view4);
			ImageView stub8_view5 = (ImageView) contentView
					.findViewById(R.id.stub8_view5);
			ImageView stub8_view6 = (ImageView) contentView
					.findViewById(R.id.stub8_view6);
			ImageView stub8_view7 = (ImageView) contentView
					.findViewById(R.id.stub8_view7);
			ImageView stub8_view8 = (ImageView) contentView
					.findViewById(R.id.stub8_view8);
			List<ImageView> vList = new ArrayList<ImageView>();
			vList.add(stub8_view1);
			vList.add(stub8_view2);
			vList.add(stub8_view3);
			vList.add(stub8_view4);
			vList.add(stub8_view5);
			vList.add(stub8_view6);
			vList.add(stub8_view7);
			vList.add(stub8_view8);
			showImg(plist, vList);
		} else if (plist.size() == 9 || plist.size() > 9) {
			ViewStub stub = (ViewStub) contentView
					.findViewById(R.id.item_my_collection_stub);
			stub.setLayoutResource(R.layout.stub_view_nine);
			stub.inflate();
			ImageView stub9_view1 = (ImageView) contentView
					.findViewById(R.id.stub9_view1);
			ImageView stub9_view2 = (ImageView) contentView
					.findViewById(R.id.stub9_view2);
			ImageView stub9_view3 = (ImageView) contentView
					.findViewById(R.id.stub9_view3);
			ImageView stub9_view4 = (ImageView) contentView
					.findViewById(R.id.stub9_view4);
			ImageView stub9_view5 = (ImageView) contentView
					.findViewById(R.id.stub9_view5);
			ImageView stub9_view6 = (ImageView) contentView
					.findViewById(R.id.stub9_view6);
			ImageView stub9_view7 = (ImageView) contentView
					.findViewById(R.id.stub9_view7);
			ImageView stub9_view8 = (ImageView) contentView
					.findViewById(R.id.stub9_view8);
			ImageView stub9_view9 = (ImageView) contentView
					.findViewById(R.id.stub9_view9);
			List<ImageView> vList = new ArrayList<ImageView>();
			vList.add(stub9_view1);
			vList.add(stub9_view2);
			vList.add(stub9_view3);
			vList.add(stub9_view4);
			vList.add(stub9_view5);
			vList.add(stub9_view6);
			vList.add(stub9_view7);
			vList.add(stub9_view8);
			vList.add(stub9_view9);
			showImg(plist, vList);
		}
		item_collection_content.setText(item.getContent());
		item_collection_praise.setText(item.getLikeNum());
		item_collection_pl.setText(item.getCommentNum());
		item_collection_date.setText(item.getPublishDate());
		// 点击整个条目，进入详情页
		item_my_collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail screen receives the post id under the key "momentId".
				Intent intent = new Intent(context,
						InteractionDetialsActivity.class);
				intent.putExtra("momentId", item.getId());
				context.startActivity(intent);
			}
		});
		// 删除收藏
		item_collection_delete_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap and stored in the field, so the button handler
				// below acts on this latest instance.
				myDialog = new MyDialog(context, "确定要删除该条收藏吗？",
						R.style.Mydialog, new MyDialogListener() {
							@Override
							public void onClick(View v) {
								super.onClick(v);
								switch (v.getId()) {
								// Confirm: the request is only sent here and the dialog closes at
								// once without waiting; the row disappears later, only if the
								// server reply matches in the callback.
								case R.id.dialog_button1:
									//取消收藏网络请求
									cancleCollection(item.getId(), item);
									
									myDialog.dismiss();
									break;

								// Cancel just closes the dialog; nothing is sent.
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
		return contentView;
	}
	
	//取消收藏
	private void cancleCollection(String momentId, final Collection item) {
		// Posts the stored user id (user info key "Id") and the post id; item is passed separately
		// so the success callback can remove that exact object from list.
		String url = ServicePort.CANCLE_COOLECTION;
		AjaxParams params = new AjaxParams();
		params.put("UserId", DatasUtil.getUserInfo(context, "Id"));
		params.put("MomentId", momentId);
		ApiClientUtil api = new ApiClientUtil();
		api.Post(context, url, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showCenterToast(context, "网络请求失败，请检查您的网络设置！");
				Log.e("Atttention", "网络请求失败。错误码："+errorNo+",错误信息："+strMsg);
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.v("Attention", ""+resp);
				// Rejects an empty body or the literal text "null" before parsing.
				if (resp!=null&&!resp.equals("null")&&!resp.equals("")&&resp.length()>0) {
					try {
						JSONObject object = new JSONObject(resp);
						if (object!=null&&object.length()>0) {
							String code = object.getString("Code");
							String message = object.getString("Message");
							// Both conditions must hold: Code "0" and that exact Message text; any
							// other reply leaves the row in place with no message to the user.
							if (code.equals("0")&&message.equals("已取消收藏")) {
								//更新列表
								list.remove(item);
								notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						// Malformed JSON or a missing Code or Message key lands here; it is only
						// printed and the list is unchanged.
						e.printStackTrace();
					}
				}else{
					Log.e("Attention", "返回数据异常，resp is null");
				}
			}
		});
	}

	// 显示IMG
	private void showImg(List<String> list, List<ImageView> vList) {
		// Under ten photos, the loop runs over the photos, so vList must be at least as long as
		// list; getView guarantees this by matching the grid to the count. From ten photos on, it
		// runs over the views instead. Example: 12 photos and 9 views load photos 0 to 8.
		if (list.size() < 10) {
			for (int i = 0; i < list.size(); i++) {
				ImageLoader.getInstance()
						.displayImage(list.get(i), vList.get(i));
			}
		} else {
			for (int i = 0; i < vList.size(); i++) {
				ImageLoader.getInstance()
						.displayImage(list.get(i), vList.get(i));
			}
		}
	}
}
