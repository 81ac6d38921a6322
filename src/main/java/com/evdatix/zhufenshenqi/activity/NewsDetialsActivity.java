/*
 * Shows an article passed in by intent inside a MyWebView and lets the user share it through the
 * ShareSDK one-key share panel. onCreate wires the views, then getTitleAndUrl reads the intent,
 * sets the title and loads the page when the network is available. The share button is also gated
 * on the network and builds the panel from the same Artical: the title from the article title or
 * description, the text from setText and the link from getShareUrl.
 */
package com.evdatix.zhufenshenqi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evdatix.zhufenshenqi.bean.Artical;
import com.evdatix.zhufenshenqi.broadcast.NetCheckUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.view.MyWebView;
import com.evdatix.zhufenymlt.R;

/**
 * 文章详情
 * @ClassName NewsDetialsActivity
 */
@SuppressLint({ "ClickableViewAccessibility", "SdCardPath", "CutPasteId" })
public class NewsDetialsActivity extends Activity implements View.OnClickListener{

	private TextView news_details_title;//标题
	private ImageButton news_details_title_lb;//返回键
	private ImageButton news_details_share_bt;//分享按钮

	private MyWebView news_details_webview;

	private Artical artical;
	
	// Passed as given, without any prefix, to the WebView database and application cache path
	// setters.
	private final String APP_CACAHE_DIRNAME="/data/data/com.evdatix.zhufenshenqi.activity/cache";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);

		news_details_title=(TextView) findViewById(R.id.news_details_title);//标题
		news_details_title_lb=(ImageButton) findViewById(R.id.news_details_title_lb);//返回键
		news_details_webview=(MyWebView) findViewById(R.id.news_details_webview);//文章连接

		news_details_share_bt=(ImageButton) findViewById(R.id.news_details_share_bt);//分享按钮
		news_details_share_bt.setOnClickListener(this);

		//点击返回键，关闭当前页面
		news_details_title_lb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//获取标题和网页连接并显示
		getTitleAndUrl();
	}

	/**
	 * 获取标题和网页连接
	 */
	private void getTitleAndUrl() {
		// Requires a Serializable Artical under the "artical" extra; without it artical is null
		// and getUrl throws. A missing "Title" extra only leads to the fallback title.
		Intent intent=getIntent();
		String title=intent.getStringExtra("Title");
		Log.i("share", "标题："+title);
		artical=(Artical) intent.getSerializableExtra("artical");
		String url=artical.getUrl();
		Log.i("share", "文章标题："+artical.getTitle()+",url:"+url);
		//显示文章标题
		getTitleShow(title);
		//获取网页内容并显示
		getWebToShow(url);
	}

	/**
	 * 显示文章标题
	 * @param title 标题
	 */
	private void getTitleShow(String title) {
		// A null or empty title falls back to the fixed text "帮助".
		if (title!=null&&!title.equals("")) {
			news_details_title.setText(title);
		}else {
			news_details_title.setText("帮助");
		}
	}

	/**
	 * 获取网页内容并显示
	 * @param url 网页连接
	 */
	private void getWebToShow(String url) {
		
		// 设置WebView属性，禁用Javascript脚本
		WebSettings webSettings=news_details_webview.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setJavaScriptEnabled(false);

		//开启缓存机制 
		news_details_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); 
		news_details_webview.getSettings().setDomStorageEnabled(true); 
		//开启数据库存储 
		news_details_webview.getSettings().setDatabaseEnabled(true); 
		String cacheDirPath = getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME; 
		Log.i("设置缓存", "cacheDirPath=" + cacheDirPath); 
		//设置数据库缓存路径
		news_details_webview.getSettings().setDatabasePath(APP_CACAHE_DIRNAME);
		//设置  Application Caches 缓存目录
		news_details_webview.getSettings().setAppCachePath(APP_CACAHE_DIRNAME);
		//开启 Application Caches 功能 
		news_details_webview.getSettings().setAppCacheEnabled(true); 
		// Without a network the page is not loaded and only a toast appears; nothing retries when
		// the connection returns.
		if (NetCheckUtil.isOpenNetwork(this)) {
			news_details_webview.loadUrl(url);
		}else {
			LogUtils.showCenterToast(this, this.getResources().getString(R.string.network_condition));
		}

		//触摸事件交给网页处理，可滑动、点击
		news_details_webview.setOnTouchListener(new View.OnTouchListener() {  
			@Override
			public boolean onTouch(View v, MotionEvent event) {  
				// Returning false leaves the event unconsumed, so the WebView still receives it
				// for scrolling and taps.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_details_share_bt://分享
			if (NetCheckUtil.isOpenNetwork(this)) {
				showShare();
			}else {
				LogUtils.showCenterToast(this, this.getResources().getString(R.string.network_condition));
			}
			break;

		default:
			break;
		}
	}

	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		String urlForShare=getShareUrl();
		// The share title falls back in order: article title, then description, then the
		// R.string.share text. An empty string or "null" counts as missing.
		String title=getString(R.string.share);
		String txt=artical.getTitle();
		String desrb=artical.getDescription();
		if (txt!=null&&!txt.equals("")&&!txt.equals("null")&&txt.length()>0) {
			title=txt;
		}else if (desrb!=null&&!desrb.equals("")&&!desrb.equals("null")&&desrb.length()>0) {
			title=desrb;
		}

		Log.i("Share", "--分享的url:"+urlForShare+"--分享的title:"+title);

		// setText and this method each call getShareUrl and get the same link, because it depends
		// only on artical.
		oks.setText(setText());

		// 启动分享GUI
		oks.setTitle(title);
		oks.setUrl(urlForShare);
		oks.setImageUrl(artical.getImageUrl());
		oks.show(this);
	}
	
	/**
	 * 设置显示发送的文本
	 * @return 文本
	 */
	private String setText() {
		String urlForShare=getShareUrl();
		// text是分享文本，所有平台都需要这个字段
		Log.i("Share", "获取的url："+urlForShare);
		String txt=artical.getTitle();
		String desrb=artical.getDescription();
		StringBuffer sb=new StringBuffer();
		if (txt!=null&&!txt.equals("")&&!txt.equals("null")&&txt.length()>0) {
			// Title and link are joined with no separator; for example, title "Tips" and link "u"
			// give "Tipsu". When the title is missing, the description is used unchecked, and a
			// null description appends the text "null".
			sb.append(txt).append(urlForShare);
		}else {
			sb.append(desrb).append(urlForShare);
		}
		Log.i("Share", "显示分享的文本+url++"+sb.toString());
		return sb.toString();
	}
	
	/**
	 * 获取分享的url
	 * @return String
	 */
	private String getShareUrl() {
		String HELP="http://share-host.example/Share/";
		String url=artical.getUrl();
		if (url!=null&&!url.equals("")&&!url.equals("null")&&url.length()>0) {
			Log.i("Share", "分享的文章链接："+url);
		}else {
			// An absent, empty or "null" article link is replaced by the fixed share page address,
			// so the panel always receives a link.
			url=HELP;
			Log.i("Share", "文章链接is null ，分享的链接："+url);
		}
		return url;
	}
}
