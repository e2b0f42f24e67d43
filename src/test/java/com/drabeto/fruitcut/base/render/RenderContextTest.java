/*
 * Tests RenderContext with GL10Stub subclasses that record calls. The first test loads both the
 * atlas sheet and the plain sheet and checks that texture upload is spread over several isReady
 * calls until all 167 regions are uploaded, each with its own texture name. The second counts
 * glDrawElements calls to show that hidden sprites draw nothing and that a TimedAnimation switched
 * to another frame list still draws. The third checks MatrixStack rotation and pop.
 */
package com.drabeto.fruitcut.base.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.drabeto.fruitcut.a.matrix.MatrixPool;
import com.drabeto.fruitcut.a.matrix.MatrixStack;
import com.drabeto.fruitcut.fruit.FruitAtlas;
import com.drabeto.fruitcut.fruit.FruitSpriteSheet;
import com.drabeto.fruitcut.fruit.GL10Stub;
import com.drabeto.fruitcut.sprite.BarGraph;
import com.drabeto.fruitcut.sprite.PulsingSprite;
import com.drabeto.fruitcut.sprite.TimedAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.Buffer;
import java.util.HashSet;
import java.util.Set;

import math.linear.Vector3;

@RunWith(RobolectricTestRunner.class)
public class RenderContextTest {
    /** The GPU stand-in, slowed so one upload takes about 8 ms, recording the bound texture name. */
    static class SlowGL extends GL10Stub {
        /**
         * Holds the last texture name bound, read back after each bindTexture call.
         */
        int bound;
        @Override public void glBindTexture(int target, int name) { bound = name; }
        /**
         * The 2 ms sleep per texture-parameter call makes uploads take real time, so the time
         * budget of one isReady call runs out before all 167 regions are done.
         */
        @Override public void glTexParameterx(int target, int pname, int param) {
            try { Thread.sleep(2); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    @Test
    public void sheetsUploadFromTheArtWithinTheBudgetUntilReady() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        FruitSpriteSheet[] sheets = { new FruitAtlas(res, "imgs_800_480/", 167), new FruitSpriteSheet(res, "imgs_480_320/", 167) };
        for (FruitSpriteSheet sheet : sheets) {
            sheet.loadSprites();
            SlowGL gl = new SlowGL();
            RenderContext rc = new RenderContext(sheet);
            rc.setProjection(gl, 800f, 480f);
            // A single call must leave work undone; the part-uploaded count just below shows it
            // made progress all the same.
            assertFalse("one call uploads only what fits in its budget", rc.isReady(res));
            int uploaded = 0;
            for (int i = 0; i < 167; i++) if (sheet.getRegion(i).uploaded) uploaded++;
            assertTrue(uploaded > 0 && uploaded < 167);
            // Counting starts at 1 for the call above; more than two calls in all means the upload
            // was split at least three ways.
            int calls = 1;
            while (!rc.isReady(res)) calls++;
            assertTrue(calls > 2);
            Set<Integer> names = new HashSet<>();
            for (int i = 0; i < 167; i++) {
                assertTrue(sheet.getRegion(i).path, sheet.getRegion(i).uploaded);
                // Binding each region index in turn collects the bound names in a set, which must
                // end with 167 entries.
                rc.bindTexture(i);
                names.add(gl.bound);
            }
            assertEquals("every region has its own texture name", 167, names.size());
        }
    }

    /** Counts the quads drawn. */
    static class CountingGL extends GL10Stub {
        int draws;
        @Override public void glDrawElements(int mode, int count, int type, Buffer indices) { draws++; }
    }

    @Test
    public void hiddenSpritesDrawNothingAndAReusedAnimationTakesShorterFrames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        FruitSpriteSheet sheet = new FruitSpriteSheet(res, "imgs_480_320/", 167);
        sheet.loadSprites();
        CountingGL gl = new CountingGL();
        RenderContext rc = new RenderContext(sheet);
        rc.setProjection(gl, 800f, 480f);
        // One PulsingSprite and one two-value BarGraph each draw one quad, 2 draws in all.
        PulsingSprite sign = new PulsingSprite(sheet, 129, 3f, 1.2f);
        BarGraph trail = new BarGraph(new float[]{0f, 0f}, 2);
        sign.draw(rc);
        trail.draw(rc);
        assertEquals(2, gl.draws);
        // With visible set to false, both draw calls return without calling glDrawElements, so the
        // count stays at 2.
        sign.visible = false;
        trail.visible = false;
        sign.draw(rc);
        trail.draw(rc);
        assertEquals(2, gl.draws);

        TimedAnimation splash = new TimedAnimation(sheet, FruitSpriteSheet.flyWhiteFrames);
        // A frame index of 10 is set on the fly-white list before switching to the spark frames;
        // the draw afterwards must still issue one quad, bringing the count to 3.
        splash.setFrame(10);
        splash.setFrames(sheet, FruitSpriteSheet.sparkFrames);
        splash.draw(rc);
        assertEquals(3, gl.draws);
    }

    @Test
    public void matrixStackRotatesAndPopsBack() {
        // Sets up MatrixPool.instance, which obtainVector uses on the next line.
        MatrixPool.initialize();
        MatrixStack s = new MatrixStack();
        Vector3 x = MatrixPool.instance.obtainVector(1, 0, 0), z = MatrixPool.instance.obtainVector(0, 0, 1);
        s.push();
        // A 90 degree turn about z takes (1,0,0) to (0,1,0), checked to within 1e-9; after pop the
        // same vector maps back to x = 1.
        s.rotate(90f, z);
        Vector3 r = s.transform(x);
        assertEquals(0, r.x, 1e-9);
        assertEquals(1, r.y, 1e-9);
        s.pop();
        assertEquals(1, s.transform(x).x, 1e-9);
    }
}
