package com.drabeto.fruitcut.api.scoreclient.data;

import android.net.Uri;

/**
 * Names the score provider: its authority is the one the manifest registers.
 */
public final class ScoreContract {
    public static final String AUTHORITY = "com.drabeto.fruitcut.scoreclient";
    public static final Uri SCORE_URI = Uri.parse("content://" + AUTHORITY + "/score");

    private ScoreContract() {
    }
}
