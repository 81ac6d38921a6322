/*
 * Shows a short recommendation list of QR code entries in the same row layout as the main QR list,
 * capped at five rows. Rows are recycled through a holder stored as the view tag and rebound on
 * each getView call. The add button is hidden on every row. Its handler opens a QrCodeDialog for
 * the row's entry, and that dialog closes itself through its own listener.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.bean.QrCode;
import com.evdatix.zhufenshenqi.view.QrCodeDialog;
import com.evdatix.zhufenshenqi.view.RoundImageView2;
import com.evdatix.zhufenymlt.R;

import java.util.List;

public class RecommendQrCodeAdapter extends BaseAdapter {
	 public List<QrCode> list;
	 private LayoutInflater inflater;
	 private Context context;
	 private QrCodeDialog qrDialog;
	 public RecommendQrCodeAdapter(Context context,List<QrCode> list){
		this.context=context;
		this.list=list;
		Log.i("RecommendCodeAdapter", "数据大小："+list.size());
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }
	@Override
	public int getCount() {
		// show at most five entries
		if(list.size()>5){
			return 5;
		}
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
	private static class ViewHolder{
		public RoundImageView2 item_per_qrcode_header_img;
		public TextView item_qrcode_title;
		public  ImageView item_per_qrcode_add_bt;
		public TextView item_percode_discrible;
	}
	@Override
	public View getView(int position, View convertView,final ViewGroup parent) {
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
		// Final so the click handler can pass this row's entry to the dialog.
		final QrCode erCode=list.get(position);
		holder.item_qrcode_title.setText(erCode.getTitle_name());
		// Unlike the main QR list, the avatar URL is passed as is, with no query parameter
		// appended.
		ImageLoader.getInstance().displayImage(erCode.getHeadImgUrl(),holder.item_per_qrcode_header_img);
		holder.item_percode_discrible.setText(erCode.getDescription());
		holder.item_per_qrcode_add_bt.setVisibility(View.GONE);
		holder.item_per_qrcode_add_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is kept in a field so its own listener can reach it and dismiss it;
				// each click replaces the field with a new dialog.
				qrDialog=new QrCodeDialog(context,erCode ,R.style.Mydialog, new QrCodeDialog.QrdialogListener() {
					
					@Override
					public void onClick(View v) {
						qrDialog.dismiss();
					}
				});
				qrDialog.show();
			}
		});
		return convertView;
	}

	
	 
}
