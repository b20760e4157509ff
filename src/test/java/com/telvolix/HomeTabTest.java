/*
 * Drives the home tab through Robolectric: the header pager, the category buttons, a category's
 * paged news list with its pull-to-refresh header, and opening articles. openHome runs the launch
 * work to the end and then sends every later AsyncTask into the queued list. From then on nothing
 * runs in the background until settle() or a test drains that list, and scrollToEnd and
 * refreshRebuilds are built on settle. Tests change the server's answers by editing the lines of
 * stubs/data.txt and passing them to restartStandIn. Screens and lists are shared through Constant
 * and the home activity group's current activity.
 */
package com.telvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolix.news.object.NewsListObject;
import com.telvolix.tab.JingbaoHomeActivityGroup;
import com.telvolix.tab.TelvolixHomeNew;
import com.telvolix.tab.TelvolixNewsDetailActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The home tab: header pages, category buttons, refresh, and a category's paged news list. */
public class HomeTabTest extends AppTest {
	/**
	 * Prefix of every article URL; article() returns the WebView's last loaded URL, which is
	 * compared with DOMAIN plus the news path.
	 */
	private static final String DOMAIN = "http://bbs.news.example/";
	/**
	 * Filled through the executor override set in openHome. settle() drains it front first, and
	 * tasks queued while a result is delivered are picked up by the same loop.
	 */
	private final List<Runnable> queued = new ArrayList<>();

	@Test
	public void homeToCategoryListToArticle() throws Exception {
		TelvolixHomeNew home = openHome();
		ViewPager header = (ViewPager) home.findViewById(R.id.header_news_pager);
		// One page dot per header news, so three dots match the three headers.
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.header_news_page_point)).getChildCount());
		// header 0 (news 1) has no picture, header 1 (news 31) loads img/31.png from the stand-in
		assertEquals(R.drawable.def_logo, shadowOf(image(header, 0).getDrawable()).getCreatedFromResId());
		// The picture arrives asynchronously, so the test polls until a drawable is set before
		// reading its bitmap.
		waitFor(() -> image(header, 1).getDrawable() != null);
		// A BitmapDrawable of this width shows that the downloaded picture replaced the def_logo
		// placeholder.
		assertEquals(80, ((BitmapDrawable) image(header, 1).getDrawable()).getBitmap().getWidth());
		assertEquals("东区菜市场完成翻新", ((TextView) header.getChildAt(1).findViewById(R.id.title)).getText());
		ViewPager categories = (ViewPager) home.findViewById(R.id.category_news_pager);
		// Two dots for two pages of category buttons, matching the category pager's two pages in
		// LaunchTest.
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.category_news_point)).getChildCount());
		assertEquals(R.drawable.typeit10, shadowOf(
				((ImageView) categories.getChildAt(1).findViewById(R.id.button_1)).getDrawable()).getCreatedFromResId());

		// ViewPager keeps one page on each side of the current page, so moving to page 1 makes it
		// build page 2, which is checked next.
		header.setCurrentItem(1);
		// header 2 (news 35) has no picture either, after one that has
		assertEquals(R.drawable.def_logo, shadowOf(image(header, 2).getDrawable()).getCreatedFromResId());
		image(header, 1).performClick();
		assertEquals(DOMAIN + "news/31.html", article(home));

		// The first category button opens that category's list inside the home activity group, so
		// current() now returns the list screen.
		categories.getChildAt(0).findViewById(R.id.button_0).performClick();
		Activity list = current();
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		// Runs the queued download of page one, then delivers its result on the main looper.
		settle();
		// 25 news from page one plus the pull-to-refresh header row gives 26.
		assertEquals(26, lv.getCount());
		assertEquals("要闻", ((TextView) Constant.tabHost.findViewById(R.id.text_title)).getText());
		assertEquals("[要闻]", ((TextView) list.findViewById(R.id.news_cat)).getText().toString());
		assertEquals("最后更新：2014-03-05 09:30", ((TextView) list.findViewById(R.id.news_date)).getText().toString());
		// The refresh header at position 0 starts scrolled out of view, so child 0 is the first
		// news row, position 1.
		assertEquals(1, lv.getFirstVisiblePosition());
		assertTrue(lv.getChildAt(0) instanceof FrameLayout);
		assertEquals("地铁三号线今日开通", ((TextView) lv.getChildAt(0).findViewById(R.id.title)).getText());

		// Because the first visible position is 1, child 2 sits at position 3, and that row opens
		// news 3.
		lv.performItemClick(lv.getChildAt(2), 3, 3);
		assertEquals(DOMAIN + "news/3.html", article(list));

		// refresh_button on the tab bar returns the group to the home screen and hides the
		// category title.
		Constant.tabHost.findViewById(R.id.refresh_button).performClick();
		assertTrue(current() instanceof TelvolixHomeNew);
		assertEquals(View.GONE, Constant.tabHost.findViewById(R.id.text_title).getVisibility());
		// Drains whatever the return to the home screen queued, so no task is left pending when
		// the test ends.
		settle();
	}

	@Test
	public void listAppendsPagesStepsBackOnEmptyAndRefreshesPageOne() throws Exception {
		openHome();
		((ViewPager) current().findViewById(R.id.category_news_pager)).getChildAt(0).findViewById(R.id.button_0)
				.performClick();
		ListView lv = (ListView) current().findViewById(R.id.listView1);
		settle();
		// Page two adds 5 rows: 26 + 5 = 31.
		scrollToEnd(lv);
		assertEquals(31, lv.getCount());
		assertEquals("全市新增停车位三千个", ((NewsListObject) lv.getItemAtPosition(30)).getTitle());
		// An empty page must leave the list at 31 and show no error dialog.
		scrollToEnd(lv); // page 3 is empty
		assertEquals(31, lv.getCount());
		assertNull(ShadowDialog.getLatestDialog());

		// 21 more news arrive: the next end of the list asks for page 3 again, not page 4
		List<String> lines = Files.readAllLines(Paths.get("stubs/data.txt"));
		// Adds 21 lines in the data file's N format with ids 100 to 120. Together with the 30
		// existing news (25 + 5) that makes 51, so page 3 now holds exactly one.
		for (int i = 0; i < 21; i++)
			lines.add("N|" + (100 + i) + "|1|2014-03-01 08:00|Late " + i + "|x");
		restartStandIn(lines);
		scrollToEnd(lv);
		// 31 + 1 = 32 proves page 3 was asked for again; page 4 would still be empty.
		assertEquals(32, lv.getCount());

		// Brings the refresh header back into view so that it can be clicked; idleFor lets the
		// layout and scroll callbacks run first.
		lv.setSelection(0);
		idleFor(100);
		lv.findViewById(R.id.pull_to_refresh_header).performClick();
		settle();
		// A refresh replaces the rows with page one only, back to 25 + 1 header = 26.
		assertEquals(26, lv.getCount());
		// The idle prompt text and the visible update time show that the header left its
		// refreshing state.
		assertEquals("点击刷新…", ((TextView) lv.findViewById(R.id.pull_to_refresh_text)).getText().toString());
		assertEquals(View.VISIBLE, lv.findViewById(R.id.pull_to_refresh_updated_at).getVisibility());
	}

	@Test
	public void refreshRebuildsHomeEachTimeAndOfflineFromItsCaches() throws Exception {
		TelvolixHomeNew home = openHome();
		// Each call must produce a new header pager. The first call expects the three headers from
		// the unedited data.
		refreshRebuilds(home, 3);
		List<String> lines = Files.readAllLines(Paths.get("stubs/data.txt"));
		// Removing the H|35 line drops one header, so the next rebuild expects two.
		lines.remove("H|35");
		restartStandIn(lines);
		refreshRebuilds(home, 2);

		// With the server stopped and no active network, the refresh must still rebuild from what
		// the previous online refresh left behind: two headers and no error dialog.
		server.stop();
		server = null;
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		refreshRebuilds(home, 2);
	}

	private void refreshRebuilds(TelvolixHomeNew home, int headers) throws InterruptedException {
		// Captured before the click, so assertNotSame can prove that the pager view was replaced
		// and not just refilled.
		View before = home.findViewById(R.id.header_news_pager);
		Constant.tabHost.findViewById(R.id.refresh_button).performClick();
		settle();
		assertNull(ShadowDialog.getLatestDialog());
		ViewPager header = (ViewPager) home.findViewById(R.id.header_news_pager);
		assertNotSame(before, header);
		assertEquals(headers, header.getAdapter().getCount());
		// The category pager keeps its two pages in every case the callers use.
		assertEquals(2, ((ViewPager) home.findViewById(R.id.category_news_pager)).getAdapter().getCount());
	}

	/**
	 * The tab screen with the home page's own header download done; from then on background work
	 * waits for settle(), so no layout pass runs while a task rewrites a shared list.
	 */
	private TelvolixHomeNew openHome() {
		launch();
		// Finishes the launch's own tasks before the override, so they never reach queued.
		finishTasks();
		// From here, AsyncTask execution only appends the runnable to queued.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		return (TelvolixHomeNew) current();
	}

	private static Activity current() {
		// The activity the home group is showing now; it changes as the list and detail screens
		// are pushed.
		return JingbaoHomeActivityGroup.group.getLocalActivityManager().getCurrentActivity();
	}

	private static ImageView image(ViewPager header, int page) {
		return (ImageView) header.getChildAt(page).findViewById(R.id.image);
	}

	private static String article(Activity from) {
		// startNext takes the activity that `from` started and brings it up as a
		// TelvolixNewsDetailActivity.
		TelvolixNewsDetailActivity detail = startNext(from, TelvolixNewsDetailActivity.class);
		return shadowOf((WebView) detail.findViewById(R.id.new_content)).getLastLoadedUrl();
	}

	/** The list asks for the next page at most once a second, when its last row shows. */
	private void scrollToEnd(ListView lv) throws InterruptedException {
		// Real-time sleep past the one-second gap, so the next request at the end of the list is
		// not ignored.
		Thread.sleep(1100);
		// Selecting the last row is what makes the list ask for the next page; idleFor lets the
		// scroll callback queue the task.
		lv.setSelection(lv.getCount() - 1);
		idleFor(100);
		settle();
	}

	/** Runs the queued tasks one at a time on a worker thread, each result then on the main looper. */
	private void settle() throws InterruptedException {
		// Idles first so that work posted by the caller can queue its tasks before the loop checks
		// the list.
		idleFor(100);
		while (!queued.isEmpty()) {
			// One worker at a time, each joined before the next starts, so no two tasks touch the
			// shared lists at once.
			Thread worker = new Thread(queued.remove(0));
			worker.start();
			worker.join();
			// Delivers the finished task's result on the main looper; that result may queue more
			// tasks for the next turn of the loop.
			idleFor(100);
		}
	}

	@Test
	public void namesAndTitlesWithEntitiesStayWhole() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("stubs/data.txt"));
		// Puts a bare & into a header title and into the category name, to check that neither is
		// cut off at the ampersand.
		lines.replaceAll(l -> l.replace("东区", "东区&").replace("|要闻|", "|要&闻|"));
		restartStandIn(lines);
		TelvolixHomeNew home = openHome();
		ViewPager header = (ViewPager) home.findViewById(R.id.header_news_pager);
		assertEquals("东区&菜市场完成翻新", ((TextView) header.getChildAt(1).findViewById(R.id.title)).getText());
		((ViewPager) home.findViewById(R.id.category_news_pager)).getChildAt(0).findViewById(R.id.button_0)
				.performClick();
		assertEquals("要&闻", ((TextView) Constant.tabHost.findViewById(R.id.text_title)).getText());
	}

	@Test
	public void listFillsOnUiThreadAndFailedRefreshEnds() throws Exception {
		openHome();
		((ViewPager) current().findViewById(R.id.category_news_pager)).getChildAt(0).findViewById(R.id.button_0)
				.performClick();
		ListView lv = (ListView) current().findViewById(R.id.listView1);
		settle();
		// page 2 is parsed in the background and reaches the adapter's list only with the result
		Thread.sleep(1100);
		lv.setSelection(lv.getCount() - 1);
		idleFor(100);
		Thread worker = new Thread(queued.remove(0));
		worker.start();
		worker.join();
		// After the background part the shared list still holds page one's 25 entries, so parsing
		// has not appended to it yet.
		assertEquals(25, Constant.NewsListObjectList.size());
		settle();
		// Once the result is delivered, the list shows 25 + 5 + 1 header = 31.
		assertEquals(31, lv.getCount());

		// network down: a failed refresh ends the header's refreshing state
		server.stop();
		server = null;
		// Returns to the top so that the refresh header can be clicked; with the server gone, that
		// refresh fails.
		lv.setSelection(0);
		idleFor(100);
		lv.findViewById(R.id.pull_to_refresh_header).performClick();
		settle();
		assertEquals("点击刷新…", ((TextView) lv.findViewById(R.id.pull_to_refresh_text)).getText().toString());
	}
}
