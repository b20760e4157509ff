/*
 * Opens a single page in a WebView with JavaScript on and shows a loading overlay from each page
 * start to its finish. Four buttons are wired to closing, history back, history forward and
 * reload.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvolix.R;

/**
 * Shows the site's register page (REGISTER_PAGE) in the layout of TelvolixOpinionWebActivity,
 * with its back, page history and refresh buttons.
 */
public class TelvolixRegisterWebActivity extends Activity implements View.OnClickListener {

	private WebView webview;
	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interaction_detail);
		((TextView) findViewById(R.id.text_title)).setText(R.string.acc_register);
		loading = findViewById(R.id.loading);
		webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		// Links stay in this WebView; the overlay shows while a page loads.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every load inside this WebView passes through these callbacks, including link
				// taps and the history buttons, so the overlay covers each one.
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
			}
		});
		webview.loadUrl(getString(R.string.REGISTER_PAGE));
		// Only these four views get the listener, so the default branch of onClick is reached only
		// by refreshbutton.
		for (int id : new int[] { R.id.back_button, R.id.leftbutton,
				R.id.rightbutton, R.id.refreshbutton }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.leftbutton:
			webview.goBack();
			break;
		case R.id.rightbutton:
			webview.goForward();
			break;
		default:
			webview.reload();
		}
	}
}
