/*
 * Lists every news category as a row with a favourite toggle, pre-checked when the category's id
 * is in the shared favourite list on Constant. Flipping a toggle does one of two things. When the
 * stored uid is "0", it updates that list in memory and caches it as XML. Otherwise it starts an
 * uploadFavCategoryTask that calls the server's add or remove URL. On failure the task shows an
 * error dialog and flips the toggle back, with toggling_back muting the listener meanwhile. The
 * header's back and done buttons both return the favourite group to JingbaoFavouriteActivity.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvolix.Constant;
import com.telvolix.R;
import com.telvolix.news.object.NewsCategoryObject;
import com.telvolix.utils.HttpDownloader;
import com.telvolix.utils.TelvoLixUtils.ResultCode;
import com.utils.FunctionHelper;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

public class JingbaoFavouriteEditActivity extends Activity {
	
	
	/**
	 * This is the toggle the user changed last. Each upload task keeps its own copy, so a failure
	 * reverts the toggle whose request failed.
	 */
	ToggleButton current_fav_toggle;
	/** Set while a failed toggle is turned back, so the listener sends nothing for it. */
	boolean toggling_back = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourite_edit);
		
		LinearLayout content_layout = (LinearLayout) this.findViewById(R.id.contentLayout);
		
		
		LayoutInflater inflater = (LayoutInflater) this
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One row per category, in list order. Rows are built only here, not in onResume, so later
		// changes to the category list do not show until the activity is created again.
		for (int i=0;i<Constant.NewsCategoryObjectList.size();i++){
			
			View edit_cell = inflater.inflate(R.layout.fav_edit_cell, null);
			
			
			//set icon
			int resourceId = this.getResources().getIdentifier("icon_"+Constant.NewsCategoryObjectList.get(i).getIcon_url(), "drawable", "com.telvolix");
			// The icon is looked up by the name "icon_" plus the category's icon_url among the
			// com.telvolix drawables. An unknown name gives id 0, which leaves the image with no
			// background.
			ImageView category_image = (ImageView) edit_cell.findViewById(R.id.news_icon);
			category_image.setBackgroundResource(resourceId);
			TextView category_title = (TextView) edit_cell.findViewById(R.id.news_category_title);
			category_title.setText(Constant.NewsCategoryObjectList.get(i).getName());
			ToggleButton fav_toggle = (ToggleButton) edit_cell.findViewById(R.id.fav_ToggleButton);
			// The category id is kept as the toggle's tag. The listener reads it back to build the
			// request URL or to match cached entries.
			fav_toggle.setTag(Constant.NewsCategoryObjectList.get(i).getCate_id());
			//check list of favourite cate
			for (int j=0;j<Constant.NewsFavouriteCategoryObjectList.size();j++){
				// A linear scan of the favourites. Pre-checking happens before the listener is
				// attached below, so setting the initial state sends no request and writes no
				// cache.
				if (Constant.NewsCategoryObjectList.get(i).getCate_id().equals(Constant.NewsFavouriteCategoryObjectList.get(j).getCate_id())){
					//toggle button to true
					fav_toggle.setChecked(true);
					break;
				}
				
			}
			fav_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                	if (toggling_back)
                		return;
                	// This must be set before the task is created, because uploadFavCategoryTask
                	// copies this field into its own fav_toggle when it is constructed.
                	current_fav_toggle = (ToggleButton) buttonView;
        			if (isChecked){
        				//do isCHecked	
        				System.out.println("YES: "+buttonView.getTag());
        				//check if login
        				if ("0".equals(FunctionHelper.loadUid(getBaseContext()))){
        					//not login
        					System.out.println("user no login, add data need save local");
        					// The new favourite is kept with empty name and icon_url. Only its id
        					// is known here, taken from the toggle's tag.
        					Constant.NewsFavouriteCategoryObjectList.add(new NewsCategoryObject(buttonView.getTag().toString(), "", ""));
        					// Each favourite becomes a category element inside root/category_list.
        					// Name and icon_url are HTML-escaped, while cate_id is written as is.
        					// String.valueOf turns a null name into the text "null".
        					StringBuilder sbul = new StringBuilder();
        					sbul.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        					sbul.append("<root version=\"v1.0\">");
        					sbul.append("<category_list>");
        					for (NewsCategoryObject data : Constant.NewsFavouriteCategoryObjectList){
        						sbul.append("<category>");
	        					sbul.append("<cate_id>"+data.getCate_id()+"</cate_id>");
		        				sbul.append("<name>"+TextUtils.htmlEncode(String.valueOf(data.getName()))+"</name>");
		        				sbul.append("<icon_url>"+TextUtils.htmlEncode(String.valueOf(data.getIcon_url()))+"</icon_url>");
	        					sbul.append("</category>");    							
        					}
        					sbul.append("</category_list>");
        				    sbul.append("</root>");
        					System.out.println("save local dingzhi");
        					// The whole favourite list is passed each time under the key
        					// "dingzhi", not just the one that changed.
        					FunctionHelper.cacheFeed("dingzhi", sbul.toString(), getBaseContext());
        				}else{
        					//logged in, upload to server
	        		        new uploadFavCategoryTask().execute(String.format(getString(R.string.SET_NEWS_FAV_CATEGORY),FunctionHelper.loadUid(getBaseContext()),buttonView.getTag()));
        				}
        				              				
        				
        			}else {
        				//do unChecked
        				System.out.println("NO");
        				//check if login
        				if ("0".equals(FunctionHelper.loadUid(getBaseContext()))){
        					//not login
        					System.out.println("user no login, del data need save local");
        					// Removal builds a new list without every entry whose cate_id equals
        					// the tag, so several entries with the same id all go. The shared list
        					// is then cleared and refilled in place, so any code holding that list
        					// object sees the change.
        					List<NewsCategoryObject> temp = new ArrayList<NewsCategoryObject>();
        					for (NewsCategoryObject data : Constant.NewsFavouriteCategoryObjectList){
        						if (!buttonView.getTag().toString().equals(data.getCate_id())){
        							temp.add(data);
        						}
        					}
        					Constant.NewsFavouriteCategoryObjectList.clear();
        					Constant.NewsFavouriteCategoryObjectList.addAll(temp);
        					
        					// Same XML layout as the add path. It is written from temp, which now
        					// matches the shared list.
        					StringBuilder sbul = new StringBuilder();
        					sbul.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        					sbul.append("<root version=\"v1.0\">");
        					sbul.append("<category_list>");
        					for (NewsCategoryObject data : temp){
        						sbul.append("<category>");
	        					sbul.append("<cate_id>"+data.getCate_id()+"</cate_id>");
		        				sbul.append("<name>"+TextUtils.htmlEncode(String.valueOf(data.getName()))+"</name>");
		        				sbul.append("<icon_url>"+TextUtils.htmlEncode(String.valueOf(data.getIcon_url()))+"</icon_url>");
	        					sbul.append("</category>");    							
        					}
        					sbul.append("</category_list>");
        				    sbul.append("</root>");
        					System.out.println("save local dingzhi");
        					FunctionHelper.cacheFeed("dingzhi", sbul.toString(), getBaseContext());
        				}else{
        					//logged in, upload to server
	        		        new uploadFavCategoryTask().execute(String.format(getString(R.string.REMOVE_NEWS_FAV_CATEGORY),FunctionHelper.loadUid(getBaseContext()),buttonView.getTag()));
        				}
	        		        
        				
        			}
        						
                }
            });
			content_layout.addView(edit_cell);
		}
		
		
	}
	
	
	/**
	 * Runs on every return to this screen. The header views belong to the shared tab host, and
	 * other screens change their images and listeners.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
        
        // The header's title and two buttons are reused: refresh_button becomes back and
        // search_button becomes done.
        TextView tab_title = (TextView) Constant.tabHost.findViewById(R.id.text_title);
        tab_title.setText(getString(R.string.fav_edit));
        
		ImageButton back_button = (ImageButton) Constant.tabHost.findViewById(R.id.refresh_button);
		back_button.setBackgroundResource(R.drawable.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		
					// cancel so go back 
				JingbaoFavouriteEditActivity.this.onBackPressed();
				System.out.println("back");
			}
		});
		
		ImageButton done_button = (ImageButton) Constant.tabHost.findViewById(R.id.search_button);
		done_button.setBackgroundResource(R.drawable.done_button);
		// Done behaves exactly like back. Each change was already cached or sent when its toggle
		// flipped, so there is nothing left to commit.
		done_button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				JingbaoFavouriteEditActivity.this.onBackPressed();
				System.out.println("done_button");
			}
		});

		
		
		
	}
	
	
	/**
	 * Does not finish this activity. It starts JingbaoFavouriteActivity with CLEAR_TOP through the
	 * favourite group's LocalActivityManager and puts that window's decor view in the group, so
	 * navigation stays inside the tab. JingbaoFavouriteActivityGroup.group must already be set.
	 */
	@Override
	public void onBackPressed() {
		System.out.println("back!!");
		
		Intent i = new Intent(this, JingbaoFavouriteActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = JingbaoFavouriteActivityGroup.group.getLocalActivityManager().startActivity("JingbaoFavouriteActivity", i);
        View view = w.getDecorView();
        JingbaoFavouriteActivityGroup.group.setContentView(view);
		
	}
	
	
	/**
	 * Sends one add or remove URL and turns the outcome into a ResultCode. The reply is read as
	 * plain text, and only its error element is checked.
	 */
	private class uploadFavCategoryTask extends AsyncTask<String, Integer, ResultCode> {

		// The toggle whose change this task sends, taken when the listener starts it.
		ToggleButton fav_toggle = current_fav_toggle;
		
		@Override
        protected ResultCode doInBackground(String... data) {
			
			// Stays SUCCESS only when the text between the first <error> and the first </error> is
			// exactly "0". For example, <error>0</error> gives SUCCESS and <error>3</error> gives
			// NO_RESULT.
			ResultCode result = ResultCode.SUCCESS;
			
			System.out.println(data[0]);

            
            
            try
            {
            	HttpDownloader hd = new HttpDownloader();
            	String resultStr = hd.download(data[0]);
            	System.out.println(resultStr);
            	Log.e("resultStrC", ""+resultStr);
            	String result_code = resultStr.substring( resultStr.indexOf("<error>")+"<error>".length(), resultStr.indexOf("</error>"));
            	System.out.println("result_code: "+result_code);
            	
            	if (!result_code.equals("0")){
            		result = ResultCode.NO_RESULT;
            	}
            	
            	return result;
            	
            }catch (Exception e) {

                    // Errors from the download or from cutting out the code are sorted into result
                    // codes. Anything not listed becomes GENERAL_ERROR, for example an index error
                    // from a reply with no error tags or a null reply.
                    if (e instanceof ParseException) {
                        result = ResultCode.PARSE_ERROR;
                    } else if (e instanceof SocketTimeoutException) {
                        result = ResultCode.TIMEOUT;
                    } else if (e instanceof FileNotFoundException) {
                        result = ResultCode.NO_RESULT;
                    } else {
                        result = ResultCode.GENERAL_ERROR;
                    }
            }
			return result;
		}

		@Override
		protected void onPostExecute(ResultCode result) {

			// Runs on the UI thread. Any result other than SUCCESS shows a dialog and then reverts
			// the toggle.
			try {
				if (result != ResultCode.SUCCESS) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							JingbaoFavouriteEditActivity.this).setTitle(R.string.error)
							.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

					// Only NO_RESULT, TIMEOUT and PARSE_ERROR get their own messages. Any other
					// failure code falls to the generic network message.
					switch (result) {
					case NO_RESULT:
						builder.setMessage(JingbaoFavouriteEditActivity.this.getString(R.string.no_search_result));
						break;

					case TIMEOUT:
						builder.setMessage(JingbaoFavouriteEditActivity.this.getString(R.string.network_timeout_error));
						break;

					case PARSE_ERROR:
						builder.setMessage(JingbaoFavouriteEditActivity.this.getString(R.string.data_parse_error));
						break;

					default:
						builder.setMessage(JingbaoFavouriteEditActivity.this.getString(R.string.network_error));

					}
					// show() can throw BadTokenException when the activity's window is gone. The
					// revert below is then skipped here, so the catch performs it instead.
					builder.show();
					System.out.println("can't download popup");
					//toggle back
					toggling_back = true;
					// Flips the toggle that started this task, which may not be the one the user
					// touched last.
					fav_toggle.setChecked(!fav_toggle.isChecked());
					toggling_back = false;
				}

			} catch (WindowManager.BadTokenException e) {
				// Reverting calls setChecked, which runs the listener again; toggling_back keeps it
				// from sending the opposite request for the same category.
				System.out.println("can't download exception");
				//download failed , toggle button back
				toggling_back = true;
				fav_toggle.setChecked(!fav_toggle.isChecked());
				toggling_back = false;

			}
		}
	}
}
