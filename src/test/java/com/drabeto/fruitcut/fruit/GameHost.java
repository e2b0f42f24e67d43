/*
 * Reads a script file line by line and runs each line as a command against Data_GameActivity,
 * printing the command and then what changed. The activity is built once, by the first command
 * other than pref: start sets a fixed clock step, builds it, and calls the surface callbacks with
 * a GL10Stub at landscape size. Frames go through onDrawFrame, touches go to the GL view's touch
 * listener after being converted from scene units to pixels, and keys go to onKeyDown. After every
 * step, idle logs the messages queued for ActivityHandler, runs the main looper, logs vibrations
 * and started activities, and prints the screen summary only when it differs from the last one
 * printed.
 */
package com.drabeto.fruitcut.fruit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.drabeto.fruitcut.R;
import com.drabeto.fruitcut.a.timing.GameClock;
import com.drabeto.fruitcut.base.ActivityHandler;
import com.drabeto.fruitcut.base.GameScene;
import com.drabeto.fruitcut.base.PreferenceUtil;
import com.drabeto.fruitcut.fruit.actor.GameActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.khronos.opengles.GL10;

/**
 * The start: does the host's part a device would under Robolectric. It builds the application and
 * the launcher activity, calls the renderer's surface and frame callbacks with the GL10 stand-in,
 * passes touches to the GL view's touch listener and keys to the activity, and prints what the
 * player would see change. Run: mvn -q test -Dtest=GameHost [-Dscript=file] (default
 * src/test/resources/host/default.script; its head comment lists the commands).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameHost {
    public Data_GameActivity activity;
    public ActivityController<Data_GameActivity> controller;
    /**
     * Can be replaced to capture the log; every line of output goes through it.
     */
    public PrintStream out = System.out;
    private final GL10 gl = new GL10Stub();
    /**
     * The last summary printed; report compares against it so that unchanged frames print nothing.
     */
    private String shown = "";
    /**
     * Counts frames drawn since start and prefixes each log line.
     */
    private int frame;

    @Test
    public void play() throws Exception {
        // Uses the default script path unless -Dscript is given; each line is trimmed before it
        // runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "src/test/resources/host/default.script")))) {
            run(line.trim());
        }
    }

    /**
     * Returns this so calls can be chained; run calls it lazily on the first command that needs
     * the activity.
     */
    public GameHost start() {
        // A 50 ms step each frame makes a scripted game repeatable; no sleep between frames.
        GameClock.fixedStep = true;
        controller = Robolectric.buildActivity(Data_GameActivity.class).setup();
        activity = controller.get();
        activity.frameInterval = 0;
        DisplayMetrics m = activity.getResources().getDisplayMetrics();
        activity.onSurfaceCreated(gl, null);
        // The larger display dimension is passed as the width and the smaller as the height, so
        // the surface is landscape whichever order the metrics come in.
        activity.onSurfaceChanged(gl, Math.max(m.widthPixels, m.heightPixels), Math.min(m.widthPixels, m.heightPixels));
        idle();
        return this;
    }

    public void run(String line) {
        // An empty line splits into one empty string, and the check below returns before a[0] is
        // used; comment lines starting with # are skipped the same way.
        String[] a = line.split("\\s+");
        if (line.isEmpty() || line.startsWith("#")) return;
        out.println("> " + line);
        // pref is handled before the activity is built, so a script can set saved state ahead of
        // the first real command.
        if (a[0].equals("pref")) {
            pref(a[1], a[2]);
            return;
        }
        if (activity == null) start();
        switch (a[0]) {
            case "frames": frames(Integer.parseInt(a[1])); break;
            // until defaults to 3000 frames, swipe to 8 steps, and sweep to scene 0, which sweep
            // treats as any screen.
            case "until": until(Integer.parseInt(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 3000); break;
            case "tap": tap(f(a[1]), f(a[2])); break;
            case "swipe": swipe(f(a[1]), f(a[2]), f(a[3]), f(a[4]), a.length > 5 ? Integer.parseInt(a[5]) : 8); break;
            case "sweep": sweep(Integer.parseInt(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 0); break;
            // Accepts either the word back or a numeric key code.
            case "key": key(a[1].equals("back") ? KeyEvent.KEYCODE_BACK : Integer.parseInt(a[1])); break;
            case "click": click(a[1]); break;
            case "pause": controller.pause(); idle(); break;
            case "resume": controller.resume(); idle(); break;
            case "dialog": dialog(a[1]); break;
            default: out.println("unknown command " + a[0]);
        }
    }

    /** Stores a preference as the activity does (true/false or a number); before the start it sets the saved state. */
    public static void pref(String key, String value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Only the exact strings true and false are stored as booleans; any other value is parsed
        // as an int, and parseInt throws if it is not a number.
        if (value.equals("true") || value.equals("false")) e.putBoolean(key, Boolean.parseBoolean(value)).commit();
        else e.putInt(key, Integer.parseInt(value)).commit();
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    public void frames(int n) {
        // Stops early once the activity is finishing, so frame counts only frames actually drawn.
        for (int i = 0; i < n && !activity.isFinishing(); i++) {
            activity.onDrawFrame(gl);
            frame++;
            idle();
        }
    }

    /** Runs frames until the screen id is the one given; false when max frames pass first. */
    public boolean until(int sceneId, int max) {
        // Checks the screen before each frame and once more at the end, so a screen reached on the
        // last allowed frame still returns true; a shown dialog or a finishing activity ends the
        // wait early.
        for (int i = 0; i < max && !activity.isFinishing() && !dialogShown(); i++) {
            if (screen() == sceneId) return true;
            frames(1);
        }
        return screen() == sceneId;
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Down and up land on the same point with no frame between them, and one frame follows.
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    /** Scene units: origin at the centre, y up; one frame per step. */
    public void swipe(float x1, float y1, float x2, float y2, int steps) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= steps; i++) {
            // Step i of steps moves i/steps of the way: with 8 steps from x = 0 to 80, the moves
            // land at 10, 20 and so on up to 80, each followed by one frame, and the up event has
            // no frame after it.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    /** Full-width strokes at changing heights, n of them, or until the screen leaves sceneId. */
    public void sweep(int n, int sceneId) {
        for (int i = 0; i < n && (sceneId == 0 || screen() == sceneId) && !activity.isFinishing() && !dialogShown(); i++) {
            // (i * 70) % 280 takes the values 0, 70, 140, 210 and then wraps, so heights cycle
            // through -120, -50, 20 and 90. Each stroke rises 30 units across 600, even strokes
            // run left to right and odd ones right to left, and four frames follow each stroke.
            float y = -120 + (i * 70) % 280;
            if (i % 2 == 0) swipe(-300, y, 300, y + 30, 10); else swipe(300, y + 30, -300, y, 10);
            frames(4);
        }
    }

    public void touch(int action, float sx, float sy) {
        // Scene units have the origin at the centre with y up, while pixels start at the top left
        // with y down; with halfWidth 400, halfHeight 240 and scales of 1, scene (0,0) becomes
        // pixel (400,240) and (-300,100) becomes (100,140).
        float x = (sx + field("halfWidth")) * field("scaleX");
        float y = (field("halfHeight") - sy) * field("scaleY");
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        // The event goes straight to the GL view's touch listener and is recycled afterwards.
        shadowOf(activity.glView).getOnTouchListener().onTouch(activity.glView, e);
        e.recycle();
        idle();
    }

    public void key(int code) {
        activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle();
    }

    /** Clicks a view of layout game by its id name, e.g. pauseview_resume or music_bt. */
    public void click(String idName) {
        // getIdentifier returns 0 for a name that is not among the app's resources.
        activity.findViewById(id(idName)).performClick();
        idle();
    }

    /** Clicks a view of the dialog on show, if one is; returns whether one was. */
    public boolean dialog(String idName) {
        // Returns false without clicking when there is no latest dialog or it is no longer
        // showing.
        Dialog d = ShadowDialog.getLatestDialog();
        if (!dialogShown()) return false;
        out.println("frame " + frame + ": dialog, clicks " + idName);
        d.findViewById(id(idName)).performClick();
        idle();
        return true;
    }

    public boolean dialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    private int id(String idName) {
        return activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
    }

    public int screen() {
        GameScene s = activity.currentScreen;
        return s == null ? -1 : s.sceneId;
    }

    private void idle() {
        StringBuilder posted = new StringBuilder();
        // Walks the main looper's queue through the private mMessages and next fields before it
        // runs, so the log shows the what of each queued ActivityHandler message.
        for (Message m = (Message) value(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = (Message) value(m, "next")) {
            if (m.getTarget() instanceof ActivityHandler) posted.append(' ').append(m.what);
        }
        if (posted.length() > 0) out.println("frame " + frame + ": messages" + posted);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowVibrator v = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // After logging, the static vibrating flag is cleared by reflection (setBoolean on null),
        // so each vibration is printed once rather than on every later idle.
        if (v.isVibrating()) {
            out.println("frame " + frame + ": vibrates " + v.getMilliseconds() + " ms");
            try {
                Field f = ShadowVibrator.class.getDeclaredField("vibrating");
                f.setAccessible(true);
                f.setBoolean(null, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // getNextStartedActivity takes the intent off Robolectric's list, so each started activity
        // is printed once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) out.println("frame " + frame + ": starts " + started);
        report();
    }

    /** Prints the player's view when it changes: screen, score, best, lives, stage, belt, views. */
    private void report() {
        GameScene s = activity.currentScreen;
        StringBuilder b = new StringBuilder("screen " + screen());
        // When the screen is a GameActor with a target, the target's id follows "over", and the
        // rest of the summary describes the target instead of the actor.
        if (s instanceof GameActor && ((GameActor) s).getTarget() != null) b.append(" over ").append(((GameActor) s).getTarget().sceneId);
        if (s instanceof GameActor) s = ((GameActor) s).getTarget();
        if (s instanceof FruitLevelBase) {
            FruitLevelBase l = (FruitLevelBase) s;
            b.append(" score ").append(l.getScore()).append(" best ").append(l.getHighScore());
            if (s instanceof BonusLevel) b.append(" lives ").append(value(s, "lives"));
            // Both level classes are tagged beginner when the scene is also a ResumeMenuScene or a
            // BonusFruitLevel, and full otherwise.
            if (s instanceof FruitLevel || s instanceof FruitLevel2) b.append(s instanceof ResumeMenuScene || s instanceof BonusFruitLevel ? " beginner" : " full");
            // Adding 1 prints getStage one-based.
            if (s instanceof FruitLevel2) b.append(" stage ").append(((FruitLevel2) s).getStage() + 1);
            if (s instanceof FruitLevel) b.append(" belt ").append(((FruitLevel) s).childQueue.size());
            if (l.phase >= 4) b.append(" ending");
        }
        if (s == activity.resultScreen) {
            // The old best and the NEW BEST flag come from the result screen's bonusCount and
            // bonusActive fields, read by reflection.
            b.append(" result ").append(activity.resultScreen.getScore()).append(" of mode ").append(activity.resultScreen.getModeId())
                    .append(" old best ").append(value(s, "bonusCount")).append((Boolean) value(s, "bonusActive") ? " NEW BEST" : "");
        }
        if (activity.findViewById(R.id.pauseview).isShown()) b.append(" [pause view]");
        if (activity.findViewById(R.id.gameoverview).isShown()) b.append(" [name field]");
        if (dialogShown()) b.append(" [dialog]");
        if (!PreferenceUtil.getBoolean(activity, "sound", true)) b.append(" music off");
        if (!PreferenceUtil.getBoolean(activity, "Shake", true)) b.append(" shake off");
        if (ShadowToast.getTextOfLatestToast() != null) b.append(" toast: ").append(ShadowToast.getTextOfLatestToast());
        if (activity.isFinishing()) b.append(" FINISHED");
        // The whole string is compared, so a change in any part prints a new line and a frame that
        // changes nothing prints nothing.
        if (!b.toString().equals(shown)) {
            shown = b.toString();
            out.println("frame " + frame + ": " + shown);
        }
    }

    private float field(String name) {
        // Any boxed number is read as a float, so the touch conversion works whether the field is
        // an int or a float.
        return ((Number) value(activity, name)).floatValue();
    }

    /**
     * Searches the object's class and then each superclass for a declared field of that name, so
     * private fields of a base class are found too; the first match wins, so a subclass field
     * hides a base-class field of the same name, and IllegalArgumentException carries the name
     * when no class has it.
     */
    static Object value(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
