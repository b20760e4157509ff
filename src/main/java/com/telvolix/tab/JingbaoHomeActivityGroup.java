/*
 * Starts TelvolixHomeNew through the group's LocalActivityManager and shows its decor view as the
 * group's content. Back presses are handed to whichever child activity is current. Each resume
 * sets up the shared tab header so its search button opens JingbaoSearchActivity.
 */
package com.telvolix.tab;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.telvolix.Constant;
import com.telvolix.R;

/**
 * Hosts TelvolixHomeNew inside the home tab. The static group is shared, and each new instance
 * overwrites it.
 */
public class JingbaoHomeActivityGroup extends ActivityGroup {
	
	 public static ActivityGroup group;
	 
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Assigned first, since the lines below start the child through group.
	        group = this;
	         
	        Intent i = new Intent(this, TelvolixHomeNew.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        Window w = group.getLocalActivityManager().startActivity("TelvolixHomeNew", i);
	        View view = w.getDecorView();
	        group.setContentView(view);
	            
	    }
	    
	    @Override
	    public void onBackPressed() {
	    	System.out.println("back");
	    	// The group handles back only by passing it on, which lets the current child swap the
	    	// group's content instead of closing the tab.
	    	group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	    }
	    
	    @Override
		protected void onResume() {
			super.onResume();
			
			// The header buttons are shared with other tabs, so each resume restores the search
			// icon and makes both buttons visible. No listener is set on refresh_button here.
			ImageButton search_button = (ImageButton) Constant.tabHost.findViewById(R.id.search_button);
			search_button.setBackgroundResource(R.drawable.search_button);
			search_button.setVisibility(View.VISIBLE);
			
			
	        ImageButton refresh_button = (ImageButton) Constant.tabHost.findViewById(R.id.refresh_button);
	        refresh_button.setVisibility(View.VISIBLE);
	        
	        search_button.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					//itenttoSearch
					
					System.out.println("tab_search_button_onclick");
					
					// The search screen starts as a normal activity outside this group, with a
					// fade transition.
					Intent intent = new Intent();
				    intent.setClass(JingbaoHomeActivityGroup.this, JingbaoSearchActivity.class);
				    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(intent);
				    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
	        
	        
	        
		}
}
