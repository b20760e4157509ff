/*
 * Searches news through a remote XML feed and lists the hits, with the query marked in each title
 * and description. Pressing search resets paging and runs SearchNewsListTask for page 1 of 25. The
 * footer "more" button and scrolling to the bottom ask for the next page with update set, so the
 * results build up. The task parses into the shared Constant.NewsSearchObjectList, and
 * onPostExecute copies that list into the adapter and decides whether the footer stays. The click
 * handlers, the scroll listener and the task all read and write page, update and isEnd.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolix.Constant;
import com.telvolix.R;
import com.telvolix.content.NewsSearchListContentHandler;
import com.telvolix.news.object.NewsListObject;
import com.telvolix.utils.HttpDownloader;
import com.telvolix.utils.TelvoLixUtils;
import com.telvolix.utils.TextUtils;

import java.io.FileNotFoundException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.ParseException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class JingbaoSearchActivity extends Activity implements
		AbsListView.OnScrollListener {
	ListView listview;
	Button more_button;
	/**
	 * One-based page number sent to the server. It is raised before each load-more request and
	 * lowered again when that request fails or adds no items.
	 */
	int page = 1;
	/**
	 * Set once a page adds no new items; it stops scroll loading and removes the footer. Only a
	 * new search clears it.
	 */
	boolean isEnd = false;
	/**
	 * True for load-more requests, so the task appends to the shared list; false for a new search,
	 * which clears the list first.
	 */
	boolean update = false;
	/**
	 * Time of the last scroll-triggered request, so scrolling starts at most one request per
	 * second.
	 */
	private long lastLoadMoreTime = 0;
	NewsListAdapter newsAdapter;
	private InputMethodManager manager;
	/**
	 * Query of the last accepted search. Paging reuses it, so edits in the box only count once
	 * search is pressed again.
	 */
	String search_text = "";
	private FrameLayout loading;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		loading = (FrameLayout) JingbaoSearchActivity.this
				.findViewById(R.id.loading);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		search_text = "";
		ImageButton back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton seach_button = (ImageButton) findViewById(R.id.search_button);
		seach_button.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText search_Edit = (EditText) findViewById(R.id.search_text);
				// Queries shorter than two characters are dropped with no message.
				if (search_Edit.getText().toString().length() >= 2) {
					update = false;
					isEnd = false;
					page = 1;
					ListView listview = (ListView) findViewById(R.id.listView1);

					search_text = search_Edit.getText().toString();
					// The adapter keeps the query so getView can mark matches in each row.
					newsAdapter.setMat(search_text);
					try {
						// The SEARCH_NEWS_LIST format takes the URL-encoded query, the page and
						// the page size; a new search always asks for page 1 with 25 items.
						new SearchNewsListTask()
								.execute(String
										.format(getString(R.string.SEARCH_NEWS_LIST),
												URLEncoder.encode(search_text,
														"UTF-8"), "1", "25"));
						showProgress();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

		});

		listview = (ListView) findViewById(R.id.listView1);

		listview.setOnScrollListener(this);

		// Empties the shared results so nothing left from earlier use appears before the first
		// search.
		Constant.NewsSearchObjectList.clear();
		// The adapter keeps its own list, which onPostExecute fills from the parsed results.
		newsAdapter = new NewsListAdapter(this, R.layout.new_list_cell,
				new ArrayList<NewsListObject>());
		// Built in code rather than inflated; it becomes a list footer only after a successful
		// load that has not reached the end.
		more_button = new Button(this);

		more_button.setText(getResources().getString(R.string.tab_more));

		more_button.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: on page 2, a press asks for page 3; if page 3 adds nothing,
				// doInBackground lowers page back to 2 and sets isEnd.
				page++;
				update = true;
				ListView listview = (ListView) findViewById(R.id.listView1);
				if (search_text.length() >= 2) {
					try {
						new SearchNewsListTask()
								.execute(String
										.format(getString(R.string.SEARCH_NEWS_LIST),
												URLEncoder.encode(search_text,
														"UTF-8"), page, "25"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}
		});
		listview.setAdapter(newsAdapter);
		listview.setFooterDividersEnabled(true);
		AdapterView.OnItemClickListener oItemlistener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {

				Intent intent = new Intent();
				// The row position is also the index into Constant.NewsSearchObjectList, because
				// the adapter list is a copy of it after each load.
				intent.putExtra("header_id", position);
				intent.putExtra("mode", 3);
				intent.setClass(JingbaoSearchActivity.this,
						TelvolixNewsDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		};
		listview.setOnItemClickListener(oItemlistener);
	}

	private void showProgress() {
		// The null check keeps this harmless if the layout has no loading view.
		if (loading != null)
			loading.setVisibility(View.VISIBLE);
	}

	private void hiddenProgress() {
		if (loading != null)
			loading.setVisibility(View.GONE);
	}

	/**
	 * Holds the same list it passes to ArrayAdapter, so clearing and refilling items changes the
	 * rows shown after notifyDataSetChanged.
	 */
	private class NewsListAdapter extends ArrayAdapter<NewsListObject> {

		private ArrayList<NewsListObject> items;
		private Context context;
		/**
		 * Query that TextUtils.parse marks in the title and description.
		 */
		private String mat;

		public String getMat() {
			return mat;
		}

		public void setMat(String mat) {

			this.mat = mat;
		}

		public NewsListAdapter(Context context, int textViewResourceId,
				ArrayList<NewsListObject> items) {
			super(context, textViewResourceId, items);
			this.context = context;
			this.items = items;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row and inflates a new one only when none is given.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.new_list_cell, null);
			}
			final NewsListObject o = items.get(position);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.title);
				TextView cn = (TextView) v.findViewById(R.id.date);
				TextView dsc = (TextView) v.findViewById(R.id.desc);

				ImageView news_image = (ImageView) v.findViewById(R.id.img);
				System.out.println("getString(R.string.DOMAIN)+o.getImg_url()"
						+ getString(R.string.DOMAIN) + o.getImg_url());
				// The image URL is the DOMAIN string plus the item's relative img_url; it is also
				// stored as the view's tag.
				news_image.setTag(getString(R.string.DOMAIN) + o.getImg_url());

				TelvoLixUtils.loadImageToSrc(
						getString(R.string.DOMAIN) + o.getImg_url(), news_image);

				if (tt != null) {

					tt.setText(TextUtils.parse(o.getTitle(), mat, context));
				}
				if (cn != null) {

					cn.setText(o.getDateline());

				}
				if (dsc != null) {

					dsc.setText(TextUtils.parse(o.getDesc(), mat, context));
				}

			}

			return v;
		}

	}

	/**
	 * One task runs per request, and several can overlap. doInBackground fills the shared static
	 * list off the UI thread, and onPostExecute moves it into the adapter on the UI thread.
	 */
	private class SearchNewsListTask extends
			AsyncTask<String, Integer, TelvoLixUtils.ResultCode> {

		@Override
		protected TelvoLixUtils.ResultCode doInBackground(String... data) {

			TelvoLixUtils.ResultCode result = TelvoLixUtils.ResultCode.SUCCESS;
			System.out.println(data[0]);
			try {
				HttpDownloader hd = new HttpDownloader();
				String resultStr = hd.download(data[0]);
				System.out.println(resultStr);
				Log.e("resultStr", "" + resultStr);
				// A new search starts from an empty list; load-more keeps the earlier pages so the
				// parser appends to them.
				if (!update) {
					Constant.NewsSearchObjectList.clear();
				}
				// Item count before parsing; it is compared with the count afterwards to tell
				// whether this page added anything.
				int before_int = Constant.NewsSearchObjectList.size();
				System.out.println("before_int" + before_int);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				SAXParser parser = factory.newSAXParser();

				XMLReader reader = parser.getXMLReader();
				// The results are read back from Constant.NewsSearchObjectList after parsing, so
				// this handler's output reaches the activity only through that list.
				reader.setContentHandler(new NewsSearchListContentHandler());
				reader.parse(new InputSource(new StringReader(resultStr)));

				// An empty list means no result. During load-more the list still holds earlier
				// pages, so this case comes up only on a new search.
				if (Constant.NewsSearchObjectList == null
						|| Constant.NewsSearchObjectList.size() == 0) {
					result = TelvoLixUtils.ResultCode.NO_RESULT;
				} else {
					int after_int = Constant.NewsSearchObjectList.size();
					System.out.println("after_int" + after_int);
					// No growth means no further page. Example: 25 items before and 25 after
					// asking for page 2, so page goes back to 1 and isEnd is set.
					if (before_int == after_int) {
						page--;
						isEnd = true;
						ListView listview = (ListView) findViewById(R.id.listView1);
					}
				}

			} catch (Exception e) {
					// Each exception maps to a result code. A FileNotFoundException from the
					// download counts as no results rather than an error.
					if (e instanceof ParseException || e instanceof SAXException) {
						result = TelvoLixUtils.ResultCode.PARSE_ERROR;
					} else if (e instanceof SocketTimeoutException) {
						result = TelvoLixUtils.ResultCode.TIMEOUT;
					} else if (e instanceof FileNotFoundException) {
						result = TelvoLixUtils.ResultCode.NO_RESULT;
					} else {
						result = TelvoLixUtils.ResultCode.GENERAL_ERROR;
					}
			}

			return result;
		}

		@Override
		protected void onPostExecute(TelvoLixUtils.ResultCode result) {

			hiddenProgress();
			// The results parsed in the background reach the adapter's list here.
			newsAdapter.items.clear();
			// The adapter's contents are replaced in full, even on error, so it always mirrors the
			// shared list.
			newsAdapter.items.addAll(Constant.NewsSearchObjectList);

			// The keyboard is hidden after every response, successful or not.
			if (manager.isActive()) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

			if (result != TelvoLixUtils.ResultCode.SUCCESS) {
				newsAdapter.notifyDataSetChanged();
				// A failed load-more gives back the page it asked for.
				if (update)
					page--;
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							JingbaoSearchActivity.this)
							.setTitle(R.string.error)
							.setNeutralButton(R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											dialog.dismiss();
										}
									});
					// Picks the message for the result code; GENERAL_ERROR and any other code get
					// the generic network message.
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

					default:
						builder.setMessage(getString(R.string.network_error));
					}
					builder.show();
				} catch (WindowManager.BadTokenException bte) {
				}

			} else {
				newsAdapter.notifyDataSetChanged();
				// The footer is added only once while more pages may exist, and it is removed as
				// soon as isEnd is set.
				if (!isEnd && listview.getFooterViewsCount() == 0) {
					ListView listview = (ListView) findViewById(R.id.listView1);
					listview.addFooterView(more_button);
				} else if (isEnd) {
					// All results are shown: no more to ask for.
					listview.removeFooterView(more_button);
				}
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// All must hold: more than a second since the last request, not at the end, a valid query,
		// the last row visible, and more items than visible rows, so a short list that fits on
		// screen does not trigger paging.
		if (System.currentTimeMillis() - lastLoadMoreTime > 1000
				&& !isEnd && search_text.length() >= 2
				&& firstVisibleItem + visibleItemCount == totalItemCount
				&& listview.getCount() > listview.getChildCount()) {
			page++;
			update = true;
			try {
				new SearchNewsListTask()
						.execute(String
								.format(getString(R.string.SEARCH_NEWS_LIST),
										URLEncoder.encode(search_text, "UTF-8"),
										page, "25"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			lastLoadMoreTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
