/*
 * Shows web pages full screen in a content frame, with a smart banner ad and a left navigation
 * drawer. On first creation it reads an int position from the launching intent. A position of -1
 * builds a profile address from a nickname extra, and -2 loads the "profile" extra as the address
 * itself. Any other value indexes the url_satelit string array. The chosen address goes to a
 * MyWebFrament through its arguments bundle. Drawer taps go through selectItemMenu, which either
 * swaps another fragment into the same frame or restarts this activity with a new index.
 */
package com.lannovio.IndianGirlsDating.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lannovio.IndianGirlsDating.ItemListActivity;
import com.lannovio.IndianGirlsDating.R;

public class SatelitSiteFragment extends SherlockFragmentActivity {

	/**
	 * Extra key under which onCreate reads the position. It is public, static and not final.
	 */
	public static String URL = "url";
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Page addresses indexed by position; selectItem reads them for any position other than -1 or
	 * -2.
	 */
	private String[] arrUrl;
	/**
	 * Drawer entries, read from arr_menu. The text after the first "+" is shown in the drawer, and
	 * selectItemMenu matches the full text against substrings.
	 */
	private String[] mTitils;
	private Intent intent;
	private String nick;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.web_fragment);
		
		// The ad view is built in code and appended as the last child of the root layout, with its
		// unit ID taken from resources.
		LinearLayout layout = (LinearLayout)findViewById(R.id.root);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getResources().getString(R.string.uid));
		AdRequest adRequest = new AdRequest.Builder()
										   .addTestDevice("A63CE5874951725A5173BAF35114D325").build();
		adView.loadAd(adRequest);
		layout.addView(adView);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		arrUrl = getResources().getStringArray(R.array.url_satelit);
		mTitils = getResources().getStringArray(R.array.arr_menu);

		// A transparent shadow means no visible shadow is drawn at the drawer's start edge.
		mDrawerLayout.setDrawerShadow(android.R.color.transparent, GravityCompat.START);

		mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, R.id.drawer_item_text,
				getFrontent()));

		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// Both drawer callbacks invalidate the options menu, so it is rebuilt each time the drawer
		// settles open or closed.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.color.drawer,
				R.string.drawer_open, R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};

		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Runs only on a fresh start. On recreation the fragment manager restores the existing
		// fragment, and its web view reloads saved state in onActivityCreated.
		if (savedInstanceState == null) {
			// Defaults to 0 when the extra is absent, which loads the first address in
			// url_satelit.
			int pos = getIntent().getIntExtra(URL, 0);
			// nick is set only for -1 and -2; selectItem reads it only for those two positions.
			if(pos == -1){
				nick = getIntent().getStringExtra("userNickName");
			}else if(pos == -2){
				nick = getIntent().getStringExtra("profile");
			}
			selectItem(pos);
		}
	}

	/**
	 * Keeps everything after the first "+". For example, "all+All" becomes "All". With no "+",
	 * indexOf returns -1, so substring(0) keeps the whole string.
	 */
	private String[] getFrontent() {
		String[] result = new String[mTitils.length];
		for (int i = 0; i < mTitils.length; i++) {
			int start = mTitils[i].indexOf("+");
			result[i] = mTitils[i].substring(start + 1);
		}
		return result;
	}

	@Override
	public void onBackPressed() {

		Fragment webview = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Only a MyWebFrament in the frame handles the press. It steps back through web history
		// when it can; otherwise it starts the item list activity.
		if (webview instanceof MyWebFrament) {
			// The outer class may read the nested fragment's private field because both are in the
			// same top-level class.
			boolean goback = ((MyWebFrament) webview).myWebView.canGoBack();
			if (!goback)
				startActivity(new Intent(this, ItemListActivity.class));
			else
				((MyWebFrament) webview).myWebView.goBack();
		}

	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			selectItemMenu(position);
		}
	}

	private void selectItemMenu(int position) {
		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);

		// Checks run top to bottom and the first substring found wins. Order therefore matters for
		// short keys such as "all" that could occur inside other entries.
		if (mTitils[position].indexOf("search_by_region") != -1) {
			// Non-web entries replace the content frame in place, with no back stack entry.
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new WebSiteMapFragment()).commit();
		} else if(mTitils[position].indexOf("all") != -1){

			// Web entries start a new instance of this activity. Each passes an index into
			// url_satelit: all 0, online 1, search_by_age 2, skype_contacts_web 3, registration 4.
			intent = new Intent(this,SatelitSiteFragment.class);
			intent.putExtra(WebFragment.URL, 0);
			startActivity(intent);

		} else if (mTitils[position].indexOf("online") != -1) {

			intent = new Intent(this,SatelitSiteFragment.class);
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

			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new YouTubeVideoFragment()).commit();

		} else if (mTitils[position].indexOf("registration") != -1) {

			intent = new Intent(this,SatelitSiteFragment.class);
			intent.putExtra(WebFragment.URL, 4);
			startActivity(intent);

		} else if (mTitils[position].indexOf("about_us") != -1) {

			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new AboutFragment()).commit();

		} else if (mTitils[position].indexOf("our_apps") != -1) {

			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new AppsFragment()).commit();

		} else if (mTitils[position].indexOf("rate_app") != -1) {

			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new RatingFragment()).commit();

		} else if (mTitils[position].indexOf("skype_contacts_app") != -1) {

			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SkypeSearchFragment()).commit();

		}
	}

	/**
	 * Builds the page address from the position. For -1 it appends nick to a fixed profile path;
	 * for -2 it uses nick verbatim; otherwise position must be a valid index into arrUrl.
	 */
	private void selectItem(int position) {

		Bundle args = new Bundle();

		if(position == -1)
			args.putString(MyWebFrament.URL, "http://www.datingsite.example/profile/"+nick);
		else if(position == -2){
			args.putString(MyWebFrament.URL, nick);
		} else
			args.putString(MyWebFrament.URL, arrUrl[position]);

		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);

		// Arguments are attached before the transaction so the fragment's onCreateView can read
		// the URL.
		Fragment fragment = new MyWebFrament();

		fragment.setArguments(args);

		FragmentManager fragmentManager = getSupportFragmentManager();

		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after state restore so the toggle indicator matches whether the drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can refresh its indicator for the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Static nested so the system can recreate it without an outer instance. It needs a URL string
	 * in its arguments.
	 */
	public static class MyWebFrament extends Fragment {

		public static final String URL = "URL";

		private WebView myWebView;
		private ProgressBar Pbar;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// getArguments is non-null only when the fragment was built as in selectItem.
			String url = getArguments().getString(URL);

			View rootView = inflater.inflate(R.layout.main, container, false);

			Pbar = (ProgressBar) rootView.findViewById(R.id.progressBar);

			// The maximum matches the 0 to 100 range WebChromeClient reports.
			Pbar.setMax(100);

			myWebView = (WebView) rootView.findViewById(R.id.webView);

			myWebView.getSettings().setJavaScriptEnabled(true);

			myWebView.getSettings().setDefaultTextEncodingName("utf-8");

			myWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// Re-shows the bar when a new load starts after a finished one; it is hidden
					// again on reaching 100.
					if (progress < 100 && Pbar.getVisibility() == ProgressBar.GONE) {
						Pbar.setVisibility(ProgressBar.VISIBLE);
					}
					Pbar.setProgress(progress);
					if (progress == 100) {
						Pbar.setVisibility(ProgressBar.GONE);
					}
				}
			});

			// Every link loads inside this web view: shouldOverrideUrlLoading loads the URL itself
			// and returns true, so no other app handles it.
			myWebView.setWebViewClient(new MyWebViewClient());

			// This load also runs on recreation. It is then overridden by restoreState in
			// onActivityCreated, which runs after onCreateView.
			myWebView.loadUrl(url);

			return rootView;
		}

		private class MyWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);

				return true;				
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// Stores the web view's back/forward history in the fragment's bundle, to be restored
			// in onActivityCreated.
			myWebView.saveState(outState);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			if (savedInstanceState != null)
				myWebView.restoreState(savedInstanceState);
		}

	}

}
