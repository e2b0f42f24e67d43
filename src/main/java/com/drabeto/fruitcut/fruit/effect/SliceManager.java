/*
 * Turns blade strokes into fruit cuts and draws the blade trail. addSlice records each stroke
 * segment as a pooled, timestamped Cut in a queue kept oldest first and guarded by that queue's
 * monitor. update runs processCuts, which expires old cuts, builds collision shapes for the newest
 * and tests each fruit from the spawner against them; a hit launches the fruit's two halves, tells
 * the listener and plays the fruit's sound. removeFinished then returns inactive cuts to the pool,
 * and the listener gets onFrame. draw builds a trail mesh from a snapshot of the queued cuts.
 */
package com.drabeto.fruitcut.fruit.effect;

import com.drabeto.fruitcut.a.matrix.MatrixPool;
import shared.util.pool.generic.base.ObjectPool;
import com.drabeto.fruitcut.a.matrix.MatrixStack;
import com.drabeto.fruitcut.graphics.mesh.TrailMesh;
import com.drabeto.fruitcut.a.queue.ArrayQueue;
import com.drabeto.fruitcut.engine.scene.GameObject;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.fruit.FruitConstants;
import com.drabeto.fruitcut.fruit.FruitGame;
import com.drabeto.fruitcut.fruit.FruitSpriteSheet;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;

import java.util.Iterator;
import java.util.Random;

import math.linear.Vector3;

public class SliceManager extends GameObject {

    /**
     * onFrame runs once per update after cuts are handled; shouldSkip returning true keeps a fruit
     * out of that pass; onCut runs after the fruit is launched and before its sound plays.
     */
    public interface SliceListener {
        void onFrame(FruitGame game);

        boolean shouldSkip(FruitInfo fruit);

        void onCut(FruitInfo fruit, Cut slice);
    }

    /**
     * pickTrailTexture picks one of these at random as the trail's texture id.
     */
    private static final int TRAIL_TEXTURE_IDS[] = {101, 102, 103, 104, 105, 106};

    private final int POOL_SIZE = 32;

    private Vector3 scratchVecA = new Vector3(),
            scratchVecB = new Vector3();
    /**
     * Holds up to POOL_SIZE (32) cuts. allocateItem() is overridden to create a fresh Cut.
     */
    private ObjectPool<Cut> slicePool = new ObjectPool<Cut>(POOL_SIZE) {

        protected Cut newCut() {
            return new Cut();
        }

        @Override
        protected Object allocateItem() {
            return newCut();
        }

    };
    private c.c.a.b.a_2 contactCircle = null;
    private c.c.a.b.f shapeTransform = null;
    private c.c.a.b.b_2 collider = null;
    /**
     * While inputBlocked is set, addSlice drops new strokes. While stopped is set, processCuts
     * still expires old cuts but tests no fruit; it is rechecked inside the loops, so setting it
     * from onCut ends the pass.
     */
    public boolean inputBlocked = false;
    public boolean stopped = false;
    private Cut slices[] = null;
    private FruitInfo fruits[] = null;
    private FruitSpawner spawner = null;
    private TrailMesh trail = null;
    private SliceListener listener = BladeTrail.NONE;
    private float cutWidth = 12f;
    private c.c.a.b.f bodyTransform = null;
    private Random random = new Random();
    private c.c.a.b.d shapes[] = null;
    private c.c.a.b.f scratchTransform = null;
    /**
     * Oldest first; every read or change of it holds its own monitor.
     */
    private ArrayQueue<Cut> pendingSlices = null;
    private MatrixStack scratchMatrix = null;
    private c.c.a.b.c_2 physicsWorld = null;
    private Cut[] recentSlices = null;

    public SliceManager(FruitGame game) {
        super(game);
        this.spawner = game.fruitLauncher;
        this.cutWidth = 12;
        this.pendingSlices = new ArrayQueue<Cut>(64);
        this.recentSlices = new Cut[64];
        this.slices = new Cut[64];
        this.trail = new TrailMesh(103, 138);
        this.fruits = new FruitInfo[POOL_SIZE];
        this.bodyTransform = new c.c.a.b.f();
        this.scratchTransform = new c.c.a.b.f();
        this.shapeTransform = new c.c.a.b.f();
        this.physicsWorld = new c.c.a.b.c_2();
        this.contactCircle = new c.c.a.b.a_2();
        int shapeCount = 5;
        this.shapes = new c.c.a.b.d[shapeCount];
        for (int i = 0; i < shapeCount; ++i) {
            this.shapes[i] = new c.c.a.b.d();
        }
        int bodyCount = 3;
        c.c.a.b.g[] physicsBodies = new c.c.a.b.g[bodyCount];
        for (int i = 0; i < bodyCount; ++i) {
            physicsBodies[i] = c.c.a.b.h.b();
        }
        this.physicsWorld.a(physicsBodies);
        this.collider = new c.c.a.b.b_2();
        this.scratchMatrix = new MatrixStack();
    }

    /**
     * Returns the queue size; buffer entries past that count keep whatever they held before.
     */
    private int copyPendingSlices(Cut[] buffer) {
        synchronized (this.pendingSlices) {
            int count = this.pendingSlices.size();
            this.pendingSlices.copyTo(buffer);
            return count;
        }
    }

    /**
     * Fills one preallocated shape from the cut's width, direction and position through
     * scratchTransform and attaches it to the cut only once complete; scratchTransform is left
     * reset for the collider calls in intersects.
     */
    private void buildShape(Cut slice, c.c.a.b.d shape) {
        slice.shape = null;
        shape.a(this.cutWidth, slice.width);
        shape.d();
        this.scratchTransform.a();
        this.scratchTransform.a(slice.direction);
        this.scratchTransform.a(slice.x, slice.y);
        for (c.c.a.b.g body : shape.c()) {
            this.scratchTransform.b(body);
        }
        this.scratchTransform.b(shape.b());
        this.scratchTransform.a();
        shape.a();
        slice.shape = shape;
    }

    /**
     * The fruit is launched before the listener sees it, and the sound plays last.
     */
    private void applyCut(FruitInfo fruit, Cut slice) {
        launchFruit(fruit, slice);
        this.listener.onCut(fruit, slice);
        game.soundPlayer.playSound(fruit.type.sound);
    }

    private void resetFruits(FruitInfo[] fruits, int count) {
        for (int i = 0; i < count; ++i) {
            fruits[i].bounds.clear();
        }
    }

    /**
     * Box separation test: if any one of the four comparisons shows the two boxes apart the result
     * is false, and touching edges count as apart.
     */
    private boolean overlaps(FruitInfo.Slice bounds, Cut slice) {
        c.c.a.b.d shape = slice.shape;
        return !(shape.c_4 >= bounds.maxX
                || bounds.minX >= shape.d
                || shape.e <= bounds.minY
                || bounds.maxY <= shape.a);
    }

    private boolean intersects(FruitInfo fruit, Cut slice) {
        final c.c.a.b.d shape = slice.shape;
        final float x = fruit.getX(), y = fruit.getY(), radius = fruit.type.radius;
        // Cheap rejection against the square around the fruit's centre before the exact circle
        // test; a fruit at x = 100 with radius 20 spans 80 to 120 here.
        if (!(shape.c_4 >= (x + radius)
                || shape.d <= (x - radius)
                || shape.e <= (y - radius)
                || shape.a >= (y + radius))) {
            this.contactCircle.a(fruit.getX(), fruit.getY());
            this.contactCircle.a(radius);
            this.shapeTransform.a();
            return this.collider.a(this.contactCircle, this.shapeTransform, shape, this.scratchTransform);
        }
        return false;
    }

    private void pickTrailTexture() {
        this.trail.setTextureId(TRAIL_TEXTURE_IDS[this.random.nextInt(TRAIL_TEXTURE_IDS.length)]);
    }

    /**
     * Clears the fruit, then derives its launch from the cut direction. angleSin and angleCos
     * equal cos(direction) and -sin(direction); at direction 0 the normal (0, 1) scaled by -1.2
     * with z = 1 normalises to about (0, -0.768, 0.640), and the fruit moves along the cut at 3 to
     * 5 units, with velocityX = v and velocityY = 0.
     */
    private void launchFruit(FruitInfo fruit, Cut slice) {
        fruit.reset();
        fruit.cutAngle = slice.direction;
        final float angleSin = (float) Math.sin(slice.direction + 1.5707963267948966), angleCos = (float) Math.cos(slice.direction + 1.5707963267948966);
        fruit.normal.x = angleCos;
        fruit.normal.y = angleSin;
        Vector3.scale(fruit.normal, -1.2f);
        fruit.normal.z = 1;
        Vector3.normalize(fruit.normal);
        final float planeOffset = fruit.getSize() * 0.25f;
        final float rotationDelta = -3.5f, rotationDelta2 = 3.5f;
        // The halves get spins from rotation deltas of -3.5 and 3.5, each written to its own
        // cache, with the plane offset set to a quarter of the fruit's size.
        final float firstHalfSpin = b.a.b_2.a(fruit.spinAxis, planeOffset, fruit.normal, rotationDelta, fruit.cutCache);
        fruit.setFirstHalfAngle(0);
        fruit.setFirstHalfSpin(firstHalfSpin);
        fruit.setSecondHalfSpin(b.a.b_2.a(fruit.spinAxis, planeOffset, fruit.normal, rotationDelta2, fruit.cutCache2));
        fruit.setSecondHalfAngle(0);
        final float velocity = 3 + this.random.nextFloat() * 2, velocityX = angleSin * velocity, velocityY = -angleCos * velocity;
        fruit.setVelocityX(velocityX);
        fruit.setVelocityY(velocityY);
        fruit.setSpeedX(velocityX * 1);
        fruit.setSpeedY(velocityY * 1);
        boolean flipped = computeCut(fruit.spinAxis, fruit.getRotation(), fruit.type.shape, fruit.cutAngle,
                fruit.rotationCache);
        fruit.finishSetup();
        fruit.flipped = flipped;
        fruit.launched = true;
    }

    private void removeFinished(FruitGame game) {
        synchronized (this.pendingSlices) {
            Iterator<Cut> iter = this.pendingSlices.iterator();
            Cut slice;
            while (iter.hasNext()) {
                // Only cuts deactivated by processCuts go back to the pool here; live cuts stay
                // queued.
                if (!(slice = iter.next()).active) {
                    iter.remove();
                    slice.release();
                }
            }
        }
    }

    public void reset() {

    }

    /**
     * Each slice is timestamped so processCuts can expire it after sliceLifetimeNanos. The queue
     * stays oldest first.
     */
    public void addSlice(float x, float y, float width, float dx, float dy, float angle, float direction) {
        // The cut is filled and queued inside the lock, so a snapshot taken by processCuts or draw
        // never sees it half set.
        if (!this.inputBlocked) {
            synchronized (this.pendingSlices) {
                Cut slice = this.slicePool.obtain();
                slice.x = x;
                slice.y = y;
                slice.dx = dx;
                slice.dy = dy;
                slice.angle = angle;
                slice.width = width;
                slice.direction = direction;
                slice.active = true;
                slice.time = game.getCurrentTime();
                this.pendingSlices.add(slice);
            }
        }
    }

    public void draw(RenderContext ctx) {
        // texLength starts at 10 and adds every cut's width, and widthScale spreads half of
        // cutWidth over that total. For widths 20 and 30, texLength is 60, widthScale is 12 / 60 *
        // 0.5 = 0.1, and the accumulated widths are 2 then 5, so the trail stays below cutWidth /
        // 2 and widens toward the newest cut.
        float cutTimeMax = 10, texLength = cutTimeMax, texMultiplier = 1f / FruitSpriteSheet.scale, accumulatedSliceSum = 0;
        Cut current = null;
        final int sliceCount = copyPendingSlices(this.slices);
        if (sliceCount == 0) {
            return;
        }
        for (int i = 0; i < sliceCount; ++i) {
            texLength += this.slices[i].width;
        }
        float total = texLength * texMultiplier;
        float widthScale = this.cutWidth / texLength * 0.5f;
        if (sliceCount == 1) {
            this.trail.reset();
            current = this.slices[0];
            this.trail.addSegment(current.x, current.y, current.direction,
                    (current.width * widthScale), current.width,
                    (current.width * texMultiplier));
        } else {
            this.trail.reset();
            current = this.slices[0];
            accumulatedSliceSum = (current.width * widthScale);
            float tex = (current.width * texMultiplier);
            this.trail.addSegment(current.x, current.y, current.direction,
                    accumulatedSliceSum, current.width, tex);
            for (int i = 1; i < sliceCount; ++i) {
                current = this.slices[i];
                accumulatedSliceSum += (current.width * widthScale);
                tex += (current.width * texMultiplier);
                this.trail.appendSegment(current.x, current.y, current.direction,
                        accumulatedSliceSum, tex);
            }
        }
        // Caps the trail with a point cutWidth away from the newest cut, perpendicular to its
        // direction, at texture coordinate total.
        current = this.slices[sliceCount - 1];
        final float angle = current.direction;
        this.trail.addPoint(current.x + (-(float) Math.sin(angle) * this.cutWidth), current.y
                + ((float) Math.cos(angle) * this.cutWidth), total);
        this.trail.upload();
        this.trail.draw(ctx);
    }

    public void setListener(SliceListener listener) {
        // null falls back to BladeTrail.NONE, so the listener is never null when called.
        if (listener == null) {
            this.listener = BladeTrail.NONE;
        } else {
            this.listener = listener;
        }
    }

    /**
     * An expired cut is marked in processCuts and returned to the pool by removeFinished in the
     * same update.
     */
    public void update(FruitGame game) {
        processCuts(game);
        removeFinished(game);
        this.listener.onFrame(game);
    }

    /**
     * Rotates shapeAxis by rotation about spinAxis and compares it with the cut's unit direction
     * in the xy plane. Below a cross product length of 0.001 the two are treated as parallel and
     * only that first rotation is used; otherwise the stack also turns by asin(len) about the
     * normalised cross axis, negated when the dot product is negative. Both branches pass the
     * current matrix and m to the same helper and release axisCopy, cross and sliceAxis, plus axis
     * in the second branch. Returns whether the dot product was negative.
     */
    public boolean computeCut(Vector3 spinAxis, float rotation, Vector3 shapeAxis, float cutDirection, double[] m) {
        final MatrixStack s = this.scratchMatrix;
        final MatrixPool pool = MatrixPool.instance;
        s.loadIdentity();
        s.rotate(rotation, spinAxis);
        final Vector3 axisCopy = s.transform(shapeAxis);
        final Vector3 sliceAxis =
                pool.obtainVector(Math.cos(cutDirection),
                        Math.sin(cutDirection), 0);
        final Vector3 cross = axisCopy.cross(sliceAxis), axis;
        boolean flip = axisCopy.dot(sliceAxis) < 0;
        double len = cross.length();
        if (len < 0.001) {
            b.a.a_2.a(s.getCurrent(), m);
            pool.releaseVector(axisCopy);
            pool.releaseVector(cross);
            pool.releaseVector(sliceAxis);
        } else {
            if (flip) {
                Vector3.scale(cross, -1.0);
            }
            axis = cross.normalized();
            float angle = (float) Math.asin(len);
            s.rotate((double) angle, axis);
            b.a.a_2.a(s.getCurrent(), m);
            pool.releaseVector(sliceAxis);
            pool.releaseVector(axis);
            pool.releaseVector(axisCopy);
            pool.releaseVector(cross);
        }
        return flip;
    }

    public void clearSlices() {
        synchronized (this.pendingSlices) {
            Iterator<Cut> iter = pendingSlices.iterator();
            Cut slice;
            while (iter.hasNext()) {
                (slice = iter.next()).active = false;
                iter.remove();
                slice.release();
            }
        }
    }

    public void drawTrail(RenderContext ctx) {
        draw(ctx);
    }

    public void processCuts(FruitGame game) {
        FruitInfo[] fruits = this.fruits;
        Cut slice, slices[] = this.recentSlices;
        int fruitCount, prev = -1, sliceCount = copyPendingSlices(slices);
        final long currentTime = game.getCurrentTime();
        // deactivate slices older than sliceLifetimeNanos; they sit at the front
        for (int i = 0; i < sliceCount; ++i) {
            if (((currentTime - (slice = slices[i]).time) > FruitConstants.sliceLifetimeNanos)) {
                prev = i;
                slice.active = false;
            } else {
                break;
            }
        }
        fruitCount = this.spawner.collectFruits(fruits);
        resetFruits(fruits, fruitCount);
        if (!this.stopped) {
            // Drops the expired prefix from the local snapshot only; the queue itself is cleaned
            // by removeFinished. With prev = -1 nothing moves.
            System.arraycopy(slices, prev + 1, slices, 0, sliceCount - prev - 1);
            sliceCount = (sliceCount - prev - 1);
            if (sliceCount == 0) {
                // While no live cuts remain a new trail texture is picked every update, so a
                // stroke keeps whichever texture was picked last before its first cut.
                pickTrailTexture();
            } else {
                // only the newest slices (at most four) get shapes and are tested
                int last = -1;
                // last = max(-1, sliceCount - 5): with 6 cuts last is 1 and indices 5 down to 2
                // are used; with 3 cuts last is -1 and all three are used. shapes[0] holds the
                // newest cut.
                if (sliceCount - 5 >= -1) {
                    last = sliceCount - 5;
                }
                int index = 0;
                for (int i = (sliceCount - 1); i > last; --i) {
                    buildShape(slices[i], shapes[index]);
                    ++index;
                }
                for (int i = 0; i < fruitCount; ++i) {
                    if (!(this.stopped)) {
                        Cut currentSlice;
                        FruitInfo fruit;
                        // Cuts are tried newest first, and the first hit ends the search for this
                        // fruit.
                        if ((!this.listener.shouldSkip((fruit = fruits[i])) && !fruit.isDead())) {
                            for (int j = (sliceCount - 1); j > last; --j) {
                                if (this.stopped)
                                    break;
                                currentSlice = slices[j];
                                if (fruit.type.cuttable && intersects(fruit, currentSlice)) {
                                    applyCut(fruit, currentSlice);
                                    break;
                                }
                                // Refreshes the fruit's bounds, only when they are active, with
                                // the shared scratch matrix and vectors before the box test.
                                if (fruit.bounds.active) {
                                    fruit.updateSlice(scratchMatrix, scratchVecA, scratchVecB);
                                }
                                // A fruit that missed the circle test, or is not cuttable, can
                                // still be cut when its box overlaps and the finer collide test
                                // passes.
                                if ((overlaps(fruit.bounds, currentSlice))
                                        && ((fruit.collide(this.collider, this.bodyTransform, currentSlice,
                                        this.scratchTransform)))) {
                                    applyCut(fruit, currentSlice);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
