/*
 * Binds CircleItem posts into list rows, each showing text, creation time, counts of favorters and
 * comments, and a photo block whose layout depends on the number of photos. Each call inflates a
 * fresh row and swaps a ViewStub inside it for one of nine layouts; showImg then loads the URLs
 * into that layout's ImageViews through the shared ImageLoader. Tapping the row opens
 * InteractionDetialsActivity for the post. When isMine is true, a delete button opens a
 * confirmation dialog, and cancleHudong posts the delete; on a matching success reply it removes
 * the item from list and refreshes.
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
import com.evdatix.zhufenshenqi.bean.CircleItem;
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

public class PersonalPostAdapter extends BaseAdapter {

	private Context context;
	public List<CircleItem> list;
	private LayoutInflater inflater;
	private MyDialog myDialog;
	/**
	 * Fixed for the adapter's lifetime; it decides whether every row shows the delete button,
	 * which is the only route to cancleHudong.
	 */
	private boolean isMine;

	public PersonalPostAdapter(Context context, List<CircleItem> list,
			boolean isMine) {
		this.context = context;
		this.list = list;
		this.isMine = isMine;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. A ViewStub can be
		// inflated only once and is then replaced in the hierarchy by its layout, so a fresh row
		// ensures that findViewById still finds item_personal_post_stub below.
		View view = inflater.inflate(R.layout.item_personal_post, null);

		ImageButton item_post_delete = (ImageButton) view
				.findViewById(R.id.item_post_delete);
		TextView item_personal_post_content = (TextView) view
				.findViewById(R.id.item_personal_post_content);
		TextView personal_post_date = (TextView) view
				.findViewById(R.id.item_personal_post_date);
		TextView personal_post_praise = (TextView) view
				.findViewById(R.id.item_personal_post_praise);
		TextView personal_post_pl = (TextView) view
				.findViewById(R.id.item_personal_post_pl);
		LinearLayout personal_circle_layout = (LinearLayout) view
				.findViewById(R.id.personal_circle_layout);

		final CircleItem item = list.get(position);
		// The photo count alone picks the stub layout: counts 1 through 8 each get their own
		// layout, and 9 or more share the nine-view layout. With 0 photos no branch runs, the stub
		// stays uninflated and no images are shown.
		List<String> pList = item.getPhotos();

		// A single photo is loaded directly rather than through showImg, since there is only one
		// view.
		if (pList.size() == 1) {
			ViewStub stub = (ViewStub) view
					.findViewById(R.id.item_personal_post_stub);
			stub.setLayoutResource(R.layout.stub_view_one);
			stub.inflate();
			
			ImageView stub1_view1 = (ImageView) view.findViewById(R.id.stub_view1);
			ImageLoader.getInstance().displayImage(pList.get(0), stub1_view1);
		} else if(pList.size() == 2){
			ViewStub stub = (ViewStub) view
					.findViewById(R.id.item_personal_post_stub);
			stub.setLayoutResource(R.layout.stub_view_two);
			stub.inflate();
			
			ImageView stub2_view1 = (ImageView) view.findViewById(R.id.stub2_view1);
			ImageView stub2_view2 = (ImageView) view.findViewById(R.id.stub2_view2);
			
			List<ImageView> vList = new ArrayList<ImageView>();
			vList.add(stub2_view1);
			vList.add(stub2_view2);
			
			// For counts 2 to 8, vList holds exactly as many views as pList holds URLs, so showImg
			// maps URL i to view i.
			showImg(pList, vList);
			
		}else if(pList.size() == 3){
			ViewStub stub = (ViewStub) view
					.findViewById(R.id.item_personal_post_stub);
			stub.setLayoutResource(R.layout.stub_view_three);
			stub.inflate();
			
			ImageView stub3_view1 = (ImageView) view.findViewById(R.id.stub3_view1);
			ImageView stub3_view2 = (ImageView) view.findViewById(R.id.stub3_view2);
			ImageView stub3_view3 = (ImageView) view.findViewById(R.id.stub3_view3);
			
			List<ImageView> vList = new ArrayList<ImageView>();
			vList.add(stub3_view1);
			vList.add(stub3_view2);
			vList.add(stub3_view3);
			
			showImg(pList, vList);
			
		}else if(pList.size() == 4){
			ViewStub stub = (ViewStub) view
					.findViewById(R.id.item_personal_post_stub);
			stub.setLayoutResource(R.layout.stub_view_four);
			stub.inflate();
			
			ImageView stub4_view1 = (ImageView) view.findViewById(R.id.stub4_view1);
			ImageView stub4_view2 = (ImageView) view.findViewById(R.id.stub4_view2);
			ImageView stub4_view3 = (ImageView) view.findViewById(R.id.stub4_view3);
			ImageView stub4_view4 = (ImageView) view.findViewById(R.id.stub4_view4);
			
			List<ImageView> vList = new ArrayList<ImageView>();
			vList.add(stub4_view1);
			vList.add(stub4_view2);
			vList.add(stub4_view3);
			vList.add(stub4_view4);
			
			showImg(pList, vList);
			
		}else if(pList.size() == 5){
			ViewStub stub = (ViewStub) view
					.findViewById(R.id.item_personal_post_stub);
			stub.setLayoutResource(R.layout.stub_view_five);
			stub.inflate();
			
			ImageView stub5_view1 = (ImageView) view.findViewById(R.id.stub5_view1);
			ImageView stub5_view2 = (ImageView) view.findViewById(R.id.stub5_view2);
			ImageView stub5_view3 = (ImageView) view.findViewById(R.id.stub5_view3);
			ImageView stub5_view4 = (ImageView) view.findViewById(R.id.stub5_view4);
			ImageView stub5_view5 = (ImageView) view.findViewById(R.id.stub5_view5);
			
			List<ImageView> vList = new ArrayList<ImageView>();
			vList.add(stub5_view1);
			vList.add(stub5_view2);
			vList.add(stub5_view3);
			vList.add(stub5_view4);
			vList.add(stub5_view5);
			
			showImg(pList, vList);
			
		}else if(pList.size() == 6){
			ViewStub stub = (ViewStub) view
					.findViewById(R.id.item_personal_post_stub);
			stub.setLayoutResource(R.layout.stub_view_six);
			stub.inflate();
			
			ImageView stub6_view1 = (ImageView) view.findViewById(R.id.stub6_view1);
			ImageView stub6_view2 = (ImageView) view.findViewById(R.id.stub6_view2);
			ImageView stub6_view3 = (ImageView) view.findViewById(R.id.stub6_view3);
			ImageView stub6_view4 = (ImageView) view.findViewById(R.id.stub6_view4);
			ImageView stub6_view5 = (ImageView) view.findViewById(R.id.stub6_view5);
			ImageView stub6_view6 = (ImageView) view.findViewById(R.id.stub6_view6);
			
			List<ImageView> vList = new ArrayList<ImageView>();
			vList.add(stub6_view1);
			vList.add(stub6_view2);
			vList.add(stub6_view3);
			vList.add(stub6_view4);
			vList.add(stub6_view5);
			vList.add(stub6_view6);
			showImg(pList, vList);
			
		}else if(pList.size() == 7){
			ViewStub stub = (ViewStub) view
					.findViewById(R.id.item_personal_post_stub);
			stub.setLayoutResource(R.layout.stub_view_seven);
			stub.inflate();
			
			ImageView stub7_view1 = (ImageView) view.findViewById(R.id.stub7_view1);
			ImageView stub7_view2 = (ImageView) view.findViewById(R.id.stub7_view2);
			ImageView stub7_view3 = (ImageView) view.findViewById(R.id.stub7_view3);
			ImageView stub7_view4 = (ImageView) view.findViewById(R.id.stub7_view4);
			ImageView stub7_view5 = (ImageView) view.findViewById(R.id.stub7_view5);
			ImageView stub7_view6 = (ImageView) view.findViewById(R.id.stub7_view6);
			ImageView stub7_view7 = (ImageView) view.findViewById(R.id.stub7_view7);
			
			List<ImageView> vList = new ArrayList<ImageView>();
			vList.add(stub7_view1);
			vList.add(stub7_view2);
			vList.add(stub7_view3);
			vList.add(stub7_view4);
			vList.add(stub7_view5);
			vList.add(stub7_view6);
			vList.add(stub7_view7);
			showImg(pList, vList);		
		}else if(pList.size() == 8){
			ViewStub stub = (ViewStub) view
					.findViewById(R.id.item_personal_post_stub);
			stub.setLayoutResource(R.layout.stub_view_eight);
			stub.inflate();
			
			ImageView stub8_view1 = (ImageView) view.findViewById(R.id.stub8_view1);
			ImageView stub8_view2 = (ImageView) view.findViewById(R.id.stub8_view2);
			ImageView stub8_view3 = (ImageView) view.findViewById(R.id.stub8_view3);
			ImageView stub8_view4 = (ImageView) view.findViewById(R.id.stub8_view4);
			ImageView stub8_view5 = (ImageView) view.findViewById(R.id.stub8_view5);
			ImageView stub8_view6 = (ImageView) view.findViewById(R.id.stub8_view6);
			ImageView stub8_view7 = (ImageView) view.findViewById(R.id.stub8_view7);
			ImageView stub8_view8 = (ImageView) view.findViewById(R.id.stub8_view8);
			
			List<ImageView> vList = new ArrayList<ImageView>();
			vList.add(stub8_view1);
			vList.add(stub8_view2);
			vList.add(stub8_view3);
			vList.add(stub8_view4);
			vList.add(stub8_view5);
			vList.add(stub8_view6);
			vList.add(stub8_view7);
			vList.add(stub8_view8);
			
			showImg(pList, vList);	
			
		}else if(pList.size() == 9 || pList.size() > 9){
			ViewStub stub = (ViewStub) view
					.findViewById(R.id.item_personal_post_stub);
			stub.setLayoutResource(R.layout.stub_view_nine);
			stub.inflate();
			
			ImageView stub9_view1 = (ImageView) view.findViewById(R.id.stub9_view1);
			ImageView stub9_view2 = (ImageView) view.findViewById(R.id.stub9_view2);
			ImageView stub9_view3 = (ImageView) view.findViewById(R.id.stub9_view3);
			ImageView stub9_view4 = (ImageView) view.findViewById(R.id.stub9_view4);
			ImageView stub9_view5 = (ImageView) view.findViewById(R.id.stub9_view5);
			ImageView stub9_view6 = (ImageView) view.findViewById(R.id.stub9_view6);
			ImageView stub9_view7 = (ImageView) view.findViewById(R.id.stub9_view7);
			ImageView stub9_view8 = (ImageView) view.findViewById(R.id.stub9_view8);
			ImageView stub9_view9 = (ImageView) view.findViewById(R.id.stub9_view9);
			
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
			
			showImg(pList, vList);	
			
		}
		
		item_personal_post_content.setText(item.getContent());
		personal_post_date.setText(item.getCreateTime());
		// The favorite and comment counts are the sizes of the lists the item carries, not
		// separate numeric fields.
		personal_post_praise.setText(String.valueOf(item.getFavorters().size()));
		
		personal_post_pl.setText(String.valueOf(item.getComments().size()));
		if (isMine) {
			item_post_delete.setVisibility(View.VISIBLE);
		} else {
			item_post_delete.setVisibility(View.GONE);
		}

		// The listener captures the item for this position, so the momentId extra is the id of the
		// post this row shows.
		personal_circle_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						InteractionDetialsActivity.class);
				intent.putExtra("momentId", item.getId());
				context.startActivity(intent);
			}
		});

		item_post_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is created on each tap and stored in myDialog, which the listener
				// uses to dismiss it. Button1 starts the delete and closes the dialog without
				// waiting for the reply; button2 only closes it.
				myDialog = new MyDialog(context, "确定要删除该条信息吗？",
						R.style.Mydialog, new MyDialogListener() {

							@Override
							public void onClick(View view) {
								super.onClick(view);
								switch (view.getId()) {
								case R.id.dialog_button1:
									// The item is the one captured when this row was bound.
									// The server reply is handled in the AjaxCallBack passed to
									// api.Post.
									cancleHudong(item.getId(), item);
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

		return view;
	}

	/**
	 * Sends UserId from stored user info and MomentId as form parameters through
	 * ApiClientUtil.Post. item is kept alongside its id so the exact object can be removed from
	 * list once the reply arrives.
	 */
	private void cancleHudong(String momentId, final CircleItem item) {
		String url = ServicePort.DELETE_CIRCLE;

		AjaxParams params = new AjaxParams();
		params.put("UserId", DatasUtil.getUserInfo(context, "Id"));
		params.put("MomentId", momentId);

		ApiClientUtil api = new ApiClientUtil();
		api.Post(context, url, params, new AjaxCallBack<Object>() {

			// A failure does nothing beyond the superclass call: the row stays and no message is
			// shown.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The reply object is turned into text with toString. Null, the literal text null
				// and empty text are then treated as no data and only logged.
				String resp = t.toString();

				Log.v("Attention", "" + resp);
				if (resp != null && !resp.equals("null") && !resp.equals("")
						&& resp.length() > 0) {
					try {
						JSONObject object = new JSONObject(resp);
						if (object != null && object.length() > 0) {
							String code = object.getString("Code");
							String message = object.getString("Message");
							// Removal needs both Code "0" and this exact Message text. Any other
							// combination, including code 0 with different text, keeps the row and
							// shows Message as a centered toast. list.remove(item) removes the
							// first element equal to item.
							if (code.equals("0") && message.equals("已删除信息")) {
								list.remove(item);
								notifyDataSetChanged();
							} else {
								LogUtils.showCenterToast(context, message);
								Log.e("Adapter", "异常信息：" + message + ",异常码：" + code);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.e("Attention", "返回数据异常，resp is null");
				}

			}
		});
	}

	/**
	 * With fewer than 10 URLs, one URL goes to each view, so the caller must pass at least
	 * list.size() views, which holds for the 2 to 9 photo layouts. With 10 or more, only
	 * vList.size() URLs are shown, taken in order from the start; for example, 15 URLs with 9
	 * views show URLs 0 to 8.
	 */
	private void showImg(List<String> list,List<ImageView> vList){
		if(list.size() < 10){
			for (int i = 0; i < list.size(); i++) {
				ImageLoader.getInstance().displayImage(list.get(i), vList.get(i));
			}
		}else{//十张及以上，只显示前几张
			for (int i = 0; i < vList.size(); i++) {
				ImageLoader.getInstance().displayImage(list.get(i), vList.get(i));
			}
			
		}
	}
	
	
}
