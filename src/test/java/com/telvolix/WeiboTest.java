/*
 * Binds Sina and Tencent weibo on the account screen, then shares an article, with the server
 * answering every OAuth step. The bind tap fetches a request token in the background, and
 * OauthActivity's WebView gets the authorize URL. The test downloads that page itself, hands its
 * callback link to the WebViewClient, and delivers the resulting intent through onNewIntent. For
 * that reason the account screen is built as its own ActivityController from the intent the More
 * tab started.
 */
package com.telvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolix.tab.JingbaoAccountActivity;
import com.telvolix.tab.OauthActivity;
import com.telvolix.tab.TelvolixNewsDetailActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding Sina and Tencent weibo by OAuth on the account screen, and sharing an article to them. */
public class WeiboTest extends AppTest {
	/**
	 * The expected share text is the first headline's title followed by its page URL.
	 */
	private static final String ARTICLE = "地铁三号线今日开通http://bbs.news.example/news/1.html";

	@Test
	public void bindSinaThenShareArticle() throws Exception {
		ActivityController<JingbaoAccountActivity> account = accountScreen();
		bind(account, R.id.TextView04, null);
		assertLabel(account, R.id.TextView04, R.string.acc_cancel_oauth);

		ShareNewsActivity share = share(0);
		assertEquals(ARTICLE, text(share, R.id.message_field));
		// The counter shows the text's length in Java chars against 140.
		assertEquals(ARTICLE.length() + "/140字", text(share, R.id.text_number));
		assertEquals(share.getString(R.string.acc_hasbind), text(share, R.id.wrap_state));
		share.findViewById(R.id.done_button).performClick();
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one status reaches Sina, carrying the share text unchanged.
		assertEquals(List.of(ARTICLE), server.statuses("api.t.sina.com.cn"));
	}

	/** The stand-in reads Tencent's OAuth parameters from the query string only. */
	@Test
	public void tencentSignsInQueryStringToBindShareAndUnbind() throws Exception {
		ActivityController<JingbaoAccountActivity> account = accountScreen();
		bind(account, R.id.TextView07, null);
		assertLabel(account, R.id.TextView07, R.string.acc_cancel_oauth);
		// Binding Tencent leaves the Sina button unbound.
		assertLabel(account, R.id.TextView04, R.string.acc_bind);

		ShareNewsActivity share = share(1);
		assertEquals(share.getString(R.string.acc_tencet), text(share, R.id.title_view));
		share.findViewById(R.id.done_button).performClick();
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of(ARTICLE), server.statuses("open.t.qq.com"));

		// Tapping a bound button unbinds at once, with no background step to run.
		account.get().findViewById(R.id.TextView07).performClick();
		assertLabel(account, R.id.TextView07, R.string.acc_bind);
	}

	@Test
	public void refusedVerifierLeavesUnboundAndShareOpensAccountScreen() throws Exception {
		ActivityController<JingbaoAccountActivity> account = accountScreen();
		// The server's verifiers run from 100000 to 999999, so 000000 never matches and the access
		// token step answers 401.
		bind(account, R.id.TextView04, "000000");
		assertLabel(account, R.id.TextView04, R.string.acc_bind);

		ShareNewsActivity share = share(0);
		assertEquals(share.getString(R.string.acc_hasnotbind), text(share, R.id.wrap_state));
		// When unbound, done closes the share screen and opens the account screen instead of
		// posting.
		share.findViewById(R.id.done_button).performClick();
		assertTrue(share.isFinishing());
		assertEquals(JingbaoAccountActivity.class.getName(),
				shadowOf(share).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.statuses("api.t.sina.com.cn").isEmpty());
	}

	/** The More tab's first row, the account screen, kept as a controller for onNewIntent. */
	private static ActivityController<JingbaoAccountActivity> accountScreen() {
		TelvolixTabActivity tabs = launch();
		// Tab 4 is the More tab; its row 0 starts the account screen.
		Constant.tabHost.setCurrentTab(4);
		Activity more = tabs.getLocalActivityManager().getCurrentActivity();
		ListView rows = (ListView) more.findViewById(R.id.listView1);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		// The intent the row started is rebuilt as a controller, so newIntent can later reach this
		// instance.
		return Robolectric.buildActivity(JingbaoAccountActivity.class, next(more, JingbaoAccountActivity.class)).setup();
	}

	/**
	 * Taps the bind button, follows the authorize page's link back to the app (with its verifier
	 * replaced when wrongVerifier is given) and delivers the callback to the account screen.
	 */
	private static void bind(ActivityController<JingbaoAccountActivity> account, int button, String wrongVerifier)
			throws Exception {
		account.get().findViewById(button).performClick();
		assertNull(shadowOf(account.get()).peekNextStartedActivity()); // request token in the background
		// OauthActivity starts only after the background request finishes.
		finishTasks();
		OauthActivity oauth = startNext(account.get(), OauthActivity.class);
		WebView web = (WebView) oauth.findViewById(R.id.webView1);
		String page;
		// The last URL the WebView loaded is fetched directly, so the page's HTML can be searched
		// for its link.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, link.find());
		// The href is HTML-escaped, so &amp; is turned back into & before the URL is used.
		String callback = link.group(1).replace("&amp;", "&");
		// \w+ covers the verifier's whole digit string.
		if (wrongVerifier != null)
			callback = callback.replaceFirst("oauth_verifier=\\w+", "oauth_verifier=" + wrongVerifier);
		// true means the client handled the callback itself instead of loading it. The intent it
		// started is then taken with next.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
		String label = text(account.get(), button);
		account.newIntent(next(oauth, JingbaoAccountActivity.class));
		assertEquals(label, text(account.get(), button)); // access token in the background
		finishTasks();
	}

	/** Opens the first headline's article, taps share and picks the given dialog item. */
	private static ShareNewsActivity share(int item) {
		TelvolixNewsDetailActivity article = Robolectric.buildActivity(TelvolixNewsDetailActivity.class,
				new Intent().putExtra("header_id", 0)).setup().get();
		article.findViewById(R.id.share_btn).performClick();
		// Item 0 of the share dialog is Sina, item 1 Tencent.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		return startNext(article, ShareNewsActivity.class);
	}

	private static Intent next(Activity from, Class<?> type) {
		// get, not peek: the intent is taken off the queue.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void assertLabel(ActivityController<JingbaoAccountActivity> account, int button, int label) {
		assertEquals(account.get().getString(label), text(account.get(), button));
	}

	/** With the server down there is no request token: tapping bind opens nothing. */
	@Test
	public void bindWithServerDownOpensNothing() {
		ActivityController<JingbaoAccountActivity> account = accountScreen();
		// The server stops after the screen is built, so only the request token call fails.
		server.stop();
		account.get().findViewById(R.id.TextView04).performClick();
		finishTasks();
		assertNull(shadowOf(account.get()).peekNextStartedActivity());
		assertLabel(account, R.id.TextView04, R.string.acc_bind);
	}
}
