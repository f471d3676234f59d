/*
 * Robolectric tests of BaseFragment, added to a plain SherlockFragmentActivity whose intent
 * carries BaseFragment.POS. host sets appDomain, because some positions open the Skype search,
 * then commits the fragment and settles. content reads the class of the fragment in content_frame.
 * The test checks the start screen for positions 7 and 0, then the screen after each drawer tap.
 */
package com.lannovio.IndianGirlsDating.fragments.phone;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lannovio.IndianGirlsDating.R;
import com.lannovio.IndianGirlsDating.TestHost;
import com.lannovio.IndianGirlsDating.fragments.AboutFragment;
import com.lannovio.IndianGirlsDating.fragments.AppsFragment;
import com.lannovio.IndianGirlsDating.fragments.RatingFragment;
import com.lannovio.IndianGirlsDating.fragments.SkypeSearchFragment;
import com.lannovio.IndianGirlsDating.fragments.WebSiteMapFragment;
import com.lannovio.IndianGirlsDating.fragments.YouTubeVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** BaseFragment, hosted by an activity, opens the screen of its position by position. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    private static SherlockFragmentActivity host(int position) {
        // appDomain is set first, because drawer positions 10 and 3 both open SkypeSearchFragment,
        // which contacts the server.
        SkypeSearchFragment.appDomain = StubServer.API_DOMAIN;
        SherlockFragmentActivity activity = Robolectric.buildActivity(SherlockFragmentActivity.class,
                new Intent().putExtra(BaseFragment.POS, position)).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BaseFragment()).commit();
        // The settle runs the committed transaction and whatever screen the fragment then places
        // in content_frame.
        TestHost.settle();
        return activity;
    }

    private static Class<?> content(SherlockFragmentActivity activity) {
        // findFragmentById returns null when content_frame holds no fragment, so getClass would
        // then throw.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass();
    }

    @Test
    public void opensTheScreenOfItsPositionAndOfEachDrawerEntry() {
        assertEquals(AboutFragment.class, content(host(7)));

        SherlockFragmentActivity activity = host(0);
        assertEquals(WebSiteMapFragment.class, content(activity));
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // positions and screens pair up by index, and positions 10 and 3 both lead to
        // SkypeSearchFragment.
        int[] positions = { 5, 8, 9, 10, 3 };
        Class<?>[] screens = { YouTubeVideoFragment.class, AppsFragment.class, RatingFragment.class,
                SkypeSearchFragment.class, SkypeSearchFragment.class };
        for (int i = 0; i < positions.length; i++) {
            // A real row view from the adapter is passed, and each tap is settled before the
            // content is checked.
            drawer.performItemClick(drawer.getAdapter().getView(positions[i], null, drawer), positions[i], positions[i]);
            TestHost.settle();
            assertEquals(screens[i], content(activity));
        }
    }
}
