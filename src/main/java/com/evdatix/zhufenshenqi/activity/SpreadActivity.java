/*
 * Shows a promotion web page and lets the user share a promotion link through the ShareSDK one-key
 * share dialog. onCreate binds the views, loads the page only when the network is on, and then
 * makes sure the share logo exists as a file on the SD card so the share dialog can attach it. The
 * share link comes from the "User" preferences: the stored ShareLink first, then
 * UnLoaderShareLink, then a fixed fallback address. showShare and setText each call getShareUrl,
 * so one share reads the preferences twice.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evdatix.zhufenshenqi.broadcast.NetCheckUtil;
import com.evdatix.zhufenshenqi.utils.ImageCopy;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.view.MyWebView;
import com.evdatix.zhufenymlt.R;

import java.io.IOException;

public class SpreadActivity extends Activity implements View.OnClickListener {

	private MyWebView spread_webView;
	private TextView include_title;
	private ImageButton include_title_lb;
	private Button spread_button;
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spread_view);
		initview();
		checkLogo();
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		include_title = (TextView) findViewById(R.id.include_title);
		include_title.setText("转发推广");
		include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);

		spread_webView = (MyWebView) findViewById(R.id.spread_webView);
		WebSettings settings = spread_webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// 判断是否打开网路
		if (NetCheckUtil.isOpenNetwork(this)) {
			spread_webView.loadUrl("http://www.app-site.example/Spread");
		} else {
			LogUtils.showCenterToast(this, this.getResources().getString(
					R.string.network_condition));
		}

		spread_webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		spread_button = (Button) findViewById(R.id.spread_button);
		include_title_lb.setOnClickListener(this);
		spread_button.setOnClickListener(this);
	}

	/*
	 * 按钮监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spread_button:
			// 判断网络是否可用
			if (NetCheckUtil.isOpenNetwork(this)) {
				showShare();
			} else {
				LogUtils.showCenterToast(this, this.getResources().getString(
						R.string.network_condition));
			}
			break;
		case R.id.include_title_lb:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 *  获取分享链接的url
	 * */
	private String getShareUrl(){
		String url = "http://www.app-site.example/Share/";
		String sharelink = "";
		// The preferences field is reassigned on every call, so it always reflects the current
		// "User" file.
		preferences = this.getSharedPreferences("User", Context.MODE_PRIVATE);
		String sl = preferences.getString("ShareLink", "");
		String loader =preferences.getString("UnLoaderShareLink", "");
		// Picks the first non-empty value. For example, with ShareLink "" and UnLoaderShareLink
		// set, the second branch wins; with both empty, the fixed fallback address is returned.
		if(sl!=null&&!sl.equals("")&&sl.length()>0){
			sharelink = sl;
			Log.i("Share","准备返回的分享链接的url："+sharelink);
		}else if(loader!=null&&!loader.equals("")&&loader.length()>0){
			sharelink = loader;
			Log.i("Share","准备返回的分享链接的url："+sharelink);
		}else{
			sharelink = url;
			Log.i("Share","准备返回的分享链接的url："+sharelink);
		}
		return sharelink;
	}
	
	
	private void showShare() {
		// The SDK is initialised again on every share tap, before the OnekeyShare dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		String url = getShareUrl();
		String title = this.getString(R.string.share);
		Log.i("Share","--分享的url:"+url+"--分享的title:"+title);
		// text是分享文本
		oks.setText(setText());
		oks.setTitle(title);
        oks.setUrl(url);
		// The path points at app_logo.png, which checkLogo writes at startup if it is missing.
		oks.setImagePath(ImageCopy.getImagePathFromSDCard("app_logo.png"));// 确保SDcard下面存在此张图片
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Returns the share_text string with the share URL appended directly, with no separator
	 * between them.
	 */
	private String setText() {
		String url = this.getShareUrl();
		Log.i("Share", "获取的url："+url);
		String text = this.getString(R.string.share_text);
		StringBuffer sb = new StringBuffer();
		sb.append(text).append(url);
		Log.i("Share", "显示分享的文本+url++"+sb.toString());
		return sb.toString();
	}
	
	/**
	 * 检查Logo是否存在
	 */
	private void checkLogo(){
		if(ImageCopy.isExits("app_logo.png")){
			Log.i("spread", "---分享图片存在--");
		}else{
			Log.i("spread", "---分享图片不存在--");
			try {
				// An IOException is only printed, so the activity continues and a later share may
				// find no image at that path.
				ImageCopy.saveMyBitmap("app_logo", 0, this);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
