/*
 * Application that installs MultiDex when the base context is attached and again in onCreate. It
 * then gives the shared ScoreStore the four mode names and mode 15, and sets the username input
 * hint before any activity runs.
 */
package com.drabeto.fruitcut.fruit;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.drabeto.fruitcut.api.scoreclient.ui.ScoreStore;
import com.drabeto.fruitcut.api.scoreclient.ui.ScoreStoreFactory;
import com.drabeto.fruitcut.api.scoreclient.widget.UsernameEdit;

public class Data_GameApplication extends Application {
    public static final String[] modeNames = new String[]{"Classic", "Time", "Pipeline", "One Shot"};

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        ScoreStore scoreStore = ScoreStoreFactory.getInstance(this);
        scoreStore.setNames(modeNames);
        scoreStore.setMode(15);
        UsernameEdit.setInputHint("");
    }
}
