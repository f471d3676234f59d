/*
 * Tests ItemListActivity's grid menu: the labels in menu order, the swap of Registration for
 * Settings once a user is stored, and what a tap does. On a normal screen each tap starts
 * PhoneActivity with its position. On a large screen a tap shows the entry's fragment beside the
 * grid.
 */
package com.lannovio.IndianGirlsDating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.lannovio.IndianGirlsDating.fragments.AboutFragment;
import com.lannovio.IndianGirlsDating.fragments.phone.PhoneActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * The 11 expected labels by position; index 6 is the entry that becomes Settings.
     */
    private static final List<String> LABELS = Arrays.asList("Search by Region", "All Girls",
            "Online Now", "Search by Age", "Skype Contacts (Web)", "Videos", "Registration",
            "About Us", "Our Apps", "Rate App", "Skype Contacts");

    /**
     * Builds a fresh activity on each call, so the preferences at that moment decide the labels.
     */
    private List<String> shownLabels() {
        ItemListActivity activity = Robolectric.setupActivity(ItemListActivity.class);
        ListAdapter adapter = ((GridView) activity.findViewById(R.id.menuListView)).getAdapter();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++)
            labels.add(adapter.getItem(i).toString());
        return labels;
    }

    @Test
    public void showsTheMenuLabels() {
        assertEquals(LABELS, shownLabels());
    }

    @Test
    public void showsSettingsOnceAUserIsStored() {
        // The user is stored before the activity is built; only entry 6 changes.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyActivity", Context.MODE_PRIVATE)
                .edit().putString("user", "7").commit();
        List<String> expected = new ArrayList<String>(LABELS);
        expected.set(6, "Settings");
        assertEquals(expected, shownLabels());
    }

    @Test
    public void tappingAnItemOpensTheDrawerScreenAtIt() {
        ItemListActivity activity = Robolectric.setupActivity(ItemListActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.menuListView);
        for (int position = 0; position < LABELS.size(); position++) {
            // Each tap is popped right away, so the queue always holds only that tap's start.
            grid.performItemClick(null, position, position);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(PhoneActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(position, started.getIntExtra(PhoneActivity.POS, -1));
        }
    }

    @Test
    @Config(qualifiers = "large")
    public void aLargeScreenShowsTheTappedItemBesideTheMenu() {
        ItemListActivity activity = Robolectric.setupActivity(ItemListActivity.class);
        ((GridView) activity.findViewById(R.id.menuListView)).performItemClick(null, 7, 7);
        TestHost.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.item_detail_container).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.item_detail_container) instanceof AboutFragment);
    }
}
