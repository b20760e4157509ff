/*
 * Shows a fixed three-row menu of activity, ballot and question entries inside the interaction
 * tab. Tapping a row starts JingbaoInteractionListActivity inside JingbaoInteractionActivityGroup
 * with a type extra chosen by row position, and that window's decor view becomes the group's
 * content. On resume it switches the shared tab header to the logo and hides the title, search and
 * refresh controls. InteractionAdapter draws each ItemCell as a title with an icon found by
 * drawable name.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolix.Constant;
import com.telvolix.R;

import java.util.ArrayList;

public class JingbaoInteractionActivity extends Activity {
	
	 private final static String tag = "interaction ";
	 InteractionAdapter interAdapter;

	    float startX, endX;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interaction);
		
		// The order of these adds fixes the positions the click listener switches on, so any
		// reordering must be matched there.
		ArrayList<ItemCell> cell_items = new ArrayList<ItemCell>();
		
		ListView listview = (ListView) findViewById(R.id.listView1);	
		
		ItemCell activity_item = new ItemCell(getString(R.string.activity),"event_btn");
		ItemCell ballot_item = new ItemCell(getString(R.string.ballot),"vote_btn");
		ItemCell question_item = new ItemCell(getString(R.string.question),"quest_btn");
		
		cell_items.add(activity_item);
		cell_items.add(ballot_item);
		cell_items.add(question_item);
		
		interAdapter = new InteractionAdapter(this, R.layout.new_list_cell, cell_items);
		listview.setAdapter(interAdapter);
		listview.setFooterDividersEnabled(true);
		   
     	AdapterView.OnItemClickListener oItemlistener = new AdapterView.OnItemClickListener() {

  			@Override
  			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
  					long arg3) {
  				Intent intent = new Intent(JingbaoInteractionActivity.this, JingbaoInteractionListActivity.class);
  				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  				// Row position picks the type extra: 0 gives "even", 1 gives "vote", and 2 gives
  				// "quest".
  				switch (position){
  				case 0: 
  					intent.putExtra("type", "even");
  					//list of activity
  					break;
  				case 1:
  					intent.putExtra("type", "vote");
  					//list of ballot
  					break;
  				case 2:
  					intent.putExtra("type", "quest");
  					//list of question
  					break;
  				}
  				
  				// Every type is started under the same id in the group's LocalActivityManager. The
  				// list's window then replaces this menu as the group's content.
  				Window w = JingbaoInteractionActivityGroup.group.getLocalActivityManager().startActivity("JingbaoInteractionListActivity", intent);
           	    View view = w.getDecorView();
           	    JingbaoInteractionActivityGroup.group.setContentView(view);
  			
  			}
  		};
  		listview .setOnItemClickListener(oItemlistener);
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        // The header is shared with other tabs, so each resume restores the logo-only look that
        // those tabs may have changed.
        ImageView logo_image = (ImageView) Constant.tabHost.findViewById(R.id.image_title);
        logo_image.setVisibility(View.VISIBLE);
        TextView tab_title = (TextView) Constant.tabHost.findViewById(R.id.text_title);
        tab_title.setVisibility(View.GONE);
        
        ImageButton search_button = (ImageButton) Constant.tabHost.findViewById(R.id.search_button);
        search_button.setVisibility(View.GONE);
        
        ImageButton refresh_button = (ImageButton) Constant.tabHost.findViewById(R.id.refresh_button);
        refresh_button.setVisibility(View.GONE);
        
	}
	
	
	/**
	 * Keeps its own reference to the list it was given so getView can read items by position.
	 */
	private class InteractionAdapter extends ArrayAdapter<ItemCell> {

        private ArrayList<ItemCell> items;

        public InteractionAdapter(Context context, int textViewResourceId, ArrayList<ItemCell> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // A recycled row is reused as it is. Only a new row is inflated, from
                // list_item_icon_cell.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.list_item_icon_cell, null);
                }
                
                ItemCell o = items.get(position);
                if (o != null) {
                        TextView tt = (TextView) v.findViewById(R.id.news_category_title);
                        tt.setText(o.title_string);
                        // The row position is stored as the title view's tag.
                        tt.setTag(position);
						
						ImageView news_image = (ImageView) v.findViewById(R.id.news_icon);
						// The icon is found by the cell's image name in the com.telvolix
						// drawables. An unknown name gives id 0, which leaves no background.
						int icon_resourceId = getResources().getIdentifier(o.image, "drawable", "com.telvolix");
						news_image.setBackgroundResource(icon_resourceId);
                }					
                
                return v;
        }		
	}		
	/**
	 * Pairs a display title with the name of a drawable resource.
	 */
	public class ItemCell{
		String title_string;
		String image;
		
		public ItemCell(String title_string,String image){
			this.title_string = title_string;
			this.image = image;
			
		}
		
	}
}
