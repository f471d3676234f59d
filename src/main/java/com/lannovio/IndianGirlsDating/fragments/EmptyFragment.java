package com.lannovio.IndianGirlsDating.fragments;

import android.support.v4.app.Fragment;

/**
 * The empty placeholder of the list's detail pane.
 */
public class EmptyFragment extends Fragment {
}
