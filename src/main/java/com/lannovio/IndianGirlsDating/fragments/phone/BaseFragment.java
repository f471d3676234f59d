/*
 * Builds a screen with a navigation drawer, a smart banner ad and a content frame, and swaps the
 * content fragment by the drawer position chosen. onCreateView inflates the layout, creates and
 * loads the ad, sets the host window to fullscreen, and fills the drawer with menu labels. It then
 * wires the drawer toggle and, on first creation only, selects the position passed in the host
 * activity's intent. adView is shared between onCreateView and the lifecycle callbacks, so pause,
 * resume and onDestroyView rely on onCreateView having run first.
 */
package com.lannovio.IndianGirlsDating.fragments.phone;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lannovio.IndianGirlsDating.R;
import com.lannovio.IndianGirlsDating.fragments.AboutFragment;
import com.lannovio.IndianGirlsDating.fragments.AppsFragment;
import com.lannovio.IndianGirlsDating.fragments.RatingFragment;
import com.lannovio.IndianGirlsDating.fragments.SkypeSearchFragment;
import com.lannovio.IndianGirlsDating.fragments.WebSiteMapFragment;
import com.lannovio.IndianGirlsDating.fragments.YouTubeVideoFragment;

import java.util.List;

public class BaseFragment extends SherlockFragment {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private String[] mTitils;
	private String[] arrUrl;
	private AdView adView;
	/**
	 * Key of the int intent extra that picks the starting drawer entry; its value matches
	 * PhoneActivity.POS.
	 */
	public static String POS = "pos";

	@Override
	public void onPause() {
		// adView is created in onCreateView, and pause, resume and destroy are passed on to it so
		// the banner follows the fragment's lifecycle.
		adView.pause();
		super.onPause();
	}

	/**
	 * The banner is released here rather than in onDestroy because each onCreateView builds a new
	 * AdView.
	 */
	@Override
	public void onDestroyView() {
		adView.destroy();
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		adView.resume();
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.web_fragment, container, false);
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.root);
		adView = new AdView(getActivity());
		adView.setAdSize(AdSize.SMART_BANNER);
		// The ad unit id comes from the uid string resource; the registered test device is served
		// test ads instead of live ones.
		adView.setAdUnitId(getResources().getString(R.string.uid));
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("A63CE5874951725A5173BAF35114D325").build();
		adView.loadAd(adRequest);
		// The banner is appended after the root layout's existing children.
		layout.addView(adView);
		// The flag is set on the host activity's window, so fullscreen applies to the whole
		// activity and not only to this fragment.
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mDrawerLayout = (DrawerLayout) rootView
				.findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) rootView.findViewById(R.id.left_drawer);
		mTitils = getResources().getStringArray(R.array.arr_menu);

		mDrawerLayout.setDrawerShadow(android.R.color.transparent,
				GravityCompat.START);
		// The adapter shows only the labels, while mTitils keeps the full "key+Label" strings;
		// both arrays share the same positions.
		mDrawerList.setAdapter(new ArrayAdapter(getActivity(),
				R.layout.drawer_list_item, R.id.drawer_item_text,
				getFrontent()));
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// Each open or close invalidates the options menu so the host rebuilds it for the new
		// drawer state.
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
				R.color.drawer, R.string.drawer_open, R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				getActivity().invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getActivity().invalidateOptionsMenu();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// When state is restored, the fragment manager brings back the content fragment itself, so
		// no new replace is committed.
		if (savedInstanceState == null) {
			// With no extra the default is 0, which opens WebSiteMapFragment.
			int pos = getActivity().getIntent().getIntExtra(POS, 0);
			selectItem(pos);
		}
		return rootView;
	}

	// Menu entries have the form "key+Label"; only the label is shown.
	private String[] getFrontent() {
		String[] result = new String[mTitils.length];

		for (int i = 0; i < mTitils.length; i++) {
			// Example: "about+About us" gives start 5 and the label "About us"; an entry with no
			// "+" gives -1, so substring(0) keeps the whole string.
			int start = mTitils[i].indexOf("+");
			result[i] = mTitils[i].substring(start + 1);
		}
		return result;

	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			// The row text is read only for the log line; navigation uses the position.
			TextView tv = (TextView) view.findViewById(R.id.drawer_item_text);
			String item = tv.getText().toString();
			Log.d("My", "Menu item " + item);
			selectItem(position);
		}
	}

	/**
	 * Marks the row checked and closes the drawer before choosing content. Cases are matched by
	 * fixed position, not by menu key, so reordering arr_menu changes what each entry opens.
	 * Positions with no case (1 to 4, 6, and 11 or more) only check the row and close the drawer.
	 */
	private void selectItem(int position) {
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
		switch (position) {
		case 0:
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new WebSiteMapFragment())
					.commit();
			break;
		case 7: {
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new AboutFragment()).commit();
		}
			break;
		case 5: {
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new YouTubeVideoFragment())
					.commit();
		}
			break;
		case 8: {
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new AppsFragment()).commit();
		}
			break;
		case 9: {
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new RatingFragment()).commit();
		}
			break;
		case 10: {
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new SkypeSearchFragment())
					.commit();
		}
			break;

		default:
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle gets the new configuration so its indicator follows the change.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Inflates drawer_list_item for each row and sets its text from values at that position.
	 */
	private class MyArrayAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final List<String> values;

		public MyArrayAdapter(Context context, List<String> values) {
			super(context, R.layout.drawer_list_item, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.drawer_list_item, parent,
					false);
			TextView textView = (TextView) rowView
					.findViewById(R.id.drawer_item_text);
			textView.setText(values.get(position));
			return rowView;
		}
	}
}
