/*
 * Renders an article feed. Each row shows the publisher's avatar, name and industry, plus the
 * article image, publish date, title and read count. Rows are recycled through a holder stored as
 * the view tag, and every field is rebound on each getView call. This includes both images, which
 * the image loader fetches asynchronously into the row's views.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.bean.Artical;
import com.evdatix.zhufenshenqi.view.CustomImageView;
import com.evdatix.zhufenymlt.R;

import java.util.List;

public class ValuableNewAdapter extends BaseAdapter {
	 public List<Artical> list;
	 private Activity context;
	 private LayoutInflater inflater;
	 /**
	  * Takes an Activity rather than a plain Context, and gets the layout inflater from it.
	  */
	 public ValuableNewAdapter(Activity context,List<Artical> list){
		this.context=context;
		this.list=list;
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
	 * Unlike the other adapters here, the holder is a non-static inner class, so each holder
	 * instance keeps a reference to its adapter.
	 */
	public class ViewHolder{
		TextView valuable_nickName;
		TextView valuable_industry;
		TextView valuable_dataTime;
		TextView valuable_news_Title;
		TextView valuable_praiser_Num;
		CustomImageView valuable_attention_image;
		ImageView valuable_news_Image;
	}
	@Override
	public View getView(int position, View convertView,final ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null)
		{
		    holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.valuable_news_item, null);
			holder.valuable_nickName=(TextView) convertView.findViewById(R.id.valuable_nickName);
			holder.valuable_attention_image=(CustomImageView) convertView.findViewById(R.id.valuable_attention_image);
			holder.valuable_dataTime=(TextView) convertView.findViewById(R.id.valuable_dataTime);
			holder.valuable_industry=(TextView) convertView.findViewById(R.id.valuable_industry);
			holder.valuable_news_Title=(TextView) convertView.findViewById(R.id.valuable_news_Title);
			holder.valuable_news_Image=(ImageView) convertView.findViewById(R.id.valuable_news_Image);
			holder.valuable_praiser_Num=(TextView) convertView.findViewById(R.id.valuable_praiser_Num);
			convertView.setTag(holder);
		}else{
		    holder=(ViewHolder) convertView.getTag();
		}
		Artical artical=list.get(position);
		// The publisher and its industry are dereferenced without checks, so an article missing
		// either throws a NullPointerException while its row is drawn.
		ImageLoader.getInstance().displayImage(artical.getPublisher().getHeadUrl(), holder.valuable_attention_image);
		holder.valuable_nickName.setText(artical.getPublisher().getName());
		holder.valuable_industry.setText(artical.getPublisher().getIndustry().getIuty_Name());
		ImageLoader.getInstance().displayImage(artical.getImageUrl(), holder.valuable_news_Image);
		holder.valuable_dataTime.setText(artical.getPublishDate());
		holder.valuable_news_Title.setText(artical.getTitle());
		// The read count is shown in the view whose id names the praise count.
		holder.valuable_praiser_Num.setText(artical.getReadNum());
		return convertView;
	}
	
}
