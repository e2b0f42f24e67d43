/*
 * Exercises the cross-promotion code under Robolectric against a local AdServer that serves files
 * from a folder: setUp starts a server and points UrlPrefix.SERVER at its port, and tearDown stops
 * whichever server is current. The catalog test installs one package, opens AppCatalog, waits for
 * the pager's lists to fill, then drives the tabs by click and by swipe and checks both the market
 * intent and the click report the server logs. The other tests cover the server being down or
 * serving an empty app list, the interstitial dialog and its close listener, and ShareNotifier
 * posting only once. Background network work finishes at no fixed time, so each check on its
 * result goes through waitFor.
 */
package com.dornelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.dornelio.activity.AppCatalog;
import com.dornelio.adapter.MorePagerAdapter;
import com.dornelio.data.AppInfo;
import com.dornelio.notify.ShareNotifier;
import com.dornelio.server.AdServer;
import com.dornelio.util.UrlPrefix;
import com.drabeto.fruitcut.R;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The cross-promotion helper against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrossPromotionTest {
    /**
     * Reassigned by startServer, which the second test calls again after stopping the first
     * server, so tearDown always stops the latest one.
     */
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        startServer(new File("stubs/com/dornelio/server"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The number returned by start(0) is used as the port in the URL, so each test gets its own
     * server; the prefix is set here, so requests made after this call go to this server.
     */
    private void startServer(File folder) throws Exception {
        server = new AdServer(folder);
        UrlPrefix.SERVER.setValue("http://127.0.0.1:" + server.start(0));
    }

    /**
     * Makes the package appear installed to the application's package manager; the catalog and
     * interstitial tests install one app first and then expect results that depend on it.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Polls up to 250 times with a 20 ms sleep, about 5 s in all, and idles the main looper each
     * round so results posted from background threads are handled; if the condition still fails at
     * the end, the final assertTrue fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private AppCatalog openCatalog() {
        return Robolectric.buildActivity(AppCatalog.class).setup().get();
    }

    /**
     * findViewById returns null for an id not in the activity's layout, so callers pass only ids
     * the screen is expected to contain.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void catalogShowsTabsOfAppsNotInstalledAndOpensTheClickedApp() throws Exception {
        install("com.example.puzzle.two");
        AppCatalog catalog = openCatalog();
        ViewPager pager = (ViewPager) catalog.findViewById(R.id.pager);
        MorePagerAdapter pages = (MorePagerAdapter) pager.getAdapter();
        // Waits only on the first list; the loop below reads all four right away, so they must all
        // be filled by the time the first one is.
        waitFor(() -> pages.getPageOneList().getAdapter().getCount() > 0);
        String[] tabs = {"Puzzle", "Racing", "Arcade", "Cards"};
        ListView[] lists = {pages.getPageOneList(), pages.getPageTwoList(), pages.getPageThreeList(), pages.getPageFourList()};
        int[] buttons = {R.id.tabButton1, R.id.tabButton2, R.id.tabButton3, R.id.tabButton4};
        for (int i = 0; i < 4; i++) {
            assertEquals(tabs[i], ((Button) catalog.findViewById(buttons[i])).getText().toString());
            // With com.example.puzzle.two installed, the served data leaves exactly one app under
            // each of the four tabs.
            assertEquals(1, lists[i].getAdapter().getCount());
        }
        assertEquals("Puzzle One", ((AppInfo) lists[0].getAdapter().getItem(0)).getName());

        catalog.findViewById(R.id.tabButton3).performClick();
        // Tab buttons map to pager pages by index: the third button selects page 2 and makes its
        // underline tabLine3 visible.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(shown(catalog, R.id.tabLine3));

        // A drag to the left moves forward one page, from 2 to 3, and the underline moves with it,
        // so the page change keeps the tab lines in step.
        swipeLeft(pager);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(shown(catalog, R.id.tabLine4) && !shown(catalog, R.id.tabLine3));

        catalog.findViewById(R.id.tabButton2).performClick();
        // A null view at position 0 drives the second tab's item-click handler, which must start
        // the market page for that tab's app and report the click.
        lists[1].performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.example.racer",
                shadowOf(catalog).getNextStartedActivity().getDataString());
        // The click report arrives asynchronously, so it is polled; the reports are matched as
        // text, checking the action and app fields separately.
        waitFor(() -> server.reports().toString().contains("\"action\":\"click\""));
        assertTrue(server.reports().toString().contains("\"app\":\"com.example.racer\""));
    }

    /**
     * Main-thread work is idled before the width is read; with a width of 0, every point below
     * would be 0 and no drag would happen.
     */
    private static void swipeLeft(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        // With a width of 800 the finger goes down at 720, moves in eight 10 ms steps to 640, 560
        // and on to 80, and lifts at 80 after 90 ms, a drag of 640 pixels to the left.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
    }

    @Test
    public void catalogShowsConnectionLostWhenServerIsDownAndNoAdsForAnEmptyList() throws Exception {
        // The server from setUp is stopped before the catalog opens, so its request fails and the
        // connection-lost view is the state waited for.
        server.stop();
        AppCatalog down = openCatalog();
        waitFor(() -> shown(down, R.id.moreConnectionLost));

        // Creates a new temp folder whose apps.json holds an empty apps array and serves it from a
        // new server; with nothing to list, moreNoAds shows and moreContent stays hidden.
        File empty = Files.createTempDirectory("ads").toFile();
        Files.write(new File(empty, "apps.json").toPath(), "{\"apps\":[]}".getBytes("UTF-8"));
        startServer(empty);
        AppCatalog none = openCatalog();
        waitFor(() -> shown(none, R.id.moreNoAds));
        assertTrue(!shown(none, R.id.moreContent));
    }

    @Test
    public void interstitialShowsPromoImageAndCloseCallsListener() throws Exception {
        install("com.example.puzzle.one");
        // A one-element array, because the lambda can only capture effectively final locals but
        // must still record the close.
        final boolean[] closed = {false};
        AdSdk.setListener(() -> closed[0] = true);
        AdSdk.init(Robolectric.buildActivity(Activity.class).setup().get());
        // The dialog appears only after network work, so its appearance, its image load and the
        // server's report naming com.example.racer are each polled in turn.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) dialog.findViewById(R.id.interstitialDefaultImageView);
        waitFor(() -> image.getDrawable() != null);
        waitFor(() -> server.reports().toString().contains("com.example.racer"));

        dialog.findViewById(R.id.defaultCloseButton).performClick();
        assertTrue(closed[0] && !dialog.isShowing());
    }

    @Test
    public void notifierPostsOneNotificationADay() throws Exception {
        // Marks external storage as mounted before the notifier starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AdSdk.initialize(app);
        ShareNotifier.start();
        // The first start on a fresh install must post exactly one notification, with id 1 and a
        // custom content view.
        waitFor(() -> shadowOf(nm).size() == 1);
        assertNotNull(shadowOf(nm).getNotification(1).contentView);

        // After cancelling, a second start must post nothing. Absence cannot be polled for, so a
        // fixed 500 ms sleep followed by an idle gives any background post time to arrive before
        // the count is checked.
        nm.cancelAll();
        ShareNotifier.start();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
    }
}
