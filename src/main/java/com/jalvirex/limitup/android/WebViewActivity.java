/*
 * Displays a web page in a WebView, taking the URL and title from the intent extras "url" and
 * "title". The activity registers itself with the application on creation and calls
 * finishDuplicate on destruction. Page events go to WebViewPageClient and messages to
 * WebViewMessageHandler, each created with this activity.
 */
package com.jalvirex.limitup.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;

public class WebViewActivity extends Activity {
	String url;
	String title;
	private WebView webView;
	CircleLoadingView loadingView;

	/**
	 * Created as a field initializer, so the handler exists before onCreate runs.
	 */
	Handler handler = new WebViewMessageHandler(this);

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url =getIntent().getStringExtra("url");
		setContentView(R.layout.webview);
		webView =(WebView)findViewById(R.id.webview);
		// SINGLE_COLUMN reflows content into one column, and overview mode zooms out to the page
		// width.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//适应webview
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.loadUrl(getIntent().getStringExtra("url"));
		loadingView = (CircleLoadingView) findViewById(R.id.loading_view);
		initTitleBar();
		MyApplication.registerActivity(this);
		webView.setWebViewClient(new WebViewPageClient(this));
	}

    public void initTitleBar(){
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        ImageView backView=(ImageView)findViewById(R.id.left_image);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new BackClickListener(this));
    }

	@Override protected void onDestroy() {
		super.onDestroy();
		MyApplication.finishDuplicate(this);
	}

}
