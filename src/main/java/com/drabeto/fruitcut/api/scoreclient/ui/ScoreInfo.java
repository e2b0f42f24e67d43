/*
 * Holds a game mode and a score, exposed through read-only getters.
 */
package com.drabeto.fruitcut.api.scoreclient.ui;

public class ScoreInfo {
    private int mode;
    private int score;

    public int getMode() {
        return mode;
    }

    public int getScore() {
        return score;
    }
}
