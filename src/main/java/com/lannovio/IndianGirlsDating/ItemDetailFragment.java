/*
 * Builds a bare TextView as the fragment's whole view and fills it with the content of the
 * DummyContent item looked up by the integer "item_id" argument. An id with no item leaves the
 * text empty.
 */
package com.lannovio.IndianGirlsDating;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannovio.IndianGirlsDating.dummy.DummyContent;

/**
 * Shows the menu entry whose id comes as the "item_id" argument.
 */
public class ItemDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        // Arguments must be set before the view is built, because getArguments() is dereferenced
        // directly.
        DummyContent.DummyItem item = DummyContent.getITEM_MAP(getActivity())
                .get(getArguments().getInt("item_id"));
        if (item != null)
            text.setText(item.content);
        return text;
    }
}
