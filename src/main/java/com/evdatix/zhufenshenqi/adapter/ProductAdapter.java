/*
 * Binds products to rows that show a pin mark, title, description, view count and a small image
 * grid. Views are looked up once per new row and kept in a ViewHolder tag. Each bind creates a
 * fresh image adapter holding at most the first three image URLs.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.bean.Product;
import com.evdatix.zhufenshenqi.view.MyGridView;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品秀列表的适配器（产品展示页、他人的产品秀）；点击一行由列表自己的监听处理
 */
public class ProductAdapter extends BaseAdapter {

	private Context context;
	public List<Product> list;
	private LayoutInflater inflater;

	public ProductAdapter(Context context, List<Product> list) {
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
		// Returns the position boxed, not the Product.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_product_show, null);
			holder.product_item_ding = (ImageView) convertView.findViewById(R.id.product_item_ding);
			holder.product_item_name = (TextView) convertView.findViewById(R.id.product_item_name);
			holder.product_item_discirble = (TextView) convertView.findViewById(R.id.product_item_discirble);
			holder.product_reader_num_text = (TextView) convertView.findViewById(R.id.product_reader_num_text);
			holder.product_show_item_img_gv = (MyGridView) convertView.findViewById(R.id.product_show_item_img_gv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = list.get(position);
		// GONE, not INVISIBLE, so unpinned rows take no space for the mark.
		holder.product_item_ding.setVisibility(product.isDing() ? View.VISIBLE : View.GONE);
		holder.product_item_name.setText(product.getTitle());
		holder.product_item_discirble.setText(product.getDescription());
		// Concatenating with "" turns the count into a String for setText.
		holder.product_reader_num_text.setText(product.getLookNum() + "");
		// 九宫格最多显示前三张图片
		holder.product_show_item_img_gv.setAdapter(new ItemImageAdapter(context, getImageList(product.getImgList())));
		return convertView;
	}

	private List<String> getImageList(List<String> list) {
		List<String> sList = new ArrayList<String>();
		// Stops at the shorter of the list and three: five URLs give the first three, two give
		// both, and none gives an empty grid.
		for (int i = 0; i < list.size() && i < 3; i++) {
			sList.add(list.get(i));
		}
		return sList;
	}

	/**
	 * Static, so holders keep no link to the adapter.
	 */
	private static class ViewHolder {
		private ImageView product_item_ding;
		private TextView product_item_name;
		private TextView product_item_discirble;
		private TextView product_reader_num_text;
		private MyGridView product_show_item_img_gv;
	}
}
