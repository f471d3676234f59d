/*
 * Hosts a SkypeSearchFragment in item_detail_container, adding it only on a fresh start, since on
 * recreation the fragment manager restores the existing one.
 */
package com.lannovio.IndianGirlsDating.fragments;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lannovio.IndianGirlsDating.R;

public class SkypeSearchActivity extends SherlockFragmentActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_detail);

		SkypeSearchFragment fragment = new SkypeSearchFragment();
		
		if (savedInstanceState == null)
			getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.item_detail_container, fragment)
				.commit();
	}

}
