/*
 * Lets the user edit a news item's text and post it to one of two microblog services, chosen by
 * the title extra. onCreate reads title, content and link from the launching intent through
 * handleIntent, fills the editor and shows whether the chosen account is bound. onClick then
 * either hands the editor text to sendMsg, which starts a SendDataAsyncTask with the stored token,
 * or closes the screen and opens JingbaoAccountActivity. The editor's TextWatcher keeps a count
 * label in step with the 140-character limit.
 */
package com.telvolix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetec.api.Constants;
import com.weldetec.api.SendData;
import com.weldetec.api.SendDataAsyncTask;
import com.weldetec.api.SendOneData4Sina;
import com.weldetec.api.SendOneData4Tencent;
import com.weldetec.open.oauth.model.Token;
import com.telvolix.tab.JingbaoAccountActivity;
import com.utils.FunctionHelper;

public class ShareNewsActivity extends Activity implements View.OnClickListener,TextWatcher{
	
	private static final String  tag="share news activity ";
	private ImageButton backButton;
	private ImageButton doneButton;
	private EditText messageField;
	private TextView titleView;
	private String title;
	private String content;
	private String link;
	private Activity context;
	private Resources res;
	private TextView wrapState;
	
	SharedPreferences settings;
	 private String mAccessToken = "";
	 private String mTokenSecret = "";
	 /**
	  * Both flags start false; onCreate sets exactly one of them to true.
	  */
	 private Boolean isSina=false;
	 private Boolean isQQ=false;
	 
	private TextView textNumber;
	
    private Handler handler=new Handler();
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_share_news);
		
		context=ShareNewsActivity.this;
		res = this.getResources();
		

		
		backButton = (ImageButton) findViewById(R.id.back_button);
		doneButton = (ImageButton) findViewById(R.id.done_button);
		titleView = (TextView) findViewById(R.id.title_view);
		messageField = (EditText) findViewById(R.id.message_field);
		wrapState=(TextView)findViewById(R.id.wrap_state);
		textNumber = (TextView) findViewById(R.id.text_number);

		backButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		
		messageField.addTextChangedListener(this);
		// The filter also applies to the append below, so prefilled text over 140 characters is
		// cut: a 100-character content plus a 50-character link keeps only its first 140
		// characters.
		messageField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
		
		handleIntent(getIntent());

		titleView.setText(title);
		// Java string concatenation turns a missing content or link extra into the text null.
		messageField.append(content+link);
		textNumber.setText(messageField.length()+"/140字");

		// title must be present, since equals is called on it; any title other than the Sina
		// account label selects the QQ path.
		if(title.equals(res.getString(R.string.acc_sina)))
		{
			isSina=true;
		}else{
			isQQ=true;
		}
		
		// Shows the binding state of the chosen service as reported by FunctionHelper.
		TextView status = (TextView) findViewById(R.id.wrap_state);
		System.out.println("sina->"+isSina+"  qq->"+isQQ);
		if(isSina)
		{
			if(FunctionHelper.sinaOauthed(context))
				status.setText(context.getResources()
						.getString(R.string.acc_hasbind));
			else
				status.setText(context.getResources()
						.getString(R.string.acc_hasnotbind));
		}else if(isQQ)
		{
			if(FunctionHelper.tencentOauthed(context))
				status.setText(context.getResources()
						.getString(R.string.acc_hasbind));
			else
				status.setText(context.getResources()
						.getString(R.string.acc_hasnotbind));
		}

	}
	
	 /**
	  * Copies the three extras into the fields onCreate reads next; a null intent leaves them
	  * null, and an intent without extras fails on the null bundle.
	  */
	 public void handleIntent(Intent mIntent) {
		 if(mIntent!=null){
		  Bundle bundle = mIntent.getExtras();
		  
		  title=bundle.getString("title");
		  content=bundle.getString("content");
		  link=bundle.getString("link");
		 }
  
	 }

	/**
	 * Click listener for buttons
	 */
	@Override
	public void onClick(View v) {
		
		int clickId = v.getId();
		switch (clickId) {

		// Closes the screen without sending anything.
		case R.id.back_button:
			this.finish();
			this.finishActivity(0);
			break;
		case R.id.done_button:
			// An authorized service gets the current editor text; otherwise the screen closes and
			// the account screen is started with request code 1.
			if(isSina)
			{
				if(FunctionHelper.sinaOauthed(context))
				{
					String content = messageField.getText().toString();
					sendMsg(content, Constants.SP_SINA);
				}
				else{
					this.finish();
					Intent intent = new Intent(this,JingbaoAccountActivity.class);
					startActivityForResult(intent, 1);
					this.onBackPressed();
					}
			}else if(isQQ)
			{
				if(FunctionHelper.tencentOauthed(context))
				{
					String content = messageField.getText().toString();
					sendMsg(content, Constants.SP_TENCENT);
				}
				else{
					this.finish();
					Intent intent = new Intent(this,JingbaoAccountActivity.class);
					startActivityForResult(intent, 1);
					this.onBackPressed();
					}
			}
			else{
				this.finish();
				Intent intent = new Intent(this,JingbaoAccountActivity.class);
				startActivityForResult(intent, 1);
				this.onBackPressed();
			}
			
			
			
			break;
		}
	}
	/**
	 * Pairs the message with the stored token of service sp (Constants.SP_TENCENT or SP_SINA) and
	 * runs the send task. Any other sp sends nothing and leaves the screen open.
	 */
	private void sendMsg(String msg,int sp) {

			SendData sData = null;
			Token mToken = null;
			switch (sp) {
			case Constants.SP_TENCENT:
				
					sData = new SendOneData4Tencent(msg);
					mToken = FunctionHelper.loadTencentToken(context);
				break;
			case Constants.SP_SINA:
				sData = new SendOneData4Sina(msg);
				mToken = FunctionHelper.loadSinaToken(context);
				
				break;
			}
			if (sData != null) {
				(new SendDataAsyncTask(context, mToken, sData,sp)).execute();

				Toast.makeText(context, "正在发送", Toast.LENGTH_LONG).show();
				// The screen finishes 1000 ms after the task is started; this timer does not wait
				// on the task.
				new Handler()
		          .postDelayed(new Runnable() {
		              public void run() {
		      				context.finish();
		              }
		          }, 1000);
			}
	}
	
	
	/**
	 * Recomputes the counter from the whole text after each edit, so 37 characters show as
	 * 37/140字.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {
		if (arg0 != null && messageField != null && textNumber != null) {
			textNumber.setText(arg0.toString().length() + "/140字");
		}
	}
	
	
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
		if (messageField != null
				&& messageField.getText().toString().length() > 140) {
			
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	

}
