/*
 * Hosts JingbaoInteractionActivity inside the interaction tab through a LocalActivityManager. It
 * publishes itself in the static group so its children can replace the tab content, and it hands
 * back presses to the current child.
 */
package com.telvolix.tab;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class JingbaoInteractionActivityGroup extends ActivityGroup {
	
	 public static ActivityGroup group;
	 
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Set before the child starts, because JingbaoInteractionActivity uses group to show
	        // the list when a row is tapped.
	        group = this;
	         
	        Intent i = new Intent(this, JingbaoInteractionActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        Window w = group.getLocalActivityManager().startActivity("JingbaoInteractionActivity", i);
	        View view = w.getDecorView();
	        group.setContentView(view);
	            
	    }
	    
	    @Override
	    public void onBackPressed() {
	    	System.out.println("back");
	    	group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	    }
	    
	    @Override
		protected void onResume() {
			super.onResume();
		}

	    @Override
		protected void onDestroy() {
			// Cleared only while it still points at this instance, so destroying an older group
			// leaves a newer group's reference in place.
			if (group == this)
				group = null;
			super.onDestroy();
		}
}
