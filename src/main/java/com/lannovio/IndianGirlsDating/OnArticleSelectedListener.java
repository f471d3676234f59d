package com.lannovio.IndianGirlsDating;

import android.net.Uri;

/**
 * Container Activity must implement this interface
 */
public interface OnArticleSelectedListener {
	/**
	 * Passes the selected article as a Uri rather than a position or id.
	 */
	public void onArticleSelected(Uri uri);
}
