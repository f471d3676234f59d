/*
 * Shows a list of titles taken from a string-array resource and, when a row is tapped, starts
 * WebFragment with that row's index. onCreateView inflates the list layout, sets up the action bar
 * and installs an ArrayAdapter whose overridden getView builds every row from the same array. The
 * fragment is itself the click listener, so the row index, not the title text, is what gets passed
 * on.
 */
package com.lannovio.IndianGirlsDating.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.lannovio.IndianGirlsDating.R;

public class WebSiteMapFragment extends SherlockFragment implements AdapterView.OnItemClickListener {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not here.
        View rootView = inflater.inflate(R.layout.list_layout, container, false);
        initActionBar();
        listView = (ListView) rootView.findViewById(R.id.listView);
        // The array given to the constructor only sets the row count; getView re-reads the
        // resource by position instead of calling getItem, and the item_menu layout passed here is
        // not used for rows because getView is overridden.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_menu, R.id.item_menu,
                getResources().getStringArray(R.array.title)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String data = getResources().getStringArray(R.array.title)[position];
                // A new item_regions row is inflated on every call; convertView is not reused.
                View itemView = getActivity().getLayoutInflater().inflate(R.layout.item_regions, null);
                TextView text = (TextView) itemView.findViewById(R.id.item_menu);
                text.setText(data);

                // The first row gets extra top padding and the last row gets twice that as bottom
                // padding. Because this is an else-if, a one-element array pads only the top:
                // position 0 matches the first branch and never reaches the last-row check.
                if (position == 0) {
                    LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.root);
                    ll.setPadding((int) getResources().getDimension(R.dimen.TextView_marginLeftRight),
                            (int) getResources().getDimension(R.dimen.Button_marginTop),
                            (int) getResources().getDimension(R.dimen.TextView_marginLeftRight), 0);
                } else if (position == getResources().getStringArray(R.array.title).length - 1) {
                    LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.root);
                    ll.setPadding((int) getResources().getDimension(R.dimen.TextView_marginLeftRight), 0,
                            (int) getResources().getDimension(R.dimen.TextView_marginLeftRight),
                            (int) (getResources().getDimension(R.dimen.Button_marginTop) * 2));
                }
                return itemView;
            }
        });
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped position goes in as an int extra under the WebFragment.URL key.
        Intent intent = new Intent(getActivity(), WebFragment.class);
        intent.putExtra(WebFragment.URL, position);
        startActivity(intent);
    }
    
    /**
     * Replaces the default action bar title and home icon with a custom view showing the
     * list_layout_title string.
     */
    private void initActionBar() {
        ActionBar bar = getSherlockActivity().getSupportActionBar();
        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowCustomEnabled(true);

        View v = getActivity().getLayoutInflater().inflate(R.layout.actionbar_title, null);
        ((TextView) v.findViewById(R.id.text1)).setText(getResources().getString(R.string.list_layout_title));

        bar.setCustomView(v);
    }
}
