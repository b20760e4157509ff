/*
 * Drives the interaction tab, tab index 2, through Robolectric: its three-row menu, each row's
 * list served by the server, opening items with and without a saved login, loading the next page,
 * the header refresh and the empty-list tip. AsyncTasks run normally here. The tests move them
 * along with finishTasks, finishBackground and waitFor from AppTest. open() taps a menu row and
 * waits until the new list holds a given count and its loading view is gone. back() returns to the
 * menu through the tab bar's refresh_button. Some tests rewrite the data lines and call
 * restartStandIn before opening the tab.
 */
package com.telvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolix.news.object.LoginObject;
import com.telvolix.news.object.NewsActivityObject;
import com.telvolix.tab.JingbaoAccountActivity;
import com.telvolix.tab.JingbaoInteractionActivity;
import com.telvolix.tab.JingbaoInteractionActivityGroup;
import com.telvolix.tab.TelvolixInteractionDetailActivity;
import com.utils.FunctionHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The interaction tab: three rows, their paged lists from the stand-in, and opening an item. */
public class InteractionTest extends AppTest {

	@Test
	public void listsOpenItemsWithAndWithoutLogin() {
		interactionTab();
		ListView rows = (ListView) current().findViewById(R.id.listView1);
		// Menu rows 0, 1 and 2 must carry these backgrounds in this order, and the tests below
		// open rows by these positions.
		int[] icons = { R.drawable.event_btn, R.drawable.vote_btn, R.drawable.quest_btn };
		assertEquals(3, rows.getCount());
		for (int i = 0; i < 3; i++)
			assertEquals(icons[i], shadowOf(rows.getChildAt(i).findViewById(R.id.news_icon).getBackground()).getCreatedFromResId());

		// Row 1's list holds two items, and the second one opens its poll page directly.
		ListView list = open(1, 2);
		assertEquals("Which bus route needs more buses?", text(list.getChildAt(1), R.id.title));
		assertEquals("2014-03-02", text(list.getChildAt(1), R.id.date));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("http://bbs.news.example/poll/2.html", loaded());

		back();
		// Row 0's item, clicked with no saved login, shows the need-login toast and starts the
		// account screen instead of a detail page.
		list = open(0, 3);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(current().getString(R.string.op_need_login), ShadowToast.getTextOfLatestToast());
		assertEquals(JingbaoAccountActivity.class.getName(),
				shadowOf(current()).getNextStartedActivity().getComponent().getClassName());

		// A saved uid and user make the next item open through the login URL. The username and
		// password are form parameters and the item page is the URL-encoded referer.
		FunctionHelper.saveUid(current(), "1");
		FunctionHelper.saveUser(current(), new LoginObject("1", "reader", "", "reader123"));
		back();
		list = open(2, 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("http://bbs.news.example/member.php?mod=logging&action=login&username=reader&password=reader123"
				+ "&loginsubmit=1&referer=http%3A%2F%2Fbbs.news.example%2Fquest%2F2.html", loaded());

		// The password is form-encoded in the URL: & becomes %26, a space becomes + and ? becomes
		// %3F, so it cannot split the query.
		FunctionHelper.saveUser(current(), new LoginObject("1", "reader", "", "p&ss w?"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(loaded().contains("&username=reader&password=p%26ss+w%3F&loginsubmit=1&"));
	}

	@Test
	public void emptyListShowsNoDataTip() throws Exception {
		serveSixteenPollsNoActivities();
		// The data from serveSixteenPollsNoActivities has no D lines, so row 0's list comes back
		// empty.
		ListView list = open(0, 0);
		View noData = current().findViewById(R.id.no_data);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals("暂无活动", text(noData, R.id.tips));
		assertEquals(0, list.getCount());
	}

	@Test
	public void endLoadsNextPageAndHeaderRefreshReloadsFirst() throws Exception {
		serveSixteenPollsNoActivities();
		// Sixteen polls at fifteen per page: page one shows 15.
		ListView list = open(1, 15);
		// Selecting row 14, the last one, makes the list ask for page two; finishTasks runs that
		// download.
		list.setSelection(14);
		idleFor(10);
		finishTasks();
		// Page two holds the one remaining poll: 15 + 1 = 16.
		waitFor(() -> list.getCount() == 16);
		assertEquals("poll 16", ((NewsActivityObject) list.getItemAtPosition(15)).getTitle());

		list.setSelection(0);
		idleFor(10);
		// Pressed with the list at the top, search_button reloads page one.
		Constant.tabHost.findViewById(R.id.search_button).performClick();
		finishBackground(); // the first page is in, but the list shows it only when the task is done
		// The background part has run, but the adapter keeps its 16 rows until the result reaches
		// the main thread.
		assertEquals(16, list.getAdapter().getCount());
		finishTasks();
		// After the result is delivered only page one remains: 15 rows.
		waitFor(() -> list.getCount() == 15);
	}

	/** The stand-in again on its port, with the data file's doings left out and sixteen polls. */
	private void serveSixteenPollsNoActivities() throws Exception {
		List<String> data = new ArrayList<>();
		// Drops every D and P line, leaving no activities for row 0 and no polls except those
		// added below.
		for (String line : Files.readAllLines(Paths.get("stubs/data.txt")))
			if (!line.startsWith("D|") && !line.startsWith("P|"))
				data.add(line);
		// Adds polls 1 to 16 in the P line format, titled "poll N".
		for (int i = 1; i <= 16; i++)
			data.add("P|" + i + "|2014-03-01|poll " + i);
		restartStandIn(data);
		interactionTab();
	}

	private static void interactionTab() {
		launch();
		// Tab 2 is the interaction tab; idleFor lets its group build the menu screen.
		Constant.tabHost.setCurrentTab(2);
		idleFor(10);
	}

	private static Activity current() {
		// The interaction group's current child: the menu, or the list that a row opened.
		return JingbaoInteractionActivityGroup.group.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a row of the three and waits for the list to hold the given number of items. */
	private static ListView open(int row, int items) {
		ListView rows = (ListView) current().findViewById(R.id.listView1);
		// Clicking a row replaces the current activity, so the list is looked up again below even
		// though it uses the same listView1 id.
		rows.performItemClick(rows.getChildAt(row), row, row);
		ListView list = (ListView) current().findViewById(R.id.listView1);
		finishTasks();
		// Waiting for both conditions avoids reading a list that is still filling or still showing
		// the loading view.
		waitFor(() -> list.getCount() == items && current().findViewById(R.id.loading).getVisibility() == View.GONE);
		return list;
	}

	private static void back() {
		Constant.tabHost.findViewById(R.id.refresh_button).performClick();
		// The refresh button must bring back the menu activity so that the next open() finds its
		// rows.
		assertTrue(current() instanceof JingbaoInteractionActivity);
	}

	private static String loaded() {
		// startNext brings up the detail activity that the current screen started, and its
		// WebView's last URL is returned.
		TelvolixInteractionDetailActivity detail = startNext(current(), TelvolixInteractionDetailActivity.class);
		return shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void titlesWithEntitiesStayWhole() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("stubs/data.txt"));
		// Inserts "A&B " at the start of the title of item 1 in each D, P and Q line; for example
		// "P|1|2014-03-01|poll 1" would become "P|1|2014-03-01|A&B poll 1".
		lines.replaceAll(l -> l.replaceFirst("^([DPQ]\\|1\\|[^|]*\\|)", "$1A&B "));
		restartStandIn(lines);
		interactionTab();
		assertEquals("A&B 读者开放日报名", text(open(0, 3).getChildAt(0), R.id.title));
		back();
		assertEquals("A&B 你最满意的民生实事", text(open(1, 2).getChildAt(0), R.id.title));
		back();
		assertEquals("A&B 市民出行方式调查", text(open(2, 2).getChildAt(0), R.id.title));
	}
}
