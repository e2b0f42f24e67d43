/*
 * Hosts the game as an Android activity. It owns the GLSurfaceView, draws the current GameScene on
 * the GL thread, turns touches into scene coordinates and slice strokes, and switches between the
 * menu, play, result and actor scenes. Scene changes go through setScreen, onEvent and the pause
 * helpers, which assign the volatile currentScreen under screenLock and then post a code through
 * dispatchScreenState that onMessage turns into overlay visibility. Game-over codes reach
 * onGameOver and showAdDialog, which offer a rewarded video or an interstitial, fill the result
 * scene and store any new best in preferences. onCreate must run first, because it builds the
 * engine, the renderer, the sound player and every scene before the GL view starts calling
 * onSurfaceCreated and onDrawFrame.
 */
package com.drabeto.fruitcut.fruit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ads.video.RewardedVideoHelper;
import com.drabeto.fruitcut.R;
import com.drabeto.fruitcut.api.scoreclient.ui.HighScoresActivity;
import com.drabeto.fruitcut.api.scoreclient.ui.NameSubmitListener;
import com.drabeto.fruitcut.api.scoreclient.ui.ScoreSubmitHelper;
import com.drabeto.fruitcut.api.scoreclient.widget.CancelListener;
import com.drabeto.fruitcut.api.scoreclient.widget.UsernameEdit;
import com.drabeto.fruitcut.base.BaseActivity;
import com.drabeto.fruitcut.base.BugReporter;
import com.drabeto.fruitcut.base.DisplayScale;
import com.drabeto.fruitcut.base.GameScene;
import com.drabeto.fruitcut.base.PreferenceUtil;
import com.drabeto.fruitcut.base.SoundManager;
import com.drabeto.fruitcut.base.ToggleClickListener;
import com.drabeto.fruitcut.base.ToggleClickListener.ToggleListener;
import com.drabeto.fruitcut.base.math.AngleUtils;
import com.drabeto.fruitcut.a.matrix.MatrixPool;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.fruit.actor.DeferredActor;
import com.drabeto.fruitcut.fruit.actor.GameActor;
import com.drabeto.fruitcut.fruit.actor.LoadingScreen;
import com.drabeto.fruitcut.fruit.assets.GameResources;
import com.drabeto.fruitcut.fruit.level.ClassicLevel;
import com.drabeto.fruitcut.fruit.level.IntroLevel;
import com.drabeto.fruitcut.fruit.level.ResultLevel;
import com.dornelio.AdSdk;
import com.dornelio.util.ShareHelper;
import com.dornelio.util.ShareImages;
import com.dornelio.util.ShareMessage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import lib.engine.core.config.EngineConfig;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The activity is its own GL renderer and its own touch, click, toggle, name-submit, cancel and
 * GameActor listener, so every callback lands in this object and shares its fields.
 */
public class Data_GameActivity extends BaseActivity implements Renderer, OnClickListener, OnTouchListener, ToggleListener, NameSubmitListener, CancelListener, GameActor.Listener {
 
    /**
     * Static, so it outlives a single activity instance; loadSound swaps it, and onDestroy
     * releases the shared SoundPlayer instance.
     */
    private static SoundManager soundPlayer = null;
	/**
	 * Replaced by a newly loaded object in loadAds after each close; every show site checks
	 * isLoaded first.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Cleared before a rewarded video is shown and set by onRewarded; onRewardedVideoAdClosed
	 * reads it to choose between continuing play and showing the result.
	 */
	boolean rewardGranted;
    protected GLSurfaceView glView = null;
    private View adArea = null;
    public boolean adShowing = false;
    /**
     * Volatile, so the single read that onDrawFrame makes on the GL thread sees the latest
     * assignment; every write in this class is made under screenLock.
     */
    protected volatile GameScene currentScreen = null;
    protected FruitGame engine = null;
    private float halfHeight = 0.0f;
    private float halfWidth = 0.0f;
    /**
     * Direction, in radians, of the last stroke segment that onTouchMove accepted; the next
     * segment's turn is measured against it.
     */
    protected double lastAngle = 0.0;
    /**
     * Last touch point in scene coordinates. onTouch rewrites it after every event, so onTouchMove
     * measures each move from the previous event.
     */
    float lastTouchX = 0.0f;
    float lastTouchY = 0.0f;
    long idleSince = 0l;
    private Object screenLock = new Object();
    public RenderContext glRenderer = null;
    /**
     * The turn that counts as sharp in onTouchMove: π/3 radians, which is 60 degrees.
     */
    protected double angleThreshold = Math.PI / 3.0;
    /**
     * Divisors from view pixels to scene units; set from DisplayScale.scale in onCreate and
     * replaced in onSurfaceChanged.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    public boolean stateFlag = false;
    /**
     * True while consecutive segments longer than 20 units continue one swipe; a segment under 20
     * units clears it.
     */
    protected boolean swipeActive = false;

    /**
     * Rewarded offers left before onGameOver falls back to the interstitial; it starts at 1 and is
     * reset to 1 each time the fallback runs.
     */
    int adRetries = 1;
    private View gameOverView;
	private UsernameEdit usernameEdit;

	/**
	 * Start time of the last result that submitScore recorded, so the same result is recorded only
	 * once.
	 */
	private volatile long lastUpdateTime;
    
    protected ClassicLevel menuScreen;
    protected BonusLevel classScreen;
    protected ResultLevel resultScreen;
    private View optionView;
    private CountdownScreen zenScreen;
    private IntroLevel modeSelectScreen;
    private FruitLevel2 taskScreen;
    private FruitLevel pipelineScreen;
    private DeferredActor pauseScreen;
    private LoadingScreen loadingScreen;
    private View pauseView;
    private View shareButton;
    private View musicButton;
    private View shakeButton;

    /**
     * The title and score text are filled only while the result scene is current; otherwise the
     * mode is Empty and both strings stay null. Mode 79 reports a task count, so a score of 1
     * gives "1 task" and 3 gives "3 tasks". Every other mode reports the bare score under the name
     * that modeIndex selects.
     */
    private ShareInfo buildShareInfo() {
        ShareInfo info = new ShareInfo();
        info.shareImage = ShareImages.load(this, "share.png");
        if (this.resultScreen != this.currentScreen) {
            info.shareMode = ShareMessage.Empty;
        } else {
            int typeId = this.resultScreen.getModeId();
            int m;
            if (typeId == 79) {
                info.modeTitle = Data_GameApplication.modeNames[3] + " DataMode";
                m = this.resultScreen.getScore();
                info.scoreText = m + (m == 1 ? " task" : " tasks");
                info.shareMode = ShareMessage.LevelMode;
            } else {
                info.modeTitle = Data_GameApplication.modeNames[modeIndex(typeId)] + " DataMode";
                info.scoreText = String.valueOf(this.resultScreen.getScore());
                info.shareMode = ShareMessage.ScoreMode;
            }
        }
        return info;
    }
    
    /**
     * The menu becomes current under the lock. It is restarted and resumed outside the lock, then
     * the menu's id is dispatched so the menu overlays appear.
     */
    private void resetToMenu() {
        synchronized (screenLock) {
            currentScreen = menuScreen;
        }
        menuScreen.restart();
        menuScreen.resume();
        dispatchScreenState(menuScreen.sceneId);
    }

    /**
     * Shows the larger of the scene's current score and the stored value for prefKey; nothing is
     * written back here. Example: with 50 stored, a score of 70 shows 70 and a score of 30 shows
     * 50.
     */
    private void applyHighScore(FruitLevelBase screen, String prefKey) {
        int highScore = PreferenceUtil.getInt(this, prefKey, 0);
        if (screen.getScore() > highScore) {
            screen.setHighScore(screen.getScore());
        } else {
            screen.setHighScore(highScore);
        }
    }

    /**
     * Called from onSurfaceCreated with a fresh GL context. The loading scene is pointed at the
     * scene to return to, loads its textures with gl and becomes current. The method locks the
     * activity as well as screenLock, as the pause helpers do.
     */
    private synchronized void showLoadingScreen(GL10 gl) {
        synchronized (screenLock) {
            // resolveScreen keeps game scenes and id 77 unchanged and follows any other actor back
            // to a game scene or to the menu.
            GameScene resolved = resolveScreen(currentScreen);
            GameScene target = resolved == null ? menuScreen : resolved;
            loadingScreen.setTarget(target);
            loadingScreen.loadTextures(gl, getResources());
            currentScreen = loadingScreen;
        }
    }

    /**
     * Null maps to the menu. Scenes with ids 79–85 and id 77 are returned as they are; any other
     * scene is unwound by resolveBackScreen.
     */
    private GameScene resolveScreen(GameScene screen) {
        if (screen == null) {
            screen = menuScreen;
        } else if (!isGameScreen(screen.sceneId) && screen.sceneId != 77) {
            screen = resolveBackScreen(screen);
        }
        return screen;
    }

    // Follows actor targets back to the underlying game screen, falling back to the menu.
    private GameScene resolveBackScreen(GameScene screen) {
        if (screen == null) {
            screen = menuScreen;
        } else if (!isGameScreen(screen.sceneId)) {
            // Any scene reaching this line has an id outside 79–85, so it must be a GameActor or
            // the cast throws ClassCastException.
            GameScene back = ((GameActor) screen).getTarget();
            // The cases fall through. An id-77 actor whose target is not a game scene is handled
            // by the id-78 rules, and anything unmatched ends at the menu. Example: a 78 actor
            // targeting a 77 actor that targets classScreen recurses once and returns classScreen.
            switch (screen.sceneId) {
                case 77:
                    if (back != null && isGameScreen(back.sceneId)) {
                        screen = back;
                        break;
                    }
                case 78:
                    if (back == null) {
                        screen = menuScreen;
                        break;
                    }
                    if (isGameScreen(back.sceneId)) {
                        screen = back;
                        break;
                    }
                    if (back.sceneId == 77) {
                        screen = resolveBackScreen(back);
                        break;
                    }
                default:
                    screen = menuScreen;
                    break;
            }
        }
        return screen;
    }

    public static void ignoreCode(int id) {
    }

    /**
     * Only ids 80, 84 and 85 (the menu, result and mode-select scenes built in initScreens) are
     * restarted and resumed when entered again; play scenes keep their state.
     */
    private void handleScreenEnter(GameScene screen) {
        int id = screen.sceneId;
        if (id == 80 || id == 84 || id == 85) {
            screen.restart();
            screen.resume();
        }
    }

    /**
     * Posts a code per scene id: 77→4, 78→5, the four play modes→3, menu 80→0, result 84→1, mode
     * select 85→2. onMessage's cases 0–5 set the overlays for these codes. Any other id posts
     * nothing, so the overlays keep their previous state.
     */
    private void dispatchScreenState(int id) {
        switch (id) {
            case 77:
                postMessage(4);
                break;
            case 78:
                postMessage(5);
                break;
            case 79:
            case 81:
            case 82:
            case 83:
                postMessage(3);
                break;
            case 80:
                postMessage(0);
                break;
            case 84:
                postMessage(1);
                break;
            case 85:
                postMessage(2);
                break;
        }
    }

    public static int getDefaultMode() {
        return 0;
    }
    
    /**
     * True for 79–85, which are the four play modes plus the menu, result and mode-select ids;
     * resolveBackScreen treats every other id as an actor.
     */
    private boolean isGameScreen(int id) {
        boolean result;
        switch (id) {
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * True only for the four play modes 79, 81, 82 and 83; a pause request on any other scene does
     * nothing.
     */
    private boolean isPausableScreen(int id) {
        boolean result;
        switch (id) {
            case 79:
            case 81:
            case 82:
            case 83:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Index used for mode names and score lists: 82→1, 83→2, 79→3, and 0 for 81 and for every
     * other id.
     */
    private int modeIndex(int typeId) {
        int result = 0;
        switch (typeId) {
            case 79:
                result = 3;
                break;
            case 82:
                result = 1;
                break;
            case 83:
                result = 2;
                break;
        }
        return result;
    }    
    
    /**
     * Picks the larger image folder and FruitAtlas when displayHeight is at least 480, and the
     * smaller folder otherwise; both use 167. The sheet is fully loaded before onCreate receives
     * it.
     */
    private FruitSpriteSheet loadImages() {
        FruitSpriteSheet sheets;
        if (FruitConstants.displayHeight >= 480) {
            sheets = new FruitAtlas(getResources(), "imgs_800_480/", 167);
        } else {
		sheets = new FruitSpriteSheet(getResources(), "imgs_480_320/", 167);
        }
        sheets.loadSprites();
        return sheets;
    }

    /**
     * Gets the player for the stored sound preference and gives it to the engine. The old player's
     * thread is stopped only when getInstance returned a different object, so an unchanged
     * instance keeps running. Music then starts on the new player.
     */
    private void loadSound() {
        SoundManager previous = soundPlayer;
        SoundManager next = SoundPlayer.getInstance(this, PreferenceUtil.getBoolean(this, "sound", true));
        soundPlayer = next;
        engine.soundPlayer = soundPlayer;
        if (previous != null && previous != next) {
            previous.stopThread();
        }
        if (next != null) {
            next.playMusic();
        }
    }
    
    /**
     * Builds every scene on the engine that already exists. When preferences already show a task
     * stage of 10 or a pipeline best of 100, FruitLevel2 or FruitLevel is used at once; otherwise
     * startMode swaps them in later. The menu is set last, while currentScreen is still null, so
     * setScreen restarts it, resumes it and dispatches its state.
     */
    private void initScreens() {
        classScreen = new BonusLevel(engine);
        zenScreen = new CountdownScreen(engine);
        if (PreferenceUtil.getInt(this, "task_maxstage", 0) >= 10.0f) {
            taskScreen = new FruitLevel2(engine);
        } else {
            taskScreen = new BonusFruitLevel(engine);
        }
        if (PreferenceUtil.getInt(this, "pipeline_highscore", 0) >= 100.0f) {
            pipelineScreen = new FruitLevel(engine);
        } else {
            pipelineScreen = new ResumeMenuScene(engine);
        }
        menuScreen = new ClassicLevel(engine, this, 80);
        modeSelectScreen = new IntroLevel(engine, 85);
        resultScreen = new ResultLevel(engine, 84);
        loadingScreen = new LoadingScreen(this);
        pauseScreen = new DeferredActor(this);
        setScreen(menuScreen);
    }
    
    /**
     * onTouchMove compares this with 64, so the square root is taken only for moves of 8 units or
     * more. Example: (6, 8) gives 100.
     */
    public double distanceSquared(float x, float y) {
        return Math.pow(x, 2.0) + Math.pow(y, 2.0);
    }
    
    /**
     * Pauses the underlying play scene and puts the pause actor in front of it without posting a
     * UI code. onPause uses it, and onResume later dispatches the pause actor's id so the overlay
     * appears then. Non-play scenes are left alone.
     */
    private synchronized void pauseGame() {
        GameScene target = resolveBackScreen(currentScreen);
        if (isPausableScreen(target.sceneId)) {
            target.pause();
            pauseScreen.setTarget(target);
            pauseScreen.requestPause();
            synchronized (screenLock) {
                currentScreen = pauseScreen;
            }
        }
    }

    /**
     * The same switch as pauseGame, followed by a dispatch of the pause actor's id so the overlay
     * updates at once; message 8 and the back key use it.
     */
    private synchronized void pauseWithDispatch() {
        GameScene target = resolveBackScreen(currentScreen);
        if (isPausableScreen(target.sceneId)) {
            target.pause();
            pauseScreen.setTarget(target);
            pauseScreen.requestPause();
            synchronized (screenLock) {
                currentScreen = pauseScreen;
            }
            dispatchScreenState(pauseScreen.sceneId);
        }
    }
    
    private void showPauseView() {
        pauseView.setVisibility(View.VISIBLE);
    }

    private void hidePauseView() {
        pauseView.setVisibility(View.GONE);
    }
    
    private void onPauseHook() {
    }
    
    /**
     * Submits the result's score under the modeIndex of the result's mode, with this activity as
     * the name listener.
     */
    private void showScoreDialog() {
        ScoreSubmitHelper.submitScore(this, AdBanner.INSTANCE, modeIndex(resultScreen.getModeId()), resultScreen.getScore(), this);
    }
    
    @Override
    public void onCancel() {
        // Reads the volatile scene once, then re-enters it and dispatches its state again, the
        // same steps onResume takes.
        GameScene snapshot = currentScreen;
        Log.w("msg", "" + snapshot);
        if (snapshot != null) {
            handleScreenEnter(snapshot);
            dispatchScreenState(snapshot.sceneId);
        }
    }

    /**
     * Mode 0 with the global flag; openModeScores differs only in passing the result's mode index.
     */
    private void openGlobalScores() {
        Intent intent = new Intent(this, HighScoresActivity.class);
        intent.putExtra("mode", 0);
        intent.putExtra("global", true);
        startActivity(intent);
    }

    private void openModeScores() {
        Intent intent = new Intent(this, HighScoresActivity.class);
        intent.putExtra("mode", modeIndex(resultScreen.getModeId()));
        intent.putExtra("global", true);
        startActivity(intent);
    }

    /**
     * Each result path stamps a new start time, so a repeated call for the same result is skipped.
     * The score goes to usernameEdit under the result's modeIndex.
     */
    private void submitScore() {
        long startTime = resultScreen.getStartTime();
        if (startTime != lastUpdateTime) {
            lastUpdateTime = startTime;
            usernameEdit.recordScore(resultScreen.getScore(), modeIndex(resultScreen.getModeId()));
        }
    }

    private void hideAdArea() {
        adArea.setVisibility(View.INVISIBLE);
    }

    private void showAdArea() {
        adArea.setVisibility(View.VISIBLE);
    }

    private void shareScore() {
        ShareInfo info = buildShareInfo();
        ShareHelper.share(this, info.scoreText, info.modeTitle, info.shareMode, info.shareImage);
    }

    /**
     * Starts the play scene for ids 79, 81, 82 and 83; any other id does nothing. Modes 81–83
     * first show their stored best through applyHighScore, and task mode 79 does not.
     */
    public void startMode(int modeId) {
        switch (modeId) {
            case 79:
                // The task screen is upgraded once the next stage would be 10 or more. For
                // example, stage 9 gives 10 and triggers the swap. The instanceof check
                // keeps it from being rebuilt on later calls.
                if (taskScreen.getStage() + 1 >= 10.0f && (taskScreen instanceof BonusFruitLevel)) {
                    taskScreen = new FruitLevel2(engine);
                }
                setScreen(taskScreen);
                break;

            case 81:
                applyHighScore(classScreen, "class_highscore");
                setScreen(classScreen);
                break;

            case 82:
                applyHighScore(zenScreen, "zen_highscore");
                setScreen(zenScreen);
                break;

            case 83:
                applyHighScore(pipelineScreen, "pipeline_highscore");
                int newScore = pipelineScreen.getHighScore();
                // The pipeline scene is swapped for a FruitLevel once its shown best reaches 100,
                // and that best is copied to the new instance. Example: a score of 105 over a
                // stored 90 makes the shown best 105 and triggers the swap. The instanceof check
                // keeps this to one swap.
                if (newScore >= 100.0f && (pipelineScreen instanceof ResumeMenuScene)) {
                    pipelineScreen = new FruitLevel(engine);
                    pipelineScreen.setHighScore(newScore);
                }
                setScreen(pipelineScreen);
        }
        return;
    }  
    
    // Offers a rewarded video; with the reward granted, play continues in the same mode from the last score.
    public void showAdDialog(Activity context, final int mode) {
        // The dialog can't be cancelled with back, so it closes only through the video button or
        // the close button.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_show_video_ad_dailog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView cancleDialogImageView = (ImageView) dialog.findViewById(R.id.cancle_dialog);
        ImageView btnImageView = (ImageView) dialog.findViewById(R.id.btn_dialog);
        // Video button: the dialog is dismissed, and only when a rewarded video is loaded is a new
        // listener installed and the video shown.
        btnImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (RewardedVideoHelper.rewardedAd.isLoaded()) {
                    // Cleared before showing so a reward from an earlier video can't carry over;
                    // onRewarded sets it during this video.
                    rewardGranted = false;
                    RewardedVideoHelper.rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int code) {
                            Log.w("msg", "Faild to Load ad vvb" + code);
                            // Requests another video so that a later game over can offer one
                            // again.
                            RewardedVideoHelper.loadRewardedAd();
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            Log.w("msg", "video ad onRewarded");
                            rewardGranted = true;
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                            
                        }

                        @Override
                        public void onRewardedVideoStarted() {
                            
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            Log.w("msg", "video ad Cloded");
                            // The next video is requested before either outcome runs.
                            RewardedVideoHelper.loadRewardedAd();
                            if (rewardGranted) {
                                rewardGranted = false;
                                // Reward earned: the result is stored and recorded as on a plain
                                // game over, and then play restarts in the same mode.
                                resultScreen.setBonusActive(false);
                                // These defaults cover a mode id outside the four cases, which
                                // uses the classic key and score.
                                String bestKey = "class_highscore";
                                int lastScore = classScreen.getScore();
                                switch (mode) {
                                    case 79:
                                        bestKey = "task_maxstage";
                                        // The task result is the stage reached plus one. For
                                        // example, getStage() 4 gives 5, which is compared with
                                        // task_maxstage.
                                        lastScore = taskScreen.getStage() + 1;
                                        break;
                                    case 81:
                                        bestKey = "class_highscore";
                                        lastScore = classScreen.getScore();
                                        break;
                                    case 82:
                                        bestKey = "zen_highscore";
                                        lastScore = zenScreen.getScore();
                                        break;
                                    case 83:
                                        bestKey = "pipeline_highscore";
                                        lastScore = pipelineScreen.getScore();
                                        break;
                                }
                                // A result above the stored best turns on the bonus flag and
                                // becomes the new stored best, while bonusCount gets the old best.
                                // Example: a score of 120 over a stored 100 saves 120 and sets
                                // bonusCount to 100.
                                int currentBestScore = PreferenceUtil.getInt(Data_GameActivity.this, bestKey, 0);
                                if (lastScore > currentBestScore) {
                                    resultScreen.setBonusActive(true);
                                    PreferenceUtil.saveInt(Data_GameActivity.this, bestKey, lastScore);
                                }
                                Log.w("msg", "Last Socre -" + lastScore);
                                resultScreen.setScore(lastScore);
                                resultScreen.setBonusCount(currentBestScore);
                                resultScreen.setModeId(mode);
                                // A new start time lets submitScore record this result.
                                resultScreen.setStartTime(System.currentTimeMillis());
                                resultScreen.unfreeze();
                                submitScore();
                                // The result scene becomes current and is then replaced at once by
                                // the mode's scene through startMode, so the score is recorded
                                // before play resumes.
                                setScreen(resultScreen);
                                startMode(resultScreen.getModeId());
                                // Set the mode screen's score only after startMode, because
                                // that call can replace taskScreen or pipelineScreen with a new
                                // instance. Setting it earlier would put the score on an instance
                                // that is no longer shown.
                                switch (mode) {
                                    case 79:
                                        taskScreen.setScore(lastScore);
                                        break;
                                    case 81:
                                        classScreen.setScore(lastScore);
                                        break;
                                    case 82:
                                        zenScreen.setScore(lastScore);
                                        break;
                                    case 83:
                                        pipelineScreen.setScore(lastScore);
                                        break;
                                }
                                rewardGranted = false;
                            } else {
                                resultScreen.setBonusActive(false);
                                String bestKey = "class_highscore";
                                int lastScore = classScreen.getScore();
                                switch (mode) {
                                    case 79:
                                        bestKey = "task_maxstage";
                                        lastScore = taskScreen.getStage() + 1;
                                        break;
                                    case 81:
                                        bestKey = "class_highscore";
                                        lastScore = classScreen.getScore();
                                        break;
                                    case 82:
                                        bestKey = "zen_highscore";
                                        lastScore = zenScreen.getScore();
                                        break;
                                    case 83:
                                        bestKey = "pipeline_highscore";
                                        lastScore = pipelineScreen.getScore();
                                        break;
                                }
                                int currentBestScore = PreferenceUtil.getInt(Data_GameActivity.this, bestKey, 0);
                                if (lastScore > currentBestScore) {
                                    resultScreen.setBonusActive(true);
                                    PreferenceUtil.saveInt(Data_GameActivity.this, bestKey, lastScore);
                                }
                                resultScreen.setScore(lastScore);
                                resultScreen.setBonusCount(currentBestScore);
                                resultScreen.setModeId(mode);
                                resultScreen.setStartTime(System.currentTimeMillis());
                                resultScreen.unfreeze();
                                submitScore();
                                setScreen(resultScreen);
                            }
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                            
                        }
                    });
                    RewardedVideoHelper.rewardedAd.show();
                }
            }
        });

        // Close button: an interstitial is shown when one is loaded and the result is built when
        // it closes; otherwise the result is built straight away.
        cancleDialogImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Replaces the used interstitial with a newly loaded one before the
                            // result is built.
                            loadAds();
                            resultScreen.setBonusActive(false);
                            String bestKey = "class_highscore";
                            int lastScore = classScreen.getScore();
                            switch (mode) {
                                case 79:
                                    bestKey = "task_maxstage";
                                    lastScore = taskScreen.getStage() + 1;
                                    break;
                                case 81:
                                    bestKey = "class_highscore";
                                    lastScore = classScreen.getScore();
                                    break;
                                case 82:
                                    bestKey = "zen_highscore";
                                    lastScore = zenScreen.getScore();
                                    break;
                                case 83:
                                    bestKey = "pipeline_highscore";
                                    lastScore = pipelineScreen.getScore();
                                    break;
                            }
                            int currentBestScore = PreferenceUtil.getInt(Data_GameActivity.this, bestKey, 0);
                            if (lastScore > currentBestScore) {
                                resultScreen.setBonusActive(true);
                                PreferenceUtil.saveInt(Data_GameActivity.this, bestKey, lastScore);
                            }
                            resultScreen.setScore(lastScore);
                            resultScreen.setBonusCount(currentBestScore);
                            resultScreen.setModeId(mode);
                            resultScreen.setStartTime(System.currentTimeMillis());
                            resultScreen.unfreeze();
                            submitScore();
                            setScreen(resultScreen);
                        }
                    });
                    interstitialAd.show();
                } else {
                    resultScreen.setBonusActive(false);
                    String bestKey = "class_highscore";
                    int lastScore = classScreen.getScore();
                    switch (mode) {
                        case 79:
                            bestKey = "task_maxstage";
                            lastScore = taskScreen.getStage() + 1;
                            break;
                        case 81:
                            bestKey = "class_highscore";
                            lastScore = classScreen.getScore();
                            break;
                        case 82:
                            bestKey = "zen_highscore";
                            lastScore = zenScreen.getScore();
                            break;
                        case 83:
                            bestKey = "pipeline_highscore";
                            lastScore = pipelineScreen.getScore();
                            break;
                    }
                    int currentBestScore = PreferenceUtil.getInt(Data_GameActivity.this, bestKey, 0);
                    if (lastScore > currentBestScore) {
                        resultScreen.setBonusActive(true);
                        PreferenceUtil.saveInt(Data_GameActivity.this, bestKey, lastScore);
                    }
                    resultScreen.setScore(lastScore);
                    resultScreen.setBonusCount(currentBestScore);
                    resultScreen.setModeId(mode);
                    resultScreen.setStartTime(System.currentTimeMillis());
                    resultScreen.unfreeze();
                    submitScore();
                    setScreen(resultScreen);
                }
            }
        });
        dialog.show();
    }    
    
    @Override
    public void onToggle(View toggleView, boolean mode) {
        switch (toggleView.getId()) {
            case R.id.music_bt:
                PreferenceUtil.saveBoolean(this, "sound", mode);
                loadSound();
                break;
            case R.id.shake_bt:
                PreferenceUtil.saveBoolean(this, "Shake", mode);
                break;
        }
        return;
    }

    /**
     * Null falls back to the menu. With no current scene, the new scene is restarted, resumed and
     * dispatched. With the same sceneId, only the reference is swapped and the state dispatched;
     * the pause-view resume and retry paths rely on this after they set currentScreen themselves.
     */
    public void setScreen(GameScene next) {
        if (next == null) {
            next = menuScreen;
        }
        synchronized (this.screenLock) {
            GameScene current = this.currentScreen;
            if (current == null) {
                next.restart();
                next.resume();
                this.currentScreen = next;
                dispatchScreenState(next.sceneId);
            } else if (current.sceneId == next.sceneId) {
                this.currentScreen = next;
                dispatchScreenState(next.sceneId);
            } else {
                // When the screen really changes, the outgoing screen is paused and released
                // before the incoming one is prepared, all under screenLock.
                current.pause();
                current.release();
                next.restart();
                next.resume();
                this.currentScreen = next;
                dispatchScreenState(next.sceneId);
            }
        }
    }

    @Override
	public void onEvent(GameScene source, GameScene next) {
        // With no next scene, the menu becomes current without resume and without a UI
        // dispatch.
        if (next == null) {
            synchronized (screenLock) {
                currentScreen = menuScreen;
                menuScreen.restart();
            }
        } else {
            // Source 77 hands over to any scene except 77 or 78, which send it to the menu. Source
            // 78 hands over to anything except 78. Every other source goes to the menu. Example:
            // source 77 with next classScreen (81) makes 81 current and posts code 3.
            switch (source.sceneId) {
                case 77:
                    if (next.sceneId != 78 && next.sceneId != 77) {
                        break;
                    }
                    resetToMenu();
                    return;
                case 78:
                    break;
                default:
                    resetToMenu();
                    return;
            }
            if (next.sceneId == 78) {
                resetToMenu();
            } else {
                handleScreenEnter(next);
                synchronized (screenLock) {
                    currentScreen = next;
                }
                dispatchScreenState(next.sceneId);
            }
        }
    }

    @Override
    public void onNameSubmited(String name) {
        // The result scene is frozen when no name is given or when usernameEdit accepts the name;
        // a rejected name leaves it unfrozen.
        if (name == null || usernameEdit.trySetName(name)) {
            resultScreen.freeze();
        }
    }

    @Override
	protected boolean onMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Menu code: options, share and both toggles are visible, and the game-over view
                // is hidden.
                usernameEdit.clearFocus();
                optionView.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                shakeButton.setVisibility(View.VISIBLE);
                musicButton.setVisibility(View.VISIBLE);
                gameOverView.setVisibility(View.INVISIBLE);
                showAdArea();
                break;
            case 1:
                // Result code: the game-over view and share show, but the music and shake toggles
                // are hidden.
                optionView.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                shakeButton.setVisibility(View.INVISIBLE);
                musicButton.setVisibility(View.INVISIBLE);
                gameOverView.setVisibility(View.VISIBLE);
                showAdArea();
                break;
            case 2:
                optionView.setVisibility(View.GONE);
                gameOverView.setVisibility(View.INVISIBLE);
                showAdArea();
                break;
            // Play code: the options, the game-over view and the ad area are hidden while a mode
            // runs.
            case 3:
                usernameEdit.clearFocus();
                optionView.setVisibility(View.GONE);
                gameOverView.setVisibility(View.INVISIBLE);
                hideAdArea();
                break;
            case 4:
                optionView.setVisibility(View.GONE);
                gameOverView.setVisibility(View.INVISIBLE);
                // Code 4, posted for id 77, stops the sound thread while the pause view shows;
                // onClick plays music again when a pause button is pressed.
                soundPlayer.stopThread();
                showPauseView();
                showAdArea();
                break;
            case 5:
                optionView.setVisibility(View.GONE);
                gameOverView.setVisibility(View.INVISIBLE);
                hidePauseView();
                showAdArea();
                break;
            case 8:
                pauseWithDispatch();
                break;
            case 10:
                usernameEdit.clearFocus();
                break;
            case 11:
                glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                break;
            case 17:
                openGlobalScores();
                break;
            case 18:
                setScreen(modeSelectScreen);
                break;
            case 19:
                openMarket();
                break;
            case 35:
                soundPlayer.stopMusic();
		onGameOver(81);
                 break;
            case 40:
                // Codes 40 and 42 set the renderer fade to different values; 42 also vibrates when
                // shaking is enabled.
                glRenderer.setFade(0);
                soundPlayer.playSound(16);
                break;
            case 42:
                glRenderer.setFade(60);
                vibrateIfEnabled();
                break;
            case 65:
                openModeScores();
                break;
            case 66:
                // Replays the mode stored in the result scene.
                startMode(resultScreen.getModeId());
                break;
            case 67:
                openMarket();
                break;
            case 68:
                showScoreDialog();
                break;
            case 79:
                startMode(79);
                break;
            case 81:
                startMode(81);
                break;
            case 82:
                startMode(82);
                break;
            case 83:
                startMode(83);
                break;
            case 131:
                soundPlayer.stopMusic();
		onGameOver(82);
                break;
            case 140:
                soundPlayer.stopMusic();
                onGameOver(79);
                break;
            case 153:
                soundPlayer.stopMusic();
                onGameOver(83);
                break;
        }
        return false;
    }
    
    
    public void loadAds() {
        // Each call replaces interstitialAd with a new object and starts loading it; the close
        // handlers call this again so the next show has a new ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    
    

    // Picks a slice sound from stroke length and direction change, then passes the stroke to the engine.
    public synchronized void onTouchMove(float x, float y) {
        float dx = x - lastTouchX;
        float dy = y - lastTouchY;
        double dist2 = distanceSquared(dx, dy);
        // Moves under 8 units (squared distance 64) are dropped: no sound, no stroke, and
        // onTouchMove leaves the last point alone.
        if (dist2 >= 64.0) {
            double dist = Math.sqrt(dist2);
            double angle = AngleUtils.angleOf(dist, dx, dy);
            int soundType = -1;
            // A segment of 8 to 20 units ends the swipe and records its direction, with no sound.
            if (dist < 20.0) {
                swipeActive = false;
                lastAngle = angle;
            } else {
                // For longer segments, a turn sharper than 60 degrees gives sound 10 above 60
                // units or sound 9 otherwise. A straight segment that starts a swipe gives 8 or 7
                // by the same length split, and a straight segment inside an active swipe plays
                // nothing. Example: a first segment of 70 units gives 8, and a next segment of 40
                // units turning 90 degrees gives 9.
                double angleDelta = AngleUtils.angleDiff(angle, lastAngle);
                if (swipeActive) {
                   if (Math.abs(angleDelta) > angleThreshold) {
                        if (dist > 60.0) {
                            soundType = 10;
                        } else {
                            soundType = 9;
                        }
                    }
                } else if (Math.abs(angleDelta) > angleThreshold) {
                    if (dist > 60.0) {
                        soundType = 10;
                    } else {
                        soundType = 9;
                    }
                } else if (dist > 60.0) {
                    soundType = 8;
                } else {
                    soundType = 7;
                }
                swipeActive = true;
                lastAngle = angle;
            }
            // No slice sound plays while slice input is blocked, but the stroke still goes to the
            // engine, which drops it.
            if (soundType != -1 && !engine.sliceManager.inputBlocked) {
                soundPlayer.playSound(soundType);
            }
            // Passes the point, the length, both deltas, and the direction in degrees and in
            // radians.
            engine.addSlice(x, y, (float) dist, dx, dy, (float) Math.toDegrees(angle), (float) angle);
            lastTouchX = x;
            lastTouchY = y;
        }
    }
    
    /**
     * Offers the rewarded dialog when a video is loaded and an offer remains, and spends that
     * offer. Otherwise the offer count is restored and an interstitial or the result is shown.
     * Example: the first game over with a video ready shows the dialog and drops adRetries to 0;
     * the next game over skips the dialog and sets it back to 1.
     */
    public void onGameOver(final int mode) {
        Log.w("msg", "Game is Over");
        if (RewardedVideoHelper.rewardedAd.isLoaded() && adRetries > 0) {
            adRetries--;
            showAdDialog(this, mode);
        } else {
            adRetries = 1;
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                // When the interstitial closes, the result is built as in showAdDialog.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadAds();
                        resultScreen.setBonusActive(false);
                        String bestKey = "class_highscore";
                        int lastScore = classScreen.getScore();
                        switch (mode) {
                            case 79:
                                bestKey = "task_maxstage";
                                lastScore = taskScreen.getStage() + 1;
                                break;
                            case 81:
                                bestKey = "class_highscore";
                                lastScore = classScreen.getScore();
                                break;
                            case 82:
                                bestKey = "zen_highscore";
                                lastScore = zenScreen.getScore();
                                break;
                            case 83:
                                bestKey = "pipeline_highscore";
                                lastScore = pipelineScreen.getScore();
                                break;
                        }
                        int currentBestScore = PreferenceUtil.getInt(Data_GameActivity.this, bestKey, 0);
                        if (lastScore > currentBestScore) {
                            resultScreen.setBonusActive(true);
                            PreferenceUtil.saveInt(Data_GameActivity.this, bestKey, lastScore);
                        }
                        resultScreen.setScore(lastScore);
                        resultScreen.setBonusCount(currentBestScore);
                        resultScreen.setModeId(mode);
                        resultScreen.setStartTime(System.currentTimeMillis());
                        resultScreen.unfreeze();
                        submitScore();
                        setScreen(resultScreen);
                    }
                });
            } else {
                // No ad is ready: the result is built and shown at once.
                resultScreen.setBonusActive(false);
                String bestKey = "class_highscore";
                int lastScore = classScreen.getScore();
                switch (mode) {
                    case 79:
                        bestKey = "task_maxstage";
                        lastScore = taskScreen.getStage() + 1;
                        break;
                    case 81:
                        bestKey = "class_highscore";
                        lastScore = classScreen.getScore();
                        break;
                    case 82:
                        bestKey = "zen_highscore";
                        lastScore = zenScreen.getScore();
                        break;
                    case 83:
                        bestKey = "pipeline_highscore";
                        lastScore = pipelineScreen.getScore();
                        break;
                }
                int currentBestScore = PreferenceUtil.getInt(Data_GameActivity.this, bestKey, 0);
                if (lastScore > currentBestScore) {
                    resultScreen.setBonusActive(true);
                    PreferenceUtil.saveInt(Data_GameActivity.this, bestKey, lastScore);
                }
                resultScreen.setScore(lastScore);
                resultScreen.setBonusCount(currentBestScore);
                resultScreen.setModeId(mode);
                resultScreen.setStartTime(System.currentTimeMillis());
                resultScreen.unfreeze();
                submitScore();
                setScreen(resultScreen);
            }
        }
    }    
    
    
    public void vibrateIfEnabled() {
        // Vibrates for 580 ms when the "Shake" preference is on, which is the default.
        if (PreferenceUtil.getBoolean(this, "Shake", true)) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(580L);
        }
    }

    public boolean hasFeature() {
        return AdSdk.isEnabled(this);
    }

    public void openMarket() {
        getPackageName();
        // Opens a store search URI with ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example+Games\"")));
    }

    public boolean isDisplayReady() {
        return glRenderer.isReady(getResources());
    }

    public FruitGame getGameEngine() {
        return engine;
    }

    public void requestPause() {
        // Posts code 11, which switches the GL view to render only on request; the current scene
        // is not changed.
        postMessage(11);
    }    
    
    @Override
    public void onClick(View view) {
        // Share returns early. Each pause-view button picks the play scene behind the pause actor,
        // and then all three hide the pause view, play music and restore continuous rendering.
        switch (view.getId()) {
            case R.id.share_bt:
                shareScore();
                return;
            case R.id.pauseview_menu:
                GameScene backScreen = resolveBackScreen(pauseScreen);
                backScreen.release();
                menuScreen.restart();
                menuScreen.resume();
                // The underlying game screen becomes current before setScreen, so setScreen sees a
                // different sceneId and runs pause/release on the game screen, not on the pause
                // actor.
                synchronized (screenLock) {
                    currentScreen = backScreen;
                }
                setScreen(menuScreen);
                break;
            case R.id.pauseview_resume:
                // Resume: the play scene is resumed and made current first, so setScreen sees the
                // same sceneId and only dispatches its state again.
                GameScene resumeScreen = resolveBackScreen(pauseScreen);
                resumeScreen.resume();
                synchronized (screenLock) {
                    currentScreen = resumeScreen;
                }
                setScreen(resumeScreen);
                break;
            case R.id.pauseview_retry:
                // Retry: the play scene is released, restarted and resumed, then made current the
                // same way, so setScreen only dispatches again.
                GameScene retryScreen = resolveBackScreen(pauseScreen);
                retryScreen.release();
                retryScreen.restart();
                retryScreen.resume();
                synchronized (screenLock) {
                    currentScreen = retryScreen;
                }
                setScreen(retryScreen);
                break;
        }
        hidePauseView();
        soundPlayer.playMusic();
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound first, then the metrics and scales are set, then the engine config and
        // matrix pool, then the sprites load. The engine needs the sprites and resources, the
        // sound player is handed to the engine, and the scenes need the engine, so the GL view
        // that starts rendering is created last.
        super.onCreate(savedInstanceState);
        BugReporter.start(this, "Fruit Cut Bug Report");
        setContentView(R.layout.game);
        loadAds();
        adArea = findViewById(R.id.ad_area);
        optionView = findViewById(R.id.option_view);
        shareButton = optionView.findViewById(R.id.share_bt);
        shareButton.setOnClickListener(this);
        musicButton = optionView.findViewById(R.id.music_bt);
        // Each toggle starts in the state stored in preferences, on by default, and reports
        // changes to onToggle.
        new ToggleClickListener(musicButton, R.drawable.music_open, R.drawable.music_close, this).setSelected(PreferenceUtil.getBoolean(this, "sound", true));
        shakeButton = optionView.findViewById(R.id.shake_bt);
        new ToggleClickListener(shakeButton, R.drawable.shake_open, R.drawable.shake_close, this).setSelected(PreferenceUtil.getBoolean(this, "Shake", true));
        pauseView = findViewById(R.id.pauseview);
        pauseView.findViewById(R.id.pauseview_menu).setOnClickListener(this);
        pauseView.findViewById(R.id.pauseview_resume).setOnClickListener(this);
        pauseView.findViewById(R.id.pauseview_retry).setOnClickListener(this);
        gameOverView = findViewById(R.id.gameoverview);
        usernameEdit = (UsernameEdit) gameOverView.findViewById(R.id.username_edit);
        usernameEdit.setShowingHint(true);
        initScreenMetrics();
        scaleX = DisplayScale.scale;
        scaleY = DisplayScale.scale;
        // The half sizes centre touch coordinates: onTouch subtracts halfWidth from x and flips y
        // around halfHeight.
        halfWidth = FruitConstants.sceneWidth / 2;
        halfHeight = FruitConstants.sceneHeight / 2;
        EngineConfig.configure(40, false);
        MatrixPool.initialize();
        FruitSpriteSheet spriteSet = loadImages();
        GameResources resources = new GameResources();
        resources.init(getResources());
        engine = new FruitGame(this, handler, resources, spriteSet);
        glRenderer = new RenderContext(spriteSet);
        loadSound();
        initScreens();
        glView = new GLSurfaceView(this);
        glView.setRenderer(this);
        glView.setOnTouchListener(this);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        ((LinearLayout) findViewById(R.id.glview_wrap)).addView(glView);
        AdBanner.showAd(this);
        AdSdk.init(this);
		RewardedVideoHelper.init(this, "YOUR_AD_UNIT_ID");
        // setSystemUiVisibility with the low-profile flag exists from API 14, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            glView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 1111:
                dialog = ScoreSubmitHelper.createNameDialog(this, this);
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
	protected void onDestroy() {
        super.onDestroy();
        // Guarded in case the engine was never built.
        if (engine != null) {
            engine.destroy();
        }
        // The sound thread is joined after the engine is destroyed, so the activity ends only
        // after it stops.
        SoundPlayer.releaseInstance();
    }
    
    @Override
    public void onDrawFrame(GL10 gl) {
        // Runs on the GL thread and reads the scene once, so a switch from another thread
        // mid-frame does not mix two scenes.
        GameScene screen = currentScreen;
        if (screen != null) {
            throttleFrame();
            // Only the depth buffer is cleared, to 1.0, before the scene draws.
            glRenderer.gl.glClearDepthf(1.0f);
            glRenderer.gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
            glRenderer.setViewport(FruitConstants.sceneWidth, FruitConstants.sceneHeight);
            // A paused scene is drawn without stepping, so its state stays still.
            if (screen.isPaused()) {
                screen.render(glRenderer);
            } else {
                // A screen that is not paused gets the frame prepared and its background stopped,
                // and is stepped before it draws.
                glRenderer.prepareFrame(engine, gl);
                screen.stopBackground(engine);
                screen.step(engine);
                screen.render(glRenderer);
            }
        }
    }    

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Search and menu keys are consumed with no action. For back, id 77 ignores it, play modes
        // pause, the menu exits after an interstitial when one is loaded, result and mode select
        // return to the menu, and any other id goes to the base class.
        boolean handled = true;
        if (keyCode != KeyEvent.KEYCODE_SEARCH && keyCode != KeyEvent.KEYCODE_MENU) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                handled = super.onKeyDown(keyCode, event);
            } else {
                GameScene screen = currentScreen;
                if (screen != null) {
                    switch (screen.sceneId) {
                        case 77:
                            break;
                        case 79:
                        case 81:
                        case 82:
                        case 83:
                            pauseWithDispatch();
                            break;
                        case 80:
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        Data_GameActivity.this.finish();
                                        // After finish, the process is killed as well, which also
                                        // ends the static sound player and its thread.
                                        Process.killProcess(Process.myPid());
                                    }
                                });
                            } else {
                                finish();
                                Process.killProcess(Process.myPid());
                            }
                            break;
                        case 84:
                            setScreen(menuScreen);
                            break;
                        case 85:
                        	Log.w("msg", "retry");
                            setScreen(menuScreen);
                            break;
                        default:
                        	Log.w("msg", "key "+keyCode);
                            handled = super.onKeyDown(keyCode, event);
                            break;
                    }
                } else {
                    Log.w("msg", "key " + keyCode);
                    handled = super.onKeyDown(keyCode, event);
                }
            }
        }
        return handled;
    }

    @Override
	protected void onPause() {
        // Rendering drops to on request, the name field loses focus if the result is showing, a
        // running play scene is paused without a UI dispatch, and the sound thread stops.
        super.onPause();
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        if (resultScreen == currentScreen) {
            usernameEdit.clearFocus();
        }
        pauseGame();
        onPauseHook();
        soundPlayer.stopThread();
    }

    @Override
	protected void onResume() {
        // Re-enters the current scene, which restarts only the menu, result and mode select. It
        // then dispatches that scene's state, which shows the pause overlay if onPause paused a
        // game, and restarts music and continuous rendering.
        super.onResume();
        GameScene screen = currentScreen;
        if (screen != null) {
            handleScreenEnter(screen);
            dispatchScreenState(screen.sceneId);
        }
        soundPlayer.playMusic();
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }    
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Keeps the new GL handle and viewport, then derives the touch scales from the design
        // size. Example: if width is 1600 and scaledWidth is 800, scaleX is 2, so x 1600 becomes
        // scene x 800 before centring.
        glRenderer.gl = gl;
        glRenderer.setViewport(gl, width, height);
        DisplayScale.setDesignSize(width, height);
        scaleX = (float) width / DisplayScale.scaledWidth;
        scaleY = (float) height / DisplayScale.baseHeight;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new context needs the projection set again and textures reloaded through the loading
        // scene. Id 78 is dispatched first, which hides the pause view and shows the ad area.
        glRenderer.gl = gl;
        glRenderer.setProjection(gl, (float) FruitConstants.sceneWidth, (float) FruitConstants.sceneHeight);
        dispatchScreenState(78);
        showLoadingScreen(gl);
    }
    
    // Converts view coordinates to scene coordinates centred on the screen, with y pointing up.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        GameScene target = currentScreen;
        // Only game scenes, or no scene at all, receive touches; actor scenes get none, although
        // the last point is still updated below.
        if (target == null || isGameScreen(target.sceneId)) {
            target = currentScreen;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Example with scale 1, halfWidth 400 and halfHeight 240: a touch at (0, 0)
                    // maps to (-400, 240), the top-left corner.
                    lastTouchX = (event.getX() / scaleX) - halfWidth;
                    lastTouchY = (-event.getY() / scaleY) + halfHeight;
                    if (target != null) {
                        target.onTouch(lastTouchX, lastTouchY, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastTouchX = (event.getX() / scaleX) - halfWidth;
                    lastTouchY = (-event.getY() / scaleY) + halfHeight;
                    if (target != null) {
                        target.onTouch(lastTouchX, lastTouchY, 1);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The move goes to onTouchMove first. The scene then gets action code 2 with
                    // the point onTouchMove last accepted.
                    onTouchMove((event.getX() / scaleX) - halfWidth, (-event.getY() / scaleY) + halfHeight);
                    if (target != null) {
                        target.onTouch(lastTouchX, lastTouchY, 2);
                    }
                    break;
            }
        }
        // Every event ends here, so the next move is measured from this event's point.
        lastTouchX = (event.getX() / scaleX) - halfWidth;
        lastTouchY = (-event.getY() / scaleY) + halfHeight;
        // Returns true for every event, so the view keeps delivering the rest of the gesture here.
        return true;
    }    
    
    /**
     * Holder that buildShareInfo fills and shareScore reads once.
     */
    class ShareInfo {
        String modeTitle;
        String scoreText;
        ShareMessage shareMode;
        String shareImage;
    }
}
