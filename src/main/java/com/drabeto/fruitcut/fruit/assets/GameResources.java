package com.drabeto.fruitcut.fruit.assets;

import android.content.res.Resources;

/**
 * Where the game's textures are read from: the activity's resources, handed to the game.
 */
public class GameResources {
	private Resources resources;

	public void init(Resources res) {
		this.resources = res;
	}
}
