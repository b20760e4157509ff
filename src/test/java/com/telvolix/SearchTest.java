/*
 * Runs keyword searches in JingbaoSearchActivity against the server's news and checks
 * highlighting, the "more" footer and opening a result. The helpers take rows straight from the
 * list's adapter with getView, so rows are checked without layout, and the footer counts in
 * ListView.getCount. The first test later restarts the server with 30 extra matching news so that
 * one search spans two pages.
 */
package com.telvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolix.tab.JingbaoSearchActivity;
import com.telvolix.tab.TelvolixNewsDetailActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The search job: keyword search with highlighted matches, more results, and opening a result. */
public class SearchTest extends AppTest {

	@Test
	public void searchFromHomeHighlightsPagesAndOpensResult() throws Exception {
		TelvolixTabActivity tabs = launch();
		Constant.tabHost.findViewById(R.id.search_button).performClick();
		JingbaoSearchActivity search = startNext(tabs, JingbaoSearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.listView1);

		search(search, "老城区");
		assertEquals(View.GONE, search.findViewById(R.id.loading).getVisibility());
		// Two results plus the "more" footer make 3.
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(3, list.getCount());
		assertHighlight(row(list, 0, R.id.title), "老城区改造第二批项目启动", 0);
		assertHighlight(row(list, 1, R.id.desc), "缓解老城区停车难", 2);
		// news 30 has no picture, after one that has
		assertEquals("http://bbs.news.example/", row(list, 1, R.id.img).getTag());

		// "more" asks for page 2, which has no new items: the end, so the footer goes
		row(list, 2, 0).performClick();
		finishTasks();
		assertEquals(2, list.getCount());
		assertEquals(0, list.getFooterViewsCount());
		// An empty later page raises no no-results dialog.
		assertNull(ShadowDialog.getLatestDialog());

		list.performItemClick(row(list, 1, 0), 1, 1);
		TelvolixNewsDetailActivity detail = startNext(search, TelvolixNewsDetailActivity.class);
		// A result opens the detail screen in mode 3, which loads the news item's page on the
		// site.
		assertEquals(3, detail.getIntent().getIntExtra("mode", 0));
		WebView page = (WebView) detail.findViewById(R.id.new_content);
		assertEquals("http://bbs.news.example/news/30.html", shadowOf(page).getLastLoadedUrl());

		// a new search with a second page: the "more" footer stays one
		List<String> lines = Files.readAllLines(Paths.get("stubs/data.txt"));
		// News 101 to 130 share cate 9 and carry 车展 in the title. Row 25 is the footer after page
		// one's 25 results, and page two adds the other 5. That makes 30 rows plus the footer, 31,
		// and the footer stays.
		for (int i = 101; i <= 130; i++)
			lines.add("N|" + i + "|9|2014-03-01 08:00|车展第" + i + "号展台|新车上市");
		restartStandIn(lines);
		// the results reach the adapter's list only when they post
		((EditText) search.findViewById(R.id.search_text)).setText("车展");
		search.findViewById(R.id.search_button).performClick();
		finishBackground();
		// The two rows of the previous search are still shown after the background work. They are
		// replaced only once finishTasks runs the posted result.
		assertEquals(2, list.getAdapter().getCount());
		finishTasks();
		row(list, 25, 0).performClick();
		finishTasks();
		assertEquals(31, list.getCount());
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void shortKeywordSendsNothingAndNoMatchShowsError() {
		JingbaoSearchActivity search = Robolectric.buildActivity(JingbaoSearchActivity.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.listView1);

		// A one-character keyword sends nothing: no rows, no footer and no dialog.
		search(search, "老");
		assertEquals(0, list.getCount());
		assertNull(ShadowDialog.getLatestDialog());

		search(search, "老城区");
		search(search, "火星探测");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(search.getString(R.string.no_search_result), shadowOf(dialog).getMessage().toString());
		assertEquals(1, list.getCount()); // the earlier results are gone, the "more" footer stays
	}

	private static void search(JingbaoSearchActivity search, String keyword) {
		((EditText) search.findViewById(R.id.search_text)).setText(keyword);
		search.findViewById(R.id.search_button).performClick();
		finishTasks();
	}

	/** Row view of the list's adapter, or the view with the given id in it. */
	private static View row(ListView list, int position, int id) {
		// A null convertView makes the adapter build a fresh row. id 0 means the row itself, so 0
		// cannot name a child view here.
		View v = list.getAdapter().getView(position, null, list);
		return id == 0 ? v : v.findViewById(id);
	}

	private static void assertHighlight(View view, String text, int start) {
		Spanned s = (Spanned) ((TextView) view).getText();
		assertEquals(text, s.toString());
		ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(start, s.getSpanStart(spans[0]));
		// The span must cover exactly three characters, the length of the keywords used.
		assertEquals(start + 3, s.getSpanEnd(spans[0]));
	}
}
