/*
 * Runs the phone screen as an activity: a navigation drawer, a smart banner ad and a content
 * frame. Actions are chosen by the key part of each menu entry rather than by position. onCreate
 * loads the stored user id into the static USER_ID and, when one exists, turns the registration
 * entry into a settings entry. It then fills the drawer and, on first creation, selects the entry
 * named by the "pos" extra. selectItem either replaces the fragment in content_frame or starts
 * another activity: SatelitSiteFragment with a site index, or RegistrationActivity. The adView
 * created in onCreate is paused, resumed and destroyed along with the activity.
 */
package com.lannovio.IndianGirlsDating.fragments.phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lannovio.IndianGirlsDating.R;
import com.lannovio.IndianGirlsDating.RegistrationActivity;
import com.lannovio.IndianGirlsDating.fragments.AboutFragment;
import com.lannovio.IndianGirlsDating.fragments.AppsFragment;
import com.lannovio.IndianGirlsDating.fragments.RatingFragment;
import com.lannovio.IndianGirlsDating.fragments.SatelitSiteFragment;
import com.lannovio.IndianGirlsDating.fragments.SettingsFragment;
import com.lannovio.IndianGirlsDating.fragments.SkypeSearchFragment;
import com.lannovio.IndianGirlsDating.fragments.WebFragment;
import com.lannovio.IndianGirlsDating.fragments.WebSiteMapFragment;
import com.lannovio.IndianGirlsDating.fragments.YouTubeVideoFragment;

public class PhoneActivity extends SherlockFragmentActivity {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private String[] mTitils;
	private Intent intent;
	private AdView adView;
	public static String POS = "pos";
	/**
	 * Public and static, so the value outlives this instance. Each onCreate overwrites it through
	 * loadUserId, and an empty string means no user is stored.
	 */
	public static String USER_ID = "";

	/**
	 * adView is created in onCreate, which has run before any pause, resume or destroy call.
	 */
	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		adView.resume();
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_fragment);
		LinearLayout layout = (LinearLayout) findViewById(R.id.root);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getResources().getString(R.string.uid));
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("A63CE5874951725A5173BAF35114D325").build();
		adView.loadAd(adRequest);
		layout.addView(adView);
		// The flag makes the activity's window fullscreen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		// This must run before the registration check below, which reads USER_ID.
		loadUserId();
		// Each entry is "key+Label"; selectItem routes on the key text and the drawer shows the
		// label.
		mTitils = getResources().getStringArray(R.array.arr_menu);
		Log.d("API", "PhoneActivity " + USER_ID);
		// A registered user gets the settings entry instead of registration.
		if (!USER_ID.equals("")) {
			for (int i = 0; i < mTitils.length; i++) {
				// A substring test; the first matching entry is replaced, and the break stops
				// further changes. Replacing the whole string changes both the shown label and the
				// key that selectItem routes to SettingsFragment.
				if (mTitils[i].indexOf("registration") != -1) {
					mTitils[i] = "settings+Settings";
					Log.d("API", mTitils[i]);
					break;
				}
			}
		}
		
		mDrawerLayout.setDrawerShadow(android.R.color.transparent,
				GravityCompat.START);
		// getFrontent strips each key, so row positions still line up with mTitils.
		mDrawerList.setAdapter(new ArrayAdapter(this,
				R.layout.drawer_list_item, R.id.drawer_item_text,
				getFrontent()));
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.color.drawer, R.string.drawer_open, R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Skipped on recreation so the restored content fragment is not replaced or an activity
		// started again.
		if (savedInstanceState == null) {
			int pos = getIntent().getIntExtra(POS, 0);
			Log.d("My", "Menu item ");
			selectItem(pos);
		}
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			selectItem(position);
		}
	}

	// Menu entries have the form "key+Label"; only the label is shown.
	private String[] getFrontent() {
		String[] result = new String[mTitils.length];

		for (int i = 0; i < mTitils.length; i++) {
			int start = mTitils[i].indexOf("+");
			result[i] = mTitils[i].substring(start + 1);
		}
		return result;

	}

	/**
	 * The tests are substring matches checked from top to bottom, so the first key found decides
	 * and later branches are not tried. Example: "settings+Settings" contains none of the earlier
	 * keys and reaches the last branch, which opens SettingsFragment. An entry matching no key
	 * only checks the row and closes the drawer.
	 */
	private void selectItem(int position) {
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
		if (mTitils[position].indexOf("search_by_region") != -1) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new WebSiteMapFragment())
					.commit();
		} else if (mTitils[position].indexOf("all") != -1) {
			// The four site entries start the same class and differ only by the int stored under
			// WebFragment.URL, 0 to 3; the intent field is overwritten on each call.
			intent = new Intent(this, SatelitSiteFragment.class);
			intent.putExtra(WebFragment.URL, 0);
			startActivity(intent);
		} else if (mTitils[position].indexOf("online") != -1) {
			intent = new Intent(this, SatelitSiteFragment.class);
			intent.putExtra(WebFragment.URL, 1);
			startActivity(intent);
		} else if (mTitils[position].indexOf("search_by_age") != -1) {
			intent = new Intent(this, SatelitSiteFragment.class);
			intent.putExtra(WebFragment.URL, 2);
			startActivity(intent);
		} else if (mTitils[position].indexOf("skype_contacts_web") != -1) {
			intent = new Intent(this, SatelitSiteFragment.class);
			intent.putExtra(WebFragment.URL, 3);
			startActivity(intent);
		} else if (mTitils[position].indexOf("video") != -1) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new YouTubeVideoFragment())
					.commit();
		} else if (mTitils[position].indexOf("registration") != -1) {
			// This local intent shadows the field and starts RegistrationActivity through the
			// application context.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), RegistrationActivity.class);
			startActivity(intent);
		} else if (mTitils[position].indexOf("about_us") != -1) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new AboutFragment()).commit();
		} else if (mTitils[position].indexOf("our_apps") != -1) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new AppsFragment()).commit();
		} else if (mTitils[position].indexOf("rate_app") != -1) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new RatingFragment()).commit();
		} else if (mTitils[position].indexOf("skype_contacts_app") != -1) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new SkypeSearchFragment())
					.commit();
		} else if (mTitils[position].indexOf("settings") != -1) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new SettingsFragment())
					.commit();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle gets the new configuration so its indicator follows the change.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Reads the "user" string from the private "MyActivity" preferences. A missing key yields "",
	 * which onCreate treats as not registered.
	 */
	void loadUserId() {
		SharedPreferences sp = this.getSharedPreferences("MyActivity",
				Context.MODE_PRIVATE);
		USER_ID = sp.getString("user", "");
	}
}
