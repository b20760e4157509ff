/*
 * Shows the account login layout, puts the acc_login string into its header title, and wires the
 * header back button to close the screen.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvolix.R;

public class JingbaoLoginAccountActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_acc_login);
		
		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText(getString(R.string.acc_login));
		title.setVisibility(View.VISIBLE);

		
		
		ImageButton back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// finish() returns to whichever screen started this one.
				finish();
			}
		});
	
	}
}
