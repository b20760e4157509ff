/*
 * Shows an OAuth authorization page in a WebView and passes the verifier on to
 * JingbaoAccountActivity. The verifier is found in one of three ways: an oauth_verifier query
 * parameter on a navigated URL, a navigation to the callback scheme, or a number read from the
 * loaded page by injected JavaScript that calls JavaScriptInterface.getHtml. Each path starts
 * JingbaoAccountActivity with a "url" extra and then finishes this activity.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolix.R;

public class OauthActivity extends Activity {
	WebView webview;
	final Activity activity = this;
	String url;
	private FrameLayout loading;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The starting intent must carry a "url" extra, because getExtras is not checked for null.
		url = getIntent().getExtras().getString("url");
		setContentView(R.layout.interaction_detail);
		webview = (WebView) this.findViewById(R.id.webView1);
		loading = (FrameLayout) this.findViewById(R.id.loading);
		Toast.makeText(activity,
				"授权登陆后可能会有几秒钟的延迟，请耐心等待程序处理完成，届时程序将自行返回账户管理界面！",
				Toast.LENGTH_SHORT).show();

		webview.loadUrl(url);
		((TextView) findViewById(R.id.text_title)).setText("绑定");
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);

		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);

		// JavaScript must be on, because onPageFinished injects scripts that call the javaMethod
		// bridge.
		webview.getSettings().setJavaScriptEnabled(true);
		// 将JavaScriptInterface类绑定到javaMethod上
		webview.addJavascriptInterface(new JavaScriptInterface(), "javaMethod");
		// 把WebChromeClient设置到我们的webview上
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			// Returning true marks the URL as handled, so the WebView does not try to load it.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println(url);
				String verifier = Uri.parse(url).getQueryParameter(
						"oauth_verifier");
				// A non-empty oauth_verifier parameter on any URL is enough: the whole URL is
				// forwarded unchanged.
				if (verifier != null && !"".equals(verifier)) {
					Intent intent = new Intent(activity,
							JingbaoAccountActivity.class);
					intent.putExtra("url", url);
					activity.startActivity(intent);
					activity.finish();
					return true;
				} else if (url.startsWith("weldetec-oauth://callback")) {
					Intent intent = new Intent(activity,
							JingbaoAccountActivity.class);
					intent.putExtra("url", url);
					activity.startActivity(intent);
					activity.finish();
					return true;
				}

				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgress();
				// The same callback check runs here to cover loads that do not go through
				// shouldOverrideUrlLoading, such as the first loadUrl.
				if (url.startsWith("weldetec-oauth://callback")) {
					Intent intent = new Intent(activity,
							JingbaoAccountActivity.class);
					intent.putExtra("url", url);
					activity.startActivity(intent);
					activity.finish();
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 页面加载完成后，执行Js把页面中的验证码传给javaMethod
				webview.loadUrl("javascript:window.javaMethod.getHtml"
						+ "(document.getElementsByTagName('span')[0].innerHTML)");
				// This reads the element with id verifier. Both scripts run on every finished
				// page, and a script whose element is missing fails inside the page without
				// calling getHtml.
				webview.loadUrl("javascript:window.javaMethod.getHtml"
						+ "(document.getElementById('verifier').innerHTML)");

				hiddenProgress();

				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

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
			public void onClick(View v) {
				webview.goBack();

			}
		}

		);

		ImageButton button01 = (ImageButton) findViewById(R.id.rightbutton);
		button01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webview.goForward();

			}
		}

		);

		ImageButton button1 = (ImageButton) findViewById(R.id.refreshbutton);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webview.reload();

			}
		}

		);

	}

	@Override
	public void onBackPressed() {
		System.out.println("back!!");
		finish();

	}

	private void showProgress() {
		if (loading != null)
			loading.setVisibility(View.VISIBLE);
	}

	private void hiddenProgress() {
		if (loading != null)
			loading.setVisibility(View.GONE);
	}

	// 注入js函数监听
	class JavaScriptInterface {
		public void getHtml(String html) {
			try {
				// The Integer constructor throws for null or non-numeric text, and the catch below
				// ignores it, so only all-digit text is forwarded.
				new Integer(html);
				// The isFinishing check stops a second forward when both injected scripts report a
				// value.
				if (html != null && !"".equals(html) && !html.startsWith("<a")
						&& !activity.isFinishing()) {
					Intent intent = new Intent(activity,
							JingbaoAccountActivity.class);
					// The verifier is wrapped in a callback-scheme URL so JingbaoAccountActivity
					// gets the same form as the redirect path.
					intent.putExtra("url", "weldetec-oauth://callback?oauth_verifier="
							+ html);
					activity.startActivity(intent);
					activity.finish();
				}
			} catch (Exception e) {

			}
		}
	}
}
