/*
 * Lists regional customers, one row per entry showing company, contact person and a phone line.
 * Rows are recycled through a holder stored as the view tag. On each getView the phone text is
 * built from the customer's type code, which picks one or two of its mobile and landline numbers
 * and joins them with a comma.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.bean.AreaCustomer;
import com.evdatix.zhufenymlt.R;

import java.util.List;

public class RegionalCustomerAdapter extends BaseAdapter {
	 public List<AreaCustomer> list;
	 private LayoutInflater inflater;
	 private Context context;
	 /**
	  * The list is held by reference, so rows reflect whatever the caller puts into it.
	  */
	 public RegionalCustomerAdapter(Context context,List<AreaCustomer> list){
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
	private static class ViewHolder{
		public TextView item_company_name;
		public TextView item_link_man;
		public TextView item_link_phone;
	}
	@Override
	public View getView(int position, View convertView,final ViewGroup parent) {
		ViewHolder holer=null;
		if(convertView==null)
		{
		    holer=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_regional_customer, null);
			holer.item_company_name=(TextView) convertView.findViewById(R.id.item_company_name);
			holer.item_link_man=(TextView) convertView.findViewById(R.id.item_link_man);
			holer.item_link_phone=(TextView) convertView.findViewById(R.id.item_link_phone);
			convertView.setTag(holer);
		}else{
		    holer=(ViewHolder) convertView.getTag();
		}
		AreaCustomer customer=list.get(position);
		// the type tells which phone numbers the customer has
		int type=customer.getType();
		// Example: type 2 with mobile "A" and second mobile "B" shows "A,B"; type 4 shows the
		// mobile number alone; type 6 shows a fixed placeholder text instead of any number.
		if(type==1){
			holer.item_link_phone.setText(customer.getMobilePhone()+","+customer.getTelephone());
		}else if(type==2){
			holer.item_link_phone.setText(customer.getMobilePhone()+","+customer.getMobilePhone2());
		}else if(type==3){
			holer.item_link_phone.setText(customer.getTelephone()+","+customer.getTelephone2());
		}else if (type==4) {
			holer.item_link_phone.setText(customer.getMobilePhone());
		}else if (type==5) {
			holer.item_link_phone.setText(customer.getTelephone());
		}else if (type==6) {
			holer.item_link_phone.setText("暂无数据");
		}
		// Company and contact person are set the same way for every type.
		holer.item_company_name.setText(customer.getCompany());
		holer.item_link_man.setText(customer.getLinkMan());
		return convertView;
	}

	
	 
}
