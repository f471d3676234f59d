/*
 * Hosts the menu list and, in layouts that include a detail container, a second pane; each
 * selected item id is routed to a fragment in that pane, to a separate activity, or to
 * PhoneActivity. onCreate makes the window full screen and installs a custom action bar. It then
 * requests an interstitial ad that shows itself as soon as it loads, and detects two-pane mode.
 * While the detail pane holds EmptyFragment it is hidden and the list fills the width;
 * onItemSelected reveals the pane and gives the list a weighted share. Selections arrive from
 * ItemListFragment through its Callbacks interface.
 */
package com.lannovio.IndianGirlsDating;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lannovio.IndianGirlsDating.fragments.AboutFragment;
import com.lannovio.IndianGirlsDating.fragments.AppsFragment;
import com.lannovio.IndianGirlsDating.fragments.EmptyFragment;
import com.lannovio.IndianGirlsDating.fragments.RatingFragment;
import com.lannovio.IndianGirlsDating.fragments.SatelitSiteFragment;
import com.lannovio.IndianGirlsDating.fragments.SkypeSearchFragment;
import com.lannovio.IndianGirlsDating.fragments.WebFragment;
import com.lannovio.IndianGirlsDating.fragments.WebSiteMapFragment;
import com.lannovio.IndianGirlsDating.fragments.YouTubeVideoFragment;
import com.lannovio.IndianGirlsDating.fragments.phone.PhoneActivity;

/**
 * An activity representing a list of Items. In single-pane mode, touching an
 * item opens a {@link PhoneActivity} for it. In two-pane mode, the activity
 * presents the list of items and item details side-by-side.
 * <p>
 * The list of items is a {@link ItemListFragment} and the item details (if
 * present) are shown in fragments placed in the detail container.
 * <p>
 * This activity also implements the required
 * {@link ItemListFragment.Callbacks} interface to listen for item selections.
 */
public class ItemListActivity extends SherlockFragmentActivity implements
        ItemListFragment.Callbacks{

    /**
     * Whether or not the activity is in two-pane mode.
     */
    private boolean mTwoPane;
    /**
     * The list's container, whose LayoutParams are switched between full width and weighted width
     * as the detail pane is hidden or shown.
     */
    private FrameLayout mItemListFl;

    /**
     * Holds only the Intent built for the SatelitSiteFragment cases; the single-pane branch
     * declares its own local instead.
     */
    private Intent intent;

    /**
     * The ad unit id is read from the iuid string resource.
     */
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_item_list);

        initActionBar();

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources()
                .getString(R.string.iuid));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("A63CE5874951725A5173BAF35114D325")
                .build();

        // The listener is attached before loadAd, so the onAdLoaded callback cannot be missed; the
        // ad is shown the moment it arrives, over whatever screen is current.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.show();
            }
        });

        interstitial.loadAd(adRequest);

        mItemListFl = (FrameLayout) findViewById(R.id.item_list_fl);

        // Two-pane mode is switched on only when the inflated layout contains
        // item_detail_container.
        if (findViewById(R.id.item_detail_container) != null) {
            mTwoPane = true;

            // On first creation an EmptyFragment placeholder tagged "empty" fills the pane, and
            // the pane is collapsed. On recreation the fragment manager restores whatever the pane
            // held. The pane is collapsed again only if it still holds the placeholder, so a
            // detail that was open stays visible after rotation.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.item_detail_container,
                                      new EmptyFragment(), "empty").commit();

                // These are LinearLayout params; with the detail container GONE, MATCH_PARENT lets
                // the list take the whole row.
                LayoutParams itemListFl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                findViewById(R.id.item_detail_container).setVisibility(View.GONE);
                mItemListFl.setLayoutParams(itemListFl);

            } else {
                Fragment fragment = getSupportFragmentManager()
                        .findFragmentById(R.id.item_detail_container);
                if (fragment instanceof EmptyFragment) {
                    LayoutParams itemListFl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    findViewById(R.id.item_detail_container).setVisibility(View.GONE);
                    mItemListFl.setLayoutParams(itemListFl);
                }
            }

            // List items should be given the 'activated' state when touched.
            ((ItemListFragment) getSupportFragmentManager().findFragmentById(
                    R.id.item_list)).setActivateOnItemClick(true);
        }
    }

    /**
     * 	Callback method from {@link ItemListFragment.Callbacks}
     	indicating that the item with the given ID was selected.
     */
    @Override
    public void onItemSelected(Integer id) {
        // The pane is revealed and the list resized before the switch, for every id. This includes
        // ids that only start another activity, in which case the pane keeps the fragment it
        // already held.
        if (mTwoPane) {
            // In two-pane mode, show the detail view in this activity by
            // adding or replacing the detail fragment using a
            // fragment transaction.
            Bundle arguments = new Bundle();
            // Unboxing the Integer here throws NullPointerException if id is null. Only
            // ItemDetailFragment in the default branch reads "item_id".
            arguments.putInt("item_id", id);

            // A width of 0 with weight 1 makes the list's width come from the LinearLayout weight
            // split rather than from its content.
            LayoutParams itemListFl = new LayoutParams(
                                                    0,
                                                    LayoutParams.MATCH_PARENT,
                                                    1);
            findViewById(R.id.item_detail_container).setVisibility(View.VISIBLE);
            mItemListFl.setLayoutParams(itemListFl);
            // Ids 1–4 send indices 0–3, and id 6 sends index 4, to SatelitSiteFragment. Ids 0, 5,
            // 7, 8, 9, 10 and 11 replace the pane with a fixed fragment. Any other id shows
            // ItemDetailFragment with the arguments above.
            switch (id) {
                case 0:
                    WebSiteMapFragment webSiteMapFragment = new WebSiteMapFragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(
                                    R.id.item_detail_container,
                                    webSiteMapFragment).commit();
                    break;
                case 1:
                    // SatelitSiteFragment is started as an activity, and the index travels under
                    // the WebFragment.URL key.
                    intent = new Intent(ItemListActivity.this,
                    SatelitSiteFragment.class);
                    intent.putExtra(WebFragment.URL, 0);
                    this.startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(ItemListActivity.this,
                            SatelitSiteFragment.class);
                    intent.putExtra(WebFragment.URL, 1);
                    this.startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(ItemListActivity.this,
                            SatelitSiteFragment.class);
                    intent.putExtra(WebFragment.URL, 2);
                    this.startActivity(intent);
                    break;
                case 4:
                    intent = new Intent(ItemListActivity.this,
                            SatelitSiteFragment.class);
                    intent.putExtra(WebFragment.URL, 3);
                    this.startActivity(intent);
                    break;
                case 5:
                    Log.d("My", "YouTubeVideo");
                    YouTubeVideoFragment youtubevideoFragment = new YouTubeVideoFragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(
                                    R.id.item_detail_container,
                                    youtubevideoFragment).commit();
                    break;
                case 6:
                    intent = new Intent(ItemListActivity.this,
                            SatelitSiteFragment.class);
                    intent.putExtra(WebFragment.URL, 4);
                    this.startActivity(intent);
                    break;
                case 7:
                    Log.d("My", "About");
                    AboutFragment aboutFragment = new AboutFragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(
                                    R.id.item_detail_container,
                                    aboutFragment).commit();
                    break;
                case 8:
                    Log.d("My", "Apps");
                    AppsFragment appsFragment = new AppsFragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(
                                    R.id.item_detail_container,
                                    appsFragment).commit();
                    break;
                case 9:
                    Log.d("My", "Rating");
                    RatingFragment rating = new RatingFragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(
                                    R.id.item_detail_container,
                                    rating).commit();
                    break;
                case 10:
                    // Ids 10 and 11 both show a fresh SkypeSearchFragment.
                    getSupportFragmentManager().beginTransaction()
                            .replace(
                                    R.id.item_detail_container,
                                    new SkypeSearchFragment()).commit();
                    break;
                case 11:
                    getSupportFragmentManager().beginTransaction()
                            .replace(
                                    R.id.item_detail_container,
                                    new SkypeSearchFragment()).commit();
                    break;
                default:
                    Log.d("My", "Default");
                    // Only this branch attaches the arguments bundle.
                    ItemDetailFragment fragment = new ItemDetailFragment();
                    fragment.setArguments(arguments);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.item_detail_container, fragment)
                            .commit();
            }

        } else {
            // In single-pane mode, open PhoneActivity for the selected item.
            // In single-pane mode PhoneActivity handles every id itself, passed under
            // PhoneActivity.POS.
            Intent intent = new Intent(this, PhoneActivity.class);
            // Every id goes to PhoneActivity unchanged, and no layout change is made.
            intent.putExtra(PhoneActivity.POS, id);
            startActivity(intent);
        }
    }

    /**
     * Hides the title and home icon and shows the inflated actionbar_title view with the app name
     * instead. It is called in onCreate right after setContentView.
     */
    private void initActionBar(){
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.actionbar));
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowCustomEnabled(true);

        // The layout is inflated with a null parent, so layout attributes on its root are ignored
        // and setCustomView applies its default params.
        View v = getLayoutInflater().inflate(R.layout.actionbar_title, null);
        TextView tv = (TextView) v.findViewById(R.id.text1);
        tv.setText(getResources().getString(R.string.app_name));
        bar.setCustomView(v);
    }

}
