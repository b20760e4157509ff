/*
 * Collects a user name and password, sends them as query parameters of a login URL from a
 * background task, and parses the XML reply into the shared Constant.LoginList. The task returns a
 * ResultCode. On failure onPostExecute shows an error dialog. On success it posts the typed
 * password to the main-thread handler. The handler reads the first list entry and stores the
 * password on it, then either saves the user and finishes with RESULT_OK or, when uid is "0",
 * shows a warning toast and stays open. Parsing always ends before the handler runs, because
 * onPostExecute only follows a finished doInBackground.
 */
package com.telvolix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telvolix.content.LoginHandler;
import com.telvolix.news.object.LoginObject;
import com.telvolix.utils.HttpDownloader;
import com.telvolix.utils.TelvoLixUtils;
import com.utils.FunctionHelper;

import java.io.FileNotFoundException;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.ParseException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LoginActivity extends Activity implements View.OnClickListener {

	private ImageButton backButton;
	private EditText userNameField;
	private EditText passwordField;
	private Button submitButton;
public static final int LoginRequestCode = 123457689;
	private Context context;
	private static final String tag="login activity";
	/**
	 * Query path appended after the DOMAIN string resource. Further parameters start with "&"
	 * because this path already carries a "?".
	 */
	private String loginPreFix="member.php?mod=logging&action=login";
	private static final Boolean isDebug = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_login);
		// Kept so the handler can hand the activity to FunctionHelper once the login reply
		// arrives.
		context=this;

		init();
	}

	private void init() {
		userNameField = (EditText) findViewById(R.id.username_field);
		passwordField = (EditText) findViewById(R.id.password_field);
		backButton = (ImageButton) findViewById(R.id.back_button);

		submitButton = (Button) findViewById(R.id.submit_button);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.submit_button:
			Log.i(tag,"submit click");
			submitData();
			break;
		}
	}

	/**
	 * Empty fields stop here with a toast. Otherwise the URL is DOMAIN + loginPreFix + uname,
	 * password and type=android, each value passed through URLEncoder, so a name such as "a b" is
	 * sent as "a+b". Only a Resources.NotFoundException from the DOMAIN lookup is caught, and no
	 * task starts then.
	 */
	public void submitData() {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		String userName = userNameField.getText().toString();
		String passwordName = passwordField.getText().toString();
		if (userName.equals("") || passwordName.equals("")) {
			showWrongDataMessage();
		} else {
			try {
				new LoginTask(passwordName).execute(getResources()
						.getString(R.string.DOMAIN)+loginPreFix+
						  "&uname=" + URLEncoder.encode(userName) + "&password=" + URLEncoder.encode(passwordName)
								+ "&type=android");
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * doInBackground runs off the UI thread and its code comes back to onPostExecute on the UI
	 * thread. psw holds the raw password so it can later be attached to the parsed login object.
	 */
	private class LoginTask extends AsyncTask<String, Integer, TelvoLixUtils.ResultCode> {

		String psw;

		public LoginTask(String password) {
			psw = password;
		}

		@Override
		protected TelvoLixUtils.ResultCode doInBackground(String... params) {
			TelvoLixUtils.ResultCode result = TelvoLixUtils.ResultCode.SUCCESS;

			Log.i(tag,"start loading");
			
			try {

				HttpDownloader hd = new HttpDownloader();
				String resultStr = hd.download(params[0]);
				

System.out.println(resultStr);
Log.e("resultStr",""+resultStr);
				/* This is where the XML Handler does it's job! */

				Constant.LoginList.clear();

				/* Get a SAXParser from the SAXPArserFactory. */
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				SAXParser sp = spf.newSAXParser();

				/* Get the XMLReader of the SAXParser we created. */
				XMLReader xr = sp.getXMLReader();
				/* Do not resolve external entities in the server response */
				try {
					// A parser that does not recognise these features throws a SAXException
					// subclass, which is ignored so that parsing still proceeds.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException ignored) {
				}
				/* Create a new ContentHandler and apply it to the XML-Reader */
				
				LoginHandler loginHandler = new LoginHandler();
				xr.setContentHandler(loginHandler);

				/* Parse the downloaded xml-data. */
				xr.parse(new InputSource(new StringReader(resultStr)));
				
				
				
				// The list was cleared just before parsing, so an empty list here means this reply
				// added no entry. That counts as NO_RESULT even though parsing threw nothing.
				if(Constant.LoginList==null || Constant.LoginList.size()==0){
				
					result = TelvoLixUtils.ResultCode.NO_RESULT;

				}

			}catch (Exception e) {

					// Any failure in download or parsing collapses into one code. A read timeout
					// gives TIMEOUT, a FileNotFoundException is treated like an empty reply, and
					// anything unlisted becomes GENERAL_ERROR.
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
			if (result != TelvoLixUtils.ResultCode.SUCCESS) {
				try {

					// The dialog's OK button sends a message with arg1 1 but no obj, so
					// handleMessage ignores it and the user stays on the login screen.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							LoginActivity.this).setTitle(
							R.string.error).setNeutralButton(R.string.ok,
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int whichButton) {
									dialog.dismiss();

                                    Message msg = new Message(); 
                                    msg.arg1 = 1; 
                                    handler.sendMessage(msg); 

									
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
					}
					builder.show();
					System.out.println("can't download popup");
				} catch (WindowManager.BadTokenException e) {
					System.out.println("can't download exception");
				}

			} else {
				
				/* Hand the result to the UI handler */
	           
	                Message msg = new Message(); 
	                msg.arg1 = 1; 
                // The password travels in obj. A non-null obj is what tells handleMessage that
                // this is the success message and not the dialog's.
                msg.obj=psw;
	                handler.sendMessage(msg); 
			System.out.println("downloaded ");
						
			}
		}
		
		
	}
	/**
	 * Created as a field, so it is bound to the thread that constructs the activity and processes
	 * messages there.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
                // Needs arg1 1, a password and at least one parsed entry. Only the first entry is
                // used, and its org_psw is overwritten with the typed password.
                if(msg.arg1==1 && msg.obj!=null && Constant.LoginList.size()!=0){

    				LoginObject cur = Constant.LoginList.get(0);
                    cur.org_psw = msg.obj.toString();

                	Log.i(tag,"load finish");
                	 System.out.println("cur user->"+cur);
                	 // A uid of "0" is treated as a rejected login: the warning toast shows and
                	 // the activity stays open for another attempt.
                	 if(!cur.uid.equals("0")){
        				FunctionHelper.saveUid(context, cur.uid);
        				FunctionHelper.saveUser(context, cur);
        				LoginActivity.this.setResult(RESULT_OK);
        				LoginActivity.this.finish();
        			}else{
        				Toast.makeText(getBaseContext(), getString(R.string.report_wrong_enter_warning), Toast.LENGTH_LONG).show();
        			}

                }
        } };
	public void showWrongDataMessage() {
        Toast.makeText(this, getResources().getString(R.string.report_wrong_enter_warning), Toast.LENGTH_SHORT).show();		
	}

	/**
	 * Ends with RESULT_OK like the handler's success branch, but saves no uid or user first.
	 */
	public void submitSuccessAndReturn() {
		LoginActivity.this.setResult(RESULT_OK);
		finish();
	}

	/**
	 * Ends with RESULT_CANCELED, so the caller receives a cancelled result rather than RESULT_OK.
	 */
	public void returnToLogin() {
		LoginActivity.this.setResult(RESULT_CANCELED);
		finish();
	}
}
