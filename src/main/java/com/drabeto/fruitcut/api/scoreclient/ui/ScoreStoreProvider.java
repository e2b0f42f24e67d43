package com.drabeto.fruitcut.api.scoreclient.ui;

/**
 * Hands out the store that ScoreStoreFactory made for the application; null before that.
 */
public class ScoreStoreProvider {
    static LocalScoreStore instance;

    public static ScoreStore getInstance() {
        return instance;
    }
}
