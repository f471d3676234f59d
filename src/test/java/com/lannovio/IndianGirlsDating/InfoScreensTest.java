/*
 * Tests the About, Apps and Rate screens through the intents they start and the toasts they show.
 * Robolectric's package manager starts with none of the outside apps these screens look for, so
 * each About test first sees the fallback and then, after install registers a matching activity,
 * sees the explicit component chosen. The last test recreates each screen to check that its
 * fragment is not added twice.
 */
package com.lannovio.IndianGirlsDating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

import com.lannovio.IndianGirlsDating.fragments.AboutActivity;
import com.lannovio.IndianGirlsDating.fragments.AppsActivity;
import com.lannovio.IndianGirlsDating.fragments.RatingActivity;
import com.lannovio.IndianGirlsDating.fragments.SkypeSearchActivity;
import com.lannovio.IndianGirlsDating.fragments.SkypeSearchFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** About, our apps and rate: the intents they start and their toasts. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * One application instance per test, shared by install and the preference-free checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks the view and pops the next started intent, which is null when the click started
     * nothing.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Registers an activity and its intent filter with the shadow package manager.
     * CATEGORY_DEFAULT is added because implicit startActivity resolution only matches filters
     * that carry it.
     */
    private void install(String pkg, String activity, IntentFilter filter) {
        ComponentName component = new ComponentName(pkg, activity);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void aboutCallsOnSkypeOrOpensTheStorePage() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // With no handler installed, the click opens the store search page and shows a toast.
        assertEquals("market://search?q=com.skype.raider&hl=ru",
                click(about, R.id.contacts_tv_skypeID).getDataString());
        assertEquals("Please install Skype client", ShadowToast.getTextOfLatestToast());

        // Once a call activity is registered for this action on the "skype" scheme, the same click
        // goes to that component with a call URI.
        IntentFilter call = new IntentFilter("android.intent.action.CALL_PRIVILEGED");
        call.addDataScheme("skype");
        install("com.skype.raider", "com.skype.raider.Main", call);
        Intent skype = click(about, R.id.contacts_tv_skypeID);
        assertEquals("com.skype.raider.Main", skype.getComponent().getClassName());
        assertEquals("skype:example_contact?call", skype.getDataString());
    }

    @Test
    public void aboutSendsFeedbackThroughGmailOrAChooser() throws Exception {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // With no known mail app, the click wraps the send in a chooser with its own title.
        Intent chooser = click(about, R.id.contacts_tv_emailID);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send feedback via", chooser.getStringExtra(Intent.EXTRA_TITLE));

        // Once a text/plain SEND activity in that package exists, the click targets it directly,
        // with the support address as the first recipient.
        install("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail",
                new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        Intent gmail = click(about, R.id.contacts_tv_emailID);
        assertEquals("com.google.android.gm.ComposeActivityGmail", gmail.getComponent().getClassName());
        assertEquals("support@appmaker.example", gmail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void aboutSaysSoWhenNoEmailAppExists() {
        // checkActivities(true) makes startActivity throw when nothing resolves, so the click
        // records no intent and the screen shows a toast instead.
        shadowOf(app).checkActivities(true);
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertNull(click(about, R.id.contacts_tv_emailID));
        assertEquals("There are no e-mail clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appsOpenTheirStorePages() {
        AppsActivity apps = Robolectric.setupActivity(AppsActivity.class);
        ListView list = (ListView) apps.findViewById(R.id.all_apps);
        String[] packages = apps.getResources().getStringArray(R.array.appsUrl);
        // One row per package in appsUrl, so a row's position indexes that array.
        assertEquals(packages.length, list.getAdapter().getCount());
        // A null view is enough: row 3 must open the store page for packages[3].
        list.performItemClick(null, 3, 3);
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://market.android.com/details?id=" + packages[3], store.getDataString());
    }

    @Test
    public void rateOpensTheStorePageAboveTwoStarsElseThanks() {
        RatingActivity rate = Robolectric.setupActivity(RatingActivity.class);
        RatingBar stars = (RatingBar) rate.findViewById(R.id.rating);
        // 3 stars opens the store page, while 2 stars only thanks the user, so the cutoff lies
        // between 2 and 3.
        stars.setRating(3f);
        assertEquals("market://details?id=com.lannovio.IndianGirlsDating", click(rate, R.id.setRating).getDataString());

        stars.setRating(2f);
        assertNull(click(rate, R.id.setRating));
        assertEquals("Thank you for your rating!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screensShowOneFragmentAfterRecreation() {
        // SkypeSearchActivity builds requests from this field, so it is set before that screen is
        // built.
        SkypeSearchFragment.appDomain = StubServer.API_DOMAIN;
        for (Class<? extends Activity> screen : Arrays.asList(AboutActivity.class, AppsActivity.class,
                RatingActivity.class, SkypeSearchActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // recreate() destroys the activity and rebuilds it from saved state; exactly one child
            // in the container shows the fragment was not added again on restore.
            controller.recreate();
            TestHost.settle();
            assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.item_detail_container)).getChildCount());
        }
    }
}
