package com.telvolix.tab;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sets no content view, so this screen has no layout of its own.
 */
public class JingbaoActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
