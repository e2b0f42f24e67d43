package com.drabeto.fruitcut.api.scoreclient.data;

/**
 * Names the score provider: its authority is the one the manifest registers.
 */
public final class ScoreContract {
    public static final String AUTHORITY = "com.drabeto.fruitcut.scoreclient";

    private ScoreContract() {
    }
}
