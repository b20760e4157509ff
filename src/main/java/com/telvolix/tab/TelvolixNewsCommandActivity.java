/*
 * Shows the comment thread for one news link in a WebView and lets the user post a new comment or
 * reply to a listed one. onCreate reads the link from the intent extras, loads the list endpoint
 * for it and wires the buttons. Tapping a comment link captures its pid and opens the same entry
 * form as the post button, and isReplyOrQuoteReply records which of the two opened it. Submitting
 * builds an add URL from the form fields and runs SubmitCommandTask, which downloads the reply off
 * the UI thread, parses it into the shared Constant.CommandList and returns a result code.
 * onPostExecute then either confirms the post and reloads the page, or toasts an error chosen from
 * that code.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolix.Constant;
import com.telvolix.R;
import com.telvolix.content.SubmitCommandHandler;
import com.telvolix.news.object.CommandObject;
import com.telvolix.news.object.LoginObject;
import com.telvolix.utils.HttpDownloader;
import com.telvolix.utils.TelvoLixUtils;
import com.utils.FunctionHelper;

import java.io.FileNotFoundException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.ParseException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TelvolixNewsCommandActivity extends Activity {
	private FrameLayout loading;
	private WebView webview;
	private Context context;
	/**
	 * Log tag used by the submit task; isDebug on the next line gates the start-of-load log and
	 * the echo of the request URL.
	 */
	private static final String tag = "jinbaocommandactivity";
	private static final Boolean isDebug = true;
	/**
	 * Base of the add endpoint; the submit handler appends the username, info and url query
	 * parameters to it, plus pid for replies to a listed comment.
	 */
	private String submitCommandPreFix = "http://apps.example/comments/api.php?action=add";
	/**
	 * uid is filled from the intent's pid extra, while pid is set only when a comment link in the
	 * page is tapped.
	 */
	private String uid , pid , newsLink;

	private EditText userNameField, userCommentField;
	/**
	 * Looked up again in each listener that shows or hides the form; onPostExecute hides it after
	 * a successful post, so one of those listeners must have assigned it first.
	 */
	LinearLayout command_page;
	/**
	 * Used after a successful post to close the soft keyboard attached to the comment field.
	 */
	private InputMethodManager manager;
	
	
	/**
	 * True when the post button opened the form, so no pid is sent; false when a comment link
	 * opened it, so pid is sent. The submit handler reads it, so the form must be opened by one of
	 * those two paths before submitting.
	 */
	private Boolean isReplyOrQuoteReply;
	/**
	 * Closes the screen when a message with arg1 equal to 1 arrives while Constant.CommandList
	 * holds at least one entry; any other message is ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1 && Constant.CommandList.size() != 0) {
				CommandObject mCommentList = Constant.CommandList.get(0);
				Log.i("jinbaocommandactivity","load finish");
				TelvolixNewsCommandActivity.this.onBackPressed();

			}

		}

	};

	/**
	 * Requests page 1 with 5 comments per page; newsLink is URL-encoded into the url parameter.
	 */
	public String targetUrl = "http://apps.example/comments/api.php?action=list&page=1&pagesize=5&url=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// The link extra names the news item whose comments are listed and posted to; the pid
		// extra goes into uid, not pid.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {			
			newsLink = bundle.getString("link");
			uid = bundle.getString("pid");
			
						
			System.out.println("newsLink->" + newsLink);
			System.out.println("pid->" + pid);
		}

		setContentView(R.layout.news_command);
		
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		loading = (FrameLayout) findViewById(R.id.loading);
		
		userNameField = (EditText) findViewById(R.id.editText1);
		userCommentField = (EditText) findViewById(R.id.editText2);

		// A stored login only pre-fills the name field; the user can still edit it before
		// submitting.
		LoginObject mLogin = FunctionHelper.loadUser(context);
		if (mLogin != null) {
			System.out.println("user logined");
			System.out.println(mLogin);
			userNameField.setText(mLogin.uname);
		} else {
			System.out.println("user no login");
		}


		TextView tab_title = (TextView) findViewById(R.id.text_title);
		tab_title.setText(getString(R.string.command));
		tab_title.setVisibility(View.VISIBLE);

		webview = (WebView) findViewById(R.id.new_content);
		System.out.println("web url->" + targetUrl + newsLink);
		try {
			// The link is percent-encoded so its own ? and & do not split the list request, and a
			// link with a query string arrives as a single url parameter value.
			webview.loadUrl(targetUrl + URLEncoder.encode(newsLink, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
		webview.getSettings().setJavaScriptEnabled(true);

		// The client shows the loading overlay when each page starts and hides it when that page
		// finishes, reloads included.
		webview.setWebViewClient(new WebViewClient() {
		
			public void onPageFinished(WebView view, String url) {
				hiddenProgress();
				super.onPageFinished(view, url);
			}
			
			
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgress();	
				super.onPageStarted(view, url, favicon);				
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean mIsReturn = false;
				
				System.out.println("catch url->" + url);

				// Links of the form http://comment/pid=... open the reply form for that comment
				if (url.startsWith("http://comment/")) {
					pid = url.replace("http://comment/pid=", "");
					isReplyOrQuoteReply = false;
					command_page = (LinearLayout) findViewById(R.id.command_page);
					command_page.setVisibility(View.VISIBLE);
					
					EditText user_name = (EditText) findViewById(R.id.editText1);
					user_name.setFocusable(true);
					user_name.setFocusableInTouchMode(true);
					
					EditText content = (EditText) findViewById(R.id.editText2);
					content.setFocusable(true);
					content.setFocusableInTouchMode(true);
				
					// Returning true stops the WebView from navigating to the pseudo URL, so the
					// comment list stays on screen.
					mIsReturn = true;
				} else {
					Log.i("check url",url);
					// Any other URL gets the default handling, which lets the WebView load it
					// itself.
					mIsReturn = super.shouldOverrideUrlLoading(view, url);
				}

				return mIsReturn;
			}

		});

		ImageButton back_button = (ImageButton) findViewById(R.id.ImageButton01);
		back_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TelvolixNewsCommandActivity.this.onBackPressed();
			}

		});

		ImageButton refresh_button = (ImageButton) findViewById(R.id.refresh_button);
		refresh_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Reloading requests the list URL again and fires the page callbacks, so the
				// loading overlay shows once more.
				TelvolixNewsCommandActivity.this.webview.reload();
			}

		});

		Button post_btn = (Button) findViewById(R.id.button1);
		post_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				command_page = (LinearLayout) findViewById(R.id.command_page);
				command_page.setVisibility(View.VISIBLE);

				EditText user_name = (EditText) findViewById(R.id.editText1);
				user_name.setFocusable(true);
				user_name.setFocusableInTouchMode(true);
				
				EditText content = (EditText) findViewById(R.id.editText2);
				content.setFocusable(true);
				content.setFocusableInTouchMode(true);
				
				// Marks a new top-level comment, so the submit handler leaves pid out.
				isReplyOrQuoteReply = true;
			}

		});

		// Hiding the form also makes both fields unfocusable again, undoing what the two paths
		// that open it set.
		Button cancel_btn = (Button) findViewById(R.id.button2);
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				command_page = (LinearLayout) findViewById(R.id.command_page);
				command_page.setVisibility(View.GONE);
				
				EditText user_name = (EditText) findViewById(R.id.editText1);
				user_name.setFocusable(false);
				user_name.setFocusableInTouchMode(false);
				
				EditText content = (EditText) findViewById(R.id.editText2);
				content.setFocusable(false);
				content.setFocusableInTouchMode(false);
				
			}

		});

		Button submit_btn = (Button) findViewById(R.id.Button01);
		submit_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Each field is URL-encoded with the platform default charset so spaces, & and =
				// in the typed text do not break the query string.
				String mUserName = "&username="+ URLEncoder.encode(userNameField.getText().toString());
				String mUserComment = "&info=" + URLEncoder.encode(userCommentField.getText().toString());
				String mUrl = "&url=" + URLEncoder.encode(newsLink);
				String commnetUrl;
				String mUid = "&pid=" + uid;
				// A reply to a listed comment adds the pid taken from the tapped link; a new
				// comment carries only the name, text and link.
				if (isReplyOrQuoteReply == true) {
					System.out.println("isReplyOrQuoteReply");
					commnetUrl = submitCommandPreFix + mUserName + mUserComment + mUrl;
					
					
					new SubmitCommandTask().execute(commnetUrl);
				} else {
					System.out.println("other");
					commnetUrl = submitCommandPreFix + mUserName + mUserComment + mUrl + "&pid=" + URLEncoder.encode(pid);
					

					new SubmitCommandTask().execute(commnetUrl);
				}
				
			}

		});
	}

	/**
	 * Finishes directly instead of calling the superclass, so the system back key, the back button
	 * and the handler all end this activity the same way.
	 */
	@Override
	public void onBackPressed() {
		System.out.println("back!!");
		finish();
	}
	
	
	/**
	 * Both progress helpers do nothing if the loading overlay is null.
	 */
	private void showProgress() {
		if(loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
	}


	private void hiddenProgress() {
		if(loading != null) {
			loading.setVisibility(View.GONE);
		}
	}
	/**
	 * Sends the add request: doInBackground runs on a worker thread, and onPostExecute gets its
	 * result code on the UI thread.
	 */
	private class SubmitCommandTask extends AsyncTask<String, Integer, TelvoLixUtils.ResultCode> {

		@Override
		protected TelvoLixUtils.ResultCode doInBackground(String... data) {
			// Starts as SUCCESS and is only lowered, to NO_RESULT when parsing leaves the list
			// empty or to a code picked by the exception type.
			TelvoLixUtils.ResultCode result = TelvoLixUtils.ResultCode.SUCCESS;
			if (isDebug) {
				Log.i(tag, "start loading");
			}

			if(isDebug) {
				System.out.println(data[0]);	
			}
			
			try {
				HttpDownloader hd = new HttpDownloader();
				String resultStr = hd.download(data[0]);
				System.out.println(resultStr);
				Log.e("resultStr", "" + resultStr);

                // Cleared only after the download returns, so the size check below reflects the
                // parse of this response.
                Constant.CommandList.clear();  
                
				SAXParserFactory factory = SAXParserFactory.newInstance();
                
				factory.setNamespaceAware(true);
				XMLReader reader = factory.newSAXParser().getXMLReader();
				// Do not resolve external entities from the server response
				try {
					// A parser that does not support a feature throws a SAXException subclass,
					// which is ignored so parsing still goes ahead.
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException ignored) {
				}
				SubmitCommandHandler commentHandler = new SubmitCommandHandler();
				reader.setContentHandler(commentHandler);
				reader.parse(new InputSource(new StringReader(resultStr)));

				// A well-formed reply with no entries still counts as NO_RESULT.
				if (Constant.CommandList == null
						|| Constant.CommandList.size() == 0) {
					result = TelvoLixUtils.ResultCode.NO_RESULT;
				} 
			} catch (Exception e) {
					// Parse errors, timeouts and a missing resource each get their own code, with
					// FileNotFoundException mapped to NO_RESULT; anything else becomes
					// GENERAL_ERROR.
					if(e instanceof ParseException || e instanceof SAXException){
						result = TelvoLixUtils.ResultCode.PARSE_ERROR;
					} else if(e instanceof SocketTimeoutException) {
						result = TelvoLixUtils.ResultCode.TIMEOUT;
					} else if(e instanceof FileNotFoundException) {
						result = TelvoLixUtils.ResultCode.NO_RESULT;
					} else {
						result = TelvoLixUtils.ResultCode.GENERAL_ERROR;
					}
			}
			return result;
		}

		@Override
		protected void onPostExecute(TelvoLixUtils.ResultCode result) {
			System.out.println(Constant.CommandList.size());
			
			
			// The list contents decide success; on failure the result code picks the message.
			if(	Constant.CommandList != null && Constant.CommandList.size() > 0) {
				// The message of the first parsed entry serves as the confirmation text.
				Toast.makeText(TelvolixNewsCommandActivity.this.context, Constant.CommandList.get(0).getMessage() , Toast.LENGTH_LONG).show();
				
				// The form is closed, and the keyboard hidden only while an input method is
				// active, so the reloaded page is visible.
				command_page.setVisibility(View.GONE);
				
				if(manager.isActive()) { 
					manager.hideSoftInputFromWindow(userCommentField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				}
				
				// Fetches the comment page again after the post.
				TelvolixNewsCommandActivity.this.webview.reload();
				
			} else {
				// NO_RESULT and GENERAL_ERROR both fall through to the generic network message;
				// only TIMEOUT and PARSE_ERROR have their own text.
				System.out.println("other");
				// A failed submission keeps the screen and the typed comment, and says why.
				Toast.makeText(TelvolixNewsCommandActivity.this.context,
						result == TelvoLixUtils.ResultCode.TIMEOUT ? R.string.network_timeout_error
						: result == TelvoLixUtils.ResultCode.PARSE_ERROR ? R.string.data_parse_error
						: R.string.network_error, Toast.LENGTH_LONG).show();
			}
		}
	}
}
