/*
 * Builds a fixed three-row menu whose row texts, icons and target activities come from three
 * parallel arrays indexed by list position, and starts the matching activity on a tap. Each time
 * the tab comes to the front, it rewrites the shared tab header, because those header views belong
 * to Constant.tabHost and other tabs change them.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolix.Constant;
import com.telvolix.R;

/**
 * Tab "4" (更多): three rows, in the list_item_icon_cell style of the interaction tab, that open
 * the account screen, the saved news and the opinion page.
 */
public class JingbaoMoreActivity extends Activity {

	/**
	 * TITLES, ICONS and TARGETS must stay the same length and order: position i shows TITLES[i]
	 * with ICONS[i] and opens TARGETS[i].
	 */
	private static final int[] TITLES = { R.string.acc_edit, R.string.save_edit, R.string.opinion };
	private static final int[] ICONS = { R.drawable.acc_management_btn, R.drawable.my_save_btn,
			R.drawable.email_report_btn };
	private static final Class<?>[] TARGETS = { JingbaoAccountActivity.class,
			JingbaoSaveNewsActivity.class, TelvolixOpinionWebActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// The string ids are resolved once here, because the ArrayAdapter shows the objects it
		// holds as text.
		String[] titles = new String[TITLES.length];
		for (int i = 0; i < TITLES.length; i++) {
			titles[i] = getString(TITLES[i]);
		}
		ListView listview = (ListView) findViewById(R.id.listView1);
		listview.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_icon_cell,
				R.id.news_category_title, titles) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates or reuses the row and writes the title. The icon is set
				// on every call because a reused row still carries the icon of its previous
				// position.
				View v = super.getView(position, convertView, parent);
				((ImageView) v.findViewById(R.id.news_icon))
						.setBackgroundResource(ICONS[position]);
				return v;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header views, so position 0 is the first row and indexes TARGETS
				// directly.
				startActivity(new Intent(JingbaoMoreActivity.this, TARGETS[position]));
			}
		});
	}

	/** The tab header is shared: this tab shows its title text and neither button. */
	@Override
	protected void onResume() {
		super.onResume();
		TextView tab_title = (TextView) Constant.tabHost.findViewById(R.id.text_title);
		tab_title.setText(getString(R.string.tab_more));
		tab_title.setVisibility(View.VISIBLE);
		Constant.tabHost.findViewById(R.id.image_title).setVisibility(View.GONE);
		Constant.tabHost.findViewById(R.id.search_button).setVisibility(View.GONE);
		Constant.tabHost.findViewById(R.id.refresh_button).setVisibility(View.GONE);
	}
}
