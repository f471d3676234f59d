/*
 * Robolectric tests of the Skype search activity and the UserDetail screen it opens, run against
 * the server at StubServer.API_DOMAIN. Each test begins with openSearch, which points the static
 * SkypeSearchFragment.appDomain at that server and then sets up the activity. listed() pages
 * through the results by scrolling to the last row until no more rows arrive, then reads the
 * nicknames from the adapter's map items. TestHost lets background work finish and idles the main
 * looper between steps. The last test swaps the AsyncTask executor for a paused one, so it decides
 * when each server answer is delivered.
 */
package com.lannovio.IndianGirlsDating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannovio.IndianGirlsDating.fragments.SatelitSiteFragment;
import com.lannovio.IndianGirlsDating.fragments.SkypeSearchActivity;
import com.lannovio.IndianGirlsDating.fragments.SkypeSearchFragment;
import com.lannovio.IndianGirlsDating.fragments.WebFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/** The Skype search and the user detail screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SkypeSearchTest {

    private SkypeSearchActivity search;
    private ListView users;

    @Before
    public void openSearch() {
        // The field is static and SplashTest sets it to null, so it is set again here before every
        // setup.
        SkypeSearchFragment.appDomain = StubServer.API_DOMAIN;
        search = Robolectric.setupActivity(SkypeSearchActivity.class);
        users = (ListView) search.findViewById(R.id.userList);
    }

    /** Lets the search load, scrolling to the end while pages come, then gives the nicknames it lists. */
    private List<String> listed() {
        TestHost.settle();
        // The adapter's last row is never a user: listed skips it, and a tap on it starts nothing.
        // So a count above one means at least one user has arrived.
        TestHost.until(() -> users.getAdapter().getCount() > 1);
        int count;
        // Selecting the last row asks for the next page, and the loop stops once a settle adds no
        // rows. In the first test, 11 rows become 14, and the next pass still counts 14, so the
        // loop ends.
        do {
            count = users.getAdapter().getCount();
            users.setSelection(count - 1);
            TestHost.settle();
        } while (count != users.getAdapter().getCount());
        ListAdapter adapter = users.getAdapter();
        List<String> nicknames = new ArrayList<String>();
        // The bound of count minus one leaves out the trailing non-user row. Every user row must
        // also carry an avatarId.
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            Map<?, ?> user = (Map<?, ?>) adapter.getItem(i);
            assertNotNull(user.get("avatarId"));
            nicknames.add((String) user.get("userNickName"));
        }
        return nicknames;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDefaultCountrysUsersPageByPageAndFilters() {
        // The first page is 11 rows, which is ten users plus the trailing row. Position 0 shows
        // that nothing has scrolled before listed() runs.
        TestHost.until(() -> users.getAdapter().getCount() == 11);
        TestHost.settle();
        assertEquals(0, users.getFirstVisiblePosition());
        // All pages together give 13 users.
        assertEquals(13, listed().size());
        assertEquals("India", ((Spinner) search.findViewById(R.id.country)).getSelectedItem().toString());
        Spinner city = (Spinner) search.findViewById(R.id.city);
        assertEquals(5, city.getAdapter().getCount());

        ((Spinner) search.findViewById(R.id.spinner1)).setSelection(1);
        // Each filter narrows the list in turn. spinner1 at 1 leaves four users, and city 2 cuts
        // those to Arjun. spinner1 at 2, with city still at 2, gives Deepa and Kavya.
        assertEquals(Arrays.asList("Rahul", "Arjun", "Vikram", "Karan"), listed());
        city.setSelection(2);
        assertEquals(Arrays.asList("Arjun"), listed());
        ((Spinner) search.findViewById(R.id.spinner1)).setSelection(2);
        assertEquals(Arrays.asList("Deepa", "Kavya"), listed());
    }

    @Test
    public void aTapOpensTheUserWithAvatarsCallAndProfile() {
        listed();
        // A tap on the trailing row must start no activity.
        users.performItemClick(null, users.getCount() - 1, 0);
        assertNull(shadowOf(search).getNextStartedActivity());
        // A tap on row 0 passes a real row view and opens UserDetail. The detail screen is built
        // from exactly the intent the search started.
        users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(UserDetail.class.getName(), open.getComponent().getClassName());
        UserDetail detail = Robolectric.buildActivity(UserDetail.class, open).setup().get();

        assertEquals("Priya", text(detail, R.id.userName));
        assertTrue(detail.findViewById(R.id.userName).getHeight() > 0);
        assertEquals("Looking for friends", text(detail, R.id.userComment));
        // The expected age is the current calendar year minus 1995, so the asserted text follows
        // the clock.
        assertEquals("Female (" + (Calendar.getInstance().get(Calendar.YEAR) - 1995) + ")", text(detail, R.id.userSex));
        assertEquals("India, Delhi", text(detail, R.id.userCity));
        LinearLayout strip = (LinearLayout) detail.findViewById(R.id.avatarList);
        // The strip must hold three thumbnails and no loadAvatar placeholder before any thumbnail
        // is tapped.
        TestHost.until(() -> strip.getChildCount() == 3 && strip.findViewById(R.id.loadAvatar) == null);
        strip.getChildAt(1).performClick();
        Bitmap tapped = ((BitmapDrawable) ((ImageView) strip.getChildAt(1)).getDrawable()).getBitmap();
        ImageView large = (ImageView) detail.findViewById(R.id.userAvatar);
        // A thumbnail tap shows the same Bitmap object in the large avatar view.
        assertEquals(tapped, ((BitmapDrawable) large.getDrawable()).getBitmap());

        // With no Skype package installed, the button opens the store page. After the package is
        // installed through the shadow package manager, the button starts a call URI built from
        // the user's Skype name.
        detail.findViewById(R.id.detailSkypeButton).performClick();
        assertEquals("market://details?id=com.skype.raider", shadowOf(detail).getNextStartedActivity().getDataString());
        PackageInfo skype = new PackageInfo();
        skype.packageName = "com.skype.raider";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(skype);
        detail.findViewById(R.id.detailSkypeButton).performClick();
        assertEquals("skype:priya.skype?call", shadowOf(detail).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.detailFullProfileButton).performClick();
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(SatelitSiteFragment.class.getName(), profile.getComponent().getClassName());
        // URL -1 together with userNickName is the case that WebPagesTest shows loading the
        // profile page by nickname.
        assertEquals(-1, profile.getIntExtra(WebFragment.URL, 0));
        assertEquals("Priya", profile.getStringExtra("userNickName"));
        detail.findViewById(R.id.detailBackButton).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void answersThatComeAfterLeavingTheSearchAreDropped() {
        // AsyncTasks now wait in this queue until runAll or runNext is called.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Left once the default country is known (countries to come), then once the countries are (cities to come).
        for (int answered = 1; answered <= 2; answered++) {
            ActivityController<SkypeSearchActivity> left = Robolectric.buildActivity(SkypeSearchActivity.class).setup();
            // Only the first answered rounds of queued tasks run while the screen is open. Destroy
            // then comes before the rest run, and the test passes if those late answers throw
            // nothing.
            for (int i = 0; i < answered; i++) {
                tasks.runAll();
                TestHost.settle();
            }
            left.pause().stop().destroy();
            tasks.runAll();
            TestHost.settle();
        }
    }
}
