/*
 * Robolectric tests of the URLs that the web screens load. pageOf starts a screen with the given
 * extras, and webViewOf settles before reading the last URL from the shadow WebView.
 * SatelitSiteFragment takes WebFragment.URL as an index into url_satelit; -1 with userNickName
 * gives a profile URL, and -2 loads the profile extra as given. Back steps through the page
 * history before it opens ItemListActivity. The region list in PhoneActivity and the 14 buttons in
 * HomeActivity both map index for index onto title_url.
 */
package com.lannovio.IndianGirlsDating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.lannovio.IndianGirlsDating.fragments.SatelitSiteFragment;
import com.lannovio.IndianGirlsDating.fragments.WebFragment;
import com.lannovio.IndianGirlsDating.fragments.phone.PhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The dating site's pages: SatelitSiteFragment's, and the regions' (WebFragment). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static ShadowWebView webViewOf(Activity activity) {
        // The settle idles the main looper, so a page load posted during setup has happened before
        // the URL is read.
        TestHost.settle();
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    private static String pageOf(Class<? extends Activity> screen, Intent extras) {
        // putExtras copies the extras of an intent that another screen started, so the screen
        // under test sees the same extras a tap gave.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return webViewOf(Robolectric.buildActivity(screen, intent).setup().get()).getLastLoadedUrl();
    }

    @Test
    public void showsThePageOfTheIndexItWasGiven() {
        String[] pages = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.url_satelit);
        // Index i must load entry i of url_satelit.
        for (int index = 0; index < pages.length; index++)
            assertEquals(pages[index], pageOf(SatelitSiteFragment.class, new Intent().putExtra(WebFragment.URL, index)));
        // -1 joins the site's profile path with the nickname. -2 loads the profile extra
        // unchanged.
        assertEquals("http://www.datingsite.example/profile/Priya", pageOf(SatelitSiteFragment.class,
                new Intent().putExtra(WebFragment.URL, -1).putExtra("userNickName", "Priya")));
        assertEquals("http://en.datingsite.example/api_login", pageOf(SatelitSiteFragment.class,
                new Intent().putExtra(WebFragment.URL, -2).putExtra("profile", "http://en.datingsite.example/api_login")));
    }

    @Test
    public void backStepsBackInThePageThenReturnsToTheList() {
        SatelitSiteFragment activity = Robolectric.setupActivity(SatelitSiteFragment.class);
        WebView web = (WebView) activity.findViewById(R.id.webView);
        ShadowWebView engine = webViewOf(activity);
        // The first page is pushed to the shadow history so that a back press has an earlier entry
        // to return to.
        engine.pushEntryToHistory(engine.getLastLoadedUrl());
        String link = "http://www.datingsite.example/profile/Anita";
        // The client loads the link in the same view instead of handing it off, which is why the
        // last loaded URL becomes the link.
        engine.getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, engine.getLastLoadedUrl());
        engine.pushEntryToHistory(link);

        // With history behind the page, back calls goBack once and starts nothing. The next back
        // leaves for ItemListActivity.
        activity.onBackPressed();
        assertEquals(1, engine.getGoBackInvocations());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        assertEquals(ItemListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachRegionOfTheListOpensItsPage() {
        PhoneActivity phone = Robolectric.setupActivity(PhoneActivity.class);
        TestHost.settle();
        ListView regions = (ListView) phone.findViewById(R.id.listView);
        String[] pages = phone.getResources().getStringArray(R.array.title_url);
        // The region list has one row per title_url entry.
        assertEquals(pages.length, regions.getAdapter().getCount());
        for (int index = 0; index < pages.length; index++) {
            // A click with a null row view still starts WebFragment, and that screen must load
            // entry index of title_url.
            regions.performItemClick(null, index, index);
            Intent started = shadowOf(phone).getNextStartedActivity();
            assertEquals(pages[index], pageOf(WebFragment.class, started));
        }
    }

    @Test
    public void eachHomeButtonOpensItsRegionPage() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        String[] pages = home.getResources().getStringArray(R.array.title_url);
        // The buttons are listed in order, so button i must open title_url entry i. There are 14
        // buttons, indexes 0 to 13.
        int[] buttons = { R.id.bt1MainMenu, R.id.bt2MainMenu, R.id.bt3MainMenu, R.id.bt4MainMenu,
                R.id.bt5MainMenu, R.id.bt6MainMenu, R.id.bt7MainMenu, R.id.bt8MainMenu, R.id.bt9MainMenu,
                R.id.bt10MainMenu, R.id.bt11MainMenu, R.id.bt12MainMenu, R.id.bt13MainMenu, R.id.bt14MainMenu };
        for (int index = 0; index < buttons.length; index++) {
            home.findViewById(buttons[index]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(WebFragment.class.getName(), started.getComponent().getClassName());
            assertEquals(pages[index], pageOf(WebFragment.class, started));
        }
    }
}
