/*
 * Shows news from the user's subscribed categories as a paged list inside a tab. Each resume or
 * refresh first runs DownloadFavCategoryTask, which downloads the category list or, for uid "0",
 * reads it from cache. Its result is joined into CategoryID, and then DownloadFavNewsListTask
 * fetches pages of 25. Both tasks write the page, update, isEnd and CategoryID fields and the
 * static lists in Constant, so a news download must follow a category download. Scrolling to the
 * end appends further pages, and tapping a row opens the detail screen with that row's position.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolix.Constant;
import com.telvolix.R;
import com.telvolix.content.NewsFavouriteCategoryContentHandler;
import com.telvolix.content.NewsFavouriteContentHandler;
import com.telvolix.news.object.NewsCategoryObject;
import com.telvolix.news.object.NewsListObject;
import com.telvolix.utils.HttpDownloader;
import com.telvolix.utils.TelvoLixUtils;
import com.telvolix.utils.TextUtils;
import com.utils.FunctionHelper;

import java.io.FileNotFoundException;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.ParseException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Favourites tab. A category request builds a comma-joined CategoryID, then news pages of 25 for
 * those categories fill the shared Constant.NewsFavouriteObjectList, which the adapter's own list
 * copies once each page has come back.
 */
public class JingbaoFavouriteActivity extends Activity implements
		AbsListView.OnScrollListener {

	ListView listview;
	private FrameLayout loading;
	NewsListAdapter newsAdapter;
	/**
	 * One-based page number sent in the news URL. onLoadMore raises it, resume and refresh reset
	 * it to 1, and it is stepped back when a page adds no rows.
	 */
	int page = 1;
	/**
	 * Set once a page adds no rows, so onScroll stops asking for more until resume or refresh
	 * clears it.
	 */
	boolean isEnd = false;
	/**
	 * When false, the news task clears the shared list before parsing, so page 1 replaces the
	 * rows. onLoadMore sets it true so that later pages append.
	 */
	boolean update = false;
	private Boolean isRefresh = true;
	/**
	 * Comma-joined category ids, or "null" when there are none. It is built by the category task
	 * and put into every news URL, including those from onLoadMore.
	 */
	String CategoryID = "";
	/**
	 * Time in milliseconds of the last load-more, used for the one-second throttle in onScroll.
	 */
	private long lastLoadMoreTime = 0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourite);

		loading = (FrameLayout) findViewById(R.id.loading);

		this.listview = (ListView) findViewById(R.id.listView1);
		this.listview.setOnScrollListener(this);
		// The parsers fill the shared list in the background; the adapter keeps its own list, which
		// takes the shared one's rows on the UI thread when a download ends.
		Constant.NewsFavouriteObjectList.clear();
		newsAdapter = new NewsListAdapter(this, R.layout.new_list_cell,
				new ArrayList<NewsListObject>());
		listview.setAdapter(newsAdapter);
		listview.setFooterDividersEnabled(true);
		
		// The position indexes the adapter rows, which mirror Constant.NewsFavouriteObjectList
		// after each download; mode 2 goes with it as an extra.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.putExtra("header_id", position);
				intent.putExtra("mode", 2);
				intent.setClass(JingbaoFavouriteActivity.this,
						TelvolixNewsDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				JingbaoFavouriteActivity.this.startActivity(intent);
				JingbaoFavouriteActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * The edit, refresh and title views belong to Constant.tabHost, not to this activity, so their
	 * icons and listeners are set again on every resume.
	 */
	protected void onResume() {
		super.onResume();
		ImageButton edit_button = ((ImageButton) Constant.tabHost
				.findViewById(R.id.search_button));
		edit_button.setBackgroundResource(R.drawable.edit_button);
		edit_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(JingbaoFavouriteActivity.this,
						JingbaoFavouriteEditActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The edit screen is started through the group's LocalActivityManager, and its
				// decor view replaces the group content, so it shows inside the same tab.
				Window w = JingbaoFavouriteActivityGroup.group
						.getLocalActivityManager().startActivity(
								"JingbaoFavouriteEditActivity", i);
				View view = w.getDecorView();
				JingbaoFavouriteActivityGroup.group.setContentView(view);
			}
		});

		ImageButton refresh_button = ((ImageButton) Constant.tabHost
				.findViewById(R.id.refresh_button));
		refresh_button.setBackgroundResource(R.drawable.refresh_button);
		refresh_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Refresh resets paging and CategoryID, scrolls to the top and restarts the chain
				// from the category download.
				update = false;
				isEnd = false;
				page = 1;
				CategoryID = "";
				listview.setSelection(0);
				new DownloadFavCategoryTask().execute(String.format(
						getString(R.string.NEWS_FAV_CATEGORY), "1", "25",FunctionHelper.loadUid(getBaseContext())));
				showProgress();
			}
		});
		TextView tab_title = ((TextView) Constant.tabHost
				.findViewById(R.id.text_title));
		tab_title.setText(getString(R.string.tab_fav));

		// Categories reload on every resume, and their result then starts the news list download
		// from page 1 again, replacing the rows.
		update = false;
		isEnd = false;
		page = 1;
		new DownloadFavCategoryTask().execute(String.format(
				getString(R.string.NEWS_FAV_CATEGORY), "1", "25",FunctionHelper.loadUid(getBaseContext())));
		showProgress();
	}

	/**
	 * Appends the next page: update = true keeps the existing shared rows, and the URL uses the
	 * CategoryID from the last category result.
	 */
	public void onLoadMore() {
		page++;
		update = true;
		isRefresh = false;
		new DownloadFavNewsListTask().execute(String.format(
				getString(R.string.NEWS_LIST),CategoryID, page, "25"));
		showProgress();
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Load the next page when the end of the list is reached, at most once per second, until a
		// page brings nothing
		if ((System.currentTimeMillis() - lastLoadMoreTime) > 1000 && !isEnd) {
			// Fires only when the last row is visible and the list holds more rows than are on
			// screen, so a short list never loads more. Example: 25 rows, 8 visible, first visible
			// 17 gives 17 + 8 = 25, so page 2 is requested.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& listview.getCount() > listview.getChildCount()) {
				onLoadMore();
				lastLoadMoreTime = System.currentTimeMillis();
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void showProgress() {
		if (loading != null)
			loading.setVisibility(View.VISIBLE);
	}

	private void hiddenProgress() {
		if (loading != null)
			loading.setVisibility(View.GONE);
	}

	private class DownloadFavNewsListTask extends
			AsyncTask<String, Integer, TelvoLixUtils.ResultCode> {
		/**
		 * Downloads one page and parses it with NewsFavouriteContentHandler. The before and after
		 * sizes of the shared list decide whether the page added anything.
		 */
		protected TelvoLixUtils.ResultCode doInBackground(String... data) {
			TelvoLixUtils.ResultCode result = TelvoLixUtils.ResultCode.SUCCESS;
			System.out.println("url->" + data[0]);
			try {
				HttpDownloader hd = new HttpDownloader();
				String resultStr = hd.download(data[0]);
				System.out.println(resultStr);
				Log.e("resultStr", resultStr + "");
				// On page 1 the old rows are dropped; on later pages they are kept and the new
				// page's rows follow them.
				if (!update)
					Constant.NewsFavouriteObjectList.clear();
				int before_int = Constant.NewsFavouriteObjectList.size();
				System.out.println("before_int" + before_int);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				reader.setContentHandler(new NewsFavouriteContentHandler());
				reader.parse(new InputSource(new StringReader(resultStr)));

				// An empty list can only occur when nothing is held from earlier pages, so
				// NO_RESULT means no rows at all; a later empty page stays SUCCESS.
				if (Constant.NewsFavouriteObjectList == null
						|| Constant.NewsFavouriteObjectList.size() == 0)
					result = TelvoLixUtils.ResultCode.NO_RESULT;
				else {
					int after_int = Constant.NewsFavouriteObjectList.size();
					System.out.println("after_int" + after_int);
					// If the parse added nothing, for example 50 rows before and after on page 3,
					// page goes back to 2 and isEnd blocks further loads.
					if ((before_int == after_int) || (after_int == 0)) {
						page--;
						isEnd = true;
					}
				}
			} catch (Exception e) {
					// Failures become result codes; a FileNotFoundException counts as an empty
					// result rather than an error.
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

		protected void onPostExecute(TelvoLixUtils.ResultCode result) {
			hiddenProgress();
			// The adapter's list takes the shared rows on the UI thread even after an error, so it
			// shows whatever the shared list holds.
			newsAdapter.clear();
			newsAdapter.addAll(Constant.NewsFavouriteObjectList);
			// Only real errors get a dialog; SUCCESS and NO_RESULT refresh the list, and NO_RESULT
			// adds a toast.
			if (result != TelvoLixUtils.ResultCode.SUCCESS
					&& result != TelvoLixUtils.ResultCode.NO_RESULT) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							JingbaoFavouriteActivity.this)
							.setTitle(R.string.error)
							.setNeutralButton(R.string.ok,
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
					default:
						builder.setMessage(getString(R.string.network_error));
						break;
					}
					builder.show();
				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
				}
			} else {
				newsAdapter.notifyDataSetChanged();
				if (result == TelvoLixUtils.ResultCode.NO_RESULT) {
					Toast.makeText(getBaseContext(), "您当前没有定制内容",
							Toast.LENGTH_SHORT).show();
				}
				
				if(isRefresh)
				{
					isRefresh = false;
				}
			}
		}
	}

	private class NewsListAdapter extends ArrayAdapter<NewsListObject> {
		/**
		 * Holds the same list that was passed to super, so items.get reads the rows that clear and
		 * addAll change.
		 */
		private ArrayList<NewsListObject> items;

		public NewsListAdapter(Context context, int textViewResourceId,
				ArrayList<NewsListObject> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Recycles convertView, otherwise inflating new_subscribe_list_cell, not the layout given
		 * to the constructor.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.new_subscribe_list_cell, null);
			}
			NewsListObject o = items.get(position);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.title);
				TextView cn = (TextView) v.findViewById(R.id.date);
				TextView dsc = (TextView) v.findViewById(R.id.desc);
				ImageView news_image = (ImageView) v.findViewById(R.id.img);
				// Resets the picture before loading, so a recycled row does not keep showing the
				// previous row's image.
				news_image.setImageResource(R.drawable.default_img);
				for (NewsCategoryObject c : Constant.NewsCategoryObjectList) {
					if (c.getCate_id().equals(o.getCate_id())) {
						break;
					}
				}
				Log.i("check feed", "check cat id:" + o.getCate_id());
				System.out.println("getString(R.string.DOMAIN)+o.getImg_url()"
						+ getString(R.string.DOMAIN) + o.getImg_url());
				// The tag and the image load use the same DOMAIN + img_url string.
				news_image.setTag(getString(R.string.DOMAIN) + o.getImg_url());
				TelvoLixUtils.loadImageToSrc(getString(R.string.DOMAIN)
						+ o.getImg_url(), news_image);
				if (tt != null) {
					tt.setText(o.getTitle());
				}
				if (cn != null) {
					cn.setText(o.getDateline());
				}
				if (dsc != null) {
					// The description line is the category name in brackets, then the description
					// passed through ToSBC, with null treated as empty.
					dsc.setText("[" + o.getCate_name() + "]"
							+ TextUtils.ToSBC(o.getDesc() == null?"":o.getDesc()));
				}
			}
			return v;
		}
	}

	private class DownloadFavCategoryTask extends
			AsyncTask<String, Integer, TelvoLixUtils.ResultCode> {
		/**
		 * Fills Constant.NewsFavouriteCategoryObjectList; onPostExecute then turns it into
		 * CategoryID and starts the news download.
		 */
		protected TelvoLixUtils.ResultCode doInBackground(String... data) {
			TelvoLixUtils.ResultCode result = TelvoLixUtils.ResultCode.SUCCESS;
			System.out.println(data[0]);
			// Cleared here so that the UI-thread join in onPostExecute starts from empty.
			CategoryID = "";
			try {
				String resultStr = "";
				// Guest users read the cached subscription list instead of downloading it
				if("0".equals(FunctionHelper.loadUid(getBaseContext()))){
					resultStr = FunctionHelper.loadFeed("dingzhi", getBaseContext());
					// A missing cached feed, or one shorter than 10 characters, is replaced by a list
					// with one category that has an empty id, so parsing still succeeds.
					if(resultStr == null || resultStr.length()<10)
						resultStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root version=\"v1.0\">" +
								"<category_list>" +
								"<category>" +
								"<cate_id></cate_id>" +
								"<name></name>" +
								"<icon_url>http://bbs.news.example/mobile_api/static/image/category/.png</icon_url>" +
								"</category>" +
								"</category_list>" +
								"</root>";
				}else{
					// Signed-in users download the list and cache it under the same "dingzhi" key
					// that the guest branch reads.
					HttpDownloader hd = new HttpDownloader();
					resultStr = hd.download(data[0]);
					FunctionHelper.cacheFeed("dingzhi", resultStr, getBaseContext());
				}
				System.out.println(resultStr);
				Log.i("check favourite result", resultStr);
				Log.e("resultStrC", resultStr + "");
				// Cleared before parsing so categories from an earlier result are not kept.
				Constant.NewsFavouriteCategoryObjectList.clear();
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				reader.setContentHandler(new NewsFavouriteCategoryContentHandler());
				reader.parse(new InputSource(new StringReader(resultStr)));

				if (Constant.NewsFavouriteCategoryObjectList == null
						|| Constant.NewsFavouriteCategoryObjectList.size() == 0)
					result = TelvoLixUtils.ResultCode.NO_RESULT;
			} catch (Exception e) {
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

		protected void onPostExecute(TelvoLixUtils.ResultCode result) {
			hiddenProgress();
			// Example: ids 3 and 7 give "3,7,", and the trailing comma is cut to give "3,7". The
			// fallback's single empty id gives ",", of length 1, which becomes "null".
			if (result == TelvoLixUtils.ResultCode.SUCCESS) {
				for (int i = 0; i < Constant.NewsFavouriteCategoryObjectList
						.size(); i++) {
					NewsCategoryObject c = Constant.NewsFavouriteCategoryObjectList
							.get(i);
					CategoryID += c.getCate_id() + ",";
				}
				if(CategoryID.length()<=1){
					CategoryID = "null";
				} else {
					CategoryID = CategoryID.substring(0, CategoryID.length()-1);
				}
				System.out.println("CategoryID: "+CategoryID);
				if("null".equals(CategoryID)){
					// No categories: the old rows go, so nothing pages with the marker.
					Constant.NewsFavouriteObjectList.clear();
					newsAdapter.clear();
					Toast.makeText(getBaseContext(), "您当前没有定制的内容", Toast.LENGTH_SHORT).show();
				} else {
					// Uses the page that resume or refresh set to 1, with update false, so this
					// download replaces the rows.
					new DownloadFavNewsListTask().execute(String.format(
							getString(R.string.NEWS_LIST),CategoryID, page, "25"));
					showProgress();
				}
			} else {
				// Failures show a toast instead of a dialog, and only NO_RESULT clears the rows;
				// other errors keep the previous list.
				String msg;
				switch (result) {
				case NO_RESULT:
					// No categories (all removed): the old rows go too.
					Constant.NewsFavouriteObjectList.clear();
					newsAdapter.clear();
					msg = getString(R.string.no_search_result);
					break;
				case TIMEOUT:
					msg = getString(R.string.network_timeout_error);
					break;
				case PARSE_ERROR:
					msg = getString(R.string.data_parse_error);
					break;
				default:
					msg = getString(R.string.network_error);
					break;
				}
				System.out.println("can't download popup");
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
