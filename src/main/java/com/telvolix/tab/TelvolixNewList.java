/*
 * Lists the news of one category in a pull-to-refresh list and downloads 25 items per page. The
 * first page is fetched on creation and on each pull-to-refresh, and later pages are appended when
 * scrolling reaches the end. DownloadNewsListTask downloads and parses a page off the UI thread.
 * On the UI thread it then merges the page into the shared Constant.NewsListObjectList, which the
 * adapter wraps directly, and reports failures in a dialog. The paging fields page, update, isEnd
 * and isRefresh are shared by the activity and the task. The title and back button live on
 * Constant.tabHost, so they are set again on every resume. Back swaps the activity group's content
 * to TelvolixHomeNew.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolix.Constant;
import com.telvolix.PullToRefreshListView;
import com.telvolix.R;
import com.telvolix.content.NewsListContentPull;
import com.telvolix.news.object.NewsHeaderObject;
import com.telvolix.news.object.NewsListObject;
import com.telvolix.utils.HttpDownloader;
import com.telvolix.utils.TelvoLixUtils;
import com.telvolix.utils.TelvoLixUtils.ResultCode;
import com.telvolix.utils.TextUtils;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

public class TelvolixNewList extends Activity implements AbsListView.OnScrollListener,
		PullToRefreshListView.OnRefreshListener {
	PullToRefreshListView listview;
	NewsListAdapter newsAdapter;
	private Resources res;
	private Drawable stub;
	private String categoryId;
	private FrameLayout loading;
	/**
	 * Page most recently requested; onRefresh resets it to 1.
	 */
	int page = 1;
	boolean isEnd = false;
	/**
	 * true while appending a further page, false when the list is being replaced by a first page.
	 */
	boolean update = false;
	private String title;
	/**
	 * Starts true so the first download also finishes the refresh header and selects position 1.
	 */
	private Boolean isRefresh = true;
	/**
	 * Time of the last load-more trigger, used to allow at most one trigger per second.
	 */
	private long lastLoadMoreTime = 0;

	private static final String tag = "jin bao news";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		
		res = getResources();
		stub = res.getDrawable(R.drawable.def_logo);
		categoryId = extras.getString("category_id");
		
		Log.i("check cat name", extras.getString("category_name"));
		setContentView(R.layout.newlist);
		loading = (FrameLayout) findViewById(R.id.loading);
		listview = (PullToRefreshListView) findViewById(R.id.listView1);
		listview.setOnRefreshListener(this);
		listview.setOnScrollListener(this);

		// The shared list may still hold items from an earlier category, so it is emptied before
		// this category's first page arrives.
		Constant.NewsListObjectList.clear();
		listview.setFooterDividersEnabled(true);

		AdapterView.OnItemClickListener oItemlistener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is shifted down by one before being passed as header_id,
				// with mode 1, to the detail screen.
				Log.i("check click", "check click position" + (position - 1));
				Intent intent = new Intent();
				intent.putExtra("header_id", position - 1);
				intent.putExtra("mode", 1);

				// 指定啟動下一個Activity的類別
				intent.setClass(TelvolixNewList.this, TelvolixNewsDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		};

		listview.setOnItemClickListener(oItemlistener);
		// The tab host's refresh_button is reused here as a back button with the old_backbutton
		// image.
		ImageButton back_button = (ImageButton) Constant.tabHost
				.findViewById(R.id.refresh_button);
		back_button.setBackgroundResource(R.drawable.old_backbutton);
		// First page: page "1", size "25", with "&firstimg=1" appended; onRefresh builds the same
		// request.
		String url = String.format(getString(R.string.NEWS_LIST),
				extras.getString("category_id"), "1", "25");

		new DownloadNewsListTask()
				.execute(url + "&firstimg=1");
		showProgress();
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView textTitle = (TextView) Constant.tabHost
				.findViewById(R.id.text_title);
		textTitle.setVisibility(View.VISIBLE);
		title = extras.getString("category_name");
		textTitle.setText(title);
		ImageView imageTitle = (ImageView) Constant.tabHost
				.findViewById(R.id.image_title);
		imageTitle.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// These views belong to Constant.tabHost rather than this activity's layout, so the title,
		// image visibility and back handler are applied again each time this activity returns to
		// the front.
		TextView textTitle = (TextView) Constant.tabHost
				.findViewById(R.id.text_title);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText(title);
		ImageView imageTitle = (ImageView) Constant.tabHost
				.findViewById(R.id.image_title);
		imageTitle.setVisibility(View.INVISIBLE);
		ImageButton back_button = (ImageButton) Constant.tabHost
				.findViewById(R.id.refresh_button);
		back_button.setBackgroundResource(R.drawable.old_backbutton);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				System.out.println("back");
			}

		});
	}

	/**
	 * Instead of finishing, the activity group swaps its content back to TelvolixHomeNew, after
	 * restoring the image title and hiding the text title.
	 */
	public void onBackPressed() {
		System.out.println("back!!");
		ImageView imageTitle = (ImageView) Constant.tabHost
				.findViewById(R.id.image_title);
		imageTitle.setVisibility(View.VISIBLE);
		((TextView) Constant.tabHost.findViewById(R.id.text_title))
				.setVisibility(View.GONE);
		Intent intent = new Intent(this, TelvolixHomeNew.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = JingbaoHomeActivityGroup.group.getLocalActivityManager()
				.startActivity("TelvolixHomeNew", intent);
		View view2 = window.getDecorView();
		JingbaoHomeActivityGroup.group.setContentView(view2);
	}

	/**
	 * Builds a standalone header cell from the header entries whose category matches categoryId.
	 * When several match, the last one's image and title are shown; with no match the default logo
	 * stub is used.
	 */
	public View addHeaderNews() {
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.new_list_cell_header, null);
		final TextView tt = (TextView) v.findViewById(R.id.title);
		ImageView news_image = (ImageView) v.findViewById(R.id.img);

		Boolean isNoImage = false;
		for (NewsHeaderObject o : Constant.NewsHeaderObjectList) {

			if (o.getCate_id().equals(categoryId)) {
				news_image.setTag(getString(R.string.DOMAIN) + o.getImg_url());
				TelvoLixUtils.loadImage(
						getString(R.string.DOMAIN) + o.getImg_url(), news_image,
						true);
				tt.setText(o.getTitle());
				isNoImage = true;
			} else {
				Log.i("check header", o.getCate_id() + " not equal "
						+ categoryId);
			}
		}
		if (!isNoImage) {
			news_image.setImageDrawable(stub);
		}

		return v;
	}

	@Override
	public void onRefresh() {
		// Paging state goes back to the first page before the request, so the task replaces the
		// list instead of appending.
		update = false;
		isEnd = false;
		page = 1;
		isRefresh = true;
		listview.setSelection(1);
		Bundle extras = getIntent().getExtras();
		showProgress();
		String url = String.format(getString(R.string.NEWS_LIST),
				extras.getString("category_id"), "1", "25");
		new DownloadNewsListTask()
				.execute(url + "&firstimg=1");
	}

	/**
	 * page is advanced before the request; the task steps it back if the page adds no items or
	 * fails to load.
	 */
	public void onLoadMore() {
		page++;

		update = true;
		isRefresh = false;
		System.out.println("on load more");
		// Later pages are requested without "&firstimg=1", with the current page number as the
		// page argument.
		new DownloadNewsListTask().execute(String.format(
				getString(R.string.NEWS_LIST), categoryId, page, "25"));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// load the next page when the end of the list is reached, at most once per second
		if (System.currentTimeMillis() - lastLoadMoreTime > 1000) {
			// Triggers only when the last row is visible and the list holds more rows than are on
			// screen. For example, with 26 rows where rows 20–25 are showing, 20 + 6 = 26 and a
			// new page is loaded.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount
					&& listview.getCount() > listview.getChildCount()) {

				onLoadMore();
				lastLoadMoreTime = System.currentTimeMillis();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Wraps Constant.NewsListObjectList itself, so items added to that list show up after
	 * notifyDataSetChanged without rebuilding the adapter.
	 */
	private class NewsListAdapter extends ArrayAdapter<NewsListObject> {

		private ArrayList<NewsListObject> items;

		public NewsListAdapter(Context context, int textViewResourceId,
				ArrayList<NewsListObject> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// Position 0 is drawn with the header cell layout and the def_logo placeholder; every
			// other row uses new_list_cell with default_img.
			if (getItemViewType(position) == 0) {
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.new_list_cell_header, null);
				}
				NewsListObject o = items.get(position);
				if (o != null) {
					TextView tt = (TextView) v.findViewById(R.id.title);
					TextView cn = (TextView) v.findViewById(R.id.date);
					TextView dsc = (TextView) v.findViewById(R.id.desc);

					ImageView news_image = (ImageView) v.findViewById(R.id.img);
					news_image.setImageResource(R.drawable.def_logo);
					news_image.setTag((o.getImg_url().startsWith("http://")) ? o
							.getImg_url()
							: getString(R.string.DOMAIN) + o.getImg_url());
					System.out.println("img-url->" + news_image.getTag());
					TelvoLixUtils.loadImageToSrc((o.getImg_url().startsWith("http://")) ? o
							.getImg_url()
							: getString(R.string.DOMAIN) + o.getImg_url(),
							news_image);
					if (tt != null) {
						tt.setText(o.getTitle());
					}
					if (cn != null) {
						cn.setText(o.getDateline());
					}
					if (dsc != null) {
						dsc.setText((o.getDesc() != null) ? TextUtils.ToSBC(o
								.getDesc()) : "");
					}

				}
			} else {
				if (v == null) {

					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.new_list_cell, null);
				}
				NewsListObject o = items.get(position);
				System.out.println(o.getImg_url());
				if (o != null) {
					TextView tt = (TextView) v.findViewById(R.id.title);
					TextView cn = (TextView) v.findViewById(R.id.date);
					TextView dsc = (TextView) v.findViewById(R.id.desc);

					ImageView news_image = (ImageView) v.findViewById(R.id.img);

					news_image.setImageResource(R.drawable.default_img);
					news_image.setTag((o.getImg_url().startsWith("http://")) ? o
							.getImg_url()
							: getString(R.string.DOMAIN) + o.getImg_url());
					System.out.println("img2-url->" + news_image.getTag());
					TelvoLixUtils.loadImageToSrc((o.getImg_url().startsWith("http://")) ? o
							.getImg_url()
							: getString(R.string.DOMAIN) + o.getImg_url(),
							news_image);

					if (tt != null) {
						tt.setText(o.getTitle());
					}
					if (cn != null) {
						cn.setText(o.getDateline());
					}
					if (dsc != null) {
						dsc.setText((o.getDesc() != null) ? TextUtils.ToSBC(o
								.getDesc()) : "");
					}
				}
			}

			return v;
		}

		/**
		 * With two view types, recycled header and normal rows are never swapped, so convertView
		 * always matches the layout expected for its position.
		 */
		@Override
		public int getItemViewType(int position) {
			return (position == 0) ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

	}

	private class DownloadNewsListTask extends
			AsyncTask<String, Integer, TelvoLixUtils.ResultCode> {
		// Parsed in the background; onPostExecute puts it into the adapter's list.
		List<NewsListObject> t;

		@Override
		protected TelvoLixUtils.ResultCode doInBackground(String... data) {

			ResultCode result = ResultCode.SUCCESS;
			try {

				HttpDownloader hd = new HttpDownloader();
				System.out.println("request url->" + data[0]);
				// Runs off the UI thread and only reads the shared list.
				String resultStr = hd.download(data[0]);
				System.out.println(resultStr);
				Log.i("resultStr", "" + resultStr);
				// When appending, before_int is the number of items already in the list; when
				// replacing, it is 0, so only the new page counts.
				int before_int = update ? Constant.NewsListObjectList.size() : 0;
				System.out.println("before_int" + before_int);
				t = NewsListContentPull.parse(resultStr);
				if (t != null) {
					System.out.println("size="
							+ (before_int + t.size()));
				} else {
					System.out.println("t is null");
				}
				// NO_RESULT is reported only when nothing would be shown. A parse result of null,
				// or an empty first page, counts as no result.
				if (t == null || before_int + t.size() == 0) {

					result = ResultCode.NO_RESULT;
				} else {

					int after_int = before_int + t.size();
					System.out.println("after_int" + after_int);
					// An empty later page: before 25, after 25. The request stays SUCCESS, but
					// page is stepped back and isEnd is set.
					if (before_int == after_int) {
						page = page - 1;

						isEnd = true;
					}
				}

			} catch (Exception e) {

				e.printStackTrace();
					// Each exception type maps to a result code that onPostExecute turns into a
					// message. FileNotFoundException counts as an empty result rather than an
					// error.
					if (e instanceof ParseException) {
						result = ResultCode.PARSE_ERROR;
					} else if (e instanceof SocketTimeoutException) {
						result = ResultCode.TIMEOUT;
					} else if (e instanceof FileNotFoundException) {
						result = ResultCode.NO_RESULT;
					} else {
						result = ResultCode.GENERAL_ERROR;
					}
			}

			return result;

		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// The list is cleared for a first-page request even when the request failed, so a
			// failed refresh leaves the list empty apart from any parsed items.
			hiddenProgress();
			// The parsed page goes into the adapter's list here, on the UI thread.
			if (!update)
				Constant.NewsListObjectList.clear();
			if (t != null)
				Constant.NewsListObjectList.addAll(t);
			if (result != ResultCode.SUCCESS) {
				// A failed refresh ends the header's refreshing state; a failed load-more gives
				// back the page it asked for, so the next scroll asks for it again.
				if (isRefresh)
					listview.onRefreshComplete(null);
				else
					page--;
				if (newsAdapter != null)
					newsAdapter.notifyDataSetChanged();
				// If the activity's window is no longer valid, showing the dialog throws
				// BadTokenException, which is caught and ignored.
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							TelvolixNewList.this)
							.setTitle(R.string.error)
							.setNeutralButton(
									R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

					switch (result) {
					case NO_RESULT:
						builder.setMessage(getString(R.string.no_search_result));
						break;
					case TIMEOUT:
						builder.setMessage(getString(R.string.network_timeout_error));
						break;
					case PARSE_ERROR:
						builder.setMessage(getString(R.string.data_parse_error));
						break;
					case GENERAL_ERROR:
					default:
						builder.setMessage(getString(R.string.network_error));
					}

					builder.show();
				} catch (WindowManager.BadTokenException e) {

				}
			} else {
				// On SUCCESS the list is non-empty, since an empty total was turned into
				// NO_RESULT. The category name and last-update date come from its first item.
				NewsListObject o = Constant.NewsListObjectList.get(0);

				TextView title = (TextView) findViewById(R.id.news_cat);
				System.out.println("o.getCate_name()" + o.getCate_name());
				title.setText("[" + o.getCate_name() + "]");

				TextView date = (TextView) findViewById(R.id.news_date);
				System.out.println("o.getCate_name()" + o.getCate_name());
				date.setText(getString(R.string.last_update) + o.getDateline());
				if (isRefresh) {
					listview.setSelection(1);
				}
				// The adapter is created on the first successful load and reused afterwards.
				if (newsAdapter == null) {
					newsAdapter = new NewsListAdapter(TelvolixNewList.this,
							R.layout.new_list_cell,
							Constant.NewsListObjectList);
					listview.setAdapter(newsAdapter);
				}
				newsAdapter.notifyDataSetChanged();
				if (isRefresh) {

					// The refresh header is given the completion time as full month name, day,
					// year and 12-hour time with an AM/PM marker.
					listview.onRefreshComplete(DateFormat.format(
							"MMMM dd, yyyy h:mmaa",
							System.currentTimeMillis()));
					listview.setSelection(1);
					Log.i("jin bao news", "it is refresh now");
				} else {
					Log.i("jin bao news", "it is not refresh");
				}

				// isRefresh is cleared only after a successful first page, so later
				// scroll-triggered loads are treated as appends.
				if (isRefresh) {
					listview.setSelection(1);
					isRefresh = false;
				}

			}
		}

	}

	/**
	 * Both overlay helpers do nothing if the layout has no loading view.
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
