/*
 * Collects feedback text of at most 200 characters and posts it with the stored user Id, and shows
 * in a grid the QQ groups passed in by the intent. A text watcher shows how many characters are
 * left and removes input past the limit. Tapping publish checks the network and empty input before
 * feedBackToServer posts the form. A worker thread reads the response and sends its result to the
 * handler, which closes the page on success or shows a fixed error toast.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.adapter.QQMassAdapter;
import com.evdatix.zhufenshenqi.bean.QQMassNum;
import com.evdatix.zhufenshenqi.broadcast.NetCheckUtil;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.view.MyGridView;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PS: 意见反馈页
 */
public class FeedBackActivity extends Activity implements View.OnClickListener{

	private ImageButton feedback_lb;			//返回按钮
	private TextView share_text_num;			//剩余输入字数提示
	private EditText feedback_edit;				//输入框
	private TextView announce;							//发布按钮
	private MyGridView qqmass_gridview;			//QQ群图标展示
	private Context context = this;
	
	/**
	 * Replaced in onCreate by the "QQList" intent extra before the adapter is built.
	 */
	private List<QQMassNum> qqList = new ArrayList<QQMassNum>();	//qq群号标识id
	
	/**
	 * Values for msg.arg1 that the handler uses to tell success from failure.
	 */
	private int FEEDBACK_SUCCESS = 1;
	private int FEEDBACK_FAILED = 2;
	private QQMassAdapter qqAdapter;			//qq群二级页面gridview适配器
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Unchecked cast of the serialized extra; this list becomes the grid adapter's data in
        // initView.
        qqList = (List<QQMassNum>)getIntent().getSerializableExtra("QQList");
        initView();
    }

    /** 
     * PS: 初始化控件. 
     */
    private void initView() {
    	feedback_lb = (ImageButton) findViewById(R.id.feedback_lb);
    	announce = (TextView) findViewById(R.id.announce);
        share_text_num = (TextView) findViewById(R.id.share_text_num);	
        feedback_edit = (EditText) findViewById(R.id.feedback_edit);		
        feedback_edit.addTextChangedListener(watcher);
        qqmass_gridview = (MyGridView) findViewById(R.id.qqmass_gridview);
        qqAdapter = new QQMassAdapter(qqList, context);
        qqmass_gridview.setAdapter(qqAdapter);
        
        feedback_lb.setOnClickListener(this);
        announce.setOnClickListener(this);
    }

	private TextWatcher watcher = new TextWatcher() {
		// The character limit used for both the counter text and the trimming below.
		private final int charMaxNum = 200;
	    public void afterTextChanged(Editable s) {
	        share_text_num.setText("可输入字数："+(charMaxNum - s.length()));
			// Example: with the cursor at the end, typing the 201st character shows "-1" left; the
			// delete removes range 200 to 201, leaving 200 characters.
			if (s.length() >charMaxNum) {
				LogUtils.showCenterToast(FeedBackActivity.this, "可用字数以使用完毕");
				//删除光标前超出的字符
				Editable editable = s.delete(feedback_edit.getSelectionStart() - 1,
						feedback_edit.getSelectionEnd());
	            // setText fires afterTextChanged again with length 200, which sets the counter to
	            // 0 and skips trimming, so the loop ends.
	            feedback_edit.setText(editable);
	            //设置新光标所在的位置
	            feedback_edit.setSelection(editable.length());
			}
	    }
	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after) {
	    }
	    public void onTextChanged(CharSequence s, int start, int before,
	            int count) {
	    }
	};

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.feedback_lb:
			finish();
			break;
		case R.id.announce:
			// The network is checked first, so offline taps show the network toast even for empty
			// input.
			if(NetCheckUtil.isOpenNetwork(context)){
				String feedback = feedback_edit.getText().toString();
				if(feedback != null && !feedback.equals("")){
					feedBackToServer(feedback);
				}else{
					LogUtils.showCenterToast(this, "请不要提交空白意见！");
				}
			}else{
				LogUtils.showCenterToast(context, "当前网络不可用，请检测您的网络设置！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * PS：将意见发送给后台
	 * @param feedback
	 */
	public void feedBackToServer(String feedback) {
		String id = DatasUtil.getUserInfo(context, "Id");
		AjaxParams params = new AjaxParams();
		// Sent as form fields UserId and Content.
		params.put("UserId", id);
		params.put("Content", feedback);
		String url = ServicePort.FEEDBACK;
		Log.i("FeedBack", "请求参数：params："+params+"访问地址："+url);
		ApiClientUtil api = new ApiClientUtil();
		api.Post(context, url, params, new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Network failures get a fixed toast; the page stays open so the text is
						// kept.
						LogUtils.showCenterToast(FeedBackActivity.this, "请求服务器失败，请稍后再试！");
					}
					@Override
					public void onSuccess(Object t) {
						Log.i("FeedBack", ""+t.toString());
						try {
							final JSONObject jsonObject = new JSONObject(t.toString());
							if(jsonObject != null && jsonObject.length() > 0){
								new Thread(){
									public void run() {
										Message msg = new Message();
										try {
											// Success needs Code "0" and this exact message text;
											// any other reply is sent as FEEDBACK_FAILED with the
											// server's Message.
											if(jsonObject.getString("Code").equals("0") 
												&& jsonObject.getString("Message").equals("发表意见和建议成功")){
												msg.arg1 = FEEDBACK_SUCCESS;
												msg.obj = jsonObject.getString("Message");
												handler.sendMessage(msg);
											}else{
												msg.arg1 = FEEDBACK_FAILED;
												msg.obj = jsonObject.getString("Message");
												handler.sendMessage(msg);
											}
										} catch (JSONException e) {
											// A missing Code or Message sends no message, so the
											// user sees no result.
											e.printStackTrace();
										}
									};
								}.start();
							}
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	//处理反馈结果
	private Handler handler = new Handler(){
		// Success toasts the server's message and closes the page; failure logs the server's
		// message and shows a fixed retry toast.
		public void handleMessage(Message msg) {
			if(msg.arg1 == FEEDBACK_SUCCESS){
				String message = (String)msg.obj;
				LogUtils.showCenterToast(FeedBackActivity.this, message);
				FeedBackActivity.this.finish();
			}else if(msg.arg1 == FEEDBACK_FAILED){
				String message = (String)msg.obj;
				Log.i("FeedBack", "错误提示信息：" + message);
				LogUtils.showCenterToast(FeedBackActivity.this, "提交失败，请稍后重试！");
			}
		}
	};
}
