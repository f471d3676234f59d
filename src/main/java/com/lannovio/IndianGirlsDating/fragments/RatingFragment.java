/*
 * Shows a rating bar preset to five stars and a button that acts on the chosen value. Above two
 * stars it opens this app's page through a market URI; otherwise it only shows a thanks toast. The
 * same toast is the fallback when no installed app can handle that URI. The host's action bar is
 * restyled with a custom title view each time the view is created.
 */
package com.lannovio.IndianGirlsDating.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.lannovio.IndianGirlsDating.R;

public class RatingFragment extends SherlockFragment {

	private RatingBar rating;
	private ImageButton setRatingButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d("My", "Start");

		View rootView = inflater.inflate(R.layout.rating, container, false);
		initActionBar();

		rating = (RatingBar) rootView.findViewById(R.id.rating);
		rating.setRating(5f);
		setRatingButton = (ImageButton) rootView.findViewById(R.id.setRating);

		setRatingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The comparison is strict: 2.0 stars shows the toast, while 3.0 opens the store
				// page.
				if (rating.getRating() > 2f) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://details?id=com.lannovio.IndianGirlsDating"));
					// startActivity throws ActivityNotFoundException when nothing handles the
					// market scheme; catching it turns a crash into the thanks toast.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(v.getContext(), R.string.thanks_message,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(v.getContext(), R.string.thanks_message,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		return rootView;
	}

	private void initActionBar() {
		final ActionBar bar = getSherlockActivity()
				.getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar));
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		View mCustomView = getActivity().getLayoutInflater().inflate(
				R.layout.actionbar_title, null);
		TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.text1);
		mTitleTextView.setText(getResources().getString(R.string.rating_title));
		bar.setCustomView(mCustomView);
	}
}
