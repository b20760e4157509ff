/*
 * Robolectric tests of the favourites tab. current returns whichever screen the tab's activity
 * group is showing. The tab host's header search button switches between the news list and the
 * category edit screen, and the refresh button reloads the list. Guests keep their subscriptions
 * in the local "dingzhi" feed, while a logged-in user's toggles go to the StandIn server. Tests
 * also change the server directly through HttpDownloader with the SET and REMOVE URL templates, as
 * another device would.
 */
package com.telvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvolix.news.object.LoginObject;
import com.telvolix.tab.JingbaoFavouriteActivity;
import com.telvolix.tab.JingbaoFavouriteActivityGroup;
import com.telvolix.tab.TelvolixNewsDetailActivity;
import com.telvolix.utils.HttpDownloader;
import com.utils.FunctionHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The favourites tab: subscribed categories' news, and the edit screen for guests and users. */
public class FavouritesTest extends AppTest {

	/** The screen showing in the favourites tab (list or edit). */
	private static Activity current() {
		return JingbaoFavouriteActivityGroup.group.getLocalActivityManager().getCurrentActivity();
	}

	private static View header(int id) {
		return Constant.tabHost.findViewById(id);
	}

	private static ToggleButton toggle(int category) {
		ViewGroup cells = (ViewGroup) current().findViewById(R.id.contentLayout);
		// With stubs/data.txt, cell n belongs to category n+1, as the user test shows: toggle(3)
		// subscribes category 4.
		return (ToggleButton) cells.getChildAt(category).findViewById(R.id.fav_ToggleButton);
	}

	/** Logs a user of stubs/data.txt in as LoginActivity does. */
	private static void logIn(Context c, String uid, String name, String md5, String password) {
		FunctionHelper.saveUid(c, uid);
		FunctionHelper.saveUser(c, new LoginObject(uid, name, md5, password));
	}

	@Test
	public void guestSubscribesAndReadsCategoryNews() throws Exception {
		TelvolixTabActivity tabs = launch();
		Constant.tabHost.getTabWidget().getChildAt(1).performClick();
		// A guest with no subscriptions sees this toast instead of rows.
		waitFor(() -> ShadowToast.showedToast("您当前没有定制的内容"));

		header(R.id.search_button).performClick();
		ViewGroup cells = (ViewGroup) current().findViewById(R.id.contentLayout);
		// The edit screen lists ten categories from stubs/data.txt.
		assertEquals(10, cells.getChildCount());
		View first = cells.getChildAt(0);
		assertEquals(R.drawable.icon_typeit1,
				shadowOf(((ImageView) first.findViewById(R.id.news_icon)).getBackground()).getCreatedFromResId());
		assertEquals("要闻", ((TextView) first.findViewById(R.id.news_category_title)).getText().toString());
		assertFalse(toggle(0).isChecked());
		toggle(0).performClick();
		// As a guest, ticking writes category 1 into the local feed.
		assertTrue(FunctionHelper.loadFeed("dingzhi", tabs).contains("<cate_id>1</cate_id>"));
		toggle(1).performClick();
		toggle(1).performClick(); // ticked and un-ticked, past the placeholder entry's empty id
		assertFalse(FunctionHelper.loadFeed("dingzhi", tabs).contains("<cate_id>2</cate_id>"));

		header(R.id.search_button).performClick();
		ListView list = (ListView) current().findViewById(R.id.listView1);
		// A page is 25 rows and the waits match whole pages, so a count of 30 means page 2 added
		// five more rows.
		waitFor(() -> list.getCount() == 25);
		assertEquals("[要闻]全长二十公里，设站十六座",
				((TextView) list.getChildAt(0).findViewById(R.id.desc)).getText().toString());

		// At the end the next page is asked for.
		list.setSelection(24);
		// Idling dispatches the scroll that setSelection caused, which starts the page-2 task that
		// finishTasks then completes.
		shadowOf(Looper.getMainLooper()).idle();
		finishTasks();
		waitFor(() -> list.getCount() == 30);
		// news 30 has no picture, after one that has
		assertEquals("http://bbs.news.example/", list.getAdapter().getView(29, null, list).findViewById(R.id.img).getTag());

		// Refresh reloads from page 1 and drops the extra page, so the list is back to 25 rows.
		header(R.id.refresh_button).performClick();
		waitFor(() -> list.getCount() == 25);

		list.performItemClick(list.getChildAt(2), 2, 2);
		TelvolixNewsDetailActivity detail = startNext(current(), TelvolixNewsDetailActivity.class);
		// Mode 2 marks an article opened from favourites; an article opened from a category list
		// uses mode 1.
		assertEquals(2, detail.getIntent().getIntExtra("mode", 0));
		assertEquals("http://bbs.news.example/news/3.html",
				shadowOf((WebView) detail.findViewById(R.id.new_content)).getLastLoadedUrl());
	}

	@Test
	public void userTogglesReachStandInAndBackShowsThem() {
		TelvolixTabActivity tabs = launch();
		logIn(tabs, "1", "reader", "755fbe7e0e0f7d762259253b06c238ea", "reader123");
		Constant.tabHost.getTabWidget().getChildAt(1).performClick();
		// A logged-in user with nothing subscribed gets the no_search_result toast instead of
		// rows.
		waitFor(() -> ShadowToast.showedToast(tabs.getString(R.string.no_search_result)));

		header(R.id.search_button).performClick();
		toggle(3).performClick();
		// Each toggle sends one request. The server's list keeps subscription order, so removing
		// category 5 leaves only 4.
		waitFor(() -> server.favourites("1").equals(List.of("4")));
		toggle(4).performClick();
		waitFor(() -> server.favourites("1").equals(List.of("4", "5")));
		toggle(4).performClick();
		waitFor(() -> server.favourites("1").equals(List.of("4")));

		header(R.id.refresh_button).performClick();
		ListView list = (ListView) current().findViewById(R.id.listView1);
		waitFor(() -> list.getCount() == 2);
		// The list's rows come from Constant.NewsFavouriteObjectList, and for a user the local
		// feed is updated as well.
		assertEquals("4", Constant.NewsFavouriteObjectList.get(1).getCate_id());
		assertTrue(FunctionHelper.loadFeed("dingzhi", tabs).contains("<cate_id>4</cate_id>"));
	}

	@Test
	public void refusedToggleShowsErrorAndTurnsBack() {
		TelvolixTabActivity tabs = launch();
		logIn(tabs, "2", "小明", "3e45df443a8f8c2ed2df91de10a81982", "xm2014");
		// Subscribed on another device.
		new HttpDownloader().download(String.format(tabs.getString(R.string.SET_NEWS_FAV_CATEGORY), "2", "3"));
		// Opening the tab loads the server's subscription, category 3, which shows as two rows.
		Constant.tabHost.getTabWidget().getChildAt(1).performClick();
		ListView list = (ListView) current().findViewById(R.id.listView1);
		waitFor(() -> list.getCount() == 2);

		header(R.id.search_button).performClick();
		ToggleButton finance = toggle(2);
		assertTrue(finance.isChecked());
		// Dropped on the other device meanwhile: the stand-in answers the removal with error 1.
		new HttpDownloader().download(String.format(tabs.getString(R.string.REMOVE_NEWS_FAV_CATEGORY), "2", "3"));
		// The click tries to remove a subscription the server no longer has, so the error dialog
		// appears and the toggle is set back to checked.
		finance.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(tabs.getString(R.string.no_search_result),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(finance.isChecked());
		// Turning back sends nothing.
		finishTasks();
		// Setting the toggle back must not send a new subscribe request, so the server list stays
		// empty and only one dialog was ever shown.
		assertEquals(List.of(), server.favourites("2"));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void titleWithEntityStaysWhole() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("stubs/data.txt"));
		// That text gets a trailing ampersand on every line where it appears, so titles carry a
		// raw '&' that must survive parsing.
		lines.replaceAll(l -> l.replace("东区", "东区&"));
		restartStandIn(lines);
		TelvolixTabActivity tabs = launch();
		logIn(tabs, "2", "小明", "3e45df443a8f8c2ed2df91de10a81982", "xm2014");
		new HttpDownloader().download(String.format(tabs.getString(R.string.SET_NEWS_FAV_CATEGORY), "2", "2"));
		Constant.tabHost.getTabWidget().getChildAt(1).performClick();
		ListView list = (ListView) current().findViewById(R.id.listView1);
		waitFor(() -> list.getCount() == 2);
		assertEquals("东区&菜市场完成翻新", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void pagingStopsAtTheEndStartsOverOnReturnAndKeepsMarkup() throws Exception {
		TelvolixTabActivity tabs = launch();
		// A guest feed is cached directly, with a category name written as CDATA that holds an
		// ampersand and angle brackets.
		FunctionHelper.cacheFeed("dingzhi", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><category_list><category>"
				+ "<cate_id>1</cate_id><name><![CDATA[要闻 & <热点>]]></name><icon_url>typeit1</icon_url></category></category_list></root>", tabs);
		Constant.tabHost.getTabWidget().getChildAt(1).performClick();
		ListView list = (ListView) current().findViewById(R.id.listView1);
		waitFor(() -> list.getCount() == 25);
		JingbaoFavouriteActivity fav = (JingbaoFavouriteActivity) current();
		// Called directly with first visible row 20, five visible rows and 25 in total, so the
		// last row is in view and page 2 is requested.
		fav.onScroll(list, 20, 5, 25);
		finishBackground(); // page 2 is parsed, and the list keeps its rows until the result posts
		// The adapter count stays at 25 until the task's result is posted on the main looper.
		assertEquals(25, list.getAdapter().getCount());
		finishTasks();
		assertEquals(30, list.getCount());
		Thread.sleep(1100); // pages are asked for at most once a second
		fav.onScroll(list, 25, 5, 30); // page 3 brings nothing
		finishTasks();
		Thread.sleep(1100);
		fav.onScroll(list, 25, 5, 30);
		// After an empty page, a further scroll starts no load, so the loading view stays hidden.
		assertEquals(View.GONE, fav.findViewById(R.id.loading).getVisibility());

		// Away and back: page 1 again, not page 2 once more.
		Constant.tabHost.setCurrentTab(0);
		Constant.tabHost.setCurrentTab(1);
		// The queue is drained twice before counting, so tasks started by the first batch's
		// results finish as well.
		finishTasks();
		finishTasks();
		assertEquals(25, list.getCount());

		header(R.id.search_button).performClick();
		toggle(1).performClick(); // the rewritten list keeps its markup escaped
		// Toggling rewrites the cached feed, and the CDATA name is written back as escaped text.
		assertTrue(FunctionHelper.loadFeed("dingzhi", tabs).contains("<name>要闻 &amp; &lt;热点&gt;</name>"));
	}

	@Test
	public void refreshShowsWhatIsLeftOfTheSubscriptions() {
		TelvolixTabActivity tabs = launch();
		logIn(tabs, "2", "小明", "3e45df443a8f8c2ed2df91de10a81982", "xm2014");
		String add = tabs.getString(R.string.SET_NEWS_FAV_CATEGORY), del = tabs.getString(R.string.REMOVE_NEWS_FAV_CATEGORY);
		new HttpDownloader().download(String.format(add, "2", "3"));
		Constant.tabHost.getTabWidget().getChildAt(1).performClick();
		ListView list = (ListView) current().findViewById(R.id.listView1);
		// Category 3 was subscribed from outside before the tab opened, which gives two rows.
		waitFor(() -> list.getCount() == 2);

		// Changed on another device to a category without news: the rows go, with a note.
		new HttpDownloader().download(String.format(del, "2", "3"));
		// Category 9 has no news in stubs/data.txt, so the refreshed list has nothing to show.
		new HttpDownloader().download(String.format(add, "2", "9"));
		header(R.id.refresh_button).performClick();
		finishTasks();
		finishTasks();
		assertEquals(0, list.getCount());
		// Even with a subscription left, an empty result clears the old rows and shows this toast.
		assertTrue(ShadowToast.showedToast("您当前没有定制内容"));

		new HttpDownloader().download(String.format(add, "2", "3"));
		header(R.id.refresh_button).performClick();
		waitFor(() -> list.getCount() == 2);
		// All dropped: the rows go.
		new HttpDownloader().download(String.format(del, "2", "3"));
		// With every subscription removed, refresh must still clear the rows left from before.
		new HttpDownloader().download(String.format(del, "2", "9"));
		header(R.id.refresh_button).performClick();
		finishTasks();
		assertEquals(0, list.getCount());
	}
}
