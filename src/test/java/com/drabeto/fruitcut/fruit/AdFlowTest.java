/*
 * Drives Data_GameActivity under Robolectric at 800 by 480 landscape, with GameClock.fixedStep
 * turned on before the activity is built. The flow test starts a mode, sets a score, posts a
 * message that opens the offer dialog and accepts it, then checks the same screen resumes with the
 * score kept and saved as the high score. The next game over reaches the result screen only after
 * the main looper runs, and the share button then starts an intent wrapping a send intent with
 * text and a non-empty image file. The back test checks that finishing also waits on the looper.
 */
package com.drabeto.fruitcut.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.drabeto.fruitcut.R;
import com.drabeto.fruitcut.a.timing.GameClock;
import com.drabeto.fruitcut.base.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The banner, the game-over video offer and interstitials, and the share, from the activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AdFlowTest {
    private Data_GameActivity activity;

    @Before
    public void setUp() {
        GameClock.fixedStep = true;
        activity = Robolectric.buildActivity(Data_GameActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerLoadsInAdArea() {
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.ad_area)).getText().toString());
    }

    @Test
    public void videoResumesSameModeAtOldScoreThenNextGameOverGoesThroughInterstitialToResult() {
        activity.startMode(81);
        activity.classScreen.setScore(42);
        // Nothing shows until the main looper is idled; after that, the latest dialog is the one
        // the message opened.
        activity.postMessage(35);
        idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.btn_dialog).performClick();
        idle();
        assertSame(activity.classScreen, activity.currentScreen);
        assertEquals(42, activity.classScreen.getScore());
        // The kept score is also saved under the class_highscore preference.
        assertEquals(42, PreferenceUtil.getInt(activity, "class_highscore", 0));

        // Straight after onGameOver, the latest dialog is still the offer and the screen has not
        // changed; the result screen appears only once the looper runs.
        activity.onGameOver(81);
        assertSame(offer, ShadowDialog.getLatestDialog());
        assertSame(activity.classScreen, activity.currentScreen);
        idle();
        assertSame(activity.resultScreen, activity.currentScreen);
        assertEquals(42, activity.resultScreen.getScore());

        activity.findViewById(R.id.share_bt).performClick();
        // The started intent wraps the send intent under EXTRA_INTENT, so the text and stream are
        // read from the inner one.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("42") && text.contains("Classic"));
        // The image sent as EXTRA_STREAM must exist as a non-empty file at the URI's path.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void backOnMenuFinishesAfterInterstitial() {
        // Back on the menu does not finish at once; the activity is finishing only once queued
        // work has run.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
    }
}
