/*
 * Robolectric tests of the comments screen against the StandIn comments API. openComments launches
 * the app, saves user 2 as logged in, opens the first headline from the home header pager and
 * presses the comment button. The tests then drive the form, the WebView's link handling and the
 * comments the server stores.
 */
package com.telvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.telvolix.news.object.LoginObject;
import com.telvolix.tab.JingbaoHomeActivityGroup;
import com.telvolix.tab.TelvolixNewsCommandActivity;
import com.telvolix.tab.TelvolixNewsDetailActivity;
import com.utils.FunctionHelper;

import java.net.URLEncoder;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** An article's comments: read, post and reply. */
public class CommentsTest extends AppTest {
	/**
	 * The article that every openComments call reaches; the API list URL carries it in encoded
	 * form.
	 */
	private static final String LINK = "http://bbs.news.example/news/1.html";
	private static final String API = "http://apps.example/comments/api.php?action=";

	/** Comments of the home tab's first headline (news 1), user 2 logged in. */
	private TelvolixNewsCommandActivity openComments() {
		TelvolixTabActivity tabs = launch();
		FunctionHelper.saveUid(tabs, "2");
		FunctionHelper.saveUser(tabs, new LoginObject("2", "小明", ""));
		Activity home = JingbaoHomeActivityGroup.group.getLocalActivityManager().getCurrentActivity();
		((ViewPager) home.findViewById(R.id.header_news_pager)).getChildAt(0).findViewById(R.id.image).performClick();
		TelvolixNewsDetailActivity detail = startNext(home, TelvolixNewsDetailActivity.class);
		detail.findViewById(R.id.command_btn).performClick();
		return startNext(detail, TelvolixNewsCommandActivity.class);
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.new_content);
	}

	private static void submit(Activity c, String text) {
		((EditText) c.findViewById(R.id.editText2)).setText(text);
		c.findViewById(R.id.Button01).performClick();
	}

	@Test
	public void postsCommentAndListsIt() throws Exception {
		TelvolixNewsCommandActivity c = openComments();
		// The WebView must have loaded exactly this list URL: page 1, five comments per page, with
		// the link URL-encoded.
		String listUrl = API + "list&page=1&pagesize=5&url=" + URLEncoder.encode(LINK, "UTF-8");
		assertEquals(listUrl, shadowOf(web(c)).getLastLoadedUrl());
		c.findViewById(R.id.button1).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.command_page).getVisibility());
		// The name field is filled from the user saved in openComments.
		assertEquals("小明", ((EditText) c.findViewById(R.id.editText1)).getText().toString());
		submit(c, "好消息 & more");
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, c.findViewById(R.id.command_page).getVisibility());
		// The WebView is reloaded once after a successful post, so the new comment shows up.
		assertEquals(1, shadowOf(web(c)).getReloadInvocations());
		// The ampersand in the text comes back escaped, and the comment carries a reply link with
		// its pid.
		assertTrue(fetch(listUrl).contains("<b>#1 小明</b><p>好消息 &amp; more</p><a href=\"http://comment/pid=1\">"));
	}

	@Test
	public void replyLinkOpensFormAndStoresReplyUnderComment() throws Exception {
		// Seeds comment pid 1 through the API before the screen opens.
		fetch(API + "add&username=reader&info=first&url=" + LINK);
		TelvolixNewsCommandActivity c = openComments();
		// The WebViewClient must handle the reply link itself, returning true, and open the form
		// for that comment.
		assertTrue(shadowOf(web(c)).getWebViewClient().shouldOverrideUrlLoading(web(c), "http://comment/pid=1"));
		assertEquals(View.VISIBLE, c.findViewById(R.id.command_page).getVisibility());
		submit(c, "agreed");
		waitFor(() -> server.comments().size() == 2);
		// The reply gets pid 2 and reply 1, which ties it to the seeded comment.
		assertEquals(Map.of("pid", "2", "url", LINK, "username", "小明", "info", "agreed", "reply", "1"),
				server.comments().get(1));
	}

	@Test
	public void cancelHidesFormFailedPostKeepsCommentBackCloses() {
		TelvolixNewsCommandActivity c = openComments();
		c.findViewById(R.id.button1).performClick();
		c.findViewById(R.id.button2).performClick();
		assertEquals(View.GONE, c.findViewById(R.id.command_page).getVisibility());
		c.findViewById(R.id.button1).performClick();
		// The server is stopped and the field set to null, so the post fails and stopStandIn skips
		// the already stopped server.
		server.stop();
		server = null;
		int toasts = ShadowToast.shownToastCount();
		submit(c, "lost");
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(c.getString(R.string.network_error), ShadowToast.getTextOfLatestToast()); // not a parse error
		assertFalse(c.isFinishing());
		// A failed post keeps both the typed text and the screen open.
		assertEquals("lost", ((EditText) c.findViewById(R.id.editText2)).getText().toString());
		// A fresh screen built from the same intent tests the ImageButton01 back action without
		// the failed form in the way.
		Activity again = Robolectric.buildActivity(TelvolixNewsCommandActivity.class, c.getIntent()).setup().get();
		again.findViewById(R.id.ImageButton01).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void linkWithItsOwnQueryListsItsComments() throws Exception {
		String link = LINK + "?from=app&page=2";
		// The link is encoded when seeding, so its own ? and & stay part of the url value.
		fetch(API + "add&username=reader&info=first&url=" + URLEncoder.encode(link, "UTF-8"));
		TelvolixNewsCommandActivity c = Robolectric.buildActivity(TelvolixNewsCommandActivity.class,
				new Intent().putExtra("link", link)).setup().get();
		// Fetching whatever URL the screen loaded proves that the screen encoded the link the same
		// way.
		assertTrue(fetch(shadowOf(web(c)).getLastLoadedUrl()).contains("<p>first</p>"));
	}
}
