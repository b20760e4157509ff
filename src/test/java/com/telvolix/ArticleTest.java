/*
 * Robolectric tests of the article screen. open launches the app once per test, clicks the first
 * category button on the home pager and keeps that list screen. Later calls reuse the list, and
 * each click starts a new detail activity. The tests check articles through the WebView's last
 * loaded URL, the fetched page, the saved feed, toasts and dialogs.
 */
package com.telvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.ListView;

import com.telvolix.news.object.NewsListObject;
import com.telvolix.tab.JingbaoHomeActivityGroup;
import com.telvolix.tab.JingbaoSearchActivity;
import com.telvolix.tab.TelvolixNewList;
import com.telvolix.tab.TelvolixNewsDetailActivity;
import com.utils.FunctionHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The article screen, opened from a category list (mode 1). */
public class ArticleTest extends AppTest {
	/**
	 * Null until the first open in a test; JUnit creates a new instance for each test, so no list
	 * carries over from one test to the next.
	 */
	private TelvolixNewList list;

	/** Article at a list position (row 0 is the pull header) of the home tab's first category. */
	private TelvolixNewsDetailActivity open(int position) {
		if (list == null) {
			launch();
			Activity home = JingbaoHomeActivityGroup.group.getLocalActivityManager().getCurrentActivity();
			((ViewPager) home.findViewById(R.id.category_news_pager)).getChildAt(0).findViewById(R.id.button_0).performClick();
			list = (TelvolixNewList) JingbaoHomeActivityGroup.group.getLocalActivityManager().getCurrentActivity();
		}
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		// The list needs more than two rows so that positions 1 and 2, below the header row, exist
		// before the click.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		lv.performItemClick(null, position, position);
		return startNext(list, TelvolixNewsDetailActivity.class);
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.new_content);
	}

	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static void saveAndWait(Activity a, int toasts) {
		a.findViewById(R.id.save_news_btn).performClick();
		// Waits for an exact total, so each save must add exactly one toast.
		waitFor(() -> ShadowToast.shownToastCount() == toasts);
	}

	@Test
	public void loadsArticleAndKeepsFontSize() throws Exception {
		TelvolixNewsDetailActivity detail = open(2);
		String url = shadowOf(web(detail)).getLastLoadedUrl();
		assertEquals("http://bbs.news.example/news/2.html", url);
		assertTrue(fetch(url).contains("市政府发布春季防汛方案"));
		assertEquals(TextSize.NORMAL, web(detail).getSettings().getTextSize());
		// Each press moves to the next size in the cycle NORMAL, LARGER, SMALLER. Starting from
		// NORMAL, the fourth press therefore lands on LARGER again.
		for (TextSize size : new TextSize[] { TextSize.LARGER, TextSize.SMALLER, TextSize.NORMAL, TextSize.LARGER }) {
			detail.findViewById(R.id.font_btn).performClick();
			assertEquals(size, web(detail).getSettings().getTextSize());
		}
		// A new detail screen that starts at LARGER shows the last choice outlives the activity
		// that made it.
		assertEquals(TextSize.LARGER, web(open(1)).getSettings().getTextSize()); // kept in preferences
	}

	@Test
	public void savesForGuestOnceThenForUserOnServerElseShowsError() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("stubs/data.txt"));
		// News 2's title is replaced by one containing an ampersand and angle brackets, so the
		// test also checks XML escaping in the saved feed.
		lines.set(lines.indexOf("N|2|1|2014-03-05 09:10|市政府发布春季防汛方案|各区将于月底前完成排水检查"),
				"N|2|1|2014-03-05 09:10|防汛 & 排水 <方案>|x");
		restartStandIn(lines);
		NewsListObject found = new NewsListObject("30", "老城区", "", "", "news/30.html", "", "", "", "", "");
		// The search list is cleared and given one known entry, which is asserted unchanged after
		// the saves.
		Constant.NewsSearchObjectList.clear();
		Constant.NewsSearchObjectList.add(found); // a search's result, not saved news
		TelvolixNewsDetailActivity detail = open(1);
		// Toast counts are measured from this baseline, because launching may already have
		// recorded toasts.
		int toasts = ShadowToast.shownToastCount();
		saveAndWait(open(2), toasts + 1); // its marked-up title is read back whole by the next saves
		saveAndWait(detail, toasts + 2);
		// A second save of news 1 still shows a toast, but the feed keeps only two entries in
		// total.
		saveAndWait(detail, toasts + 3);
		assertEquals(detail.getString(R.string.save_complete), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(found), Constant.NewsSearchObjectList);
		String saved = FunctionHelper.loadFeed("saved_news", detail);
		assertTrue(saved.contains("<news><news_id>1</news_id><title>地铁三号线今日开通"));
		assertTrue(saved.contains("<news_url>news/1.html</news_url>"));
		assertTrue(saved.contains("<news><news_id>2</news_id><title>防汛 &amp; 排水 &lt;方案&gt;</title>"));
		// Counts the tags: the split yields one piece more than there are "<news>" tags, so two
		// entries give three pieces.
		assertEquals(2, saved.split("<news>").length - 1);

		// Once a uid is saved, the save goes to the server instead, which records news 1 for user
		// 1.
		FunctionHelper.saveUid(detail, "1");
		saveAndWait(detail, toasts + 4);
		assertEquals(List.of("1"), server.savedNews("1"));

		FunctionHelper.saveUid(detail, "99"); // unknown to the server: error 1
		detail.findViewById(R.id.save_news_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(detail.getString(R.string.no_search_result),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// The unchanged count shows that the refused save produced no toast, only the dialog.
		assertEquals(toasts + 4, ShadowToast.shownToastCount());
	}

	@Test
	public void searchHomeAndBackButtons() {
		TelvolixNewsDetailActivity detail = open(1);
		detail.findViewById(R.id.search_button).performClick();
		assertEquals(JingbaoSearchActivity.class.getName(), next(detail));
		detail.findViewById(R.id.homebutton).performClick();
		assertEquals(TelvolixTabActivity.class.getName(), next(detail));
		// The home button finishes the detail screen as well as starting the tab screen.
		assertTrue(detail.isFinishing());
		TelvolixNewsDetailActivity other = open(2);
		other.findViewById(R.id.back_button).performClick();
		assertTrue(other.isFinishing());
	}
}
