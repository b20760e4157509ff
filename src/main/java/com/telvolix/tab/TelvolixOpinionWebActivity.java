/*
 * Opens the site's feedback page in a WebView, with on-screen back, forward and refresh controls
 * over the page's own history. The WebViewClient shows the loading overlay when any page starts
 * and hides it when that page finishes, so every navigation, including goBack, goForward and
 * reload, toggles it. The header back button closes the activity rather than stepping back in the
 * web history.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvolix.R;

/**
 * Shows DOMAIN + "feedback.php" in a WebView with back, forward and refresh buttons over the page
 * history.
 */
public class TelvolixOpinionWebActivity extends Activity {

	private FrameLayout loading;
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getIntent().getExtras();

		setContentView(R.layout.interaction_detail);

		webview = (WebView) findViewById(R.id.webView1);
		loading = (FrameLayout) findViewById(R.id.loading);

		// Registered before loadUrl, so the first page's start and finish already drive the
		// overlay.
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				hiddenProgress();

				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgress();

				super.onPageStarted(view, url, favicon);
			}
		});

		webview.loadUrl(getResources().getString(R.string.DOMAIN)
				+ "feedback.php");

		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText(getString(R.string.opinion));

		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
		// Wide viewport with overview mode lays the page out at its own viewport width and opens
		// it zoomed out to fit the screen; the zoom controls let the user enlarge it.
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}

		});

		// This button finishes the screen; the left button below is the one that moves back
		// through visited pages.
		ImageButton back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageButton button02 = (ImageButton) findViewById(R.id.leftbutton);
		button02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				webview.goBack(); // goBack()表示返回WebView的上一頁面
			}
		});

		ImageButton button01 = (ImageButton) findViewById(R.id.rightbutton);
		button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.goForward(); // goForward()表示前進WebView
			}
		});

		ImageButton button1 = (ImageButton) findViewById(R.id.refreshbutton);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.reload(); // webview.reload() 表示重新整理 頁面
			}
		});

	}

	@Override
	public void onBackPressed() {
		System.out.println("back!!");

		this.finish();
	}

	private void showProgress() {
		if (loading != null)
			loading.setVisibility(View.VISIBLE);
	}

	private void hiddenProgress() {
		if (loading != null)
			loading.setVisibility(View.GONE);
	}

}
