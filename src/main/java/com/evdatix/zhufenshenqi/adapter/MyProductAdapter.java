/*
 * Binds Product rows into list item views, each showing a pin marker, title, description, view
 * count and up to three thumbnail images. Tapping a thumbnail opens ImagePagerActivity with all of
 * the product's image URLs, and tapping the row opens ProductDetailedActivity. The delete button
 * asks for confirmation, then starts a worker thread that sends the delete request. The worker
 * reports back through hanlder, where the shown removal of a row from list and the
 * notifyDataSetChanged call happen, on the thread the adapter was created on.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.activity.ImagePagerActivity;
import com.evdatix.zhufenshenqi.activity.ProductDetailedActivity;
import com.evdatix.zhufenshenqi.bean.Product;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ConnectUtils;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenshenqi.view.MyGridView;
import com.evdatix.zhufenymlt.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的产品列表的适配器
 */

public class MyProductAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Public and stored by reference, so the caller's list and this adapter's rows are the same
	 * object; changes made from outside need notifyDataSetChanged before they appear.
	 */
	public List<Product> list;
	private LayoutInflater inflater;
	/**
	 * Holds the most recently created confirmation dialog; the dialog listener dismisses through
	 * this field, so it refers to the dialog opened by the last delete tap.
	 */
	private MyDialog myDialog;
	
	/**
	 * Created on the adapter's thread and bound to that thread's Looper; the delete worker thread
	 * reports back here. what 0 removes the product carried in msg.obj and refreshes the list, and
	 * what 1 shows the server message carried in msg.obj as a toast.
	 */
	private Handler hanlder = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				list.remove(msg.obj);
				notifyDataSetChanged();
			}else if(msg.what == 1){
				String message = (String)msg.obj;
				LogUtils.showCenterToast(context, message);
			}
			
		};
		
	};
	
	public MyProductAdapter(Context context,List<Product> list){
		this.context = context;
		this.list = list;
		inflater =(LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	@Override
	public int getCount() {
		Log.i("ProductAdapter", "list size is "+list.size());
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Product; code that needs the product reads
		// list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		final Product product;

		// Rows are recycled: a new view is inflated and its children looked up once through
		// handlerView, and later binds fetch the ViewHolder from the tag. Every text, visibility
		// and listener below is set again on each bind, so a recycled row never keeps the previous
		// product's state.
		if(convertView == null){
			holder = new ViewHolder();
			convertView  = inflater.inflate(R.layout.item_myproduct_show, null);
			handlerView(holder,convertView);
			convertView.setTag(holder);
		}else{
			 holder = (ViewHolder)convertView.getTag();
		}
		
		product = list.get(position);
		if(product.isDing()){
			holder.myproduct_item_ding.setVisibility(View.VISIBLE);
		}else{
			holder.myproduct_item_ding.setVisibility(View.GONE);
		}
		holder.myproduct_item_name.setText(product.getTitle());
		holder.myproduct_item_discirble.setText(product.getDescription());
		final List<String> imgList = product.getImgList();
		Log.v("product", "--图片imgList size is "+imgList.size());
		// The grid gets at most three URLs from getImageList; with five images, for example, it
		// shows the first three.
		ItemImageAdapter imageAdapter = new ItemImageAdapter(context, getImageList(imgList));
		holder.myproduct_show_item_img_gv.setAdapter(imageAdapter);
		holder.myproduct_show_item_img_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position indexes the full imgList array, so thumbnails 0 to 2 open the
				// pager at that same image, and the pager can still page through every image of
				// the product.
				if(imgList!=null&&imgList.size()>0){
					imageBrower(position, getImgUrl(imgList));
				}
			}
		});
		
		holder.myproduct_item_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap builds a new dialog. Button1 runs deleteProduct on a new thread because
				// it waits for the reply from ConnectUtils.deleteRequest, and the dialog closes at
				// once without waiting for the result.
				myDialog = new MyDialog(context, "确定要删除该产品吗？", R.style.Mydialog,
						new MyDialogListener(){  
					        @Override  
					        public void onClick(View view) {  
					            super.onClick(view);                
					            switch(view.getId()){  
						            case R.id.dialog_button1:  
						            	new Thread(){

											@Override
											public void run() {
												// product is the final captured for this bind, so
												// both the request and the later removal use the row
												// that was tapped, even if the view is rebound
												// meanwhile.
												deleteProduct(product.getId(), product);
											}
						            		
						            	}.start();
						            	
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
		
		holder.item_myproduct_lyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ProductDetailedActivity.class);
				intent.putExtra("product", product);
				context.startActivity(intent);
			}
		});
		
		// Appending an empty string turns the count into text before it is passed to setText.
		holder.myproduct_reader_num.setText(product.getLookNum()+"");
		return convertView;
	}
	/**
	 * Caches one row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder{
		private ImageView myproduct_item_ding;
	    private TextView myproduct_item_name;
		private TextView myproduct_item_discirble;
		private MyGridView myproduct_show_item_img_gv;
		private ImageButton myproduct_item_delete;
		private LinearLayout item_myproduct_lyt;
		private TextView myproduct_reader_num;
	}

	
	private void handlerView(ViewHolder holder,View convertView){
		holder.myproduct_item_ding = (ImageView) convertView.findViewById(R.id.myproduct_item_ding);
		holder.myproduct_item_name = (TextView) convertView.findViewById(R.id.myproduct_item_name);
		holder.myproduct_item_discirble = (TextView) convertView.findViewById(R.id.myproduct_item_discirble);
		holder.myproduct_show_item_img_gv = (MyGridView) convertView.findViewById(R.id.myproduct_show_item_img_gv);
		holder.myproduct_item_delete = (ImageButton)convertView.findViewById(R.id.myproduct_item_delete);
		holder.item_myproduct_lyt = (LinearLayout)convertView.findViewById(R.id.item_myproduct_lyt);
		holder.myproduct_reader_num = (TextView)convertView.findViewById(R.id.myproduct_reader_num);
	}
	
	/**
	 * 查看大图
	 * @param position
	 * @param urls
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}
	
	/**
	 * Copies the URLs into an array in the same order, for the image_urls extra that imageBrower
	 * sends.
	 */
	private String[] getImgUrl(List<String> list){
		String[] url = new String[list.size()];
		
		for (int i = 0; i < list.size(); i++) {
			url[i] = list.get(i);
		}
		
		return url;
		
	}
	
	/**
	 * With more than three URLs, returns a new list holding the first three; otherwise returns the
	 * caller's own list instance. For example, 4 URLs give [0,1,2], and 2 URLs give back the
	 * original list.
	 */
	private List<String> getImageList(List<String> list){
		List<String> sList = new ArrayList<String>();
		if(list.size()>3){
			for (int i = 0; i < 3; i++) {
				sList.add(list.get(i));
			}
			return sList;
		}else{
			return list;
		}
	}
	
	/**
	 * Runs on the worker thread. The row is removed, on the handler's thread, only when Code is "0"
	 * and Message equals the exact success text; any other reply sends Message to the toast. JSON
	 * and IO errors are only logged.
	 */
	private void deleteProduct(String productId,Product product){
		String _url = ServicePort.DELETE_PRODUCTS;
		
		// The body is built by concatenation: UserId goes in unquoted, as whatever DatasUtil
		// returns, and ProductId goes in quoted; both values are inserted as raw text.
		String json = "{\"UserId\":"+ DatasUtil.getUserInfo(context, "Id")+
				",\"ProductId\":\""+productId+"\"}";
		
		String resp;
		try {
			resp = ConnectUtils.deleteRequest(context, _url, json);
			Log.v("product", "请求结果："+resp);
			// A null reply, the literal text null, and an empty reply are all treated as no data
			// and only logged.
			if(resp!=null&&!resp.equals("null")&&!resp.equals("")&&
					resp.length()>0){
				try {
					JSONObject object = new JSONObject(resp);
					if(object!=null&&object.length()>0){
						String code = object.getString("Code");
						String message = object.getString("Message");
						if(code.equals("0") && message.equals("删除产品信息成功")){
							// The Product travels as obj so the handler removes that exact object
							// from list.
							hanlder.obtainMessage(0, product).sendToTarget();
						}else{
							Message msg = new Message();
							msg.what = 1;
							msg.obj = message;
							hanlder.sendMessage(msg);	
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else{
				Log.e("Attention", "返回数据异常，resp is null");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


}
