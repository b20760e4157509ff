/*
 * Hosts JingbaoFavouriteActivity inside the tab through the LocalActivityManager. It publishes
 * itself in the static group field so that child screens can swap the group's content view. Back
 * presses go to the current child, and each resume shows the text title and both buttons on the
 * shared tab bar.
 */
package com.telvolix.tab;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolix.Constant;
import com.telvolix.R;

public class JingbaoFavouriteActivityGroup extends ActivityGroup {
	/**
	 * Assigned in onCreate before the first child starts, since children reach the group only
	 * through this field.
	 */
	public static ActivityGroup group;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
		Intent i = new Intent(this, JingbaoFavouriteActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = JingbaoFavouriteActivityGroup.group
				.getLocalActivityManager().startActivity(
						"JingbaoFavouriteActivity", i);
		View view = w.getDecorView();
		JingbaoFavouriteActivityGroup.group.setContentView(view);
	}

	/**
	 * The current child decides what back does, for example leaving the edit screen.
	 */
	public void onBackPressed() {
		System.out.println("back");
		JingbaoFavouriteActivityGroup.group.getLocalActivityManager()
				.getCurrentActivity().onBackPressed();
	}

	protected void onResume() {
		super.onResume();
		TextView tab_title = ((TextView) Constant.tabHost
				.findViewById(R.id.text_title));
		tab_title.setVisibility(View.VISIBLE);
		((ImageView) Constant.tabHost.findViewById(R.id.image_title))
				.setVisibility(View.GONE);
		ImageButton search_button = ((ImageButton) Constant.tabHost
				.findViewById(R.id.search_button));
		search_button.setVisibility(View.VISIBLE);
		ImageButton refresh_button = ((ImageButton) Constant.tabHost
				.findViewById(R.id.refresh_button));
		refresh_button.setVisibility(View.VISIBLE);
	}
}
