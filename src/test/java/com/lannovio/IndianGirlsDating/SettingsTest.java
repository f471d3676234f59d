/*
 * Tests the settings screen that PhoneActivity shows at position 6 once a user id is stored,
 * against the server at StubServer.API_DOMAIN. Profile and account settings start
 * SatelitSiteFragment with values from the server. The contact button leads to a remove screen or
 * an add screen, depending on whether the server holds a saved id for the user. Server failures
 * show toasts and keep the screen open. The last test holds the background tasks in a
 * PausedExecutorService, leaves the screen, and then lets the answers arrive, checking that they
 * no longer change what is shown.
 */
package com.lannovio.IndianGirlsDating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannovio.IndianGirlsDating.fragments.AddSkypeFragment;
import com.lannovio.IndianGirlsDating.fragments.RemoveSkype;
import com.lannovio.IndianGirlsDating.fragments.SatelitSiteFragment;
import com.lannovio.IndianGirlsDating.fragments.SkypeSearchFragment;
import com.lannovio.IndianGirlsDating.fragments.WebFragment;
import com.lannovio.IndianGirlsDating.fragments.WebSiteMapFragment;
import com.lannovio.IndianGirlsDating.fragments.phone.PhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Settings of a signed-in user, opened from the menu's entry in place of registration. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The screens build requests from this static field; some tests later append "/gone" so that
     * requests fail.
     */
    @Before
    public void splashLoadedTheAppDomain() {
        SkypeSearchFragment.appDomain = StubServer.API_DOMAIN;
    }

    /**
     * The user must be stored before the activity is built, because position 6 shows settings only
     * for a stored user; settle lets the screen's first work run.
     */
    private static PhoneActivity openSettingsOf(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyActivity", 0).edit()
                .putString("user", userId).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneActivity.class)
                .putExtra(PhoneActivity.POS, 6);
        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class, intent).setup().get();
        TestHost.settle();
        return activity;
    }

    private static Fragment shown(PhoneActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Settings of the user, with Skype connection tapped and the screen it opens shown. */
    private static PhoneActivity skypeConnectionOf(String userId, Class<? extends Fragment> screen) {
        // Which fragment appears depends on the server's answer: in these tests user 202 has a
        // saved id, and 114 has none.
        PhoneActivity settings = openSettingsOf(userId);
        settings.findViewById(R.id.skype_connection).performClick();
        TestHost.until(() -> screen.isInstance(shown(settings)));
        return settings;
    }

    private static Intent clickAndWaitForStart(PhoneActivity activity, int id) {
        activity.findViewById(id).performClick();
        Intent[] started = new Intent[1];
        // started[0] keeps the popped intent across polls, since each getNextStartedActivity call
        // removes what it returns; the short-circuit stops further pops once one is held.
        TestHost.until(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SatelitSiteFragment.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static String text(PhoneActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void toastAfterClick(PhoneActivity activity, int id, String toast) {
        activity.findViewById(id).performClick();
        // Waits for any toast, so callers reset ShadowToast when an earlier toast would end the
        // wait too soon.
        TestHost.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myProfileOpensTheProfilePage() {
        Intent profile = clickAndWaitForStart(openSettingsOf("101"), R.id.my_profile);
        // The profile page gets -1 under this key and the nickname the server returned for user
        // 101.
        assertEquals(-1, profile.getIntExtra(WebFragment.URL, 0));
        assertEquals("Priya", profile.getStringExtra("userNickName"));
    }

    @Test
    public void moreSettingsOpensTheAccountPageOrShowsTheServersError() {
        Intent page = clickAndWaitForStart(openSettingsOf("101"), R.id.more_settings);
        assertEquals(-2, page.getIntExtra(WebFragment.URL, 0));
        // The account page gets -2, with the address from the server in "profile"; for the unknown
        // id 999 the server's error becomes a toast.
        assertEquals("http://english.datingsite.example/api_login", page.getStringExtra("profile"));

        toastAfterClick(openSettingsOf("999"), R.id.more_settings, "Error: Unknown user");
    }

    @Test
    public void skypeConnectionRemovesTheSavedSkypeOrAddsOne() {
        // User 202 has a saved id, so the remove screen shows it with its comment; deleting it
        // finishes the activity.
        PhoneActivity settings = skypeConnectionOf("202", RemoveSkype.class);
        assertEquals("Your Skype ID: ram.p", text(settings, R.id.remove_skype_login));
        assertEquals("Comment: Lake side walks", text(settings, R.id.remove_skype_comment));
        toastAfterClick(settings, R.id.delete_skype, "Info Message: Your Skype ID is deleted");
        assertTrue(settings.isFinishing());

        // After the delete the same user gets the add screen, where an empty id is marked without
        // a request.
        PhoneActivity again = skypeConnectionOf("202", AddSkypeFragment.class);
        again.findViewById(R.id.add_skype).performClick();
        assertEquals("Enter skype Id", ((EditText) again.findViewById(R.id.skype_id)).getError().toString());
        ((EditText) again.findViewById(R.id.skype_id)).setText("ram.p");
        ((EditText) again.findViewById(R.id.skype_comment)).setText("Lake side walks");
        // Cleared so the wait below cannot end on the earlier delete toast.
        ShadowToast.reset();
        toastAfterClick(again, R.id.add_skype, "Your Skype ID is saved");
        assertTrue(again.isFinishing());

        // The server kept the id just added, so the remove screen shows it again.
        PhoneActivity saved = skypeConnectionOf("202", RemoveSkype.class);
        assertEquals("Your Skype ID: ram.p", text(saved, R.id.remove_skype_login));
    }

    @Test
    public void removeOrAddSkypeSaysServerErrorWithoutAnAnswer() {
        PhoneActivity settings = skypeConnectionOf("101", RemoveSkype.class);
        PhoneActivity add = skypeConnectionOf("114", AddSkypeFragment.class);
        ((EditText) add.findViewById(R.id.skype_id)).setText("neha.s");
        // Both screens are opened before the domain is changed, so only the button requests hit
        // the failing path; each shows Server Error and stays open.
        SkypeSearchFragment.appDomain = StubServer.API_DOMAIN + "/gone";
        toastAfterClick(settings, R.id.delete_skype, "Server Error");
        assertFalse(settings.isFinishing());
        ShadowToast.reset();
        toastAfterClick(add, R.id.add_skype, "Server Error");
        assertFalse(add.isFinishing());
    }

    /** Taps the buttons, opens another drawer entry before the answers come, then lets them come. */
    private static void tapAndLeave(PhoneActivity activity, PausedExecutorService tasks, int... buttons) {
        // Taps the buttons, then opens drawer entry 0 so the screen is replaced while their tasks
        // wait in the paused executor. settle applies the switch, runAll then delivers the
        // answers, and the last settle lets their callbacks run. WebSiteMapFragment must still be
        // shown afterwards.
        for (int button : buttons)
            activity.findViewById(button).performClick();
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        TestHost.settle();
        tasks.runAll();
        TestHost.settle();
        assertTrue(shown(activity) instanceof WebSiteMapFragment);
    }

    @Test
    public void answersThatComeAfterLeavingTheScreenAreDropped() {
        PhoneActivity settings = openSettingsOf("202");
        PhoneActivity remove = skypeConnectionOf("202", RemoveSkype.class);
        PhoneActivity add = skypeConnectionOf("114", AddSkypeFragment.class);
        ((EditText) add.findViewById(R.id.skype_id)).setText("neha.s");
        SkypeSearchFragment.appDomain = StubServer.API_DOMAIN + "/gone";
        // The paused executor holds every AsyncTask until runAll, which lets the answers arrive
        // after the screen has been left.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);

        // The three settings buttons, then the delete on the remove screen, then the add on the
        // add screen, each screen left before its answers arrive.
        tapAndLeave(settings, tasks, R.id.my_profile, R.id.skype_connection, R.id.more_settings);
        tapAndLeave(remove, tasks, R.id.delete_skype);
        tapAndLeave(add, tasks, R.id.add_skype);
    }
}
