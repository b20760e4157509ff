/*
 * Displays one news article in a WebView and lets the reader share it, comment on it, change the
 * text size and save it. onCreate picks the article from one of four shared Constant lists using
 * the "mode" and "header_id" extras. It fills usingContent, usingLink, usingUrl and new_id from
 * that item, and the button handlers later read those fields. Saving runs in uploadFavNewsTask:
 * when the stored user id is "0" it rewrites a local XML cache, otherwise it calls a server URL
 * and reads the code between the <error> tags of the reply. The chosen text size is kept in shared
 * preferences and read back the next time the screen is created.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telvolix.Constant;
import com.telvolix.TelvolixTabActivity;
import com.telvolix.R;
import com.telvolix.ShareNewsActivity;
import com.telvolix.content.NewsSaveListContentHandler;
import com.telvolix.news.object.NewsHeaderObject;
import com.telvolix.news.object.NewsListObject;
import com.telvolix.utils.HttpDownloader;
import com.telvolix.utils.TelvoLixUtils;
import com.utils.FunctionHelper;

import java.io.FileNotFoundException;
import java.io.StringReader;
import java.net.SocketTimeoutException;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.ParseException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Shows one news article picked by the "mode" extra. Mode 1 reads NewsListObjectList, 2 reads
 * NewsFavouriteObjectList, 3 reads NewsSearchObjectList and any other value reads
 * NewsHeaderObjectList. "header_id" is an index into that list.
 */
public class TelvolixNewsDetailActivity extends Activity {

	/**
	 * Overlay that onCreate shows and that is hidden once the page's load progress reaches 100;
	 * both toggles do nothing if it is null.
	 */
	private FrameLayout loading;
	/**
	 * Link handed to the share screens and the comment screen. It comes from the item's source,
	 * and in mode 3 it falls back to the article URL when the source is empty.
	 */
	private String usingLink;
	/**
	 * Absolute article address, DOMAIN plus the item's news_url; the font button reloads it and
	 * the save task receives it.
	 */
	private String usingUrl;
	/**
	 * Set only in the default header mode; in modes 1 to 3 it is still null when sent as "pid" to
	 * the comment screen.
	 */
	private String usingId;
	private String usingContent;
	private Resources res;
	private Context context;
	/**
	 * Text size step: 0 is normal, 1 is larger and 2 is smaller. Any other stored value matches no
	 * case, so the WebView keeps its default size.
	 */
	int fontsize = 0;
	String new_id = "";
	/**
	 * Used inside the save task to read the DOMAIN string.
	 */
	final Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		context = this;
		res = this.getResources();
		String PREFS_NAME = "com.telvolix";
		// Same preferences file and NEWS_FONTSIZE key that the font button writes, so the last
		// choice carries over; with nothing stored, the initial 0 is used.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		fontsize = settings.getInt("NEWS_FONTSIZE", fontsize);

		setContentView(R.layout.news_detail);

		WebView webview = (WebView) findViewById(R.id.new_content);
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
		webview.getSettings().setJavaScriptEnabled(true);

		WebSettings webSettings = webview.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);

		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setPluginsEnabled(true);
		webview.getSettings().setAllowFileAccess(true);

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100)
					hiddenProgress();
				super.onProgressChanged(view, progress);
			}

		});

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println(url);

				// video links are handed to an external player
				if (url.indexOf(".3gp") == -1 && url.indexOf(".mp4") == -1
						&& url.indexOf(".flv") == -1)
					view.loadUrl(url);
				else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					// setType clears the data set by the constructor, so setDataAndType below puts
					// the URI back together with the video type.
					intent.setType("video/*");
					intent.setDataAndType(Uri.parse(url), "video/*");
					view.getContext().startActivity(intent);
				}

				return true;
			}

		});

		loading = (FrameLayout) findViewById(R.id.loading);

		switch (fontsize) {
		case 0:
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 1:
			webSettings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 2:
			webSettings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		}

		// An index outside the chosen list makes get throw, and the screen fails to start. Modes 1
		// to 3 use a NewsListObject whose link comes from getSources; the default branch uses a
		// NewsHeaderObject and its getSource_url.
		if (extras.getInt("mode") == 1) {
			NewsListObject o = Constant.NewsListObjectList.get(extras
					.getInt("header_id"));

			usingContent = o.getTitle();
			usingLink = o.getSources();
			webview.loadUrl(getString(R.string.DOMAIN) + o.getNews_url());
			usingUrl = getString(R.string.DOMAIN) + o.getNews_url();
			new_id = o.getNews_id();
		} else if (extras.getInt("mode") == 2) {
			for (NewsListObject b : Constant.NewsFavouriteObjectList) {
				System.out.println(b);
			}
			System.out.println("extras.getInt(\"header_id\")->"
					+ extras.getInt("header_id"));
			NewsListObject o = Constant.NewsFavouriteObjectList.get(extras
					.getInt("header_id"));

			usingContent = o.getTitle();
			usingLink = o.getSources();
			webview.loadUrl(getString(R.string.DOMAIN) + o.getNews_url());
			usingUrl = getString(R.string.DOMAIN) + o.getNews_url();
			new_id = o.getNews_id();
		} else if (extras.getInt("mode") == 3) {
			NewsListObject o = Constant.NewsSearchObjectList.get(extras
					.getInt("header_id"));
			System.out.println(o);

			usingContent = o.getTitle();
			usingLink = o.getSources();
			// Example: with empty sources and news_url "n.php?id=7", both usingLink and usingUrl
			// become DOMAIN + "n.php?id=7".
			if (usingLink == null || "".equals(usingLink))
				usingLink = getString(R.string.DOMAIN) + o.getNews_url();
			webview.loadUrl(getString(R.string.DOMAIN) + o.getNews_url());
			usingUrl = getString(R.string.DOMAIN) + o.getNews_url();
			new_id = o.getNews_id();
		} else {
			NewsHeaderObject o = Constant.NewsHeaderObjectList.get(extras
					.getInt("header_id"));

			usingContent = o.getTitle();
			usingLink = o.getSource_url();
			usingId = o.getNews_id();
			webview.loadUrl(getString(R.string.DOMAIN) + o.getNews_url());
			usingUrl = getString(R.string.DOMAIN) + o.getNews_url();
			new_id = o.getNews_id();
		}

		// The overlay is shown after loadUrl has been issued; the chrome client's progress
		// callback hides it once progress hits 100.
		showProgress();

		ImageButton back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageButton search_button = (ImageButton) findViewById(R.id.search_button);
		search_button.setBackgroundResource(R.drawable.search_button);
		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("tab_search_button_onclick");

				Intent intent = new Intent();
				intent.setClass(TelvolixNewsDetailActivity.this,
						JingbaoSearchActivity.class);
				// If a search screen is already in the back stack, the screens above it, this one
				// included, are closed; otherwise a new one is started on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				TelvolixNewsDetailActivity.this.startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		ImageButton homeButton = (ImageButton) findViewById(R.id.homebutton);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("check onclick", "on home button click");

				Intent intent = new Intent();
				intent.setClass(TelvolixNewsDetailActivity.this,
						TelvolixTabActivity.class);
				// finish is also called below, so this screen is removed even when no
				// TelvolixTabActivity was below it in the stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				TelvolixNewsDetailActivity.this.startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				System.gc();
				TelvolixNewsDetailActivity.this.finish();

			}
		});

		ImageButton share_btn = (ImageButton) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(context);

				b.setTitle("");

				b.setItems(R.array.selectShare,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only items 0 and 1 start the share screen, and they differ just
								// in the title string; any other item does nothing.
								switch (which) {
								case 0:
									Intent intent = new Intent(
											TelvolixNewsDetailActivity.this,
											ShareNewsActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("title", res
											.getString(R.string.acc_sina));
									bundle.putString("content", usingContent);
									bundle.putString("link", usingLink);
									intent.putExtras(bundle);
									startActivity(intent);

									break;
								case 1:
									Intent intent2 = new Intent(
											TelvolixNewsDetailActivity.this,
											ShareNewsActivity.class);
									Bundle bundle2 = new Bundle();
									bundle2.putString("title", res
											.getString(R.string.acc_tencet));
									bundle2.putString("content", usingContent);
									bundle2.putString("link", usingLink);
									intent2.putExtras(bundle2);
									startActivity(intent2);

									break;

								}
							}
						});
				b.show();
			}

		});

		ImageButton font_btn = (ImageButton) findViewById(R.id.font_btn);
		font_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cycle through normal, larger and smaller text
				if (fontsize == 2) {
					fontsize = 0;
				} else {
					fontsize++;
				}
				// Example: from 2 the step wraps to 0 and the text goes back to NORMAL.
				WebView webview = (WebView) findViewById(R.id.new_content);

				WebSettings webSettings = webview.getSettings();
				switch (fontsize) {
				case 0:
					webSettings.setTextSize(WebSettings.TextSize.NORMAL);
					break;
				case 1:
					webSettings.setTextSize(WebSettings.TextSize.LARGER);
					break;
				case 2:
					webSettings.setTextSize(WebSettings.TextSize.SMALLER);
					break;
					
				}
				
				// The page is reloaded from usingUrl so the new size takes effect, and then the
				// step is saved under the same key that onCreate reads.
				webview.loadUrl(usingUrl);

				String PREFS_NAME = "com.telvolix";
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("NEWS_FONTSIZE", fontsize);
				editor.commit();

			}

		});

		ImageButton command_btn = (ImageButton) findViewById(R.id.command_btn);
		command_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(TelvolixNewsDetailActivity.this,
						TelvolixNewsCommandActivity.class);

				// pid is usingId, which is null unless the default mode set it; link is the same
				// value the share screens get.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle.putString("pid", usingId);
				bundle.putString("link", usingLink);
				intent.putExtras(bundle);

				TelvolixNewsDetailActivity.this.startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		ImageButton save_news_btn = (ImageButton) findViewById(R.id.save_news_btn);
		save_news_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// SET_SAVE_NEWS is filled with the user id and new_id to build the request URL
				// passed as m[0]; the local branch of the task only prints it.
				new uploadFavNewsTask(new_id, usingUrl, usingContent)
						.execute(String.format(
								getString(R.string.SET_SAVE_NEWS),
								FunctionHelper.loadUid(context), new_id));

			}

		});

	}

	@Override
	public void onBackPressed() {
		System.out.println("back!!");

		this.finish();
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
	 * Saves the current article off the UI thread and hands a ResultCode to onPostExecute. The id,
	 * URL and title are the values the activity held when the button was pressed.
	 */
	private class uploadFavNewsTask extends AsyncTask<String, Integer, TelvoLixUtils.ResultCode> {
		String news_id, url, title;

		public uploadFavNewsTask(String news_id, String url, String title) {
			this.news_id = news_id;
			this.url = url;
			this.title = title;
		}

		@Override
		protected TelvoLixUtils.ResultCode doInBackground(String... m) {
			// Starts as SUCCESS; only a nonzero server code or a caught exception changes it.
			TelvoLixUtils.ResultCode result = TelvoLixUtils.ResultCode.SUCCESS;
			System.out.println(m[0]);
			try {
				// a user id of "0" means not logged in: save to the local cache instead
				if ("0".equals(FunctionHelper.loadUid(context))) {
					// The news saved so far are read from the cache into their own list, apart
					// from the search results.
					Constant.NewsSaveObjectList.clear();
					// Read from FunctionHelper's cache under "saved_news". When nothing is stored,
					// the parse is skipped and the list stays empty after the clear above.
					String saved = FunctionHelper.loadFeed("saved_news", context);
					if (saved != null) {
						SAXParserFactory factory = SAXParserFactory.newInstance();
						factory.setNamespaceAware(true);
						XMLReader reader = factory.newSAXParser().getXMLReader();
						reader.setContentHandler(new NewsSaveListContentHandler());
						reader.parse(new InputSource(new StringReader(saved)));
					}
					// A duplicate id returns SUCCESS before anything is written, so saving the
					// same article twice shows the same "save complete" toast.
					for (NewsListObject j : Constant.NewsSaveObjectList) {
						if (news_id.equals(j.getNews_id())) {
							result = TelvoLixUtils.ResultCode.SUCCESS;
							return result;
						}
					}

					// Stripping DOMAIN keeps the stored news_url relative, matching onCreate,
					// which puts DOMAIN in front when it opens an item. Example: DOMAIN +
					// "n.php?id=7" is stored as "n.php?id=7".
					if (url.startsWith("http://"))
						url = url.replace(activity.getString(R.string.DOMAIN), "");

					// Appends to the saved list, which is then written back whole.
					Constant.NewsSaveObjectList.add(new NewsListObject(news_id,
							title, "", "", url, "", "", "", "", "")); // 新增一筆紀錄

					StringBuilder sb = new StringBuilder(
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

					sb.append("<root version=\"v1.0\">");
					sb.append("<news_list>");

					// The whole list is rewritten on every save, not just the new entry. news_url
					// gets & escaped to &amp; so query strings keep the XML well formed, and title
					// and desc get & < > escaped.
					for (NewsListObject k : Constant.NewsSaveObjectList) { // 輪巡cache資料
						sb.append("<news>");
						sb.append("<news_id>" + k.getNews_id() + "</news_id>");
						// String.valueOf turns a null title or desc into the text "null" instead
						// of failing.
						sb.append("<title>" + TextUtils.htmlEncode(String.valueOf(k.getTitle())) + "</title>");
						sb.append("<img_url>" + k.getImg_url() + "</img_url>");
						sb.append("<cate_id>" + k.getCate_id() + "</cate_id>");
						sb.append("<cate_name>" + k.getCate_name() + "</cate_name>");
						sb.append("<news_url>" + k.getNews_url().replaceAll("&", "&amp;") + "</news_url>");
						sb.append("<desc>" + TextUtils.htmlEncode(String.valueOf(k.getDesc())) + "</desc>");
						sb.append("<dateline>" + k.getDateline() + "</dateline>");
						sb.append("</news>");
					}

					sb.append("</news_list>");
					sb.append("</root>");

					// 將strigbuilder 內容寫入cache
					FunctionHelper.cacheFeed("saved_news", sb.toString(), context);
					result = TelvoLixUtils.ResultCode.SUCCESS;
					return result;
				} else {
					HttpDownloader hd = new HttpDownloader();
					// The reply is expected to carry its status as text between <error> and
					// </error>.
					String resultStr = hd.download(m[0]);
					System.out.println(resultStr);

					Log.e("resultStrC", resultStr + "");
					// Example: "<root><error>0</error></root>" yields "0" and keeps SUCCESS, while
					// any other text gives NO_RESULT. If either tag is missing, indexOf returns
					// -1, substring throws, and the catch below reports GENERAL_ERROR.
					String result_code = resultStr
							.substring(
									resultStr.indexOf("<error>")
											+ "<error>".length(),
									resultStr.indexOf("</error>"));
					System.out.println("result_code: " + result_code);
					if (!result_code.equals("0"))
						result = TelvoLixUtils.ResultCode.NO_RESULT;
				}
			} catch (Exception e) {
					// Maps the failure to the message shown later: SAX or HTTP parse errors,
					// socket timeouts and missing files each get their own code, and anything
					// else, including a null reply, becomes GENERAL_ERROR.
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
			// Runs on the UI thread. Each non-success code shows one error dialog whose text
			// depends on the code, and GENERAL_ERROR falls through to the default network message.
			if (result != TelvoLixUtils.ResultCode.SUCCESS) {
				// show throws BadTokenException when the activity's window is no longer valid, for
				// instance after the screen closed while the task ran; the dialog is then dropped.
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							TelvolixNewsDetailActivity.this)
							.setTitle(R.string.error)
							.setNeutralButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											arg0.dismiss();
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

					System.out.println("can't download popup");
				} catch (WindowManager.BadTokenException e) {
					System.out.println("can't download exception");
				}
			} else {
				// Shown for a new local save, for an article that was already saved, and for a
				// server code of "0".
				Toast.makeText(getApplicationContext(),
						context.getResources().getString(R.string.save_complete), Toast.LENGTH_LONG)
						.show();
			}

		}
	}

}
