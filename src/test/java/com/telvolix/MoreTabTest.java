/*
 * Tests the more tab, tab index 4: the account screen with login and logout, the saved-news list,
 * and the register and feedback web pages. open() launches the app only on its first call in a
 * test and keeps the more screen in `more`. It then taps a row of its list and returns the
 * activity that the tap started, as the given type. FunctionHelper keeps the uid, the user and
 * cached feeds in app storage. Saved news is read from the cached saved_news feed while the uid is
 * unset, and from the server once a uid is saved.
 */
package com.telvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolix.news.object.NewsListObject;
import com.telvolix.tab.JingbaoAccountActivity;
import com.telvolix.tab.JingbaoLoginAccountActivity;
import com.telvolix.tab.JingbaoMoreActivity;
import com.telvolix.tab.JingbaoSaveNewsActivity;
import com.telvolix.tab.TelvolixNewsDetailActivity;
import com.telvolix.tab.TelvolixOpinionWebActivity;
import com.telvolix.tab.TelvolixRegisterWebActivity;
import com.telvolix.utils.HttpDownloader;
import com.utils.FunctionHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The more tab: account screen with login and logout, saved news, register and feedback pages. */
public class MoreTabTest extends AppTest {

	/**
	 * Null until the first open() call; JUnit makes a new instance for each test, so every test
	 * launches once.
	 */
	private JingbaoMoreActivity more;

	private <T extends Activity> T open(int row, Class<T> type) {
		if (more == null) {
			TelvolixTabActivity tabs = launch();
			Constant.tabHost.setCurrentTab(4);
			more = (JingbaoMoreActivity) tabs.getLocalActivityManager().getCurrentActivity();
			// Tab 4 must show the more title before any row is tapped.
			assertEquals(more.getString(R.string.tab_more), text(Constant.tabHost, R.id.text_title));
		}
		ListView list = (ListView) more.findViewById(R.id.listView1);
		// getView builds a row view for the click, so it works even when that row has not been
		// laid out.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return startNext(more, type);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void submit(LoginActivity login, String name, String password) {
		((TextView) login.findViewById(R.id.username_field)).setText(name);
		((TextView) login.findViewById(R.id.password_field)).setText(password);
		// Fills both fields and presses submit; the checks that follow wait for the server's
		// answer where there is one.
		login.findViewById(R.id.submit_button).performClick();
	}

	@Test
	public void loginThenLogoutFromAccountScreen() {
		JingbaoAccountActivity acc = open(0, JingbaoAccountActivity.class);
		// Logged out: the no-login text is shown and the register link (textView3) is visible.
		assertEquals(acc.getString(R.string.acc_nologin), text(acc, R.id.textView2));
		assertEquals(View.VISIBLE, acc.findViewById(R.id.textView3).getVisibility());

		acc.findViewById(R.id.textView4).performClick();
		// textView4 starts the login screen for a result, and the request code is checked before
		// the login runs.
		IntentForResult sent = shadowOf(acc).peekNextStartedActivityForResult();
		assertEquals(JingbaoAccountActivity.LoginRequestCode, sent.requestCode);
		LoginActivity login = startNext(acc, LoginActivity.class);
		submit(login, "reader", "reader123");
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// A successful login saves uid "1" before the account screen learns of it.
		assertEquals("1", FunctionHelper.loadUid(acc));
		// Robolectric does not return the result by itself, so the recorded intent is handed back
		// with RESULT_OK.
		shadowOf(acc).receiveResult(sent.intent, Activity.RESULT_OK, null);
		assertEquals("reader", text(acc, R.id.textView2));
		assertEquals(acc.getString(R.string.acc_logout), text(acc, R.id.textView4));
		assertEquals(View.INVISIBLE, acc.findViewById(R.id.textView3).getVisibility());

		// Puts one saved news entry in the cache so that the logout below can be seen to clear it.
		FunctionHelper.cacheFeed("saved_news", "<root><news_list><news><news_id>5</news_id></news></news_list></root>", acc);
		acc.findViewById(R.id.textView4).performClick();
		// Logout resets the uid to "0", empties the saved_news feed of entries and restores the
		// logged-out texts.
		assertEquals("0", FunctionHelper.loadUid(acc));
		assertFalse(FunctionHelper.loadFeed("saved_news", acc).contains("<news>"));
		assertEquals(acc.getString(R.string.acc_nologin), text(acc, R.id.textView2));
		assertEquals(acc.getString(R.string.acc_login), text(acc, R.id.textView4));
		assertEquals(View.VISIBLE, acc.findViewById(R.id.textView3).getVisibility());

		acc.findViewById(R.id.textView3).performClick();
		TelvolixRegisterWebActivity reg = startNext(acc, TelvolixRegisterWebActivity.class);
		assertEquals(acc.getString(R.string.REGISTER_PAGE),
				shadowOf((WebView) reg.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void feedbackPageButtonsDriveWebView() throws Exception {
		TelvolixOpinionWebActivity page = open(2, TelvolixOpinionWebActivity.class);
		WebView web = (WebView) page.findViewById(R.id.webView1);
		// The feedback page is DOMAIN plus feedback.php; the server's copy must hold the post
		// form.
		String feedback = page.getString(R.string.DOMAIN) + "feedback.php";
		assertEquals(feedback, shadowOf(web).getLastLoadedUrl());
		assertTrue(fetch(feedback).contains("<form method=\"post\" action=\"feedback.php\">"));
		shadowOf(web).pushEntryToHistory(feedback); // the page, then a link followed from it
		shadowOf(web).pushEntryToHistory(page.getString(R.string.DOMAIN) + "news/1.html");
		// leftbutton goes back one history entry and rightbutton forward one, checked through
		// getOriginalUrl.
		page.findViewById(R.id.leftbutton).performClick();
		assertEquals(feedback, web.getOriginalUrl());
		page.findViewById(R.id.rightbutton).performClick();
		assertEquals(page.getString(R.string.DOMAIN) + "news/1.html", web.getOriginalUrl());
		page.findViewById(R.id.refreshbutton).performClick();
		// refreshbutton reloads the WebView exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		page.findViewById(R.id.back_button).performClick();
		assertTrue(page.isFinishing());

		// The login account screen is built on its own; its title and back button are checked.
		JingbaoLoginAccountActivity acc = Robolectric.buildActivity(JingbaoLoginAccountActivity.class).setup().get();
		assertEquals(acc.getString(R.string.acc_login), text(acc, R.id.text_title));
		acc.findViewById(R.id.back_button).performClick();
		assertTrue(acc.isFinishing());
	}

	@Test
	public void emptyFieldsOrWrongPasswordWarn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty password is rejected at once with the warning toast.
		submit(login, "reader", "");
		assertEquals(login.getString(R.string.report_wrong_enter_warning), ShadowToast.getTextOfLatestToast());
		submit(login, "reader", "wrong");
		// A wrong password gives the same toast, but only after the server answers, so the test
		// waits for the second toast.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(login.getString(R.string.report_wrong_enter_warning), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// Neither failure closes the screen or saves a uid.
		assertEquals("0", FunctionHelper.loadUid(login));
	}

	private static void deleteRow(ListView list, int row) {
		// The long click must return true so that no item click follows it; item 0 of the dialog
		// that opens is the delete action.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, row, row)); // no click after it
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	private static String row(ListView list, int row) {
		// Rows are identified by news id, since row positions shift after a delete.
		return ((NewsListObject) list.getAdapter().getItem(row)).getNews_id();
	}

	@Test
	public void savedNewsListedAndDeleted() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Three saved news with CDATA titles holding & and <b>, read by the guest list.
		StringBuilder cache = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><news_list>");
		for (int id = 1; id <= 3; id++)
			cache.append("<news><news_id>" + id + "</news_id><title><![CDATA[T" + id + " & <b>]]></title><news_url>news/" + id
					+ ".html</news_url></news>");
		FunctionHelper.cacheFeed("saved_news", cache + "</news_list></root>", app);

		JingbaoSaveNewsActivity guest = open(1, JingbaoSaveNewsActivity.class);
		ListView list = (ListView) guest.findViewById(R.id.listView1);
		waitFor(() -> list.getCount() == 3);
		// Deleting row 1, news 2, leaves news 1 and 3, so row 1 is now news 3.
		deleteRow(list, 1);
		waitFor(() -> list.getCount() == 2);
		assertEquals("3", row(list, 1));
		assertFalse(FunctionHelper.loadFeed("saved_news", app).contains("T2"));
		// The rewritten cache stores the remaining title as escaped text, not CDATA.
		assertTrue(FunctionHelper.loadFeed("saved_news", app).contains("<title>T3 &amp; &lt;b&gt;</title>"));
		list.performItemClick(null, 1, 1);
		TelvolixNewsDetailActivity detail = startNext(guest, TelvolixNewsDetailActivity.class);
		// A saved news entry opens the detail screen in mode 3 at DOMAIN plus its news_url.
		assertEquals(3, detail.getIntent().getIntExtra("mode", 0));
		assertEquals(app.getString(R.string.DOMAIN) + "news/3.html",
				shadowOf((WebView) detail.findViewById(R.id.new_content)).getLastLoadedUrl());

		FunctionHelper.saveUid(app, "2");
		// Saves 26 news on the server for uid 2, one more than the first page holds.
		for (int id = 1; id <= 26; id++)
			new HttpDownloader().download(app.getString(R.string.SET_SAVE_NEWS, "2", id));
		JingbaoSaveNewsActivity user = open(1, JingbaoSaveNewsActivity.class);
		ListView list2 = (ListView) user.findViewById(R.id.listView1);
		// The first page shows 25; selecting the last row loads the 26th.
		waitFor(() -> list2.getCount() == 25);
		list2.setSelection(24);
		waitFor(() -> list2.getCount() == 26);
		deleteRow(list2, 0);
		// Only the background part runs here; the adapter keeps its 26 rows until the result is
		// posted.
		finishBackground(); // the list keeps its rows until the result posts
		assertEquals(26, list2.getAdapter().getCount());
		// The shared list holds 25 entries, the server's answer after the delete, so that answer
		// replaces the rows rather than adding to them.
		assertEquals(25, Constant.NewsSearchObjectList.size()); // the answer replaces, not adds to, the rows
		waitFor(() -> list2.getCount() == 25 && !"1".equals(row(list2, 0)));
		// The delete also removed news 1 from what the server holds for uid 2.
		assertFalse(server.savedNews("2").contains("1"));
	}

	@Test
	public void nameAndSavedTitleWithEntitiesStayWhole() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("stubs/data.txt"));
		lines.replaceAll(l -> l.replace("东区", "东区&"));
		// Adds a user whose name holds &, and the edit above puts & into the title of news 31.
		lines.add("U|3|R&D|rd2014");
		restartStandIn(lines);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, "R&D", "rd2014");
		waitFor(login::isFinishing);
		// The saved user keeps the whole name, including the ampersand.
		assertEquals("R&D", FunctionHelper.loadUser(login).uname);
		// Saves news 31 for uid 3 so that the saved-news list shows one row with the & title.
		new HttpDownloader().download(login.getString(R.string.SET_SAVE_NEWS, "3", 31));
		ListView list = (ListView) open(1, JingbaoSaveNewsActivity.class).findViewById(R.id.listView1);
		waitFor(() -> list.getCount() == 1);
		assertEquals("东区&菜市场完成翻新", ((NewsListObject) list.getAdapter().getItem(0)).getTitle());
	}
}
