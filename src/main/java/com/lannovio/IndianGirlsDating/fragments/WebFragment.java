package com.lannovio.IndianGirlsDating.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lannovio.IndianGirlsDating.R;

/**
 * A region's page: the index that comes under URL picks it from title_url, the pages of the
 * regions in R.array.title.
 */
public class WebFragment extends FragmentActivity {

	public static String URL = SatelitSiteFragment.URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_detail);
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString(SatelitSiteFragment.MyWebFrament.URL,
					getResources().getStringArray(R.array.title_url)[getIntent().getIntExtra(URL, 0)]);
			Fragment fragment = new SatelitSiteFragment.MyWebFrament();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.item_detail_container, fragment).commit();
		}
	}
}
