/*
 * Builds a home screen of two swipeable pagers, one of headline pages and one of category button
 * pages, from the shared lists in Constant, each pager with a row of dot indicators. Two
 * AsyncTasks download, or read from cache, the header and category XML feeds and refill those
 * lists by SAX parsing. They report to a shared Handler with the codes 1 and 2, and when the
 * summed reports reach 3 the handler calls onCreate again, which rebuilds every view from the
 * refilled lists. The refresh button on the tab host, wired in onResume, starts both tasks after
 * resetting the sum. Tapping a headline opens the detail screen for the current header page, and
 * tapping a category embeds the list screen in the activity group.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolix.Constant;
import com.telvolix.R;
import com.telvolix.content.NewsCategoryContentHandler;
import com.telvolix.content.NewsHeaderContentHandler;
import com.telvolix.news.object.NewsCategoryObject;
import com.telvolix.news.object.NewsHeaderObject;
import com.telvolix.utils.HttpDownloader;
import com.telvolix.utils.TelvoLixUtils;
import com.utils.FunctionHelper;

import java.io.FileNotFoundException;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.ParseException;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TelvolixHomeNew extends Activity {
	/**
	 * Width and height in pixels of each indicator dot, passed straight to
	 * LinearLayout.LayoutParams.
	 */
	private static final int indicator_height = 30;
	ViewPager header_viewPager,category_viewPager;
	ArrayList<View> list;
	ArrayList<View> list_catagory;
	ImageView textView,textView_catagory;
	/**
	 * One dot per header page and one per category page; index i in each array matches page i of
	 * its pager.
	 */
	ImageView[] textViews,textViews_catagory;
	private LayoutInflater inflater;
	ViewGroup main,group;
	private View view;
	private Context context;
	private View.OnClickListener viewPager_l;
	/**
	 * Index of the header page last selected, kept by MyListener and sent as header_id when the
	 * headline image is tapped; reset to 0 on each build, matching the first page the pager shows.
	 */
	int onPage_pos=0;
	/**
	 * Running sum of the task reports received since the last reset.
	 */
	int handler_msg=0;
	// The header task reports 1 and the category task 2; once both have reported, the page is rebuilt.
	Handler handler = new Handler(){
		// The Handler is created with the activity on its main thread, so handleMessage and the
		// rebuild through onCreate run on the UI thread. Example after a refresh: the category
		// task reports 2, then the header task reports 1, the sum goes 0, 2, 3 and the page is
		// rebuilt; a single report leaves it at 1 or 2.
		@Override
		public void handleMessage(android.os.Message msg) {
			System.out.println("handler");
			handler_msg=handler_msg+msg.arg1;
			if(handler_msg==3){
				// Passing null re-runs the full setup: it clears handler_msg and the page
				// position, builds fresh view lists from Constant, replaces the content view and
				// starts another header download.
				onCreate(null);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		handler_msg=0;
		onPage_pos=0;
		inflater = getLayoutInflater();
		// Fresh lists on every call, so a rebuild does not append to the pages of the previous
		// layout.
		list = new ArrayList<View>();
		viewPager_l = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("onclick"+onPage_pos);
				Intent i=new Intent();
				// onPage_pos is a page index, and pages are built in Constant.NewsHeaderObjectList
				// order, so this is the list position of the headline on screen.
				i.putExtra("header_id", onPage_pos);
				
				i.setClass(TelvolixHomeNew.this, TelvolixNewsDetailActivity.class).setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		};
		list_catagory = new ArrayList<View>();
		// One listener shared by every category button; the button's tags, set in loadMainView,
		// carry the category id and its icon name.
		this.l = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 System.out.println("onclick");
				    Intent intent;
					intent = new Intent(TelvolixHomeNew.this,
							TelvolixNewList.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					bundle.putString("category_id", v.getTag().toString());
					// Looks up the display name by id in the shared category list; if no entry
					// matches, category_name is left out of the bundle, and with duplicate ids the
					// last match wins.
					for(NewsCategoryObject object : Constant.NewsCategoryObjectList){
						if(object.getCate_id().equals(v.getTag().toString())){
							bundle.putString("category_name", object.getName());
							Log.i("check cat name", "sent cat id"+object.getName());
						}
					}
					intent.putExtras(bundle);
					intent.putExtra("icon_id", v.getTag(R.id.tag_icon_id).toString());
					// The list screen is embedded in the activity group's window under the id
					// "TelvolixNewList" rather than started as its own screen.
					Window w = JingbaoHomeActivityGroup.group.getLocalActivityManager()
							.startActivity("TelvolixNewList", intent);
					View view = w.getDecorView();
					JingbaoHomeActivityGroup.group.setContentView(view);
			}
		};
		
		// The layout is built from whatever the Constant lists hold now, before this run's
		// download ends; only the header feed is fetched here, and the category feed only on
		// refresh.
		loadMainView();
		DownloadHeaderNewsTask task= new DownloadHeaderNewsTask();
		task.execute(getString(R.string.NEWS_HEADER));
	}
	/**
	 * Inflates one page per header entry and one page per eight categories, adds a dot row for
	 * each pager, sets the inflated home layout as the content view and attaches the adapters.
	 * Views are appended to list and list_catagory, so those must be fresh lists, as onCreate
	 * provides.
	 */
	public void loadMainView() {
		for (int i = 0; i < Constant.NewsHeaderObjectList.size(); i++) {
			NewsHeaderObject obj = Constant.NewsHeaderObjectList.get(i);
			View view = inflater.inflate(R.layout.header_page, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(obj.getTitle());

			ImageView photo = (ImageView) view.findViewById(R.id.image);
			photo.setOnClickListener(viewPager_l);
			
			// A null or empty image path shows the default logo; otherwise the path is appended to
			// the DOMAIN string to form the image address.
			if(obj.getImg_url()!=null && !"".equals(obj.getImg_url())){
				TelvoLixUtils.loadImage(TelvolixHomeNew.this.getString(R.string.DOMAIN)+obj.getImg_url(), photo, true);
			}else{
				photo.setImageResource(R.drawable.def_logo);
			}
			list.add(view);
		}
		// Category buttons are laid out eight to a page.
		int counter = 0;
		for (int i = 0; i < Constant.NewsCategoryObjectList.size(); i++) {
			// With 10 categories, i 0 opens page one and fills slots 0 to 7, and counter wraps to
			// 0 after i 7. Then i 8 opens page two in slot 0 and i 9 takes slot 1, giving two
			// pages. The view field carries the current page across iterations.
			if (counter % 8 == 0 || i == 0) {
				view = inflater.inflate(R.layout.category1, null);
				list_catagory.add(view);
			}
			// The icon value is a drawable name in package com.telvolix. An unknown name gives id 0.
			final int imgID = getResources().getIdentifier(
					Constant.NewsCategoryObjectList.get(i).getIcon_url(),
					"drawable", "com.telvolix");
			// Constant.category_button holds the slot view ids of one page, indexed 0 to 7 by
			// counter; only slots given a category are made visible here.
			ImageView button = (ImageView) view
					.findViewById(Constant.category_button[counter]);
			button.setVisibility(View.VISIBLE);
			// The default tag holds the category id and tag_icon_id the icon name; the click
			// listener reads both back with toString.
			button.setTag(Constant.NewsCategoryObjectList.get(i).getCate_id());
			button.setTag(R.id.tag_icon_id,
					Constant.NewsCategoryObjectList.get(i).getIcon_url());
			button.setOnClickListener(l);
			button.setImageResource(imgID);
			counter++;
			if (counter == 8) {
				counter = 0;
			}
		}
		ViewGroup main = (ViewGroup) inflater.inflate(R.layout.home, null);
		ViewGroup group=(ViewGroup) main.findViewById(R.id.header_news_page_point);
		header_viewPager=(ViewPager) main.findViewById(R.id.header_news_pager);
		
		ViewGroup group_catagory=(ViewGroup) main.findViewById(R.id.category_news_point);
		category_viewPager=(ViewPager) main.findViewById(R.id.category_news_pager);
		
		// Dot 0 starts white to match the first page each pager shows, and the rest start gray.
		textViews = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			textView = new ImageView(this);
			textView.setLayoutParams(new LinearLayout.LayoutParams(indicator_height,indicator_height));
			textViews[i]=textView;
			if(i==0){
				textViews[i].setImageResource(R.drawable.white_dot);
				textViews[i].setScaleType(ImageView.ScaleType.CENTER);
			}else{
				textViews[i].setImageResource(R.drawable.gray_dot);
				textViews[i].setScaleType(ImageView.ScaleType.CENTER);
			}
			group.addView(textViews[i]);
		}
		textViews_catagory = new ImageView[list_catagory.size()];
		for (int i = 0; i < list_catagory.size(); i++) {
			textView_catagory = new ImageView(this);
			textView_catagory.setLayoutParams(new LinearLayout.LayoutParams(indicator_height,indicator_height));
			textViews_catagory[i]=textView_catagory;
			if(i==0){
				textViews_catagory[i].setImageResource(R.drawable.white_dot);
				textViews_catagory[i].setScaleType(ImageView.ScaleType.CENTER);
			}else{
				textViews_catagory[i].setImageResource(R.drawable.gray_dot);
				textViews_catagory[i].setScaleType(ImageView.ScaleType.CENTER);
			}
			group_catagory.addView(textViews_catagory[i]);
		}
		setContentView(main);
		header_viewPager.setAdapter(new TabPageAdapter());
		header_viewPager.setOnPageChangeListener(new MyListener());
		category_viewPager.setAdapter(new catagoryAdapter());
		category_viewPager.setOnPageChangeListener(new catagoryListener());
		// The toast appears on every build, including each rebuild from the handler.
		Toast.makeText(this, this.getResources().getString(R.string.stop_loading), Toast.LENGTH_SHORT).show();
		// Looked up after setContentView because findViewById searches the current content view;
		// until this line first runs, loading is null and showProgress and hiddenProgress do
		// nothing.
		loading=(FrameLayout) this.findViewById(R.id.loading);
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("resume on TelvolixHomeNew");
		
		// The refresh button lives in the shared tab host, not in this layout; each resume gives
		// it this activity's background and click listener, replacing any earlier listener.
		ImageButton back_button = (ImageButton) Constant.tabHost.findViewById(R.id.refresh_button);
		back_button.setBackgroundResource(R.drawable.refresh_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both downloads may finish in either order. The handler sum waits for both
				// reports before rebuilding, counted from 0: onCreate's own header download reports too.
				handler_msg=0;
				// The overlay is hidden again only by the header task's onPostExecute.
				showProgress();
				DownloadCategoryTask nextTask = new DownloadCategoryTask();
				nextTask.execute(TelvolixHomeNew.this.getString(R.string.NEWS_CATEGORY));
				DownloadHeaderNewsTask task= new DownloadHeaderNewsTask();
				task.execute(TelvolixHomeNew.this.getString(R.string.NEWS_HEADER));
			}
		});
	}
	private View.OnClickListener l;
	private FrameLayout loading;


	private void showProgress() {
		if(loading!=null){
			loading.setVisibility(View.VISIBLE);
		}
	}
	private void hiddenProgress() {
		if(loading!=null){
			loading.setVisibility(View.GONE);
		}
	}
	/**
	 * Serves the prebuilt header page views: instantiateItem adds the stored view for a position
	 * and returns it as the key, isViewFromObject matches by identity, and destroyItem removes it,
	 * so the same view is reused each time its page comes back.
	 */
	class TabPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			// The PagerAdapter default, POSITION_UNCHANGED, keeps pages in place; new data reaches
			// the pager through the new adapter set in loadMainView.
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}
	}
	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		/**
		 * Paints the chosen dot white and every other dot gray, then records the page for the
		 * headline click. Example with three pages and arg0 2: the dots become gray, gray, white
		 * and onPage_pos becomes 2.
		 */
		@Override
		public void onPageSelected(int arg0) {
			for(int i=0;i<textViews.length;i++){
				textViews[arg0].setImageResource(R.drawable.white_dot);
				if(arg0 != i){
					textViews[i].setImageResource(R.drawable.gray_dot);
				}
			}	
				onPage_pos=arg0;
		}

	}
	/**
	 * Same scheme as TabPageAdapter, over the category pages.
	 */
	class catagoryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list_catagory.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(list_catagory.get(position));
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			((ViewPager) container).addView(list_catagory.get(position));
			return list_catagory.get(position);
		}
	}
	
	class catagoryListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
		
			// Only the dots change here; no category page position is stored.
			for(int i=0;i<textViews_catagory.length;i++){
				textViews_catagory[arg0].setImageResource(R.drawable.white_dot);
				if(arg0 != i){
					textViews_catagory[i].setImageResource(R.drawable.gray_dot);
				}
			}
			
		System.out.println("arg0"+arg0);
		}

	}
	
	/**
	 * Fetches the category feed URL given as the first argument and parses it into
	 * Constant.NewsCategoryObjectList off the UI thread, returning a ResultCode; onPostExecute
	 * turns that code into a report of 2 to the handler.
	 */
	private class DownloadCategoryTask extends
			AsyncTask<String, Integer, TelvoLixUtils.ResultCode> {

		@Override
		protected TelvoLixUtils.ResultCode doInBackground(String... data) {
			String resultStr = null;
			TelvoLixUtils.ResultCode result = TelvoLixUtils.ResultCode.SUCCESS;
			try {
				// Online, the downloaded text is cached under homepage_category before parsing;
				// offline, the last cached copy is parsed, and with none cached the task ends with
				// NO_RESULT before touching the list.
				if (FunctionHelper
						.checkNetWorkConnection(TelvolixHomeNew.this.context)) {
					HttpDownloader hd = new HttpDownloader();
					resultStr = hd.download(data[0]);
					FunctionHelper.cacheFeed("homepage_category", resultStr,
							TelvolixHomeNew.this.context);
				} else {
					resultStr = FunctionHelper.loadFeed("homepage_category",
							TelvolixHomeNew.this.context);
					if (resultStr == null) {
						result = TelvoLixUtils.ResultCode.NO_RESULT;
						return result;
					}
				}

				System.out.println(resultStr);
				Log.e("resultStrC", "" + resultStr);
				// Clearing before the parse means a failed parse leaves the list empty or partly
				// filled, and the next rebuild shows just that.
				Constant.NewsCategoryObjectList.clear();

				SAXParserFactory spf = SAXParserFactory.newInstance();

				spf.setNamespaceAware(true);
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				ContentHandler handler = new NewsCategoryContentHandler();
				xr.setContentHandler(handler);
				// A null download result makes the StringReader constructor throw
				// NullPointerException, which the catch below maps to GENERAL_ERROR.
				xr.parse(new InputSource(new StringReader(resultStr)));

				// Success is judged only by the shared list after parsing: no entries gives
				// NO_RESULT even when the XML parsed.
				if (Constant.NewsCategoryObjectList == null
						|| Constant.NewsCategoryObjectList.size() == 0) {
					result = TelvoLixUtils.ResultCode.NO_RESULT;
				}

			} catch (Exception e) {
					// The Apache HTTP ParseException and the SAX parser's errors are both parse
					// errors.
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
			// On failure the report waits until the user presses OK, so the rebuild waits for the
			// dialog; if showing it throws BadTokenException, as when the activity window is gone,
			// no report of 2 is sent.
			if (result != TelvoLixUtils.ResultCode.SUCCESS) {
				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							TelvolixHomeNew.this)
							.setTitle(R.string.error)
							.setNeutralButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											arg0.dismiss();
											Message msg=new Message();
											msg.arg1 = 2;
											handler.sendMessage(msg);

										}
									});
					
					// NO_RESULT, TIMEOUT and PARSE_ERROR each get their own message; GENERAL_ERROR
					// and any other code fall to the network error text.
					switch (result) {
					case NO_RESULT:
						dialog.setMessage(TelvolixHomeNew.this
								.getString(R.string.no_search_result));
						break;
					case TIMEOUT:
						dialog.setMessage(TelvolixHomeNew.this
								.getString(R.string.network_timeout_error));
						break;
					case PARSE_ERROR:
						dialog.setMessage(TelvolixHomeNew.this
								.getString(R.string.data_parse_error));
						break;
					default:
						dialog.setMessage(TelvolixHomeNew.this
								.getString(R.string.network_error));
						break;
					}
					dialog.show();
					System.out.println("can't download popup");
				} catch (WindowManager.BadTokenException e) {
					System.out.println("can't download exception");
				}

			} else {
				Message msg=new Message();
				msg.arg1 = 2;
				handler.sendMessage(msg);
				System.out.println("downloaded ");
			}
		}
	}
	/**
	 * Same flow as DownloadCategoryTask for the header feed under cache key homepage_header,
	 * filling Constant.NewsHeaderObjectList and reporting 1.
	 */
	private class DownloadHeaderNewsTask extends
			AsyncTask<String, Integer, TelvoLixUtils.ResultCode> {

		@Override
		protected TelvoLixUtils.ResultCode doInBackground(String... data) {
			String resultStr = null;
			TelvoLixUtils.ResultCode result = TelvoLixUtils.ResultCode.SUCCESS;
			try {
				if (FunctionHelper
						.checkNetWorkConnection(TelvolixHomeNew.this.context)) {
					HttpDownloader hd = new HttpDownloader();
					resultStr = hd.download(data[0]);
					FunctionHelper.cacheFeed("homepage_header", resultStr,
							TelvolixHomeNew.this.context);
				} else {
					resultStr = FunctionHelper.loadFeed("homepage_header",
							TelvolixHomeNew.this.context);
					if (resultStr == null) {
						result = TelvoLixUtils.ResultCode.NO_RESULT;
						return result;
					}
				}

				System.out.println(resultStr);
				Log.e("category resultStr", "" + resultStr);
				Constant.NewsHeaderObjectList.clear();

				SAXParserFactory spf = SAXParserFactory.newInstance();

				spf.setNamespaceAware(true);
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				ContentHandler handler = new NewsHeaderContentHandler();
				xr.setContentHandler(handler);
				xr.parse(new InputSource(new StringReader(resultStr)));

				if (Constant.NewsHeaderObjectList == null
						|| Constant.NewsHeaderObjectList.size() == 0) {
					result = TelvoLixUtils.ResultCode.NO_RESULT;
				}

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

		@Override
		protected void onPostExecute(TelvoLixUtils.ResultCode result) {
			// Runs for every result, so the loading overlay shown on refresh is hidden when the
			// header task ends, whether or not the category task has ended.
			hiddenProgress();
			if (result != TelvoLixUtils.ResultCode.SUCCESS) {
				try{
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						TelvolixHomeNew.this)
						.setTitle(R.string.error)
						.setNeutralButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.dismiss();
										Message msg=new Message();
										msg.arg1 = 1;
										handler.sendMessage(msg);
									}
								});
				switch (result) {
				case NO_RESULT:
					dialog.setMessage(TelvolixHomeNew.this
							.getString(R.string.no_search_result));
					break;
				case TIMEOUT:
					dialog.setMessage(TelvolixHomeNew.this
							.getString(R.string.network_timeout_error));
					break;
				case PARSE_ERROR:
					dialog.setMessage(TelvolixHomeNew.this
							.getString(R.string.data_parse_error));
					break;
				default:
					dialog.setMessage(TelvolixHomeNew.this
							.getString(R.string.network_error));
					break;
				}
				dialog.show();
				System.out.println("can't download popup");
			}catch(WindowManager.BadTokenException e){
				
				System.out.println("can't download exception");
			}

			} else {
				Message msg=new Message();
				msg.arg1 = 1;
				handler.sendMessage(msg);
				System.out.println("downloaded ");
			}
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		System.out.println("on newIntent home new");
		super.onNewIntent(intent);
	}
}
