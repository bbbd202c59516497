/*
 * Shows a web page in a full-width window aligned to the bottom of the screen. The title and URL
 * come from the starting intent's extras "title" and "webUrl". JavaScript and zoom are enabled.
 * The back key walks the page history before it leaves the screen.
 */
package cn.quavivan.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.quavivan.R;

import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends Activity {
	
	private WebView webView;

	private TextView titleText;
	
	/**
	 * The layout's back button closes this screen directly and does not walk the web history.
	 */
	public void fanhui(View view){
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		// Sets the window's width to fill the screen and its gravity to the bottom, changed after
		// setContentView.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.FILL_PARENT;
		p.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(p);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
        titleText = (TextView)findViewById(R.id.nav_title_tv);
		String title = getIntent().getStringExtra("title");
		titleText.setText(title);
		String url = getIntent().getStringExtra("webUrl");
	   
		webView.loadUrl(url);
		webView.requestFocus();
		// A WebView keeps only one client. WebViewPageClient, set at the end of onCreate, replaces
		// this one.
		webView.setWebViewClient(new WebViewUrlClient(this));
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new WebViewPageClient(this));
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			// 返回键退回
			webView.goBack();
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	  
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
