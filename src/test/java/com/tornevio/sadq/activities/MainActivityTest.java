/*
 * Drives MainActivity under Robolectric against a local picture server that is started fresh
 * before each test and stopped after it. Each test starts the activity through start(), which
 * waits for the loading dialog to close, and then checks one behaviour. These cover the grid's
 * cells, an empty grid on fetch failure or no network, opening the pager, the about action behind
 * the interstitial, and the back-key exit dialog. The served folder must hold two pictures named
 * blue and red, which sort in that order.
 */
package com.tornevio.sadq.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tornevio.sadq.API.API;
import com.tornevio.sadq.R;
import com.tornevio.sadq.helper.Global;

import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start("127.0.0.1", new File("stubs/pictures"));
        // The server binds port 0, so the base URL is rebuilt for each test from the chosen port;
        // API.BASE_URL is static and would otherwise keep an earlier test's value.
        API.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    // Starts MainActivity and runs the main looper until its fetch has ended.
    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Polls at most 100 times, each time a 50 ms real sleep for the background fetch plus a
        // 100 ms looper advance, and stops once the dialog is gone; the final idle runs anything
        // posted as it closed.
        for (int i = 0; i < 100 && activity.pDialog.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
        return activity;
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms, running whatever becomes due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.item_txt)).getText().toString();
    }

    @Test
    public void gridShowsTheServedPictures() throws Exception {
        GridView grid = start().gridView;
        assertEquals(2, grid.getChildCount());
        assertEquals("blue", title(grid.getChildAt(0)));
        assertEquals("red", title(grid.getChildAt(1)));
    }

    @Test
    public void fetchErrorsLeaveTheGridEmpty() throws Exception {
        // Moves every request under a path the server does not know, so the server answers 404 and
        // the fetch fails.
        API.BASE_URL += "missing/";
        MainActivity activity = start();
        assertFalse(activity.pDialog.isShowing());
        assertNull(activity.gridView.getAdapter());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app must show the toast and never show the loading dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = start();
        assertEquals("Please check your internet connection and try again ", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getShownDialogs().contains(activity.pDialog));
    }

    @Test
    public void tappingACellOpensThePagerOnItsPicture() throws Exception {
        MainActivity activity = start();
        // Clicking position 1 must hand the pager itemPosition 1, which is the second picture,
        // red.
        activity.gridView.performItemClick(activity.gridView.getChildAt(1), 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), intent.getComponent().getClassName());

        // The intent from the grid is replayed into a fresh PagerActivity, so the pager gets the
        // same extras.
        ViewPager pager = Robolectric.buildActivity(PagerActivity.class, intent).setup().get().findViewById(R.id.pager);
        idle();
        assertEquals(1, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the scroll offset is the one on screen; the adapter
            // may also have attached neighbouring pages.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                assertEquals("red", title(pager.getChildAt(i)));
                return;
            }
        }
        throw new AssertionError("no page in view");
    }

    @Test
    public void aboutIconOpensAboutUs() throws Exception {
        MainActivity activity = start();
        // The interstitial is already loaded once startup ends.
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
        activity.findViewById(R.id.action_about).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
        // About opened from the ad's close listener, which loads the next ad.
        assertTrue(MainActivity.mInterstitialAd.isLoaded() && Global.mInterstitialAd.isLoaded());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        // The about layout's root is the content frame's first child; its second child must be the
        // text view holding about_text.
        ViewGroup layout = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_text), ((TextView) layout.getChildAt(1)).getText().toString());
    }

    @Test
    public void backKeyOpensTheExitDialog() throws Exception {
        MainActivity activity = start();
        // Negative keeps the activity, neutral starts a store details intent for this package, and
        // positive finishes it; each pass reopens the dialog with a fresh back press.
        clickExitDialogButton(activity, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        clickExitDialogButton(activity, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("market://details?id=com.tornevio.sadq",
                shadowOf(activity).getNextStartedActivity().getDataString());

        clickExitDialogButton(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    private static void clickExitDialogButton(MainActivity activity, int button) {
        // Only ACTION_DOWN is sent, so the dialog must appear from that event alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // getButton returns null until the dialog is shown, so the isShowing check comes first.
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
