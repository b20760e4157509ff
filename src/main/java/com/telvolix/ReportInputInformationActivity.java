/*
 * Collects the reporter's four contact fields and checks that none is blank after trimming. It
 * then hands them back to the calling activity as result extras and also saves them in the
 * preferences.
 */
package com.telvolix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 举报人信息: name, address, telephone and email for JingbaoReportActivity. They come back as
 * extras of those names and stay in the preferences "userDetail" under the same keys.
 */
public class ReportInputInformationActivity extends Activity implements View.OnClickListener {

	/**
	 * KEYS and IDS are parallel: index i gives the extra and preference key for the field with
	 * view id IDS[i], so both arrays must keep the same order and length.
	 */
	private static final String[] KEYS = { "name", "address", "telephone", "email" };
	private static final int[] IDS = { R.id.name, R.id.address, R.id.telephone, R.id.email };

	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_report_enter_information);
		preferences = getSharedPreferences("userDetail", MODE_PRIVATE);
		findViewById(R.id.enter).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	/**
	 * Back closes without a result. Enter returns the four values, unless one is empty: then a
	 * warning shows and the form stays.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		Intent data = new Intent();
		SharedPreferences.Editor editor = preferences.edit();
		for (int i = 0; i < KEYS.length; i++) {
			String value = ((EditText) findViewById(IDS[i])).getText().toString().trim();
			// A blank field stops before commit, so the values already put into the editor for
			// earlier fields are dropped and nothing is saved or returned.
			if (value.length() == 0) {
				Toast.makeText(this, R.string.report_wrong_enter_warning,
						Toast.LENGTH_SHORT).show();
				return;
			}
			data.putExtra(KEYS[i], value);
			editor.putString(KEYS[i], value);
		}
		editor.commit();
		setResult(RESULT_OK, data);
		finish();
	}
}
