/*
 * Shows one news activity, ballot or question item in a full-screen WebView, chosen by the "mode"
 * and "header_id" extras. The item's title goes into the header, and its URL is loaded either
 * directly or through an optional login URL. A WebViewClient shows the loading overlay when a page
 * starts and hides it when it finishes. A WebChromeClient also echoes JavaScript alerts as toasts.
 * Header buttons close the screen or drive the WebView's back, forward and reload.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolix.Constant;
import com.telvolix.R;
import com.telvolix.news.object.NewsActivityObject;

import java.net.URLEncoder;

public class TelvolixInteractionDetailActivity extends Activity {
	WebView webview;
	final Activity activity = this;
	/**
	 * Optional "login_url" extra; when present, the item page is reached through it, with the page
	 * URL appended as a referer parameter.
	 */
	String login_url = null;
	private FrameLayout loading;
	/**
	 * URL of the selected item, taken from whichever shared list the mode points at.
	 */
	String a_url = null;
	/**
	 * 1 = activity list, 2 = ballot list, 3 = question list; it picks both the source list and the
	 * back-button image.
	 */
	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("login_url")) {
			login_url = extras.getString("login_url");
		}
		setContentView(R.layout.interaction_detail);
		webview = (WebView) findViewById(R.id.webView1);
		loading = (FrameLayout) findViewById(R.id.loading);
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);

		// Wide viewport plus overview mode make the page start zoomed out to fit the screen width,
		// and built-in zoom lets the user enlarge it.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
        // Every load, including reload and back/forward, fetches from the network instead of the
        // HTTP cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// header_id is used directly as an index into the list picked by mode, so it must be a
		// valid position in that list.
		mode = extras.getInt("mode");
		if (extras.getInt("mode") == 1) {
			NewsActivityObject o = Constant.NewsActivityObjectList.get(extras
					.getInt("header_id"));
			Log.i("check url", "load url:" + o.getUrl());
			TextView title = (TextView) findViewById(R.id.text_title);
			title.setText(o.getTitle());
			a_url = o.getUrl();
		} else if (extras.getInt("mode") == 2) {
			NewsActivityObject o = Constant.NewsBallotObjectList.get(extras
					.getInt("header_id"));
			Log.i("check url", "load url:" + o.getUrl());
			TextView title = (TextView) findViewById(R.id.text_title);
			title.setText(o.getTitle());
			a_url = o.getUrl();
		} else if (extras.getInt("mode") == 3) {
			NewsActivityObject o = Constant.NewsQuestionObjectList.get(extras
					.getInt("header_id"));
			Log.i("check url", "load url:" + o.getUrl());
			TextView title = (TextView) findViewById(R.id.text_title);
			title.setText(o.getTitle());
			a_url = o.getUrl();
		}
		if (login_url != null) {
			System.out.println("login_url->" + login_url + "&referer=" + a_url);
			webview.loadUrl(login_url + "&referer=" + URLEncoder.encode(a_url));
		} else {
			webview.loadUrl(a_url);
		}

		class MyWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The default returns false, so the WebView follows links itself instead of
				// handing them to another app.
				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onPageFinished(WebView view, String url) {

				hiddenProgress();

				super.onPageFinished(view, url);
			}

			/**
			 * Fired for every navigation, including redirects and link clicks, so the overlay
			 * reappears on each new page.
			 */
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i("url", url);
				showProgress();
				super.onPageStarted(view, url, favicon);
			}

		}
		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				System.out.println("alert msg->" + message);
				// The default implementation returns false, so the WebView also shows its own
				// alert dialog after the toast.
				return super.onJsAlert(view, url, message, result);
			}
		});

		ImageButton back_button = (ImageButton) findViewById(R.id.back_button);
		// For a mode outside 1–3 the button keeps the layout's background.
		if (mode == 1) {
			back_button.setBackgroundResource(R.drawable.event_button);
		} else if (mode == 2) {
			back_button.setBackgroundResource(R.drawable.vote_button);
		} else if (mode == 3) {
			back_button.setBackgroundResource(R.drawable.quest_button);
		}
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});

		// leftbutton and rightbutton move through the WebView's own history; they do nothing when
		// there is no page in that direction.
		ImageButton button02 = (ImageButton) findViewById(R.id.leftbutton);
		button02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.goBack();
			}

		});
		ImageButton button01 = (ImageButton) findViewById(R.id.rightbutton);
		button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.goForward();
			}
		});

		ImageButton button1 = (ImageButton) findViewById(R.id.refreshbutton);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.reload();
			}
		});

	}

	/**
	 * Closes this screen outright rather than stepping back through the WebView history.
	 */
	public void onBackPressed() {
		System.out.println("back!!");
		finish();

	}

	/**
	 * Both overlay helpers skip the change if the layout has no loading view.
	 */
	private void showProgress() {
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
	}

	private void hiddenProgress() {
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
	}

}
