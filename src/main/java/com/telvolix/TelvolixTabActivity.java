/*
 * Builds the main five-tab screen and keeps its TabHost in the static Constant.tabHost, with each
 * tab opening its own activity. Tabs are tagged "0" to "4", and the tag is parsed back into an
 * index for both icon arrays. On every tab change all icons are reset to normal, then the selected
 * one is highlighted. Tapping the home tab restarts this activity rather than just switching to
 * it.
 */
package com.telvolix;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.telvolix.tab.JingbaoFavouriteActivityGroup;
import com.telvolix.tab.JingbaoHomeActivityGroup;
import com.telvolix.tab.JingbaoInteractionActivityGroup;
import com.telvolix.tab.JingbaoMoreActivity;
import com.telvolix.tab.JingbaoReportActivity;

public class TelvolixTabActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Normal icons, indexed by tab position. Their order and length must match the tabs added in
	 * onCreate, because resetTabIcon reads this array for every tab child.
	 */
	private static final int[] tabIcon =new int[]{
		R.drawable.homebutton,
		R.drawable.subscribe_button,
		R.drawable.interaction_button,
		R.drawable.report_button,
		R.drawable.more_button
	};
	
	/**
	 * Highlighted icons, indexed the same way as tabIcon.
	 */
	private static final int[] tabIcon_highlight =new int[]{
		R.drawable.home_button_highlight,
		R.drawable.subscribe_button_highlight,
		R.drawable.interaction_button_highlight,
		R.drawable.report_button_highlight,
		R.drawable.more_button_highlight
	};
	private TabWidget tabWidget;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_content);
        
        Constant.tabHost=(TabHost)findViewById(android.R.id.tabhost);
        tabWidget = Constant.tabHost.getTabWidget();

        // Each tag must be the tab's decimal index, because onTabChanged parses it with
        // Integer.parseInt to pick both the widget child and the highlight icon.
        Constant.tabHost.addTab(Constant.tabHost.newTabSpec("0").setIndicator(null,getResources().getDrawable(R.drawable.home_button_highlight))
                .setContent(new Intent(this, JingbaoHomeActivityGroup.class)));
        Constant.tabHost.addTab(Constant.tabHost.newTabSpec("1").setIndicator(null,getResources().getDrawable(R.drawable.subscribe_button))
                .setContent(new Intent(this, JingbaoFavouriteActivityGroup.class)));
        Constant.tabHost.addTab(Constant.tabHost.newTabSpec("2").setIndicator(null,getResources().getDrawable(R.drawable.interaction_button))
                .setContent(new Intent(this, JingbaoInteractionActivityGroup.class)));
        Constant.tabHost.addTab(Constant.tabHost.newTabSpec("3").setIndicator(null,getResources().getDrawable(R.drawable.report_button))
                .setContent(new Intent(this, JingbaoReportActivity.class)));
        Constant.tabHost.addTab(Constant.tabHost.newTabSpec("4").setIndicator(null,getResources().getDrawable(R.drawable.more_button))
                .setContent(new Intent(this, JingbaoMoreActivity.class)));
        
        
        Constant.tabHost.setCurrentTab(0);
        
        // resetTabIcon also turns tab 0's highlighted indicator back to normal, which is why the
        // highlight is reapplied right after.
        resetTabIcon();
        
        //override highlight button
        ImageView iv=(ImageView) Constant.tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
        iv.setImageDrawable(getResources().getDrawable(tabIcon_highlight[0]));
        
		int sdk=Integer.parseInt(Build.VERSION.SDK);
		//set tab height
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			// Forces every indicator icon to bottom_bar_height and gives each tab the
			// tab_indicator background.
			tabWidget.getChildAt(i).findViewById(android.R.id.icon).getLayoutParams().height=(int) getResources().getDimension(R.dimen.bottom_bar_height);
			tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_indicator);
		}

		Constant.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				Log.i("check tab", tabId);
			     if (Integer.parseInt(tabId) == 0) {
					Log.i("check ", "home clicked");
				}
				
		             
				resetTabIcon();
				ImageView iv=(ImageView) Constant.tabHost.getTabWidget().getChildAt(Integer.parseInt(tabId)).findViewById(android.R.id.icon);
				iv.setImageDrawable(getResources().getDrawable(tabIcon_highlight[Integer.parseInt(tabId)]));
			}
			
		});
		
		
		
		// A new click listener on the home tab's view replaces the one the TabWidget installed for
		// switching. Tapping home therefore runs onClick below instead of selecting the tab.
		Constant.tabHost.getTabWidget().getChildAt(0).setOnClickListener(this);
    }

    /**
     * Sets each tab child's icon to its normal drawable. It throws ArrayIndexOutOfBoundsException
     * if the widget has more children than tabIcon has entries.
     */
    private void resetTabIcon(){
		for(int i = 0; i < Constant.tabHost.getTabWidget().getChildCount(); ++i){
			ImageView iv=(ImageView) Constant.tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.icon);
			iv.setImageDrawable(getResources().getDrawable(tabIcon[i]));
		}
		
	}

	/**
	 * Starts a new TelvolixTabActivity with CLEAR_TOP and finishes this one, so all tabs are
	 * rebuilt and the screen reopens on tab 0.
	 */
	@Override
	public void onClick(View v) {
		Log.i("check ", "home clicked");
		Intent intent=new Intent();
		intent.setClass(this, TelvolixTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		System.gc(); 
		finish();   
	}
	

}
