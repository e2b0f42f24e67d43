package com.drabeto.fruitcut.api.scoreclient.ui;

import android.content.Context;

/**
 * Makes the one store of the application; ScoreStoreProvider hands out the same one.
 */
public class ScoreStoreFactory {

    public static synchronized ScoreStore getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A new application (a new process) gets its own store.
        if (ScoreStoreProvider.instance == null || ScoreStoreProvider.instance.context != application) {
            ScoreStoreProvider.instance = new LocalScoreStore(application);
        }
        return ScoreStoreProvider.instance;
    }
}
