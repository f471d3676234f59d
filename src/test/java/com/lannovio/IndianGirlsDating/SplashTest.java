/*
 * Robolectric tests of the splash activity MyActivity, with fine location granted before each
 * test. One test clears appDomain and checks that the splash loads it, then starts
 * ItemListActivity exactly once and finishes. Another test installs DelhiGeocoder as the Geocoder
 * shadow, feeds a GPS fix, and waits for the static RegistrationActivity.my_city and my_country to
 * be filled. The last test checks that destroying the splash leaves no location listener
 * registered.
 */
package com.lannovio.IndianGirlsDating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.lannovio.IndianGirlsDating.fragments.SkypeSearchFragment;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void loadsTheAppDomainAndOpensTheMenuOnce() {
        // Clearing the static field makes the assertion below depend on the splash loading the
        // domain, not on a value left by another test.
        SkypeSearchFragment.appDomain = null;
        MyActivity splash = Robolectric.setupActivity(MyActivity.class);
        TestHost.until(splash::isFinishing);
        // Settling after finish gives any further activity start time to happen, so the null check
        // below can catch it.
        TestHost.settle();

        assertEquals("http://www.datingsite.example", SkypeSearchFragment.appDomain);
        ShadowActivity shadow = shadowOf(splash);
        assertEquals(ItemListActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        // A second start would show here, so null proves the menu opened only once.
        assertNull(shadow.getNextStartedActivity());
    }

    /** The device's geocoder, which knows one place. */
    @Implements(Geocoder.class)
    public static class DelhiGeocoder {
        /**
         * The method ignores the coordinates and maxResults and always answers one English
         * address, India and Delhi.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryName("India");
            address.setLocality("Delhi");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = DelhiGeocoder.class)
    public void geocodesAGpsFixIntoCountryAndCity() {
        Robolectric.setupActivity(MyActivity.class);

        // The coordinates only need to reach the geocoder, because DelhiGeocoder ignores them.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.6);
        fix.setLongitude(77.2);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The wait is on the city, and the country is checked only after the city has been
        // written.
        TestHost.until(() -> "Delhi".equals(RegistrationActivity.my_city));

        assertEquals("India", RegistrationActivity.my_country);
    }

    @Test
    public void stopsWaitingForAFixOnceTheSplashIsGone() {
        // The activity is set up and destroyed with no fix ever sent, so any listener left behind
        // would still be registered.
        Robolectric.buildActivity(MyActivity.class).setup().destroy();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
