/*
 * Drives the whole game activity under Robolectric through a GameHost, feeding it frames, swipes,
 * keys and clicks. choose walks from loading to a mode's scene. cut and strokeTask then pick live
 * fruits from the launcher and aim strokes at them, and playOut runs the scene until the result
 * screen. Each test then checks score, lives, belt or task state, the stored best, vibration and
 * sound, or the pause view's buttons. Scene ids are used as the code gives them: 80 after loading,
 * 85 after the menu fruit, 77 while paused, and 79, 81, 82 and 83 for the four modes.
 */
package com.drabeto.fruitcut.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.drabeto.fruitcut.R;
import com.drabeto.fruitcut.base.PreferenceUtil;
import com.drabeto.fruitcut.base.SoundPoolManager;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Each mode played through the activity with the start's host part: menu, mode select, play, result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameModesTest {
    /**
     * JUnit makes a new test instance for each method, so each test drives its own host and
     * activity.
     */
    private final GameHost host = new GameHost();
    private Data_GameActivity activity;

    /** Loading reaches the menu; its middle fruit opens the mode select, where the mode's fruit is cut. */
    private FruitLevelBase choose(int mode, float x, float y) {
        // Host output goes to standard out only when the verbose system property is set; otherwise
        // it goes to a stream that drops everything.
        host.out = System.getProperty("verbose") == null ? new PrintStream(OutputStream.nullOutputStream()) : System.out;
        activity = host.start().activity;
        assertTrue(host.until(80, 600));
        host.frames(20);
        // A level stroke from x -70 to 70 at y -90 crosses the menu's middle fruit.
        host.swipe(-70, -90, 70, -90, 6);
        assertTrue(host.until(85, 400));
        host.frames(20);
        // A vertical stroke 100 long centred on (x, y): for Classic at (-79, 0), it runs from y 50
        // down to -50.
        host.swipe(x, y + 50, x, y - 50, 6);
        assertTrue(host.until(mode, 400));
        return (FruitLevelBase) activity.currentScreen;
    }

    /**
     * Cuts the first thrown fruit on screen that matches, with a short stroke across it where the stroke meets no bomb
     * (nor, for a bomb, another fruit); others cuts other fruits meanwhile. A game that ends first is retried. Returns
     * the matching fruit a stroke was aimed at, once cut.
     */
    private FruitInfo cut(Predicate<FruitInfo> which, boolean others) {
        FruitInfo[] live = new FruitInfo[64];
        // At most 1500 tries, each either a stroke and 5 frames or a single frame.
        for (int i = 0; i < 1500; i++) {
            // A phase of 4 or more counts as an ended game: the back key pauses it and retry
            // starts a new one, where the search goes on.
            if (((FruitLevelBase) activity.currentScreen).phase >= 4) {
                host.key(KeyEvent.KEYCODE_BACK);
                host.click("pauseview_retry");
            }
            int n = activity.engine.fruitLauncher.collectFruits(live);
            FruitInfo target = null;
            for (int j = 0; j < n; j++) {
                FruitInfo f = live[j];
                // Only fruits still in play, uncut, above y -90 and within 200 of the centre are
                // aimed at, and only where clear allows.
                if (f.active && !f.sliced && f.getY() > -90 && Math.abs(f.getX()) < 200 && clear(f, live, n)) {
                    // A match ends the scan, so it wins over a fallback found earlier in the
                    // array.
                    if (which.test(f)) {
                        target = f;
                        break;
                    }
                    // With others set, the first eligible non-bomb fruit is kept as a fallback,
                    // cut only when no match is on screen.
                    if (others && !f.isBomb() && target == null) target = f;
                }
            }
            if (target == null) {
                host.frames(1);
                continue;
            }
            // Tested again because target may be the fallback, which is cut but never returned.
            boolean wanted = which.test(target);
            // A 140-wide, slightly rising stroke in 2 steps: a fruit at (30, 40) is crossed from
            // (-40, 30) to (100, 50).
            host.swipe(target.getX() - 70, target.getY() - 10, target.getX() + 70, target.getY() + 10, 2);
            // The stroke's trail (and combo) ends 3 steps after its last cut, before the next stroke.
            host.frames(5);
            // A miss, or a cut fallback, goes round again with fresh positions.
            if (wanted && target.sliced) return target;
        }
        throw new AssertionError("nothing to cut");
    }

    /**
     * For a plain fruit, any live uncut bomb within 160 across and 130 up or down blocks it; for a
     * bomb, any live uncut fruit in that box does. The box is wider than the 140-by-20 stroke.
     */
    private static boolean clear(FruitInfo f, FruitInfo[] live, int n) {
        for (int k = 0; k < n; k++) {
            FruitInfo o = live[k];
            if (o != f && o.active && !o.sliced && (o.isBomb() || f.isBomb())
                    && Math.abs(o.getX() - f.getX()) < 160 && Math.abs(o.getY() - f.getY()) < 130) return false;
        }
        return true;
    }

    /** Sweeps (or waits) until the mode ends and declines the video offer. */
    private void playOut(int mode, boolean sweep) {
        // Counts 14 per sweep and 1 per plain frame, so sweeping stops after at most 358 sweeps
        // (14 × 358 = 5012) and waiting stops after 5000 frames.
        int frames = 0;
        while (activity.currentScreen.sceneId == mode && !host.dialogShown() && frames < 5000) {
            if (sweep) host.sweep(1, mode); else host.frames(1);
            frames += sweep ? 14 : 1;
        }
        host.dialog("cancle_dialog");
        assertSame(activity.resultScreen, activity.currentScreen);
        assertEquals(mode, activity.resultScreen.getModeId());
    }

    @Test
    public void classicScoresACutAndABombVibratesAndEndsItWithTheBestSaved() throws InterruptedException {
        FruitLevelBase classic = choose(81, -79, 0);
        FruitInfo fruit = cut(f -> !f.isBomb(), false);
        assertTrue(classic.getScore() >= fruit.type.points && fruit.type.points > 0);
        cut(FruitInfo::isBomb, true);
        assertEquals(580, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Thread.sleep(100);
        assertTrue(shadowOf((SoundPool) GameHost.value(activity.engine.soundPlayer, "soundPool")).wasResourcePlayed(R.raw.slice_bomb));
        int score = classic.getScore();
        playOut(81, false);
        assertEquals(score, activity.resultScreen.getScore());
        assertEquals(score, PreferenceUtil.getInt(activity, "class_highscore", 0));
    }

    @Test
    public void classicEndsWhenThreeFruitsFall() {
        FruitLevelBase classic = choose(81, -79, 0);
        playOut(81, false);
        assertEquals(0, GameHost.value(classic, "lives"));
    }

    @Test
    public void timeRunsHundredSecondsWithoutLives() {
        FruitLevelBase time = choose(82, 19, -93);
        // The game must then run at least 10^11 of the engine's time units, which in nanoseconds
        // is the hundred seconds of the test name.
        long start = activity.engine.getTotalTime();
        FruitInfo fruit = cut(f -> true, false);
        assertTrue(time.getScore() >= fruit.type.points && fruit.type.points > 0);
        playOut(82, true);
        assertTrue(activity.engine.getTotalTime() - start >= 100_000_000_000L);
        assertEquals(activity.resultScreen.getScore(), PreferenceUtil.getInt(activity, "zen_highscore", 0));
    }

    @Test
    public void pipelineBeginnerScoresTheFrontFruitAndEndsOnAFullBelt() {
        // With no stored best, Pipeline comes up as the ResumeMenuScene form.
        FruitLevel pipeline = (FruitLevel) choose(83, 77, 20);
        assertTrue(pipeline instanceof ResumeMenuScene);
        // Only a fruit whose kind equals the front belt item's fruitType counts, checked while the
        // belt is non-empty.
        FruitInfo fruit = cut(f -> pipeline.childQueue.size() > 0 && f.kind == pipeline.childQueue.get(0).fruitType, false);
        assertTrue(pipeline.getScore() >= fruit.type.points && fruit.type.points > 0);
        playOut(83, true);
        assertEquals(6, pipeline.childQueue.size());
        assertEquals(activity.resultScreen.getScore(), PreferenceUtil.getInt(activity, "pipeline_highscore", 0));
    }

    @Test
    public void pipelineFullFormAfterABestOfHundred() {
        // A stored best of 100 brings up the plain FruitLevel form, and the swept game leaves that
        // best at 100.
        GameHost.pref("pipeline_highscore", "100");
        assertSame(FruitLevel.class, choose(83, 77, 20).getClass());
        playOut(83, true);
        assertEquals(100, PreferenceUtil.getInt(activity, "pipeline_highscore", 0));
    }

    /** Cuts in one stroke the thrown fruits the task column asks for, going round the others from above. */
    private void strokeTask(FruitLevel2 level) {
        FruitInfo[] live = new FruitInfo[64];
        List<FruitInfo> targets = new ArrayList<>();
        // Up to 300 frames, stopping once a full set is found, one fruit for each slot the column
        // asks for.
        for (int i = 0; i < 300 && targets.size() < level.activeColumn.getTotal(); i++) {
            host.frames(1);
            List<Integer> need = new ArrayList<>();
            for (int k = 0; k < level.activeColumn.getTotal(); k++) need.add(level.activeColumn.getSlotIds()[k]);
            targets.clear();
            int n = activity.engine.fruitLauncher.collectFruits(live);
            for (int j = 0; j < n; j++) {
                // The Integer cast picks remove(Object), so each fruit uses up one matching slot
                // id rather than removing by index. A slot id that appears twice therefore needs
                // two fruits.
                if (live[j].active && !live[j].sliced && live[j].getY() > -100 && need.remove((Integer) live[j].slotIndex)) targets.add(live[j]);
            }
            boolean apart = true;
            for (int j = 0; j < n; j++) {
                // Every collected fruit outside the set must be more than 60 away across from each
                // target; otherwise the set is dropped and searched again next frame.
                for (FruitInfo t : targets) apart &= targets.contains(live[j]) || Math.abs(live[j].getX() - t.getX()) > 60;
            }
            if (!apart) targets.clear();
        }
        // No stroke is made when the last frame found nothing; a partial set left after 300 frames
        // is still stroked.
        if (targets.isEmpty()) return;
        host.touch(MotionEvent.ACTION_DOWN, targets.get(0).getX() - 25, 150);
        for (FruitInfo f : targets) {
            for (int k = 0; k < 4; k++) {
                // For k = 0 to 3 the points are (x - 25, 150), (x - 25, fy), (x + 25, fy) and (x +
                // 25, 150): down beside the fruit, across it, and back up to 150.
                host.touch(MotionEvent.ACTION_MOVE, f.getX() + (k < 2 ? -25 : 25), k % 3 == 0 ? 150 : f.getY());
            }
            host.frames(1);
        }
        host.touch(MotionEvent.ACTION_UP, targets.get(targets.size() - 1).getX() + 25, 150);
        host.frames(15);
    }

    @Test
    public void oneShotBeginnerStepsOnATaskStrokeAndEndsOnTheTaskMeterWithStageSaved() {
        FruitLevel2 oneShot = (FruitLevel2) choose(79, 161, -75);
        assertSame(BonusFruitLevel.class, oneShot.getClass());
        // Up to three task strokes, stopping once the pattern step leaves 0.
        for (int i = 0; i < 3 && oneShot.stateController.getPatternStep() == 0; i++) strokeTask(oneShot);
        assertEquals(1, oneShot.stateController.getPatternStep());
        playOut(79, false);
        assertEquals(1, activity.resultScreen.getScore());
        assertEquals(1, PreferenceUtil.getInt(activity, "task_maxstage", 0));
    }

    @Test
    public void oneShotFullFormFromStageTen() {
        GameHost.pref("task_maxstage", "10");
        assertSame(FruitLevel2.class, choose(79, 161, -75).getClass());
        playOut(79, false);
        assertEquals(10, PreferenceUtil.getInt(activity, "task_maxstage", 0));
    }

    @Test
    public void pauseByBackKeyAndCornerWithResumeRetryAndMenu() {
        FruitLevelBase time = choose(82, 19, -93);
        // The cut makes the score positive, so resume and retry can be told apart.
        cut(f -> true, false);
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals(77, host.screen());
        assertTrue(activity.findViewById(R.id.pauseview).isShown());
        host.click("pauseview_resume");
        assertSame(time, activity.currentScreen);
        assertTrue(time.getScore() > 0);
        // A tap at (-255, -150) pauses the game just as the back key does.
        host.tap(-255, -150);
        assertEquals(77, host.screen());
        host.click("pauseview_retry");
        assertSame(time, activity.currentScreen);
        assertEquals(0, time.getScore());
        assertFalse(activity.findViewById(R.id.pauseview).isShown());
        host.key(KeyEvent.KEYCODE_BACK);
        host.click("pauseview_menu");
        assertEquals(80, host.screen());
    }

    @Test
    public void musicAndShakeToggles() {
        // Output is always dropped, and the menu is not waited for: the toggles are clicked right
        // after start.
        host.out = new PrintStream(OutputStream.nullOutputStream());
        activity = host.start().activity;
        host.click("music_bt");
        assertFalse(PreferenceUtil.getBoolean(activity, "sound", true));
        assertFalse(activity.engine.soundPlayer instanceof SoundPoolManager);
        host.click("music_bt");
        assertTrue(activity.engine.soundPlayer instanceof SoundPoolManager);
        host.click("shake_bt");
        assertFalse(PreferenceUtil.getBoolean(activity, "Shake", true));
        // With shake off, signal 42 and a frame after it leave the vibrator at 0 ms.
        activity.engine.postSignal(42);
        host.frames(1);
        assertEquals(0, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
