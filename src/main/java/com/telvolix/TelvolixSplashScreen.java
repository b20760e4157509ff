/*
 * Shows a splash layout while two background tasks fetch the news category feed and the news
 * header feed. It opens the tab screen only after both tasks and a 2-second timer have reported
 * in. Each task downloads its XML when the network is up and caches it to a file, or reads the
 * cached copy when offline. It then SAX-parses the XML into shared lists in Constant. Completion
 * is counted through the Handler: the timer adds 97, the category task 2 and the header task 1, so
 * the sum reaches exactly 100 only after all three.
 */
package com.telvolix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.telvolix.content.NewsCategoryContentHandler;
import com.telvolix.content.NewsHeaderContentHandler;
import com.telvolix.utils.HttpDownloader;
import com.telvolix.utils.TelvoLixUtils.ResultCode;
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

public class TelvolixSplashScreen extends Activity{
	
	public static final String HEADERTASK_STATUS="isFinishLoadHeaderTask";
	public static final String CATEGORYTASK_STATUS="isFinishLoadCategoryTask";
	
	/**
	 * File names under which each feed's last download is written and from which it is read back
	 * when there is no connection.
	 */
	private static final String cacheHeaderFileName="downloadHeader";
	private static final String cacheCategoryFileName="downloadCategory";
	
	String tag="hkdi splash screen";
	
	int DelayTime=2000;
	Intent intent=new Intent();
	
	/**
	 * Running total of the arg1 values sent to handler. No subset of 97, 2 and 1 adds up to 100:
	 * timer plus category gives 99, and both tasks without the timer give 3.
	 */
	int splash_msg=0;
	
	private DownloadHeaderNewsTask downloadHeaderTask;
	private DownloadCategoryTask downloadCategoryTask;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telvolix_splash);
        

		//check the internet connection
		if(!FunctionHelper.checkNetWorkConnection(getBaseContext())){
			Toast.makeText(getBaseContext(), "程序需要网络支持，请检查你的网络连接!", Toast.LENGTH_LONG).show(); 
		}
        
        // Both tasks start before the timer, and their messages count whether they arrive before
        // or after the timer's 97.
        downloadCategoryTask=new DownloadCategoryTask();
        downloadCategoryTask.execute(getString(R.string.NEWS_CATEGORY));
        
        downloadHeaderTask=new DownloadHeaderNewsTask();
        downloadHeaderTask.execute(getString(R.string.NEWS_HEADER));

		
		// After DelayTime ms (2000) the connection is checked again. If it is still down, the app
		// finishes and exits the process, so a start from cached feeds alone never gets past the
		// splash. Otherwise the timer contributes its 97.
		handler.postDelayed(new Runnable(){
			public void run(){
				if(!FunctionHelper.checkNetWorkConnection(getBaseContext())){
					Toast.makeText(getBaseContext(), "程序需要网络支持，请检查你的网络连接!", Toast.LENGTH_LONG).show();
					finish();
					System.exit(0);
				}else{
					Message msg=new Message();
					msg.arg1=97;
					handler.sendMessage(msg);
				}
			}
		}, DelayTime);

    }
    

	/**
	 * Runs on the main thread, so the additions to splash_msg never interleave. Only the message
	 * that brings the total to exactly 100 starts TelvolixTabActivity, with CLEAR_TOP and a fade,
	 * and finishes the splash.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	splash_msg+=msg.arg1;
    		if(splash_msg==100){
    			intent.setClass(TelvolixSplashScreen.this, TelvolixTabActivity.class);
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(intent);
    			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    			System.gc(); 
    			finish();  		
    		}
        }
    };
    
	
    @Override
    protected void onDestroy() {
    	// Left (back, rotation) before the tab screen opened: the timer and the tasks must not
    	// open it afterwards.
    	handler.removeCallbacksAndMessages(null);
    	// cancel(true) keeps onPostExecute from running, so a task that completes later can
    	// neither add to the count nor build a dialog on a destroyed window. This also runs after
    	// the normal finish() in handleMessage, when both tasks have already completed.
    	downloadCategoryTask.cancel(true);
    	downloadHeaderTask.cancel(true);
    	downloadCategoryTask=null;
    	downloadHeaderTask=null;
    	System.gc();
        super.onDestroy();
    }
    
	
	/**
	 * Fetches and parses the category feed. Its result, on success or after the error dialog's OK,
	 * adds 2 to the splash count.
	 */
	private class DownloadCategoryTask extends AsyncTask<String, Integer, ResultCode>{

		@Override
		protected ResultCode doInBackground(String... data) {
			ResultCode result = ResultCode.SUCCESS;
			try{
				String resultStr = null;
				// Online, a fresh download overwrites the cache file; offline, the last cached
				// copy is parsed instead.
				if(FunctionHelper.checkNetWorkConnection(getBaseContext())){
					HttpDownloader hd = new HttpDownloader();
					resultStr = hd.download(data[0]);
					//cache data
					FunctionHelper.cacheFeed(cacheCategoryFileName, resultStr, getBaseContext());
				}else{
					resultStr = FunctionHelper.loadFeed(cacheCategoryFileName, getBaseContext());
				}
				System.out.println(resultStr);
				Log.i("check at splash",resultStr);
				Log.e("resultStrC",""+resultStr);
				// The list is cleared before parsing so that a rerun does not append to old
				// entries. If it is still empty afterwards, the result is NO_RESULT even though
				// the parse succeeded.
				Constant.NewsCategoryObjectList.clear();
				SAXParserFactory factory=SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				SAXParser parser=factory.newSAXParser();
				XMLReader reader=parser.getXMLReader();
				// This local handler is the SAX content handler and shadows the activity's Handler
				// field within this method only.
				NewsCategoryContentHandler handler=new NewsCategoryContentHandler();
				reader.setContentHandler(handler);
				reader.parse(new InputSource(new StringReader(resultStr)));
				
				if(Constant.NewsCategoryObjectList==null || Constant.NewsCategoryObjectList.size()==0)
					result = ResultCode.NO_RESULT;
			}
			catch(Exception e){
					// Maps the failure to a result code. A null feed string fails in the logging
					// or StringReader call with a NullPointerException and ends as GENERAL_ERROR.
					if(e instanceof ParseException || e instanceof SAXException){
						result = ResultCode.PARSE_ERROR;
					}
					else if(e instanceof SocketTimeoutException){
						result = ResultCode.TIMEOUT;
					}
					else if(e instanceof FileNotFoundException){
						result = ResultCode.NO_RESULT;
					}
					else{
						result = ResultCode.GENERAL_ERROR;
					}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(ResultCode result){
			// On failure the count advances only when the user taps OK, so the splash waits on the
			// dialog. The message is chosen from the result code, and GENERAL_ERROR falls to the
			// generic network error text.
			if(result != ResultCode.SUCCESS){
				try {
					AlertDialog.Builder alertDiag = new AlertDialog.Builder(TelvolixSplashScreen.this)
				    .setTitle(R.string.error)
				    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Message msg=new Message();
								msg.arg1=2;
								handler.sendMessage(msg);
						}
					});
					switch(result){
					case NO_RESULT:
						alertDiag.setMessage(getString(R.string.no_search_result));
						break;
					case TIMEOUT:
						alertDiag.setMessage(getString(R.string.network_timeout_error));
						break;
					case PARSE_ERROR:
						alertDiag.setMessage(getString(R.string.data_parse_error));
						break;
					default:
						alertDiag.setMessage(getString(R.string.network_error));
					}
					alertDiag.show();
					System.out.println("can't download popup");
				}
				catch (WindowManager.BadTokenException e) {
					System.out.println("can't download exception");
				}
			}
			else{
				Message msg=new Message();
				msg.arg1=2;
				handler.sendMessage(msg);
				System.out.println("downloaded ");
			}
		}
	}
	
	
	/**
	 * Same flow as DownloadCategoryTask, but for the header feed with its own cache file and list.
	 * Its result adds 1 to the splash count.
	 */
	private class DownloadHeaderNewsTask extends AsyncTask<String, Integer, ResultCode>{

		@Override
		protected ResultCode doInBackground(String... data) {
			ResultCode result = ResultCode.SUCCESS;
			try{
				String resultStr = null;
				if(FunctionHelper.checkNetWorkConnection(getBaseContext())){
					HttpDownloader hd = new HttpDownloader();
					resultStr = hd.download(data[0]);
					//cache data
					FunctionHelper.cacheFeed(cacheHeaderFileName, resultStr, getBaseContext());
				}else{
					resultStr = FunctionHelper.loadFeed(cacheHeaderFileName, getBaseContext());
				}
				System.out.println(resultStr);
				
				Log.e("resultStr",""+resultStr);
				Constant.NewsHeaderObjectList.clear();
				SAXParserFactory factory=SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				SAXParser parser=factory.newSAXParser();
				XMLReader reader=parser.getXMLReader();
				NewsHeaderContentHandler handler=new NewsHeaderContentHandler();
				reader.setContentHandler(handler);
				reader.parse(new InputSource(new StringReader(resultStr)));
				
				if(Constant.NewsHeaderObjectList==null || Constant.NewsHeaderObjectList.size()==0)
					result = ResultCode.NO_RESULT;
			}
			catch(Exception e){
					if(e instanceof ParseException || e instanceof SAXException){
						result = ResultCode.PARSE_ERROR;
					}
					else if(e instanceof SocketTimeoutException){
						result = ResultCode.TIMEOUT;
					}
					else if(e instanceof FileNotFoundException){
						result = ResultCode.NO_RESULT;
					}
					else{
						result = ResultCode.GENERAL_ERROR;
					}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(ResultCode result){
			if(result != ResultCode.SUCCESS){
				try {
					AlertDialog.Builder alertDiag = new AlertDialog.Builder(TelvolixSplashScreen.this)
				    .setTitle(R.string.error)
				    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Message msg=new Message();
								msg.arg1=1;
								handler.sendMessage(msg);
						}
					});
					switch(result){
					case NO_RESULT:
						alertDiag.setMessage(getString(R.string.no_search_result));
						break;
					case TIMEOUT:
						alertDiag.setMessage(getString(R.string.network_timeout_error));
						break;
					case PARSE_ERROR:
						alertDiag.setMessage(getString(R.string.data_parse_error));
						break;
					default:
						alertDiag.setMessage(getString(R.string.network_error));
					}
					alertDiag.show();
					System.out.println("can't download popup");
				}
				catch (WindowManager.BadTokenException e) {
					System.out.println("can't download exception");
				}
			}
			else{
				Message msg=new Message();
				msg.arg1=1;
				handler.sendMessage(msg);
				System.out.println("downloaded ");
			}
		}
	}
}
