/*
 * Robolectric tests of the videos screen, PhoneActivity opened at position 5. The video list loads
 * in the background, so each test waits until the ListView has an adapter. titles() reads each
 * adapter item as a map, checks that it has an image Bitmap, and returns the names. The tests
 * cover the first load and playing a video, a search, an empty search, an offline search, and a
 * search sent while the first load is still queued.
 */
package com.lannovio.IndianGirlsDating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lannovio.IndianGirlsDating.fragments.phone.PhoneActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The videos screen, opened from the menu's "video" entry. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Position 5 is the menu's video entry; BaseFragmentTest also maps 5 to YouTubeVideoFragment.
     */
    private PhoneActivity openVideos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneActivity.class)
                .putExtra(PhoneActivity.POS, 5);
        return Robolectric.buildActivity(PhoneActivity.class, intent).setup().get();
    }

    private static List<String> titles(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Map<?, ?> video = (Map<?, ?>) adapter.getItem(i);
            // The cast fails on any image that is not a Bitmap, and a missing image fails the null
            // check.
            assertNotNull(((Bitmap) video.get("image")));
            titles.add((String) video.get("name"));
        }
        return titles;
    }

    @Test
    public void showsTheVideosAndPlaysOne() {
        PhoneActivity activity = openVideos();
        ListView list = (ListView) activity.findViewById(R.id.videoList);
        // The adapter stays null until the first load sets it.
        TestHost.until(() -> list.getAdapter() != null);

        assertEquals(Arrays.asList("Indian Dating Tips for Beginners", "How to Start a Video Chat",
                "Best First Date Ideas in Delhi"), titles(list));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        // Row 1 starts PlayerActivity with that video's id. The player's first content child is a
        // WebView, which loads the YouTube embed URL for that id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Kp7sRt2Lm9Q", play.getStringExtra("videoId"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.youtube.com/embed/Kp7sRt2Lm9Q", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void searchShowsTheMatchingVideos() {
        PhoneActivity activity = openVideos();
        ListView list = (ListView) activity.findViewById(R.id.videoList);
        TestHost.until(() -> list.getAdapter() != null);

        ((EditText) activity.findViewById(R.id.search_query)).setText("first date");
        activity.findViewById(R.id.search_btn).performClick();
        TestHost.until(() -> list.getAdapter() != null);

        // The search answer replaces the three first-load videos with two results. A tap on row 1
        // gives the second result's id.
        assertEquals(Arrays.asList("Best First Date Ideas in Delhi", "First Date Conversation Tips"), titles(list));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("Ob6Xc4Vn1Mz", shadowOf(activity).getNextStartedActivity().getStringExtra("videoId"));
    }

    @Test
    public void anEmptySearchDoesNothing() {
        PhoneActivity activity = openVideos();
        ListView list = (ListView) activity.findViewById(R.id.videoList);
        TestHost.until(() -> list.getAdapter() != null);

        // With the query left empty, the list keeps its three videos and no toast is shown.
        activity.findViewById(R.id.search_btn).performClick();
        TestHost.settle();
        assertEquals(3, list.getAdapter().getCount());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void nothingLoadsOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline. The list then never gets an
        // adapter, the loading view is hidden, and a toast reports the missing connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PhoneActivity activity = openVideos();
        ((EditText) activity.findViewById(R.id.search_query)).setText("date");
        activity.findViewById(R.id.search_btn).performClick();
        TestHost.settle();

        assertNull(((ListView) activity.findViewById(R.id.videoList)).getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchMadeWhileTheVideosLoadLeavesTapsOnTheVideosShown() {
        // With a paused executor, the first load and the search wait in the queue. Each runNext
        // delivers one of them in queue order, followed by a settle.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        PhoneActivity activity = openVideos();
        ListView list = (ListView) activity.findViewById(R.id.videoList);
        ((EditText) activity.findViewById(R.id.search_query)).setText("first date");
        activity.findViewById(R.id.search_btn).performClick();
        tasks.runNext();
        TestHost.settle();
        tasks.runNext();
        TestHost.settle();

        // The rows still show the first load's titles, and a tap on row 0 must give that row's
        // video id, not one from the search answer.
        assertEquals("Indian Dating Tips for Beginners", titles(list).get(0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("dnc0Yq3Bx1A", shadowOf(activity).getNextStartedActivity().getStringExtra("videoId"));
    }
}
