/*
 * Runs the game activity under Robolectric through a GameHost to check what follows a game's end.
 * playTime forces a Time game to end with a chosen score. rows counts the stored scores for a mode
 * through the content provider, and cut strokes a button fruit and returns the activity it
 * launched. The tests check that a game is stored once, that naming a score opens the table with
 * the new row first, the menu guide hand's cycle, and what the menu and result fruits start.
 */
package com.drabeto.fruitcut.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.drabeto.fruitcut.R;
import com.drabeto.fruitcut.api.scoreclient.data.ScoreContract;
import com.drabeto.fruitcut.api.scoreclient.ui.HighScoresActivity;
import com.drabeto.fruitcut.fruit.effect.Pendulum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** A game's result recorded, named and listed, and the menu's and result's button fruits, through the activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ScoreFlowTest {
    private final GameHost host = new GameHost();
    private Data_GameActivity activity;

    private void start() {
        host.out = System.getProperty("verbose") == null ? new PrintStream(OutputStream.nullOutputStream()) : System.out;
        activity = host.start().activity;
        assertTrue(host.until(80, 600));
    }

    /** Ends the Time game on screen with the score given, past the video offer, on the result screen. */
    private void playTime(int score) {
        assertTrue(host.until(82, 400));
        host.frames(5);
        ((FruitLevelBase) activity.currentScreen).setScore(score);
        // Message 131, with one frame to handle it, ends the game here, before the video offer is
        // declined.
        activity.postMessage(131);
        host.frames(1);
        host.dialog("cancle_dialog");
        assertSame(activity.resultScreen, activity.currentScreen);
    }

    private int rows(int mode) {
        // The mode is passed as a string for mode_id=?; Time games are stored under mode 1.
        Cursor c = activity.getContentResolver().query(ScoreContract.SCORE_URI, null, "mode_id=?", new String[]{"" + mode}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Cuts the button fruit at (x, y) and returns the screen it starts; then comes back as from that screen. */
    private Intent cut(float x, float y) {
        host.frames(20);
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ;
        host.swipe(x, y + 50, x, y - 50, 6);
        // Waits up to 200 frames; if nothing was started, the next line fails on a null.
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivityForResult() == null; i++) host.frames(1);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Pause and resume act as the return from the started screen.
        host.run("pause");
        host.run("resume");
        return started;
    }

    @Test
    public void aFinishedGameIsRecordedOnce() {
        start();
        activity.postMessage(82);
        playTime(30);
        assertEquals(1, rows(1));
        host.run("pause");
        host.run("resume");
        // Neither a pause and resume nor onCancel on the result screen stores a second row, and
        // mode 0 stays empty.
        activity.onCancel();
        host.frames(5);
        assertSame(activity.resultScreen, activity.currentScreen);
        assertEquals(1, rows(1));
        assertEquals(0, rows(0));
    }

    @Test
    public void submitAsksTheNameThenListsTheNamedRowAboveALowerScore() {
        start();
        activity.postMessage(82);
        playTime(30);
        host.frames(20);
        // A stroke across y -100 on the result screen leads back to Time for a second game.
        host.swipe(-70, -100, 70, -100, 6);
        playTime(50);
        assertEquals(2, rows(1));

        activity.postMessage(68);
        host.frames(1);
        assertSame(ShadowDialog.getLatestDialog(), shadowOf(activity).getDialogById(1111));
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.username_edit);
        // A name of spaces alone is refused with a toast, and the dialog stays up.
        name.setText("  ");
        host.dialog("dialog_submit_btn");
        assertEquals("Name can't be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(host.dialogShown());
        name.setText("bob");
        host.dialog("dialog_submit_btn");
        assertFalse(host.dialogShown());
        Intent table = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HighScoresActivity.class.getName(), table.getComponent().getClassName());
        assertEquals(1, table.getIntExtra("mode", -1));
        assertTrue(table.getBooleanExtra("submit", false));
        assertEquals(50, table.getDoubleExtra("score", 0), 0);
        ListView list = Robolectric.buildActivity(HighScoresActivity.class, table).setup().get().findViewById(R.id.high_scores_list);
        assertEquals("1. bob   50", list.getAdapter().getItem(0));
        // The earlier, unnamed 30 is listed below it as "me".
        assertEquals("2. me   30", list.getAdapter().getItem(1));
    }

    @Test
    public void theMenuGuideHandSwingsAgainEachCycle() {
        start();
        Pendulum hand = activity.engine.guideHand;
        List<Integer> swings = new ArrayList<>();
        // Records each frame where the hand's phase leaves 3, until three are seen or 800 frames
        // pass.
        for (int f = 0, last = hand.phase; f < 800 && swings.size() < 3; f++, last = hand.phase) {
            host.frames(1);
            if (last == 3 && hand.phase != 3) swings.add(f);
        }
        assertEquals(3, swings.size());
        // The last two swings must lie cycleLength apart, give or take 2 frames.
        assertEquals(hand.cycleLength, swings.get(2) - swings.get(1), 2);
    }

    @Test
    public void menuAndResultFruitsOpenTheTablesAndTheMarket() {
        start();
        // The left menu fruit opens the global table (mode 0 with global set); the right one
        // starts a market: link.
        Intent global = cut(-150, -46);
        assertEquals(HighScoresActivity.class.getName(), global.getComponent().getClassName());
        assertEquals(0, global.getIntExtra("mode", -1));
        assertTrue(global.getBooleanExtra("global", false));
        assertEquals("market", cut(150, -46).getData().getScheme());

        activity.postMessage(82);
        playTime(30);
        // On the result screen, the left fruit at (-140, -70) opens mode 1's table instead.
        Intent table = cut(-140, -70);
        assertEquals(HighScoresActivity.class.getName(), table.getComponent().getClassName());
        assertEquals(1, table.getIntExtra("mode", -1));
        assertEquals("market", cut(150, -70).getData().getScheme());
    }
}
