/*
 * Report screen. Five reason rows act as a single choice, and an optional note shows its length as
 * it is typed. Submitting posts the user id, source, object id, reason text and note to the
 * server. On success the same activity swaps to a success layout, whose back button reuses onClick
 * to finish.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenymlt.R;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报页面：extra "source"（2：产品）和 "objectId"（被举报的id），选一个原因，可补充说明
 */
public class InformActivity extends Activity implements View.OnClickListener {

	private ImageButton inform_lb;
	private EditText inform_feedback;
	private TextView infrom_feedback_count;
	private Button inform_bt;
	// 举报原因的布局、文字和选中标记，顺序一一对应
	private int[] lotIds = { R.id.inform_eroticism_lot, R.id.inform_violence_lot, R.id.inform_cheat_lot,
			R.id.inform_political_rumor_lot, R.id.inform_other_lot };
	/**
	 * textIds[i] is the label of row i, and its text is what gets sent as the reason.
	 */
	private int[] textIds = { R.id.inform_eroticism, R.id.inform_violence, R.id.inform_cheat,
			R.id.inform_political_rumor, R.id.inform_other };
	private int[] imgIds = { R.id.inform_eroticism_img, R.id.inform_violence_img, R.id.inform_cheat_img,
			R.id.inform_political_rumor_img, R.id.inform_other_img };
	/**
	 * Filled in initView and sized from imgIds, so lotIds, textIds and imgIds must have the same
	 * length.
	 */
	private ImageView[] imgs = new ImageView[imgIds.length];
	/**
	 * While it stays -1, submission is refused.
	 */
	private int checked = -1;// 选中的原因，-1为未选

	private String source;
	private String objectId;
	private String tag = "Inform";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform);
		source = getIntent().getStringExtra("source");
		objectId = getIntent().getStringExtra("objectId");
		initView();
	}

	private void initView() {
		inform_lb = (ImageButton) findViewById(R.id.inform_lb);
		inform_feedback = (EditText) findViewById(R.id.inform_feedback);
		infrom_feedback_count = (TextView) findViewById(R.id.infrom_feedback_count);
		inform_bt = (Button) findViewById(R.id.inform_bt);
		// Each row is clicked as a whole; row clicks fall through to the default branch of
		// onClick.
		for (int i = 0; i < lotIds.length; i++) {
			((RelativeLayout) findViewById(lotIds[i])).setOnClickListener(this);
			imgs[i] = (ImageView) findViewById(imgIds[i]);
		}
		inform_feedback.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the raw length, including spaces that are trimmed on submit.
				infrom_feedback_count.setText(s.length() + "");
			}
		});
		inform_lb.setOnClickListener(this);
		inform_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inform_lb:
		// The success layout's back button shares this case because it is wired to this listener
		// after the layout swap.
		case R.id.inform_success_lb:
			finish();
			break;
		case R.id.inform_bt:
			if (checked < 0) {
				LogUtils.showCenterToast(this, "请选择举报原因");
			} else {
				// The reason sent is the visible text of the chosen row, not its index.
				postInform(((TextView) findViewById(textIds[checked])).getText().toString(),
						inform_feedback.getText().toString().trim());
			}
			break;
		default:
			// 点击某个原因：只显示它的选中标记
			for (int i = 0; i < lotIds.length; i++) {
				// Example: tapping the third row sets checked to 2 and leaves only imgs[2]
				// visible.
				if (v.getId() == lotIds[i]) {
					checked = i;
				}
				imgs[i].setVisibility(v.getId() == lotIds[i] ? View.VISIBLE : View.GONE);
			}
			break;
		}
	}

	// 提交举报
	private void postInform(String reason, String content) {
		AjaxParams params = new AjaxParams();
		params.put("UserId", DatasUtil.getUserInfo(this, "Id"));
		params.put("Source", source);
		params.put("ObjectId", objectId);
		params.put("Reason", reason);
		params.put("Content", content);
		ApiClientUtil api = new ApiClientUtil();
		api.Post(this, ServicePort.POST_INFORM, params, new AjaxCallBack<Object>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Any transport failure shows the same network message.
				LogUtils.showCenterToast(InformActivity.this, "请检查您的网络");
			}

			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.i(tag, "举报返回：" + t);
				try {
					JSONObject object = new JSONObject(t.toString());
					// Code "0" means success; any other code keeps the form and shows the server
					// message.
					if (object.getString("Code").equals("0")) {
						// 举报成功，显示成功页
						setContentView(R.layout.activity_inform_success);
						((TextView) findViewById(R.id.inform_succcess_message)).setText(object.getString("Message"));
						// Only the success layout's back button is wired after the swap.
						findViewById(R.id.inform_success_lb).setOnClickListener(InformActivity.this);
					} else {
						LogUtils.showCenterToast(InformActivity.this, object.getString("Message"));
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed and the form stays as it is.
					e.printStackTrace();
				}
			}
		});
	}
}
