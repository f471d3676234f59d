/*
 * Shows a scrollable list of other apps and opens a store page for the row the user taps. Each row
 * pairs a name from a string-array resource with a drawable icon. onCreateView builds the click
 * listener, loads the URL and name arrays, and wraps each name and icon in a map. It hands those
 * maps to an inline adapter that inflates a row layout for each position. The listener and the
 * adapter both index by list position, so appsName, appsURL and the images array must stay in the
 * same order, entry for entry. The host's action bar is restyled with a custom title view each
 * time the view is created.
 */
package com.lannovio.IndianGirlsDating.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.lannovio.IndianGirlsDating.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppsFragment extends SherlockFragment {
	
	/**
	 * Store identifiers, one per row; the click listener appends the entry at the tapped position
	 * to the store URL.
	 */
	private String[] appsURL;
	/**
	 * Row labels; their length sets how many rows are built, and each index also picks the icon at
	 * the same index in images.
	 */
	private String[] appsName;
	/**
	 * Created by initListener and attached to the list only after the adapter is set.
	 */
	private AdapterView.OnItemClickListener listener;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	Log.d("My", "Start");
    	
    	// The listener reads appsURL only when a row is tapped, so it can be built before the
    	// arrays below are loaded.
    	initListener();
    	
    	Resources res = getResources();
    	appsURL = res.getStringArray(R.array.appsUrl);
    	appsName = res.getStringArray(R.array.appsName);
    	
    	// Icons in row order: entry i is shown beside appsName[i], so adding an app here needs the
    	// same insertion in both string arrays.
    	int[] images = {
    		R.drawable.app_facebookvideochat,
    		R.drawable.app_videochat,
    		R.drawable.app_skype,
    		R.drawable.app_usagd,
    		R.drawable.app_braziliangd,
    		R.drawable.app_koreangd,
    		R.drawable.app_philippinesgd,
    		R.drawable.app_russiangd,
    		R.drawable.app_thaigd,
    		R.drawable.app_ukrainiangd,
    		R.drawable.app_spanishgd,
    		R.drawable.app_mexicangd,
    		R.drawable.app_turkishgd,
    		R.drawable.app_frenchgd,
    		R.drawable.app_germangd,
    		R.drawable.app_italiangd,
    		R.drawable.app_indonesiangd,
    		R.drawable.app_canadiangd,
        	R.drawable.app_ukgd,
        	R.drawable.app_indiangd,
        	R.drawable.app_uaegd,
        	R.drawable.app_iraqgd,
        	R.drawable.app_indiangayd,
        	R.drawable.app_indiantopwc,
        	R.drawable.app_peopleks,
        	R.drawable.app_motocl,
        	R.drawable.app_nailsdesg,
        	R.drawable.app_tattosgl,
        	R.drawable.app_tattoo
        };
    	
		View rootView = inflater.inflate(R.layout.apps, container, false);
		initActionBar();
		ListView list = (ListView) rootView.findViewById(R.id.all_apps);
		// Each row is a map with key name (a String) and key image (a drawable id boxed as
		// Integer), which getView reads back by those keys.
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>(appsName.length);
		Map<String, Object> m;
		for (int i = 0; i < appsName.length; i++) {
		  m = new HashMap<String, Object>();
		  m.put("name", appsName[i]);
		  m.put("image", images[i]);
		  data.add(m);
		}
		// массив имен атрибутов, из которых будут читаться данные
		String[] from = { "name", "image"};
		// массив ID View-компонентов, в которые будут вставлять данные
		int[] to = { R.id.video_image, R.id.video_title};
		// создаем адаптер
		ArrayAdapter<Map<String, Object>> adapter = new ArrayAdapter<Map<String, Object>>(getActivity(), R.layout.video_item,
				data) {
					
			// Inflates a fresh row for every call rather than reusing convertView, then fills the
			// title and icon from the map. It pads the first row on top and the last row at the
			// bottom by the Button_marginTop dimension. With 29 rows, position 0 gets top padding,
			// position 28 gets bottom padding, and the rest get none. With a single row only the
			// top padding applies, because the position 0 test is checked first.
			public View getView(int position, View convertView,
					ViewGroup parent) {
				Map<String, Object> d = getItem(position);
				View view = getActivity().getLayoutInflater().inflate(R.layout.video_item, null);
				TextView t = (TextView) view.findViewById(R.id.video_title);
				t.setText(d.get("name").toString());
				ImageView iv = (ImageView) view.findViewById(R.id.video_image);
				iv.setImageResource((Integer) d.get("image"));
				if (position == 0) {
					FrameLayout ll = (FrameLayout) view.findViewById(R.id.root);
					ll.setPadding(0, (int)getResources().getDimension(R.dimen.Button_marginTop), 0, 0);
				} else if (position == data.size()-1) {
					FrameLayout ll = (FrameLayout) view.findViewById(R.id.root);
					ll.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.Button_marginTop));
				}
				return view;
			}
			
		};		
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		
		return rootView;
    }
          
    
    private void initListener() {
		listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ACTION_VIEW with an http URL lets the system pick an app to open the link; the
				// row position indexes appsURL directly.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://market.android.com/details?id=" + appsURL[position]));
				startActivity(intent);					
			}
		};		
	}

	/**
	 * Hides the default title and home icon and shows an inflated title layout carrying the
	 * apps_title string instead.
	 */
	private void initActionBar() {
		final ActionBar bar = getSherlockActivity().getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
		bar.setDisplayShowTitleEnabled(false);	
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		View mCustomView = getActivity().getLayoutInflater().inflate(R.layout.actionbar_title, null);
		TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.text1);			
		mTitleTextView.setText(getResources().getString(R.string.apps_title));
		bar.setCustomView(mCustomView);
	}
}
