/*
 * Lists the users the current user follows, with one row per User showing an avatar and a name.
 * Tapping a row opens that user's card by id, and two buttons open that user's products or posts
 * with the User passed as an extra. The delete button opens a confirmation dialog. On confirm,
 * cancleCare posts a cancel-follow request, and only a success code with the exact success message
 * removes the user from the list and refreshes the rows.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.activity.OthersProductShowActivity;
import com.evdatix.zhufenshenqi.activity.PersonalPostActivity;
import com.evdatix.zhufenshenqi.activity.UserCardActivity;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenymlt.R;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public and shared with whoever passed it in, so removals made by cancleCare show up in the
	 * caller's list too.
	 */
	public List<User> list;
	private LayoutInflater inflater;
	/**
	 * Holds only the most recently opened dialog; the dialog's listener dismisses it through this
	 * field.
	 */
	private MyDialog myDialog;
	public AttentionAdapter(Context context, List<User> list){
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the User; callers that need the user must read list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the child views cached in its tag, so findViewById runs only when
		// a row is first inflated.
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_attention, null);
			holder.my_attention_img = (ImageView)convertView.findViewById(R.id.my_attention_img);
			holder.my_attention_delete_bt = (ImageButton)convertView.findViewById(R.id.my_attention_delete_bt);
			holder.my_attention_name = (TextView)convertView.findViewById(R.id.my_attention_name);
			holder.my_attention_to_hudong_bt = (ImageButton)convertView.findViewById(R.id.my_attention_to_hudong_bt);
			holder.my_attention_to_product_show_bt = (ImageButton)convertView.findViewById(R.id.my_attention_to_product_show_bt);
			holder.my_attention_items = (RelativeLayout)convertView.findViewById(R.id.my_attention_items);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final User user = list.get(position);
		ImageLoader.getInstance().displayImage(user.getHeadUrl(), holder.my_attention_img);
		holder.my_attention_name.setText(user.getName());
		
		// Listeners are set again on every bind, so a recycled row always acts on the user it now
		// shows.
		holder.my_attention_items.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent card = new Intent(context,UserCardActivity.class);
				// Looks the user up in the list at click time, while the other buttons use the
				// user captured when the row was bound.
				card.putExtra("userCardId",list.get(position).getId());
				context.startActivity(card);
			}
		});
		holder.my_attention_to_product_show_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent other = new Intent(context,OthersProductShowActivity.class);
				other.putExtra("user",user);
				context.startActivity(other);
			}
		});
		holder.my_attention_to_hudong_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent other = new Intent(context,PersonalPostActivity.class);
				other.putExtra("user",user);
				context.startActivity(other);
			}
		});
		
		holder.my_attention_delete_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog_button1 confirms and dialog_button2 cancels; both dismiss the dialog.
				myDialog = new MyDialog(context,"确定要取消关注吗？", R.style.Mydialog, new MyDialogListener(){
					@Override
					public void onClick(View v) {
						super.onClick(v);
						switch (v.getId()) {
							case R.id.dialog_button1:
								// Passes the user bound to this row. cancleCare later removes
								// that user from the list, wherever it then sits.
								cancleCare(user.getId(),user);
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
		});
		
		return convertView;
	}	

	/**
	 * Static so that the holder keeps no reference to the adapter; one is stored as each row's
	 * tag.
	 */
	private static class ViewHolder {
		public ImageView my_attention_img; // 关注的人头像
		public ImageButton my_attention_delete_bt; // 删除取消关注
		public TextView my_attention_name; // 人的姓名
		public ImageButton my_attention_to_hudong_bt;// 关注人的互动
		public ImageButton my_attention_to_product_show_bt;// 该关注人的产品
		public RelativeLayout my_attention_items;
	}
	
	/**
	 * Posts the pair of follower and followed user. The User object is passed along so that the
	 * success callback can remove it from the list by identity, not by index.
	 */
	private void cancleCare(String userID,final User user) {
		String url = ServicePort.CANCLE_FOLLOW;

		AjaxParams params = new AjaxParams();
		// The follower is the logged-in user's Id as stored through DatasUtil.
		params.put("Follower", DatasUtil.getUserInfo(context, "Id"));
		params.put("UserId", userID);
		new ApiClientUtil().Post(context, url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// On failure the list is left unchanged and a network toast is shown.
						LogUtils.showCenterToast(context, "网络请求失败，请检查您的网络设置！");
						Log.e("Atttention", "网络请求失败。错误码：" + errorNo + ",错误信息："
								+ strMsg);
						
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String resp = t.toString();
						Log.v("Attention", resp + "");
						if (resp != null && !resp.equals("null")
								&& !resp.equals("") && resp.length() > 0) {
							try {
								JSONObject js = new JSONObject(resp);
								if (js != null && js.length() > 0) {
									String Code = js.getString("Code");
									String Message = js.getString("Message");
									
									// Both the code and the exact message must match. Any other
									// reply leaves the row in place and shows nothing to the user.
									if (Code.equals("0")
											&& Message.equals("取消关注成功")) {
										// Removes the user itself, so earlier removals do not
										// shift it onto another row.
										list.remove(user);
										AttentionAdapter.this.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else { // resp为null错误处理
							Log.e("Attention", "返回数据异常，resp is null");
						}
						

					}
				});
	}
}
