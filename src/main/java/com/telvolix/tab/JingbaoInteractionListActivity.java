/*
 * Shows a paged list of activities, ballots or questionnaires inside a tab, chosen by the "type"
 * extra. onCreate picks a mode and one of the shared Constant lists, builds the adapter and starts
 * a DownloadActivityListTask for the first page of 15 items. That task downloads XML, runs a SAX
 * content handler, and its onPostExecute copies the shared list into the adapter. Scrolling to the
 * end calls onLoadMore for the next page, and the header refresh button reloads from page 1.
 * Tapping a row opens the detail screen, and for non-ballot rows only when a user is stored.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.telvolix.content.NewsActivitysContentHandler;
import com.telvolix.content.NewsBallotsContentHandler;
import com.telvolix.content.NewsQuestContentHandler;
import com.telvolix.news.object.LoginObject;
import com.telvolix.news.object.NewsActivityObject;
import com.telvolix.utils.HttpDownloader;
import com.telvolix.utils.TelvoLixUtils;
import com.utils.FunctionHelper;

import java.io.FileNotFoundException;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.ParseException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class JingbaoInteractionListActivity extends Activity implements AbsListView.OnScrollListener {
	final Activity activity = this;
	private ListView listview;
	private FrameLayout loading;
	private FrameLayout no_data;
	InteractionListAdapter inter_list_Adapter;
	/**
	 * 1-based number of the last page requested; onLoadMore raises it and the task lowers it again
	 * when a page adds no rows.
	 */
	int page = 1;
	/**
	 * Set once a page adds no rows; while it is true onScroll requests no more pages, and only the
	 * refresh button clears it.
	 */
	boolean isEnd = false;
	private String type;
	/**
	 * When false, the task clears the shared list before parsing (a fresh load); onLoadMore sets
	 * it true so new rows are appended.
	 */
	boolean update = false;
	private Boolean isRefresh = true;
	/**
	 * 1 = activities, 2 = ballots, 3 = questionnaires; it chooses the URL, shared list, content
	 * handler, title and empty-list tip. Any other type leaves it at 0.
	 */
	int mode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.interaction_list);

		listview = (ListView) findViewById(R.id.listView1);
		loading = (FrameLayout) findViewById(R.id.loading);
		no_data = (FrameLayout) findViewById(R.id.no_data);

		Bundle extras = getIntent().getExtras();
		type = extras.getString("type");

		// Each type has its own shared list in Constant; clearing it first means the adapter
		// starts empty until the first download finishes.
		if (extras.getString("type").equals("even")) {

			ImageButton refresh_button = (ImageButton) Constant.tabHost
					.findViewById(R.id.refresh_button);
			refresh_button.setBackgroundResource(R.drawable.event_button);
			mode = 1;
			Constant.NewsActivityObjectList.clear();
			inter_list_Adapter = new InteractionListAdapter(this,
					R.layout.interaction_list_cell,
					Constant.NewsActivityObjectList);

		} else if (extras.getString("type").equals("vote")) {
			ImageButton refresh_button = (ImageButton) Constant.tabHost
					.findViewById(R.id.refresh_button);
			refresh_button.setBackgroundResource(R.drawable.vote_button);
			mode = 2;
			Constant.NewsBallotObjectList.clear();

			inter_list_Adapter = new InteractionListAdapter(this,
					R.layout.interaction_list_cell,
					Constant.NewsBallotObjectList);
		} else if (extras.getString("type").equals("quest")) {
			ImageButton refresh_button = (ImageButton) Constant.tabHost
					.findViewById(R.id.refresh_button);
			refresh_button.setBackgroundResource(R.drawable.quest_button);
			mode = 3;
			Constant.NewsQuestionObjectList.clear();
			inter_list_Adapter = new InteractionListAdapter(this,
					R.layout.interaction_list_cell,
					Constant.NewsQuestionObjectList);
		}
		System.out.println("mode: " + mode);

		listview.setAdapter(inter_list_Adapter);
		listview.setFooterDividersEnabled(true);
		listview.setOnScrollListener(this);

		// The format strings take the page and then the page size, so every request here asks for
		// page 1 with 15 rows.
		if (mode == 1) {
			new DownloadActivityListTask()
					.execute(String.format(getString(R.string.ACTIVITY_LIST),
							"1", "15"));
		} else if (mode == 2) {
			new DownloadActivityListTask().execute(String.format(
					getString(R.string.BALLOT_LIST), "1", "15"));
		} else if (mode == 3) {
			new DownloadActivityListTask().execute(String.format(
					getString(R.string.QUEST_LIST), "1", "15"));
		}
		showProgress();

		AdapterView.OnItemClickListener oItemlistener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.putExtra("mode", mode);
				// The clicked row position, not an item id, is passed as header_id.
				intent.putExtra("header_id", arg2);
				LoginObject user = FunctionHelper.loadUser(activity);
				// Ballots open without login. Activities and questionnaires need a stored user;
				// without one a toast is shown and the account screen opens instead.
				if (mode == 2) {
					intent.setClass(activity,
							TelvolixInteractionDetailActivity.class);
				} else {
					if (user == null) {
						Toast.makeText(activity,
								getString(R.string.op_need_login),
								Toast.LENGTH_SHORT).show();
						intent.setClass(activity,
								JingbaoAccountActivity.class);
					} else {
						intent.setClass(activity,
								TelvolixInteractionDetailActivity.class);
						// Builds the login query from the stored user, URL-encoding uname and
						// org_psw so characters such as & or spaces keep the query string intact.
						// The detail screen receives it as login_url.
						String te = "member.php?mod=logging&action=login&username="
								+ URLEncoder.encode(user.uname)
								+ "&password="
								+ URLEncoder.encode(user.org_psw) + "&loginsubmit=1";
						intent.putExtra("login_url",
								getString(R.string.domain_login) + te);
					}
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		};
		listview.setOnItemClickListener(oItemlistener);

	}
	
	/**
	 * The header views belong to the shared tabHost, so each list screen resets them when shown:
	 * the logo is hidden, the title is set per mode, search_button becomes a refresh button and
	 * refresh_button becomes a back button.
	 */
	@Override
	
	protected void onResume() 
	{

		super.onResume();
		ImageView logo = (ImageView) Constant.tabHost
				.findViewById(R.id.image_title);
		logo.setVisibility(View.GONE);
		TextView tab_title = (TextView) Constant.tabHost
				.findViewById(R.id.text_title);
		if (mode == 1) 
		{
			tab_title.setText(getString(R.string.activity));
		} 
		else if (mode == 2)
		{
			tab_title.setText(getString(R.string.ballot));
		} 
		else if (mode == 3) 
		{
			tab_title.setText(getString(R.string.question));
		}
		tab_title.setVisibility(View.VISIBLE);
		ImageButton refresh_button = (ImageButton) Constant.tabHost
				.findViewById(R.id.search_button);
		refresh_button.setVisibility(View.VISIBLE);
		refresh_button.setBackgroundResource(R.drawable.refresh_button);
		refresh_button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// Resetting update, isEnd and page makes the next task clear the shared list and
				// restart paging from page 1.
				update = false;
				isEnd = false;
				page = 1;
				showProgress();

				if (mode == 1) {
					new DownloadActivityListTask().execute(String.format(
							getString(R.string.ACTIVITY_LIST), "1", "15"));
				} else if (mode == 2) {
					new DownloadActivityListTask().execute(String.format(
							getString(R.string.BALLOT_LIST), "1", "15"));
				} else if (mode == 3) {
					new DownloadActivityListTask().execute(String.format(
							getString(R.string.QUEST_LIST), "1", "15"));
				}
				hiddenNoData();
			}
		});
			ImageButton back_button = (ImageButton) Constant.tabHost
				.findViewById(R.id.refresh_button);
			back_button.setVisibility(View.VISIBLE);
			// onResume runs after onCreate, so this replaces the per-mode background that onCreate
			// put on refresh_button.
			back_button.setBackgroundResource(R.drawable.back_button);
			back_button.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) 
			{
				onBackPressed();
				System.out.println("done_button");
			}
		});
	}

	@Override
	public void onBackPressed() 
	{
		System.out.println("back!!");
		// Rather than finishing, this swaps the activity group's content for
		// JingbaoInteractionActivity's window, started through the group's local activity manager
		// with CLEAR_TOP set.
		Intent intent = new Intent(JingbaoInteractionListActivity.this, JingbaoInteractionActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = JingbaoInteractionActivityGroup.group.getLocalActivityManager().startActivity("JingbaoInteractionActivity", intent);
		View view = w.getDecorView();
		JingbaoInteractionActivityGroup.group.setContentView(view);
	}	

	/**
	 * Requests the next page in append mode. Example: after the first 15 rows, page becomes 2 and
	 * the URL is formatted with 2 and "15". If that page adds nothing, the task steps page back to
	 * 1 and sets isEnd.
	 */
	public void onLoadMore() {
		page++;
		update = true;
		isRefresh = false;
		if (mode == 1) {
			new DownloadActivityListTask().execute(String.format(
					getString(R.string.ACTIVITY_LIST), page, "15"));
		} else if (mode == 2) {
			new DownloadActivityListTask().execute(String.format(
					getString(R.string.BALLOT_LIST), page, "15"));
		} else if (mode == 3) {
			new DownloadActivityListTask().execute(String.format(
					getString(R.string.QUEST_LIST), page, "15"));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private long lastLoadMoreTime = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// load the next page at most once per second when the list end is reached
		if ((System.currentTimeMillis() - lastLoadMoreTime) > 1000
				&& !isEnd && (firstVisibleItem + visibleItemCount) == totalItemCount
				&& listview.getCount() > listview.getChildCount()) {
			// Example: 15 rows with rows 10 to 14 visible gives 10 + 5 == 15, so the end is
			// reached. The getCount > getChildCount check keeps a list that fits on screen from
			// paging.
			onLoadMore();
			lastLoadMoreTime = System.currentTimeMillis();
		}
	}

	private void showProgress() {
		if (loading != null)
			loading.setVisibility(View.VISIBLE);
	}

	private void hiddenProgress() {
		if (loading != null)
			loading.setVisibility(View.GONE);
	}

	/**
	 * Shows the empty panel with a tip that depends on the mode; for mode 0 the tip text is left
	 * as it is.
	 */
	private void showNoData() {
		if (no_data != null) {
			no_data.setVisibility(View.VISIBLE);
			TextView tips = (TextView) no_data.findViewById(R.id.tips);
			switch (mode) {
			case 1:
				tips.setText("暂无活动");
				break;

			case 2:
				tips.setText("暂无投票");
				break;
			case 3:
				tips.setText("暂无问卷");
				break;
			}
		}
	}

	private void hiddenNoData() {
		if (no_data != null)
			no_data.setVisibility(View.GONE);
	}

	/**
	 * Each execute does one download and parse, with data[0] as the formatted list URL. The three
	 * mode branches differ only in which shared list and content handler they use.
	 */
	private class DownloadActivityListTask extends
			AsyncTask<String, Integer, TelvoLixUtils.ResultCode> {


		@Override
		protected TelvoLixUtils.ResultCode doInBackground(String... data) {
			TelvoLixUtils.ResultCode result = TelvoLixUtils.ResultCode.SUCCESS;
			try {
				if (mode == 1) {
					HttpDownloader hd = new HttpDownloader();
					String resultStr = hd.download(data[0]);
					System.out.println(resultStr);
					Log.e("resultStr", "" + resultStr);

					// A fresh load drops the old rows, while an append keeps them, so before_int
					// counts the rows already shown.
					if (update == false)
						Constant.NewsActivityObjectList.clear();
					int before_int = Constant.NewsActivityObjectList.size();
					System.out.println("before_int" + before_int);

					SAXParserFactory factory = SAXParserFactory.newInstance();

					factory.setNamespaceAware(true);
					XMLReader reader;

					reader = factory.newSAXParser().getXMLReader();
					// Stops the parser from resolving external general and parameter entities
					// named in the downloaded text.
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					// The size checks below read Constant.NewsActivityObjectList after parsing, so
					// they depend on this handler adding the parsed rows to that list.
					reader.setContentHandler(new NewsActivitysContentHandler());
					reader.parse(new InputSource(new StringReader(resultStr)));

					// An empty list after parsing means there is nothing to show, which gives
					// NO_RESULT. If rows exist but none were added (for example 15 before and 15
					// after), the last page has been passed, so page is stepped back and isEnd
					// stops further loading.
					if (Constant.NewsActivityObjectList == null
							|| Constant.NewsActivityObjectList.size() == 0) {
						result = TelvoLixUtils.ResultCode.NO_RESULT;
					} else {
						int after_int = Constant.NewsActivityObjectList.size();
						if (before_int == after_int) {
							page--;
							isEnd = true;
						}
					}
				}

				else if (mode == 2) {
					HttpDownloader hd = new HttpDownloader();
					String resultStr = hd.download(data[0]);
					System.out.println(resultStr);
					Log.e("resultStr", "" + resultStr);

					if (update == false)
						Constant.NewsBallotObjectList.clear();
					int before_int = Constant.NewsBallotObjectList.size();
					System.out.println("before_int" + before_int);

					SAXParserFactory factory = SAXParserFactory.newInstance();

					factory.setNamespaceAware(true);
					XMLReader reader;

					reader = factory.newSAXParser().getXMLReader();
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					// Same steps as mode 1, using the ballot list and handler.
					reader.setContentHandler(new NewsBallotsContentHandler());
					reader.parse(new InputSource(new StringReader(resultStr)));

					if (Constant.NewsBallotObjectList == null
							|| Constant.NewsBallotObjectList.size() == 0) {
						result = TelvoLixUtils.ResultCode.NO_RESULT;
					} else {
						int after_int = Constant.NewsBallotObjectList.size();
						if (before_int == after_int) {
							page--;
							isEnd = true;
						}
					}

				} else if (mode == 3) {
					HttpDownloader hd = new HttpDownloader();
					String resultStr = hd.download(data[0]);
					System.out.println(resultStr);
					Log.e("resultStr", "" + resultStr);

					if (update == false)
						Constant.NewsQuestionObjectList.clear();
					int before_int = Constant.NewsQuestionObjectList.size();
					System.out.println("before_int" + before_int);

					SAXParserFactory factory = SAXParserFactory.newInstance();

					factory.setNamespaceAware(true);
					XMLReader reader;

					reader = factory.newSAXParser().getXMLReader();
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					// Same steps as mode 1, using the question list and handler.
					reader.setContentHandler(new NewsQuestContentHandler());
					reader.parse(new InputSource(new StringReader(resultStr)));

					if (Constant.NewsQuestionObjectList == null
							|| Constant.NewsQuestionObjectList.size() == 0) {
						result = TelvoLixUtils.ResultCode.NO_RESULT;
					} else {
						int after_int = Constant.NewsQuestionObjectList.size();
						if (before_int == after_int) {
							page--;
							isEnd = true;
						}
					}
				}
			} catch (Exception e) {
					// Maps each failure to a result code for onPostExecute. A missing resource
					// (FileNotFoundException) counts as no data, and any unlisted exception counts
					// as a general error.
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
			// Runs on the UI thread for every result. The adapter's own copy is emptied and
			// refilled from items, the shared list the task just changed, so an error still shows
			// whatever rows that list holds.
			inter_list_Adapter.clear();
			inter_list_Adapter.addAll(inter_list_Adapter.items);
			if (result != TelvoLixUtils.ResultCode.SUCCESS) {

				switch (result) {
				case NO_RESULT:
					showNoData();
					break;
				case TIMEOUT:
					Toast.makeText(activity,
							getString(R.string.network_timeout_error),
							Toast.LENGTH_SHORT).show();
					break;
				case PARSE_ERROR:
					Toast.makeText(activity,
							getString(R.string.data_parse_error),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(activity,
							getString(R.string.network_error),
							Toast.LENGTH_SHORT).show();

				}

			} else {

				inter_list_Adapter.notifyDataSetChanged();

				if (isRefresh) {

					isRefresh = false;
				}

			}
		}

	}

	/**
	 * Shows the title and dateline of each NewsActivityObject. The same element type serves
	 * activities, ballots and questionnaires.
	 */
	private class InteractionListAdapter extends ArrayAdapter<NewsActivityObject> {

		/**
		 * The shared Constant list this adapter was built from; onPostExecute reads it to refill
		 * the displayed copy.
		 */
		private ArrayList<NewsActivityObject> items;

		public InteractionListAdapter(Context context, int textViewResourceId,
				ArrayList<NewsActivityObject> items) {
			// The adapter shows a copy, refilled from items (filled by the download task in the
			// background) when a download has finished.
			super(context, textViewResourceId, new ArrayList<NewsActivityObject>(items));
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row view when the list passes one, and inflates
			// interaction_list_cell only when it does not.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.interaction_list_cell, null);

			}
			NewsActivityObject o = getItem(position);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.title);
				tt.setText(o.getTitle());
				TextView td = (TextView) v.findViewById(R.id.date);
				td.setText(o.getDateline());
			}
			return v;
		}
	}
}
