/*
 * Checks that SoundPoolManager's background music is playing after playMusic, and is playing again
 * after stopMusic followed by playMusic, so a stopped player can be started again.
 */
package com.drabeto.fruitcut.base;

import static org.junit.Assert.assertTrue;

import com.drabeto.fruitcut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundPoolManagerTest {
    @Test
    public void backgroundMusicPlaysOnStartAndAgainAfterStop() {
        // The media player under Robolectric needs to be told what any data source holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // loadSounds is given a single raw sound, and music is read straight from the manager's
        // field.
        SoundPoolManager sounds = new SoundPoolManager(6, 12);
        sounds.loadSounds(RuntimeEnvironment.getApplication(), new int[]{R.raw.shoot}, "loading/loading_0.png", 6);
        sounds.playMusic();
        assertTrue(sounds.music.isPlaying());
        sounds.stopMusic();
        sounds.playMusic();
        assertTrue(sounds.music.isPlaying());
        // Releases the players so nothing from this test carries over.
        sounds.release();
    }
}
