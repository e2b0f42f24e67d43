/*
 * Builds one texture set of 167 named image regions: whole fruits, sparks, juice splashes,
 * flying-juice animation frames, slice and scratch effects, and interface art. The constructor
 * only forwards its arguments to TextureSet. loadSprites builds the region array in a fixed order,
 * passes it to loadRegions to attach filtering parameters, and then hands it to setRegions.
 * getTexture reads a region back by its position in that array. The static int arrays are lists of
 * those positions for each animation, and two shared TextureParams objects, set up once at class
 * load, supply the filtering.
 */
package com.drabeto.fruitcut.fruit;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.drabeto.fruitcut.a.texture.TextureParams;
import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.a.texture.TextureSet;

public class FruitSpriteSheet extends TextureSet {
	/**
	 * Static, so it is one value shared by every FruitSpriteSheet, and any write to it is seen by
	 * all of them.
	 */
	public static float scale = 64;

	/**
	 * Each list indexes the loadSprites array directly: adding, removing or moving any region
	 * before index 95 shifts every frame it points at. For example, sparkFrames {3, 4, 5} is
	 * huohua_01 to huohua_03.
	 */
	public static final int[] sparkFrames = {3, 4, 5};
	public static final int[] juiceBoluoFrames = {6, 7, 8};
	/**
	 * Positions 10 to 20 hold juice_fly_boluo_01 to _11, so the _00 frame at position 9 is not
	 * among these frames.
	 */
	public static final int[] flyBoluoFrames = {10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
	/**
	 * Positions 22 to 32 hold juice_fly_green_01 to _11, so the _00 frame at position 21 is left
	 * out, as with the boluo list.
	 */
	public static final int[] flyGreenFrames = {22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};
	/**
	 * Positions 33 to 44 cover all twelve juice_fly_kiwifruit frames, _01 to _12, since that set
	 * has no _00 frame.
	 */
	public static final int[] flyKiwifruitFrames = {33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44};
	/**
	 * Positions 45 to 56 cover juice_fly_red_01 to _12.
	 */
	public static final int[] flyRedFrames = {45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56};
	/**
	 * Positions 58 to 68 hold juice_fly_white_01 to _11, so the _00 frame at position 57 is left
	 * out.
	 */
	public static final int[] flyWhiteFrames = {58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68};
	/**
	 * Positions 69 to 80 cover juice_fly_yellow_01 to _12.
	 */
	public static final int[] flyYellowFrames = {69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80};
	/**
	 * The juice lists point at the juice_*_1/_4/_5 triples at indices 81 to 95 (green, kiwifruit,
	 * red, white, yellow in order).
	 */
	public static final int[] juiceGreenFrames = {81, 82, 83};
	public static final int[] juiceRedFrames = {87, 88, 89};
	public static final int[] juiceWhiteFrames = {90, 91, 92};
	/**
	 * Declared after the red and white lists, but its positions 84 to 86 fall between green and
	 * red in the array, so declaration order here says nothing about array order.
	 */
	public static final int[] juiceKiwifruitFrames = {84, 85, 86};
	public static final int[] juiceYellowFrames = {93, 94, 95};

	public FruitSpriteSheet(Resources res, String path, int count) {
		// Only the three arguments are forwarded, so the regions are built when loadSprites is
		// called, not here.
		super(res, path, count);
	}

	/**
	 * index is a position in the loadSprites array. For example, getTexture(sparkFrames[0]) is
	 * getTexture(3), which returns the huohua_01 region.
	 */
	public TextureRegion getTexture(int index) {
		return getRegion(index);
	}
	
	/**
	 * The order of entries is the contract: every frame list above and every hard-coded position
	 * in loadRegions depends on it.
	 */
	public void loadSprites() {
		// In every entry the third and fourth numbers are the smallest powers of two not below the
		// first and second, for example alarm 296x65 beside 512x128 and game_background 480x320
		// beside 512x512. Seven entries take two extra numbers, always 1 followed by 2, 10 or 11.
		TextureRegion[] tt = {
		new TextureRegion("blackboon.png",256,256,256,256),
		new TextureRegion("boluo.png",256,256,256,256),
		new TextureRegion("caomei.png",256,256,256,256),
		new TextureRegion("huohua_01.png",256,256,256,256),
		new TextureRegion("huohua_02.png",256,256,256,256),
		new TextureRegion("huohua_03.png",256,256,256,256),	
		new TextureRegion("juice_boluo_1.png",64,64,64,64),
		new TextureRegion("juice_boluo_4.png",128,128,128,128),
		new TextureRegion("juice_boluo_5.png",128,128,128,128),
		new TextureRegion("juice_fly_boluo_00.png",128,128,128,128),
		new TextureRegion("juice_fly_boluo_01.png",128,128,128,128),
		new TextureRegion("juice_fly_boluo_02.png",128,128,128,128),
		new TextureRegion("juice_fly_boluo_03.png",128,128,128,128),
		new TextureRegion("juice_fly_boluo_04.png",128,128,128,128),
		new TextureRegion("juice_fly_boluo_05.png",128,128,128,128),
		new TextureRegion("juice_fly_boluo_06.png",128,128,128,128),
		new TextureRegion("juice_fly_boluo_07.png",128,128,128,128),
		new TextureRegion("juice_fly_boluo_08.png",128,128,128,128),
		new TextureRegion("juice_fly_boluo_09.png",128,128,128,128),
		new TextureRegion("juice_fly_boluo_10.png",128,128,128,128),
		new TextureRegion("juice_fly_boluo_11.png",128,128,128,128),
		new TextureRegion("juice_fly_green_00.png",128,128,128,128),
		new TextureRegion("juice_fly_green_01.png",128,128,128,128),
		new TextureRegion("juice_fly_green_02.png",128,128,128,128),
		new TextureRegion("juice_fly_green_03.png",128,128,128,128),
		new TextureRegion("juice_fly_green_04.png",128,128,128,128),
		new TextureRegion("juice_fly_green_05.png",128,128,128,128),
		new TextureRegion("juice_fly_green_06.png",128,128,128,128),
		new TextureRegion("juice_fly_green_07.png",128,128,128,128),
		new TextureRegion("juice_fly_green_08.png",128,128,128,128),
		new TextureRegion("juice_fly_green_09.png",128,128,128,128),
		new TextureRegion("juice_fly_green_10.png",128,128,128,128),
		new TextureRegion("juice_fly_green_11.png",128,128,128,128),
		new TextureRegion("juice_fly_kiwifruit_01.png",128,128,128,128),
		new TextureRegion("juice_fly_kiwifruit_02.png",128,128,128,128),
		new TextureRegion("juice_fly_kiwifruit_03.png",128,128,128,128),
		new TextureRegion("juice_fly_kiwifruit_04.png",128,128,128,128),
		new TextureRegion("juice_fly_kiwifruit_05.png",128,128,128,128),
		new TextureRegion("juice_fly_kiwifruit_06.png",128,128,128,128),
		new TextureRegion("juice_fly_kiwifruit_07.png",128,128,128,128),
		new TextureRegion("juice_fly_kiwifruit_08.png",128,128,128,128),
		new TextureRegion("juice_fly_kiwifruit_09.png",128,128,128,128),
		new TextureRegion("juice_fly_kiwifruit_10.png",128,128,128,128),
		new TextureRegion("juice_fly_kiwifruit_11.png",128,128,128,128),
		new TextureRegion("juice_fly_kiwifruit_12.png",128,128,128,128),
		new TextureRegion("juice_fly_red_01.png",128,128,128,128),
		new TextureRegion("juice_fly_red_02.png",128,128,128,128),
		new TextureRegion("juice_fly_red_03.png",128,128,128,128),
		new TextureRegion("juice_fly_red_04.png",128,128,128,128),
		new TextureRegion("juice_fly_red_05.png",128,128,128,128),
		new TextureRegion("juice_fly_red_06.png",128,128,128,128),
		new TextureRegion("juice_fly_red_07.png",128,128,128,128),
		new TextureRegion("juice_fly_red_08.png",128,128,128,128),
		new TextureRegion("juice_fly_red_09.png",128,128,128,128),
		new TextureRegion("juice_fly_red_10.png",128,128,128,128),
		new TextureRegion("juice_fly_red_11.png",128,128,128,128),
		new TextureRegion("juice_fly_red_12.png",128,128,128,128),
		new TextureRegion("juice_fly_white_00.png",128,128,128,128),
		new TextureRegion("juice_fly_white_01.png",128,128,128,128),
		new TextureRegion("juice_fly_white_02.png",128,128,128,128),
		new TextureRegion("juice_fly_white_03.png",128,128,128,128),
		new TextureRegion("juice_fly_white_04.png",128,128,128,128),
		new TextureRegion("juice_fly_white_05.png",128,128,128,128),
		new TextureRegion("juice_fly_white_06.png",128,128,128,128),
		new TextureRegion("juice_fly_white_07.png",128,128,128,128),
		new TextureRegion("juice_fly_white_08.png",128,128,128,128),
		new TextureRegion("juice_fly_white_09.png",128,128,128,128),
		new TextureRegion("juice_fly_white_10.png",128,128,128,128),
		new TextureRegion("juice_fly_white_11.png",128,128,128,128),
		new TextureRegion("juice_fly_yellow_01.png",128,128,128,128),
		new TextureRegion("juice_fly_yellow_02.png",128,128,128,128),
		new TextureRegion("juice_fly_yellow_03.png",128,128,128,128),
		new TextureRegion("juice_fly_yellow_04.png",128,128,128,128),
		new TextureRegion("juice_fly_yellow_05.png",128,128,128,128),
		new TextureRegion("juice_fly_yellow_06.png",128,128,128,128),
		new TextureRegion("juice_fly_yellow_07.png",128,128,128,128),
		new TextureRegion("juice_fly_yellow_08.png",128,128,128,128),
		new TextureRegion("juice_fly_yellow_09.png",128,128,128,128),
		new TextureRegion("juice_fly_yellow_10.png",128,128,128,128),
		new TextureRegion("juice_fly_yellow_11.png",128,128,128,128),
		new TextureRegion("juice_fly_yellow_12.png",128,128,128,128),			
		new TextureRegion("juice_green_1.png",64,64,64,64),
		new TextureRegion("juice_green_4.png",128,128,128,128),
		new TextureRegion("juice_green_5.png",128,128,128,128),
		new TextureRegion("juice_kiwifruit_1.png",64,64,64,64),
		new TextureRegion("juice_kiwifruit_4.png",128,128,128,128),
		new TextureRegion("juice_kiwifruit_5.png",128,128,128,128),
		new TextureRegion("juice_red_1.png",64,64,64,64),
		new TextureRegion("juice_red_4.png",128,128,128,128),
		new TextureRegion("juice_red_5.png",128,128,128,128),
		new TextureRegion("juice_white_1.png",64,64,64,64),
		new TextureRegion("juice_white_4.png",128,128,128,128),
		new TextureRegion("juice_white_5.png",128,128,128,128),
		new TextureRegion("juice_yellow_1.png",64,64,64,64),
		new TextureRegion("juice_yellow_4.png",128,128,128,128),
		new TextureRegion("juice_yellow_5.png",128,128,128,128),
		new TextureRegion("li.png",256,256,256,256),
		new TextureRegion("mihoutao.png",256,256,256,256),
		new TextureRegion("pingguo.png",256,256,256,256),
		new TextureRegion("scratch_shining_long.png",64,256,64,256),
		new TextureRegion("scratch_shining_short.png",64,256,64,256),
		new TextureRegion("slice_body_01.png",64,32,64,32),
		new TextureRegion("slice_body_02.png",64,32,64,32),
		new TextureRegion("slice_body_03.png",64,32,64,32),
		new TextureRegion("slice_body_04.png",64,32,64,32),
		new TextureRegion("slice_body_05.png",64,32,64,32),
		new TextureRegion("slice_body_06.png",64,32,64,32),
		new TextureRegion("xiangjiao.png",256,256,256,256),
		new TextureRegion("xigua.png",256,256,256,256),
		new TextureRegion("xihongshi.png",256,256,256,256),
		new TextureRegion("yezi.png",256,256,256,256),
		new TextureRegion("achivement.png",135,31,256,32),
		new TextureRegion("alarm.png",296,65,512,128),
		new TextureRegion("belt.png",66,65,128,128),
		new TextureRegion("border.png",296,65,512,128),
		new TextureRegion("button_bg_blue.png",76,76,128,128),
		new TextureRegion("button_bg_green.png",110,110,128,128),
		new TextureRegion("button_bg_orange.png",76,76,128,128),
		new TextureRegion("button_bg_red.png",76,76,128,128),
		new TextureRegion("classic.png",89,31,128,32),
		new TextureRegion("combo.png",131,78,256,128),
		new TextureRegion("comingsoon.png",135,31,256,32),
		new TextureRegion("fruitout_tip.png",58,58,64,64),
		new TextureRegion("game_background.jpg",480,320,512,512),	
		new TextureRegion("gameover_score_back.png",343,147,512,256),
		new TextureRegion("help_1.png",275,84,512,128),
		new TextureRegion("help_2.png",342,50,512,64),
		new TextureRegion("help_3.png",488,50,512,64),
		new TextureRegion("highscore.png",135,31,256,32),
		new TextureRegion("icon_apple.png",43,43,64,64),
		new TextureRegion("life.png",67,34,128,64,1,2),
		new TextureRegion("logo.png",252,150,256,256),
		new TextureRegion("mode_select.png",249,62,256,64),
		new TextureRegion("moregames.png",138,27,256,32),
		new TextureRegion("new.png",60,42,64,64),
		new TextureRegion("newbest.png",62,62,64,64),
		new TextureRegion("newgame.png",148,31,256,32),
		new TextureRegion("number_3.png",214,43,256,64,1,10),
		new TextureRegion("number_big.png",214,26,256,32,1,11),
		new TextureRegion("number_small.png",154,19,256,32,1,10),
		new TextureRegion("oneshot.png",120,25,128,32),
		new TextureRegion("pause_button.png",36,36,64,64),
		new TextureRegion("pipeline.png",91,25,128,32),
		new TextureRegion("play.png",89,31,128,32),
		new TextureRegion("points.png",36,13,64,16,1,2),
		new TextureRegion("retry.png",89,31,128,32),
		new TextureRegion("rock_24h.png",135,31,256,32),
		new TextureRegion("scores.png",62,15,64,16),
		new TextureRegion("shuiguo.png",400,43,512,64,1,10),
		new TextureRegion("stage.png",58,18,64,32),
		new TextureRegion("stages.png",62,15,64,16),
		new TextureRegion("start_general.png",253,279,256,512),
		new TextureRegion("submit.png",87,26,128,32),
		new TextureRegion("super_combo.png",131,78,256,128),
		new TextureRegion("task_help1.png",410,58,512,64),
		new TextureRegion("task_levelup.png",289,45,512,64),
		new TextureRegion("task_number.png",213,26,256,32,1,11),
		new TextureRegion("taskborder.png",245,65,256,128),
		new TextureRegion("time_mode.png",89,31,128,32),
		new TextureRegion("timer_green.png",45,50,64,64),
		new TextureRegion("timer_light.png",45,50,64,64),
		new TextureRegion("timer_red.png",45,50,64,64),
		new TextureRegion("tip_best.png",66,21,128,32),
		new TextureRegion("tip_gameover.png",343,86,512,128),
		new TextureRegion("tip_gongrats.png",343,86,512,128),
		new TextureRegion("tip_guide.png",97,97,128,128),
		new TextureRegion("chengzi.png",256,256,256,256),
		};

		// loadRegions runs first so that each region already carries its filter parameters when
		// the array is passed to setRegions.
		loadRegions(tt);
		setRegions(tt);
	}
	
	/**
	 * Both objects are shared by reference. After loadRegions, every region points at one of these
	 * two instances, so changing a field on either one changes the sampling of every region that
	 * uses it.
	 */
	public static TextureParams linearTexture = new TextureParams(), nearestTexture = new TextureParams();
	static {
		// The static initializer runs once when the class loads, before any instance exists, so
		// both parameter sets are filled in before loadRegions can hand them out. Linear filtering
		// blends neighbouring texels when a sprite is scaled.
		linearTexture.magFilter = GLES20.GL_LINEAR;
		linearTexture.minFilter = GLES20.GL_LINEAR;
		// Repeat wrapping is set on both axes for both parameter sets, so texture coordinates
		// outside 0 to 1 wrap around instead of clamping.
		linearTexture.wrapS = GLES20.GL_REPEAT;
		linearTexture.wrapT = GLES20.GL_REPEAT;
		
		// Nearest filtering takes the single closest texel without blending, so scaled edges stay
		// hard instead of being smoothed.
		nearestTexture.magFilter = GLES20.GL_NEAREST;
		nearestTexture.minFilter = GLES20.GL_NEAREST;
		nearestTexture.wrapS = GLES20.GL_REPEAT;
		nearestTexture.wrapT = GLES20.GL_REPEAT;
	}
	
	@Override
	protected void loadRegions(TextureRegion[] tt) {
		int length = tt.length;
		// Every region first gets the linear set, and the few exceptions are then overwritten.
		// Without this pass, regions not in the exception list would keep whatever params
		// TextureRegion starts with.
		for(int i = 0;i<length;i++){
			tt[i].params = linearTexture;
		}
		// game background, belt, slice bodies and timer light use nearest filtering
		tt[123].params = nearestTexture;
		// The positions are fixed offsets into the loadSprites array: 123 is game_background, 113
		// is belt, and 101 to 106 are slice_body_01 to _06. Inserting or removing an entry before
		// any of them moves the nearest filtering onto a different sprite.
		tt[113].params = nearestTexture;
		tt[101].params = nearestTexture;
		tt[102].params = nearestTexture;
		tt[103].params = nearestTexture;
		tt[104].params = nearestTexture;
		tt[105].params = nearestTexture;
		tt[106].params = nearestTexture;
		// Position 160 is timer_light, while its neighbours timer_green at 159 and timer_red at
		// 161 stay linear. An array shorter than 161 entries makes this line throw
		// ArrayIndexOutOfBoundsException.
		tt[160].params = nearestTexture;
	}

}
