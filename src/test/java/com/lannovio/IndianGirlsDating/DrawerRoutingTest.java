/*
 * Checks that each of the 11 arr_menu positions reaches its screen three ways: as PhoneActivity's
 * starting position, from PhoneActivity's drawer, and from SatelitSiteFragment's drawer. SCREENS
 * gives, by position, either the fragment class expected in content_frame or the index that must
 * be passed to SatelitSiteFragment. assertOpened turns that table into checks, with position 6
 * handled apart because of registration.
 */
package com.lannovio.IndianGirlsDating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.lannovio.IndianGirlsDating.fragments.AboutFragment;
import com.lannovio.IndianGirlsDating.fragments.AppsFragment;
import com.lannovio.IndianGirlsDating.fragments.RatingFragment;
import com.lannovio.IndianGirlsDating.fragments.SatelitSiteFragment;
import com.lannovio.IndianGirlsDating.fragments.SettingsFragment;
import com.lannovio.IndianGirlsDating.fragments.SkypeSearchFragment;
import com.lannovio.IndianGirlsDating.fragments.WebFragment;
import com.lannovio.IndianGirlsDating.fragments.WebSiteMapFragment;
import com.lannovio.IndianGirlsDating.fragments.YouTubeVideoFragment;
import com.lannovio.IndianGirlsDating.fragments.phone.PhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Each arr_menu entry opens its own screen, from the menu and from both drawers. */
@RunWith(RobolectricTestRunner.class)
public class DrawerRoutingTest {

    /** By arr_menu position: the fragment put in the content frame, or the url_satelit index. */
    private static final Object[] SCREENS = { WebSiteMapFragment.class, 0, 1, 2, 3,
            YouTubeVideoFragment.class, 4, AboutFragment.class, AppsFragment.class,
            RatingFragment.class, SkypeSearchFragment.class };

    /**
     * The screens build their requests from this static field, so it is set before each test.
     */
    @Before
    public void splashLoadedTheAppDomain() {
        SkypeSearchFragment.appDomain = StubServer.API_DOMAIN;
    }

    /**
     * Position 6 must start the given registration class unless the caller is
     * SatelitSiteFragment's drawer. An Integer entry must start SatelitSiteFragment carrying that
     * index. Any other entry starts nothing and must be the fragment in content_frame. Example:
     * position 6 from PhoneActivity starts RegistrationActivity, but from the web page drawer it
     * falls through to SCREENS[6] = 4.
     */
    private static void assertOpened(FragmentActivity activity, int position, Class<?> registration) {
        TestHost.settle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        Object screen = SCREENS[position];
        if (position == 6 && registration != SatelitSiteFragment.class) {
            assertEquals(registration.getName(), started.getComponent().getClassName());
        } else if (screen instanceof Integer) {
            assertEquals(SatelitSiteFragment.class.getName(), started.getComponent().getClassName());
            // The -9 default keeps a missing extra from passing as index 0.
            assertEquals(screen, started.getIntExtra(WebFragment.URL, -9));
        } else {
            assertNull(started);
            assertEquals(screen, activity.getSupportFragmentManager()
                    .findFragmentById(R.id.content_frame).getClass());
            // A positive height proves the frame is laid out, not just filled.
            assertTrue(activity.findViewById(R.id.content_frame).getHeight() > 0);
        }
    }

    private static void clickDrawer(FragmentActivity activity, int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Gets the row view from the adapter so the click carries a real view, with its position
        // used as the id.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    private static Intent phoneAt(int position) {
        return new Intent(RuntimeEnvironment.getApplication(), PhoneActivity.class)
                .putExtra(PhoneActivity.POS, position);
    }

    @Test
    public void phoneActivityOpensTheEntryItWasGiven() {
        // Every position in a freshly built activity, with no user stored, so position 6 goes to
        // registration.
        for (int position = 0; position < SCREENS.length; position++)
            assertOpened(Robolectric.buildActivity(PhoneActivity.class, phoneAt(position)).setup().get(),
                    position, RegistrationActivity.class);
    }

    @Test
    public void phoneActivityDrawerOpensEachEntry() {
        // Starts on position 7, then clicks every entry on the same activity, so each click must
        // replace the screen the last one left.
        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class, phoneAt(7)).setup().get();
        for (int position = 0; position < SCREENS.length; position++) {
            clickDrawer(activity, position);
            assertOpened(activity, position, RegistrationActivity.class);
        }
    }

    @Test
    public void phoneActivityOpensSettingsOnceAUserIsStored() {
        // With a user stored, position 6 shows SettingsFragment in place and starts nothing.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyActivity", 0).edit()
                .putString("user", "101").commit();
        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class, phoneAt(6)).setup().get();
        TestHost.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof SettingsFragment);
    }

    @Test
    public void webPageDrawerOpensEachEntry() {
        SatelitSiteFragment activity = Robolectric.setupActivity(SatelitSiteFragment.class);
        for (int position = 0; position < SCREENS.length; position++) {
            clickDrawer(activity, position);
            assertOpened(activity, position, SatelitSiteFragment.class);
        }
    }
}
