/*
 * Account settings screen that shows login state and binds or unbinds Tencent and Sina OAuth
 * accounts. Login state comes from the uid saved through FunctionHelper, where "0" means logged
 * out; the login label either clears the saved user and caches or opens LoginActivity for a
 * result. OAuth works in two steps: onClick stores the provider in sp and startOauth fetches a
 * request token in the background and opens OauthActivity with the authorization URL. A later
 * intent carrying a "url" extra reaches onNewIntent, which exchanges it for an access token using
 * the serviceProvider and token fields left by startOauth, so startOauth must run first. check()
 * then refreshes both button labels.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldetec.api.Constants;
import com.weldetec.api.OauthModel4Sina;
import com.weldetec.api.OauthModel4Tencent;
import com.weldetec.api.RetrieveAccessTokenTask;
import com.weldetec.open.oauth.OAuthServiceProvider;
import com.weldetec.open.oauth.model.Token;
import com.telvolix.Constant;
import com.telvolix.LoginActivity;
import com.telvolix.R;
import com.telvolix.content.LoginHandler;
import com.telvolix.news.object.LoginObject;
import com.telvolix.news.object.NewsListObject;
import com.telvolix.utils.HttpDownloader;
import com.telvolix.utils.TelvoLixUtils;
import com.utils.FunctionHelper;

import java.io.FileNotFoundException;
import java.io.StringReader;
import java.net.SocketTimeoutException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.ParseException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class JingbaoAccountActivity extends Activity implements
		View.OnClickListener {
	SharedPreferences mSharedPreferences;
	private final String logoutPrefix = "member.php?mod=logging&action=logout";
	final Activity context = this;
	private final int myRrequestCode = 98765;
	/**
	 * Request code passed to startActivityForResult for LoginActivity; onActivityResult acts only
	 * when it comes back with this value.
	 */
	public static final int LoginRequestCode = 123457689;

	private Button tencent;
	private Button sina;

	/**
	 * Set by startOauth and read again in onNewIntent, so the token exchange uses the same
	 * provider that issued the request token.
	 */
	private OAuthServiceProvider serviceProvider;
	private String url;
	/**
	 * Request token from startOauth's background task; accessToken holds the result of the
	 * exchange.
	 */
	private Token token;
	private Token accessToken;
	/**
	 * Provider chosen by the last bind click: Constants.SP_TENCENT or SP_SINA. onNewIntent reads it
	 * to decide which token slot to fill.
	 */
	private int sp;

	/**
	 * Background looper thread started in onCreate and quit in onDestroy; safeHandler posts to it.
	 */
	private HandlerThread safeThread;
	private Handler safeHandler;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_acc_manager);

		sina = (Button) findViewById(R.id.TextView04);
		sina.setOnClickListener(this);

		tencent = (Button) findViewById(R.id.TextView07);
		tencent.setOnClickListener(this);

		// Must run after sina and tencent are assigned, because check() calls setText on both.
		check();

		// The thread must be started before getLooper, or there is no looper to build safeHandler
		// on.
		safeThread = new HandlerThread("safeThread");
		safeThread.start();
		safeHandler = new Handler(safeThread.getLooper());

		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText(getString(R.string.acc_edit));
		title.setVisibility(View.VISIBLE);
		ImageButton back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView loginText = (TextView) findViewById(R.id.textView2);

		TextView reg = (TextView) findViewById(R.id.textView3);

		TextView register = (TextView) findViewById(R.id.textView3);
		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(JingbaoAccountActivity.this,
						TelvolixRegisterWebActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		TextView login = (TextView) findViewById(R.id.textView4);
		
		// Any stored uid other than "0" counts as logged in and shows the logout label.
		if (!FunctionHelper.loadUid(this).equals("0")) {
			login.setText(getString(R.string.acc_logout));
		}

		TextView loginText2 = (TextView) findViewById(R.id.textView2);
		if (!FunctionHelper.loadUid(this).equals("0")) {
			reg.setVisibility(View.INVISIBLE);
			LoginObject mLogin = FunctionHelper.loadUser(context);
			loginText2.setText(mLogin.uname);

		} else {
			loginText2.setText(context.getString(R.string.acc_nologin));
			reg.setVisibility(View.VISIBLE);
		}

		// Toggles: when logged in, clears the saved uid, user and in-memory lists, then rewrites
		// the cached feed; otherwise opens LoginActivity.
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (!FunctionHelper.loadUid(context).equals("0")) {
					System.out.println("logout");

					FunctionHelper.saveUid(context, "0");
					FunctionHelper.saveUser(context, new LoginObject());
					Constant.LoginList.clear();

					// The list is cleared before the loop below, so the loop appends nothing and
					// "saved_news" is cached as a root with an empty news_list.
					Constant.NewsSearchObjectList.clear();
					StringBuilder sb = new StringBuilder(
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

					sb.append("<root version=\"v1.0\">");
					sb.append("<news_list>");

					for (NewsListObject object : Constant.NewsSearchObjectList) {
						sb.append("<news>");
						sb.append("<news_id>" + object.getNews_id()
								+ "</news_id>");
						sb.append("<title>" + object.getTitle() + "</title>");
						sb.append("<img_url>" + object.getImg_url()
								+ "</img_url>");
						sb.append("<cate_id>" + object.getCate_id()
								+ "</cate_id>");
						sb.append("<cate_name>" + object.getCate_name()
								+ "</cate_name>");
						// Ampersands in the URL become &amp; so the XML stays well-formed; the
						// other fields are appended without escaping.
						sb.append("<news_url>"
								+ object.getNews_url().replaceAll("&", "&amp;")
								+ "</news_url>");
						sb.append("<desc>" + object.getDesc() + "</desc>");
						sb.append("<dateline>" + object.getDateline()
								+ "</dateline>");
						sb.append("</news>");
					}

					sb.append("</news_list>");
					sb.append("</root>");

					FunctionHelper.cacheFeed("saved_news", sb.toString(),
							context);

					// Re-reads the uid just saved; with "0" stored, the else branch restores the
					// logged-out texts and shows the register link again.
					if (!FunctionHelper.loadUid(JingbaoAccountActivity.this)
							.equals("0")) {
						loginText.setText(getResources().getString(
								R.string.acc_haslogin));
						login.setText(getString(R.string.acc_logout));
					} else {
						loginText.setText(getResources().getString(
								R.string.acc_nologin));

						login.setText(getString(R.string.acc_login));

						TextView register = (TextView) findViewById(R.id.textView3);
						register.setVisibility(View.VISIBLE);
					}

				} else {

					Intent intent = new Intent();
					intent.setClass(JingbaoAccountActivity.this,
							LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The outcome comes back to onActivityResult under LoginRequestCode.
					startActivityForResult(intent, LoginRequestCode);
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		// Stops safeThread's looper so the thread does not outlive the activity.
		safeThread.quit();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled login or any other request code leaves the labels unchanged.
		if (requestCode == LoginRequestCode && resultCode == Activity.RESULT_OK) {
			TextView loginText = (TextView) findViewById(R.id.textView2);
			// The username is shown before the uid check, so it updates even if the stored uid is
			// still "0".
			loginText.setText(FunctionHelper.loadUser(context).uname);

			if (!FunctionHelper.loadUid(this).equals("0")) {
				TextView login = (TextView) findViewById(R.id.textView4);
				login.setText(getString(R.string.acc_logout));

				TextView register = (TextView) findViewById(R.id.textView3);
				register.setVisibility(View.INVISIBLE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		System.out.println(v.getId());
		// For either provider, a click while authorized overwrites its stored token with
		// Token(null, null) and refreshes the labels; otherwise it starts authorization.
		switch (v.getId()) {
		case R.id.TextView04:
			System.out.println("on click sina");
			sp = Constants.SP_SINA;
			if (FunctionHelper.sinaOauthed(context)) {
				FunctionHelper.saveSinaToken(context, new Token(null, null));
				check();
			} else {
				startOauth(sp);
			}
			break;
		case R.id.TextView07:
			System.out.println("on click tencent");
			sp = Constants.SP_TENCENT;
			if (FunctionHelper.tencentOauthed(context)) {
				FunctionHelper.saveTencentToken(context, new Token(null, null));
				check();
			} else {
				startOauth(sp);
			}
			break;
		}
	}

	/**
	 * Picks the provider implementation from sp; an unknown value leaves serviceProvider as it
	 * was.
	 */
	private void startOauth(int sp) {
		switch (sp) {
		case Constants.SP_TENCENT:
			serviceProvider = new OauthModel4Tencent().getServiceProvider();
			break;
		case Constants.SP_SINA:
			serviceProvider = new OauthModel4Sina().getServiceProvider();
			break;
		default:
			break;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... none) {
				// Network work runs off the main thread; a null request token yields a null URL,
				// and onPostExecute then opens nothing.
				token = serviceProvider.getRequestToken();
				return token == null ? null : serviceProvider.getAuthorizationUrl(token);
			}

			@Override
			protected void onPostExecute(String authorizationUrl) {
				url = authorizationUrl;
				if (url == null) {
					return;
				}
				Intent intent = new Intent(JingbaoAccountActivity.this, OauthActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}.execute();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		System.out.println("on newIntent");
		// Intents without a "url" extra are only logged.
		if (intent.getExtras() != null
				&& intent.getExtras().containsKey("url")) {
			String url = intent.getExtras().getString("url");
			System.out.println(url);
			if (url != null) {
				// Exchanges the callback URL using the request token and provider saved by the
				// latest startOauth.
				new RetrieveAccessTokenTask(serviceProvider, token) {
					// The exchange runs in the background; its token (null when it failed) is
					// stored here, before check() updates the labels.
					@Override
					protected void onPostExecute(Token result) {
						accessToken = result;
						if (accessToken != null) {
							// sp still holds the provider from the last bind click, which picks
							// the slot to fill; a null result saves nothing.
							switch (sp) {
							case Constants.SP_TENCENT:
								FunctionHelper.saveTencentToken(context, accessToken);
								break;
							case Constants.SP_SINA:
								FunctionHelper.saveSinaToken(context, accessToken);
								break;
							}
						} else {
							System.out.println("error");
						}
						check();
					}
				}.execute(Uri.parse(url));
			}

		} else {
			System.out.println("error exit");
		}
	}

	/**
	 * Sets each button to "cancel" when its provider has a stored token and to "bind" otherwise;
	 * it runs from onCreate, after an unbind and after each exchange.
	 */
	private void check() {
		if (FunctionHelper.tencentOauthed(context)) {
			tencent.setText(R.string.acc_cancel_oauth);
		} else {
			tencent.setText(R.string.acc_bind);
		}
		if (FunctionHelper.sinaOauthed(context)) {
			sina.setText(R.string.acc_cancel_oauth);
		} else {
			sina.setText(R.string.acc_bind);
		}
	}

	/**
	 * Downloads data[0], parses the response with LoginHandler into Constant.LoginList, and maps
	 * the outcome to a ResultCode.
	 */
	class LogoutTask extends AsyncTask<String, Integer, TelvoLixUtils.ResultCode> {

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				int flag = msg.arg1;

			}
		};

		@Override
		protected TelvoLixUtils.ResultCode doInBackground(String... data) {
			TelvoLixUtils.ResultCode result = TelvoLixUtils.ResultCode.SUCCESS;

			Log.i("check", "start loading");
			System.out.println("url-->" + data[0]);
			try {

				HttpDownloader hd = new HttpDownloader();

				String resultStr = hd.download(data[0]);
				System.out.println(resultStr);
				Log.e("resultStr", "" + resultStr);

				// Cleared before parsing so that the size check below counts only entries from
				// this response.
				Constant.LoginList.clear();

				SAXParserFactory factory = SAXParserFactory.newInstance();

				factory.setNamespaceAware(true);
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				reader.setContentHandler(new LoginHandler());
				reader.parse(new InputSource(new StringReader(resultStr)));

				// A parse that succeeds but yields no entries is reported as NO_RESULT, not
				// SUCCESS.
				if (Constant.LoginList == null
						|| Constant.LoginList.size() == 0) {
					result = TelvoLixUtils.ResultCode.NO_RESULT;
				}

			} catch (Exception e) {
					// Maps the failure: ParseException or SAXException give PARSE_ERROR, a socket
					// timeout gives TIMEOUT, FileNotFoundException gives NO_RESULT, and anything
					// else gives GENERAL_ERROR.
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
			// Only SUCCESS posts a message, with arg1 set to 1, to this task's handler.
			if (result == TelvoLixUtils.ResultCode.SUCCESS) {
				Message msg = new Message();
				msg.arg1 = 1;
				handler.sendMessage(msg);
				System.out.println("downloaded ");
			}
		}
	}

}
