/*
 * Lists QR code entries in a list view, one row per entry showing avatar, title and description,
 * with an add button that opens the QR loader screen for that entry. getView reuses recycled rows
 * through a holder stored as the view tag. It rebinds every field and the button listener on each
 * call, so a reused row never keeps the previous entry's action. Clicks sent to the adapter itself
 * are passed on to a QrCodeCallback.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.activity.QrCodeLoaderActivity;
import com.evdatix.zhufenshenqi.bean.QrCode;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenshenqi.utils.Util;
import com.evdatix.zhufenshenqi.view.RoundImageView2;
import com.evdatix.zhufenymlt.R;

import java.util.List;

public class QrCodeAdapter extends BaseAdapter implements View.OnClickListener{
	 public List<QrCode> list;
	 private  QrCodeCallback callBack;
	 private LayoutInflater inflater;
	 private Context context;
	 /**
	  * The list is kept by reference, not copied, so the adapter shows whatever the caller later
	  * puts into it; it must not be null, since its size is logged here.
	  */
	 public QrCodeAdapter(Context context,List<QrCode> list){
		this.context=context;
		this.list=list;
		Log.i("ErCodeAdapter", "数据大小："+list.size());
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	/**
	 * Caches the four child views of one row, so findViewById runs only when a row is first
	 * inflated.
	 */
	private static class ViewHolder{
		public RoundImageView2 item_per_qrcode_header_img;
		public TextView item_qrcode_title;
		public  ImageView item_per_qrcode_add_bt;
		public TextView item_percode_discrible;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null)
		{
		    holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_qrcode, null);
			holder.item_per_qrcode_header_img=(RoundImageView2) convertView.findViewById(R.id.item_per_qrcode_header_img);
			holder.item_qrcode_title=(TextView) convertView.findViewById(R.id.item_qrcode_title);
			holder.item_percode_discrible=(TextView) convertView.findViewById(R.id.item_percode_discrible);
			holder.item_per_qrcode_add_bt=(ImageView) convertView.findViewById(R.id.item_per_qrcode_add_bt);
			convertView.setTag(holder);
		}else{
		    holder=(ViewHolder) convertView.getTag();
		}
		QrCode erCode=list.get(position);
		// Declared final so the click listener below can capture it; it carries the entry's id,
		// nickname, avatar URL and QR code URL into the started activity.
		final User user=new User(erCode.getId(),erCode.getNickName(),erCode.getHeadImgUrl(),erCode.getQrCodeUrl());
		holder.item_qrcode_title.setText(erCode.getTitle_name());
		// timestamp parameter keeps the avatar from being served from cache
		 ImageLoader.getInstance().displayImage(erCode.getHeadImgUrl()+"?ts="+Util.getCurrentTimeTop10(),holder.item_per_qrcode_header_img);
		holder.item_percode_discrible.setText(erCode.getDescription());
		holder.item_per_qrcode_add_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activity is started from the adapter's context, with the User passed as the
				// "User" extra.
				Intent intent=new Intent(context,QrCodeLoaderActivity.class);
				intent.putExtra("User", user);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Hands the clicked view to the QrCodeCallback held by the adapter.
		callBack.click(v);
	}
	public interface QrCodeCallback{
		 public void click(View v);
	 }
	 
}
