/*
 * Covers start-up: TelvolixSplashScreen loads the category and header feeds into Constant's lists,
 * caches them in the files downloadCategory and downloadHeader, and then opens TelvolixTabActivity
 * on the home tab. Other tests cover a stopped server, where error dialogs must be dismissed
 * before the splash finishes, leaving the splash early, and an offline start that parses the
 * cached feeds. launch(), fetch, idleFor and waitFor come from AppTest.
 */
package com.telvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvolix.tab.JingbaoHomeActivityGroup;
import com.telvolix.tab.TelvolixHomeNew;
import com.utils.FunctionHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launch job: splash, both feeds from the stand-in, then the tab screen on the home tab. */
public class LaunchTest extends AppTest {

	@Test
	public void splashLoadsFeedsAndOpensHomeTab() {
		TelvolixTabActivity tabs = launch();

		// The feeds give ten categories and three headers, and both are written to app files for
		// an offline start.
		assertEquals(10, Constant.NewsCategoryObjectList.size());
		assertEquals(3, Constant.NewsHeaderObjectList.size());
		String[] cached = tabs.fileList();
		assertTrue(java.util.Arrays.asList(cached).contains("downloadCategory"));
		assertTrue(java.util.Arrays.asList(cached).contains("downloadHeader"));

		// Five tabs, with the home tab (index 0) selected and showing its highlighted icon.
		assertEquals(5, Constant.tabHost.getTabWidget().getChildCount());
		assertEquals(0, Constant.tabHost.getCurrentTab());
		ImageView icon0 = (ImageView) Constant.tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
		assertEquals(R.drawable.home_button_highlight, shadowOf(icon0.getDrawable()).getCreatedFromResId());

		TelvolixHomeNew home = (TelvolixHomeNew) JingbaoHomeActivityGroup.group.getLocalActivityManager().getCurrentActivity();
		assertNotNull(home);
		ViewPager header = (ViewPager) home.findViewById(R.id.header_news_pager);
		assertEquals(3, header.getAdapter().getCount());
		ViewPager categories = (ViewPager) home.findViewById(R.id.category_news_pager);
		assertEquals(2, categories.getAdapter().getCount());
		// Counts the visible category buttons over every page of the pager; the total must be one
		// per category, 10.
		int visible = 0;
		for (int page = 0; page < categories.getChildCount(); page++)
			for (int id : Constant.category_button)
				if (categories.getChildAt(page).findViewById(id).getVisibility() == View.VISIBLE)
					visible++;
		assertEquals(10, visible);
	}

	@Test
	public void splashErrorDialogStillLeadsOn() {
		// With the server stopped, both feed downloads fail.
		server.stop();
		server = null;
		TelvolixSplashScreen splash = Robolectric.buildActivity(TelvolixSplashScreen.class).setup().get();
		idleFor(2000);
		// idleFor lets the splash's delay pass; then the test waits for the two error dialogs.
		waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
		// The splash must stay open while the dialogs are up. Pressing the neutral button on each
		// must finish it and start the tab screen.
		assertFalse(splash.isFinishing());
		for (Dialog d : ShadowDialog.getShownDialogs())
			((AlertDialog) d).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idleFor(10);
		assertTrue(splash.isFinishing());
		startNext(splash, TelvolixTabActivity.class);
	}

	@Test
	public void splashLeftEarlyOpensNothingLater() {
		ActivityController<TelvolixSplashScreen> c = Robolectric.buildActivity(TelvolixSplashScreen.class).setup();
		// Leaving and destroying the splash before its delay ends must keep it from starting
		// anything later.
		c.get().onBackPressed();
		c.pause().stop().destroy();
		finishTasks();
		// Runs pending tasks and idles past the delay, so any late start would have shown up by
		// now.
		idleFor(2000);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void offlineStartParsesCachedFeedsWithLineBreaks() throws Exception {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// Caches both feeds with a line break between adjacent tags, so the parser must skip the
		// whitespace text between elements.
		FunctionHelper.cacheFeed("downloadCategory", fetch(app.getString(R.string.NEWS_CATEGORY)).replace("><", ">\n<"), app);
		FunctionHelper.cacheFeed("downloadHeader", fetch(app.getString(R.string.NEWS_HEADER)).replace("><", ">\n<"), app);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		TelvolixSplashScreen splash = Robolectric.buildActivity(TelvolixSplashScreen.class).setup().get();
		// Runs the splash's background parse of the cached feeds while no network is active.
		finishBackground();
		shadowOf(cm).setActiveNetworkInfo(online); // else the splash's timer ends the process
		idleFor(2000);
		// The cached feeds alone must give the same 10 categories and 3 headers as an online
		// start.
		assertTrue(splash.isFinishing());
		assertEquals(10, Constant.NewsCategoryObjectList.size());
		assertEquals(3, Constant.NewsHeaderObjectList.size());
	}
}
