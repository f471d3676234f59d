package com.lannovio.IndianGirlsDating;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lannovio.IndianGirlsDating.dummy.DummyContent;
import com.lannovio.IndianGirlsDating.fragments.EmptyFragment;

/**
 * A list fragment representing a list of Items. This fragment
 * also supports tablet devices by allowing list items to be given an
 * 'activated' state upon selection. This helps indicate which item is
 * currently being viewed in a {@link ItemDetailFragment}.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class ItemListFragment extends Fragment
    implements AdapterView.OnItemClickListener {

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        public void onItemSelected(Integer position);
    }

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        // This no-op stands in before onAttach and after onDetach, so clicks never need a null
        // check.
        @Override
        public void onItemSelected(Integer id) {
        }
    };

    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private Callbacks mCallbacks = sDummyCallbacks;

    /**
     * The current activated item position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;


    private GridView listView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ItemListFragment() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is mapped to the item's own id before the callback. The activity
        // switches on that id, so reordering items changes positions but not what opens.
        Integer idPos =  DummyContent.getITEMS(getActivity()).get(position).id;
        Log.d("My", "position " + idPos);
        mCallbacks.onItemSelected(idPos);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        // Analytics start and stop follow this fragment's onStart/onStop but are reported against
        // the host activity.
        super.onStart();
        //register GA
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("My", "onViewCreated");

        if (savedInstanceState == null) {
            // On a fresh start, 5000 is the marker value that setActivatedPosition checks for. It
            // is then kept in mActivatedPosition and saved with the instance state.
            setActivatedPosition(5000);
        }
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            // A position is restored only if one was saved; INVALID_POSITION is never written.
            setActivatedPosition(savedInstanceState
                    .getInt(STATE_ACTIVATED_POSITION));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                                Bundle savedInstanceState) {
        Log.d("My", "onCreateView");
        View rootView = inflater.inflate(R.layout.list_menu, container, false);

        listView = (GridView) rootView.findViewById(R.id.menuListView);

        // In portrait there is always 1 column. In landscape a phone gets 2; a tablet gets 2 while
        // the detail pane holds EmptyFragment and 1 once a detail is shown.
        int orientation = getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            if(!isTablet(getActivity())){
                listView.setNumColumns(2);
            }else{
                if(getActivity().getSupportFragmentManager().findFragmentById(R.id.item_detail_container) instanceof EmptyFragment){
                    listView.setNumColumns(2);
                }else{
                    listView.setNumColumns(1);
                }
            }
        } else {
            listView.setNumColumns(1);
        }

        ArrayAdapter<DummyContent.DummyItem> adapter = new ArrayAdapter<DummyContent.DummyItem>(
                getActivity(),
                R.layout.item_menu,
                R.id.item_menu,
                DummyContent.getITEMS(getActivity())) {

            // Each call inflates a new row. Only the first row (top padding, none at the bottom)
            // and the last row (top and bottom) change padding. With a single item the first-row
            // branch wins, and getDimension values are truncated to int.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                DummyContent.DummyItem data = getItem(position);
                View itemView = getActivity().getLayoutInflater()
                                        .inflate(R.layout.item_menu, null);
                TextView text = (TextView) itemView.findViewById(R.id.item_menu);
                text.setText(data.content);

                if (position==0){
                    LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.root);
                    ll.setPadding((int) getResources()
                            .getDimension(R.dimen.TextView_marginLeftRight),
                            (int) getResources()
                                    .getDimension(R.dimen.Button_marginTop),
                            (int) getResources()
                                    .getDimension(R.dimen.TextView_marginLeftRight),
                            0);
                } else if (position==(DummyContent.getITEMS(getActivity()).size()-1)){
                    LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.root);
                    ll.setPadding((int) getResources()
                            .getDimension(R.dimen.TextView_marginLeftRight),
                            (int) getResources()
                                    .getDimension(R.dimen.Button_marginTop),
                            (int) getResources()
                                    .getDimension(R.dimen.TextView_marginLeftRight),
                            (int) getResources()
                                    .getDimension(R.dimen.Button_marginTop));
                }

                return itemView;
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    public boolean isTablet(Context context) {
        // Large or xlarge counts as a tablet; small, normal and undefined do not.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("My", "onAttach");
        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // This fails fast at attach time. Without the check, the cast below would throw
            // ClassCastException instead.
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        Log.d("My", "onDetach");
        // Dropping back to the dummy keeps a late click from reaching an activity that has been
        // detached.
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("My", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    /**
     * Turns on activate-on-click mode. When this mode is on, list items will be
     * given the 'activated' state when touched.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        Log.d("My", "setActivateOnItemClick");
        // Single-choice mode is required for setItemChecked to mark anything. In CHOICE_MODE_NONE,
        // AbsListView ignores it.
        listView.setChoiceMode(
                activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
                        : ListView.CHOICE_MODE_NONE);
    }


    private void setActivatedPosition(int position) {
        Log.d("My", "setActivatedPosition "+position);
        // The checked state is touched only on Honeycomb and later. mActivatedPosition is updated
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (position == 5000) {

                listView.setItemChecked(mActivatedPosition, false);
            } else if(position==ListView.INVALID_POSITION){
                listView.setItemChecked(mActivatedPosition, false);
            }else {
                listView.setItemChecked(position, true);
            }
        }

        mActivatedPosition = position;
    }
}
