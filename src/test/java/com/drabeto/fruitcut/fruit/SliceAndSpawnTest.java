package com.drabeto.fruitcut.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabeto.fruitcut.a.queue.ArrayQueue;
import com.drabeto.fruitcut.a.timing.GameClock;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;
import com.drabeto.fruitcut.fruit.data.FruitCatalog;
import com.drabeto.fruitcut.fruit.spawn.FruitItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The fruit model through the game's own joins: fruits thrown by the launcher, swipes handed to
 * FruitGame.addSlice, cut by SliceManager and scored by the Classic level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SliceAndSpawnTest {
    private FruitGame game;
    private BonusLevel classic;

    @Before
    public void setUp() {
        GameClock.fixedStep = true;
        Data_GameActivity activity = Robolectric.buildActivity(Data_GameActivity.class).setup().get();
        game = activity.getGameEngine();
        classic = activity.classScreen;
        classic.restart();
        classic.resume();
        // The menu's button fruits are live too; only thrown fruits take part here.
        game.fruitLauncher.removeAll();
    }

    private FruitInfo throwAt(float x, float y, int kind, boolean bomb) {
        FruitItem item = new FruitItem();
        item.type = kind;
        item.bomb = bomb;
        item.originX = x;
        item.originY = y;
        return game.fruitLauncher.spawnItem(item);
    }

    /** A left-to-right stroke along y, handed on as the activity does. */
    private void swipe(float y) {
        game.addSlice(200, y, 400, 400, 0, 0, 0);
        game.sliceManager.update(game);
    }

    private int juices() throws Exception {
        java.lang.reflect.Field f = game.splashEffect.getClass().getDeclaredField("activeFruits");
        f.setAccessible(true);
        return ((ArrayQueue<?>) f.get(game.splashEffect)).size();
    }

    @Test
    public void swipeCutsTheFruitItCrossesScoresAndSplashesButNotOneItMissesNorABomb() throws Exception {
        int juices = juices();
        FruitInfo hit = throwAt(0, 0, 2, false);
        FruitInfo missed = throwAt(0, 150, 3, false);
        swipe(0);
        assertTrue(hit.isDead());
        assertFalse(missed.isDead());
        assertEquals(FruitCatalog.defaults.lookup(2).points, classic.getScore());
        assertEquals(juices + 1, juices());

        FruitInfo bomb = throwAt(0, -100, FruitCatalog.BOMB, true);
        assertTrue(bomb.isBomb());
        assertFalse(missed.isBomb());
        swipe(-100);
        assertTrue(bomb.isDead());
        // The bomb scores nothing and starts the Classic level's bomb sequence.
        assertEquals(FruitCatalog.defaults.lookup(2).points, classic.getScore());
        assertEquals(1, classic.phase);
    }

    private int comboScore(int fruits) {
        classic.restart();
        for (int i = 0; i < fruits; i++) {
            throwAt(-150 + 100 * i, 0, 0, false);
        }
        swipe(0);
        // The trail ends once its newest point is older than 3 steps.
        for (int i = 0; i < 5; i++) {
            game.tick();
            game.sliceManager.update(game);
        }
        game.fruitLauncher.removeAll();
        return classic.getScore() - fruits;
    }

    @Test
    public void comboOfThreeAddsFiveAndOfFourOrMoreAddsTen() {
        assertEquals(0, comboScore(2));
        assertEquals(5, comboScore(3));
        assertEquals(10, comboScore(4));
    }

    @Test
    public void cascadeLaysOutOnlyItsOwnItemsAndTheyLaunchFromTheirOrigins() {
        com.drabeto.fruitcut.fruit.spawn.FruitSpawner spawner = game.waveSpawner;
        ArrayQueue<FruitItem> queue = spawner.reserveFruits(6);
        spawner.layoutCascade(queue, 2, 4, -400, -100, 800, 300, 9);
        assertEquals(0f, queue.get(0).velocityY, 0f);
        assertEquals(0f, queue.get(1).velocityY, 0f);
        for (int i = 2; i < 6; i++) {
            assertTrue(queue.get(i).velocityY > 0);
        }
        // From the third item on, items repeat the first two paths in turn.
        assertEquals(queue.get(2).originX, queue.get(4).originX, 0f);
        assertEquals(queue.get(3).velocityX, queue.get(5).velocityX, 0f);

        float originX = queue.get(2).originX, velocityY = queue.get(2).velocityY;
        spawner.finalizeGroup(queue);
        FruitInfo[] live = new FruitInfo[32];
        int before = game.fruitLauncher.collectFruits(live);
        // Items with no delay left are launched in queue order, the laid-out ones after 0 and 1.
        spawner.update(game);
        assertTrue(game.fruitLauncher.collectFruits(live) >= before + 3);
        FruitInfo thrown = live[before + 2];
        assertEquals(originX, thrown.getX(), 0.001f);
        assertEquals(velocityY, thrown.getVelocityY(), 0.001f);
    }
}
