/*
 * Shows the user's saved news as a list, loads it page by page, and deletes an entry on long
 * press. Loading and deleting run in AsyncTasks that fill the shared Constant.NewsSearchObjectList
 * in the background by parsing an XML feed. Each task's onPostExecute then copies that list into
 * the adapter on the UI thread. When the stored uid is "0", the feed comes from the local
 * "saved_news" cache and a delete rewrites that cache on the device; otherwise both go to the
 * server and the response is written to the "saved_news" file. The fields page, update and isEnd
 * carry paging state between onScroll, onLoadMore and the tasks.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvolix.Constant;
import com.telvolix.R;
import com.telvolix.content.NewsSearchListContentHandler;
import com.telvolix.news.object.NewsListObject;
import com.telvolix.utils.HttpDownloader;
import com.telvolix.utils.TelvoLixUtils.ResultCode;
import com.utils.FunctionHelper;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.ParseException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Implements OnScrollListener itself so that reaching the end of the list can trigger onLoadMore.
 */
public class JingbaoSaveNewsActivity extends Activity implements OnScrollListener{

	private static final String tag = "save news";
	private ListView listview;
	private Context context;
	NewsListAdapter 		newsAdapter;
	private FrameLayout 	loading;
	private TextView 		textView;
	private PopupWindow 	popupView;
	private Resources 		res;
	float startX; 
	float endX; 
	/**
	 * page is the 1-based page last requested. update true makes a load task append to the shared
	 * list instead of replacing it. isEnd stops further paging once a page adds no rows.
	 */
	int page = 1;
	boolean isEnd = false;
	boolean update = false;
	
	/**
	 * Set false by onLoadMore and after the first successful load.
	 */
	private Boolean isRefresh = true;
	/**
	 * Time in milliseconds of the last onLoadMore started from onScroll, used to allow at most one
	 * per second.
	 */
	private long lastLoadMoreTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_save);
		
		res=getResources();
		this.context=JingbaoSaveNewsActivity.this;
		
		loading = (FrameLayout) findViewById(R.id.loading);
		
		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getString(R.string.save_edit));
		text_title.setVisibility(TextView.VISIBLE);
		
		ImageButton back_button = (ImageButton) findViewById(R.id.back_button);
        back_button.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
	
			}
        });
        
        listview = (ListView) findViewById(R.id.listView1);
        listview.setOnScrollListener(this);
        
		// Tasks fill this static list in the background. The adapter keeps its own list, which takes
		// the static one's rows on the UI thread when a task ends.
		Constant.NewsSearchObjectList.clear();
		newsAdapter = new NewsListAdapter(this, R.layout.new_list_cell,new ArrayList<NewsListObject>());
		listview.setAdapter(newsAdapter);
		listview.setFooterDividersEnabled(true);
		
		// Opens the detail screen for the tapped row, passing the row's list position as header_id
		// (not a news id) together with mode 3.
		OnItemClickListener oItemlistener =  new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Intent  intent = new Intent();
				intent.putExtra("header_id", arg2);
				intent.putExtra("mode", 3);
				intent.setClass(JingbaoSaveNewsActivity.this, TelvolixNewsDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				JingbaoSaveNewsActivity.this.startActivity(intent);
				JingbaoSaveNewsActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				
			}
		};


		OnItemLongClickListener longClickListener= new OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int mPosition, long id) {
				Log.i(tag,"item long click"+mPosition);

				// Offers the choices in R.array.selectDelete; only the first entry (index 0) does
				// anything.
				AlertDialog.Builder builder=new AlertDialog.Builder(JingbaoSaveNewsActivity.this);
				builder.setTitle("");
				builder.setItems(R.array.selectDelete, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								String deleteUrl=null;

								Log.i(tag,"check news id "+Constant.NewsSearchObjectList.get(mPosition).getNews_id());
								// The id is read from the shared list at the pressed position.
								// This matches the adapter row because the adapter is refilled
								// from that list whenever a task ends. For example, a long press
								// on row 3 appends "&id=" plus the news_id of item 3.
								deleteUrl=getString(R.string.DELETE_SAVE_NEWS) + "&id="+Constant.NewsSearchObjectList.get(mPosition).getNews_id();

								(new DeleteSaveNewsListTask()).execute(deleteUrl);
								showProgress();
							
								break;
						}
										
					}
				});
				builder.show();

				return true;
			}};
			
        listview.setOnItemClickListener(oItemlistener);
        listview.setOnItemLongClickListener(longClickListener);
        
		String searchUrl=null;
		// Resets paging so the first result replaces any rows. The request asks for page "1" with
		// "25" and the stored uid.
		update = false;
		isEnd = false;
		page = 1;
		searchUrl = String.format(getString(R.string.GET_SAVE_NEWS), "1" , "25",FunctionHelper.loadUid(context));
		(new GetSaveNewsListTask()).execute(searchUrl);
		showProgress();
		this.checkNetWorkConnection();
	}
	/**
	 * Returns true only when there is an active network and it is connected; it returns false when
	 * getActiveNetworkInfo gives null.
	 */
	public Boolean checkNetWorkConnection()
	{
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return ((networkInfo == null) || !networkInfo.isConnected()) ? false : true;
	}
	
	/**
	 * Requests the next page as an append. For example, after the first page, page becomes 2 and
	 * the URL is formatted with 2, "25" and the uid.
	 */
	public void onLoadMore(){
		String searchUrl=null;
				
		page++;
		update = true;
		isRefresh = false;
		searchUrl = String.format(getString(R.string.GET_SAVE_NEWS), page , "25",FunctionHelper.loadUid(context));
		(new GetSaveNewsListTask()).execute(searchUrl);
		showProgress();
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// load the next page when the end of the list is reached, at most once per second, until a
		// page brings nothing
		if((System.currentTimeMillis() - lastLoadMoreTime > 1000) && !isEnd && (firstVisibleItem + visibleItemCount == totalItemCount)
				&& (listview.getCount() > listview.getChildCount())){
			// Example: with 25 rows and rows 20 to 24 on screen, 20 + 5 == 25 and 25 > 5 child
			// views, so a load starts unless one ran under 1000 ms ago or isEnd is set. The
			// getCount > getChildCount test skips loading while the whole list fits on screen.
			this.onLoadMore();
			lastLoadMoreTime = System.currentTimeMillis();
		}
	
	}
	
	
	/**
	 * Shows the loading overlay; each task's onPostExecute hides it again through hiddenProgress.
	 */
	private void showProgress()
	{
		Log.i("loading","show loading");
		if (loading != null) {
			System.out.println("loading not null");
			loading.setVisibility(View.VISIBLE);
		}
		else
		{
			System.out.println("loading is null");
		}
		
	}
	private void hiddenProgress()
	{
		
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Loads one page of saved news from the single URL given, fills the shared list and reports
	 * the outcome as a ResultCode.
	 */
	private class GetSaveNewsListTask extends
			AsyncTask<String, Integer, ResultCode> {

		@Override
		protected ResultCode doInBackground(String... data) {
			ResultCode result = ResultCode.SUCCESS;
			String resultStr = null;
			System.out.println(data[0]);
			try {

				// With uid "0" the URL is not used; the cached feed is parsed instead.
				if("0".equals(FunctionHelper.loadUid(context))){
					resultStr = FunctionHelper.loadFeed("saved_news", context);
					// A missing feed, or one shorter than 10 characters, is replaced by a document
					// with one news element of empty fields, so the parse still has well-formed
					// input.
					if (resultStr == null || resultStr.length() < 10){
						resultStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<root version=\"v1.0\">" + "<news_list>"
						+ "<news>" +
					            "<news_id></news_id>" +
					            "<title></title>" +
					            "<img_url></img_url>" +
					            "<cate_id></cate_id>" +
					            "<cate_name></cate_name>" +
					            "<news_url></news_url>" +        
					            "<desc></desc>" +
					            "<dateline></dateline>" +
					            "</news>" +
						"</news_list>"
						+ "</root>";
					}
					// The local feed holds every saved item with no paging, so it replaces the
					// list instead of being appended, and there is no next page.
					update = false;
					isEnd = true;
				}
				else{
					//remote version
					HttpDownloader hd = new HttpDownloader();

					// The downloaded text overwrites the private "saved_news" file before it is
					// parsed.
					resultStr = hd.download(data[0]);
					
					//cache xml
					FileOutputStream fos = context.openFileOutput("saved_news", MODE_PRIVATE);
					OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
					BufferedWriter writer = new BufferedWriter(osw, 8192);
					try {
						writer.write(resultStr);
						writer.flush();
					} finally {
						writer.close();
					}
				}
				System.out.println(resultStr);
				Log.e("resultStr",""+ resultStr);
				// A first or local load replaces the shared rows; a load-more keeps them, so the
				// parsed page adds to the end.
				if (!update)
					Constant.NewsSearchObjectList.clear();

				// Size before parsing, compared below with the size after it.
				int before_int = Constant.NewsSearchObjectList.size();
				System.out.println("before_int" + before_int);
					
				SAXParserFactory factory = SAXParserFactory.newInstance();   
					
				// External general and parameter entities are turned off. A parser that rejects
				// these features throws SAXException, which is caught so parsing goes on with its
				// defaults.
				factory.setNamespaceAware(true);
				XMLReader reader = factory.newSAXParser().getXMLReader();
				try {
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException ignored) {
					// parser does not support these features
				}
	
					
				reader.setContentHandler(new NewsSearchListContentHandler());  
	 
					
				// The content handler is given no list. The size of Constant.NewsSearchObjectList
				// before and after this call is what shows whether rows were added.
				reader.parse(new InputSource(new StringReader(resultStr)));

				// An empty shared list gives NO_RESULT even when the parse succeeded.
				if (Constant.NewsSearchObjectList == null
						|| Constant.NewsSearchObjectList.size() == 0)
					result = ResultCode.NO_RESULT;
				else {
					int after_int = Constant.NewsSearchObjectList.size();
					System.out.println("after_int" + after_int);
					// Example: page 3 is requested with 50 rows already held and the list stays at
					// 50. Then page goes back to 2 and isEnd stops onScroll from asking again.
					if (before_int == after_int) {
						page--;
						isEnd = true;
					}
				}

			} 
			catch (Exception e) {
					// Parse failures map to PARSE_ERROR, a socket timeout to TIMEOUT, a missing
					// file to NO_RESULT, and any other exception, such as an I/O error, to
					// GENERAL_ERROR.
					if ( e instanceof ParseException || e instanceof SAXException)
						result = ResultCode.PARSE_ERROR;
					else if ( e instanceof SocketTimeoutException )
						result = ResultCode.TIMEOUT;
					else if ( e instanceof FileNotFoundException )
						result = ResultCode.NO_RESULT;	
					else
						result = ResultCode.GENERAL_ERROR;
			}

			return result;

		}

		@Override
		protected void onPostExecute(ResultCode result) {
			hiddenProgress();
			// The adapter is refilled from the shared list on every outcome, errors included, so
			// it shows whatever the background work left there.
			newsAdapter.clear();
			newsAdapter.addAll(Constant.NewsSearchObjectList);

			if (result != ResultCode.SUCCESS) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						JingbaoSaveNewsActivity.this)
						.setTitle(R.string.error)
						.setNeutralButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int arg1) {
										dialog.dismiss();
									}
								});

				// Picks the dialog message from the result code; GENERAL_ERROR and any other code
				// fall to the network error text.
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
			}
			else {
				newsAdapter.notifyDataSetChanged();

				if (isRefresh) {

				
					if (isRefresh)
						isRefresh = false;
				}

			}
		}
	}
	

	@SuppressWarnings("hiding")

	private class NewsListAdapter extends ArrayAdapter<NewsListObject> {

		/**
		 * This is the same list passed to ArrayAdapter, so clear and addAll on the adapter change
		 * what getView reads here.
		 */
		private ArrayList<NewsListObject> items;

		public NewsListAdapter(Context context, int textViewResourceId,
				ArrayList<NewsListObject> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflates saved_new_list_cell rather than the layout given to the constructor;
				// recycled views are reused as they are.
				v = vi.inflate(R.layout.saved_new_list_cell, null);
			}
			NewsListObject o = items.get(position);
			
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.title);
				if (tt != null) {

					tt.setText(o.getTitle());
				}
				else{
					tt.setText("");
				}
			}

			return v;
		}

	}
	/**
	 * 删除信息列表任务
	 */
	private class DeleteSaveNewsListTask extends
			AsyncTask<String, Integer, ResultCode> {

		/**
		 * Takes the delete URL, removes the entry and reparses the resulting feed into the shared
		 * list.
		 */
		@Override
		protected ResultCode doInBackground(String... data) {
			ResultCode result = ResultCode.SUCCESS;
			
			try {
				String resultStr;
				if("0".equals(FunctionHelper.loadUid(context))){
					update = false;
					String[] t = null;
					
					// The id is the text after "&id=". For example, "...&id=42" gives "42"; a URL
					// without that part gives "0".
					if (data[0] != null)
						t =data[0].split("&id=");
					String uid;
					if (t.length >1)
						uid = t[1];
					else
						uid = "0";
					
					List<NewsListObject> temp = new ArrayList<NewsListObject>();
					
					// Keeps every row whose news_id differs, so all rows with that id are removed.
					for (NewsListObject object : Constant.NewsSearchObjectList) {
						if (!object.getNews_id().equals(uid))
							temp.add(object);
					}
					
					Constant.NewsSearchObjectList.clear();
					
					Constant.NewsSearchObjectList.addAll(temp);
					
					/*build xml file*/
					StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					sb.append("<root version=\"v1.0\">");
					sb.append("<news_list>");
					/* 循环录入数据 */
					for (NewsListObject object : temp){
					
						sb.append("<news>");
						sb.append("<news_id>" + object.getNews_id() + "</news_id>");
						sb.append("<title>" + TextUtils.htmlEncode(String.valueOf(object.getTitle())) + "</title>");
						sb.append("<img_url>" + TextUtils.htmlEncode(String.valueOf(object.getImg_url())) + "</img_url>");
						sb.append("<cate_id>" + object.getCate_id() + "</cate_id>");
						sb.append("<cate_name>" + TextUtils.htmlEncode(String.valueOf(object.getCate_name())) + "</cate_name>");
						// Text is escaped, and the URL has "&" escaped for its query separators,
						// because the file is parsed again below.
						String temp_url = object.getNews_url().replaceAll("&", "&amp;");
						
						sb.append("<news_url>" + temp_url + "</news_url>");
						sb.append("<desc>" + TextUtils.htmlEncode(String.valueOf(object.getDesc())) + "</desc>");
						sb.append("<dateline>" + object.getDateline() + "</dateline>");
						sb.append("</news>");
					}
					sb.append("</news_list>");
					sb.append("</root>");

					// The rebuilt feed is cached, then read back from the cache, so the parse
					// below sees what was stored.
					FunctionHelper.cacheFeed("saved_news", sb.toString(), context);
					
					Constant.NewsSearchObjectList.clear();
					resultStr = FunctionHelper.loadFeed("saved_news", context);
					
				}else{
					
					// The answer is the whole remaining list, so it replaces the rows too.
					update = false;
					HttpDownloader hd = new HttpDownloader();	
					// The server's reply overwrites the "saved_news" file, as in a normal load.
					resultStr = hd.download(data[0]);
					
					//cache xml
					FileOutputStream fos = context.openFileOutput("saved_news", MODE_PRIVATE);
					OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
					BufferedWriter writer = new BufferedWriter(osw, 8192);
					try {
						writer.write(resultStr);
						writer.flush();
					} finally {
						writer.close();
					}
										
				}
				
		
				System.out.println(resultStr);
				Log.e("resultStr",""+ resultStr);
				
				if (!update)
					Constant.NewsSearchObjectList.clear();

				// Also empties Constant.NewsListObjectList before parsing.
				Constant.NewsListObjectList.clear();

				int before_int = Constant.NewsSearchObjectList.size();
				System.out.println("before_int" + before_int);
					
				SAXParserFactory factory = SAXParserFactory.newInstance();   
					
				factory.setNamespaceAware(true);
				XMLReader reader = factory.newSAXParser().getXMLReader();
				try {
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException ignored) {
					// parser does not support these features
				}
	
					
				reader.setContentHandler(new NewsSearchListContentHandler());  
	 
					
				reader.parse(new InputSource(new StringReader(resultStr)));
				if (Constant.NewsSearchObjectList == null
						|| Constant.NewsSearchObjectList.size() == 0)
					result = ResultCode.NO_RESULT;
				else {
					int after_int = Constant.NewsSearchObjectList.size();
					System.out.println("after_int" + after_int);
					// Same end-of-data check as in the load task: no growth steps page back and
					// sets isEnd.
					if (before_int == after_int) {
						page--;
						isEnd = true;
					}
				}
				
			} catch (Exception e) {
					if ( e instanceof ParseException || e instanceof SAXException)
						result = ResultCode.PARSE_ERROR;
					else if ( e instanceof SocketTimeoutException )
						result = ResultCode.TIMEOUT;
					else if ( e instanceof FileNotFoundException )
						result = ResultCode.NO_RESULT;
					else
						result = ResultCode.GENERAL_ERROR;
			}

			return result;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// The shared list is shown at once, and paging is reset to page 1 with isEnd false so
			// scrolling can load again.
			hiddenProgress();
			newsAdapter.clear();
			newsAdapter.addAll(Constant.NewsSearchObjectList);
			((NewsListAdapter) newsAdapter).notifyDataSetChanged();
			update = false;
			isEnd = false;
			page = 1;
			// With uid "0" the adapter already holds the rewritten list; otherwise page one is
			// reloaded from the server.
			if("0".equals(FunctionHelper.loadUid(context))){
				((NewsListAdapter) newsAdapter).notifyDataSetChanged();
			}
			else{
				//向服务器递交请求加载更新的新闻
				String DetailUrl = String.format(getString(R.string.GET_SAVE_NEWS), "1", "25",
						FunctionHelper.loadUid(context));
				(new GetSaveNewsListTask()).execute(DetailUrl);
				// After a successful delete, paging is reset again and another page-one load is
				// started.
				if (result == ResultCode.SUCCESS) {
					((NewsListAdapter) newsAdapter).notifyDataSetChanged();
					update = false;
					isEnd = false;
					page = 1;
					//向服务器递交请求加载更新的新闻
					String listUrl = String.format(getString(R.string.GET_SAVE_NEWS), "1", "25",
							FunctionHelper.loadUid(context));
					(new GetSaveNewsListTask()).execute(listUrl);

				}
			}
			
		}

	}

}
