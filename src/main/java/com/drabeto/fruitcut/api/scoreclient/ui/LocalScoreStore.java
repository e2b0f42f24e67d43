package com.drabeto.fruitcut.api.scoreclient.ui;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.drabeto.fruitcut.api.scoreclient.data.ScoreContract;

/**
 * Scores and names are rows in ScoreClientProvider's score table; the user name is kept in the
 * private preferences file "scoreclient", "me" until a name is given.
 */
class LocalScoreStore implements ScoreStore {
    final Context context;
    private final SharedPreferences preferences;
    private String[] names;
    private int mode;

    LocalScoreStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("scoreclient", Context.MODE_PRIVATE);
    }

    @Override
    public String getUsername() {
        return preferences.getString("user_name", "me");
    }

    @Override
    public void setUsername(String username) {
        preferences.edit().putString("user_name", username).commit();
    }

    @Override
    public int saveScore(double score, Integer mode) {
        return saveScoreWithMode(score, mode, 0);
    }

    /**
     * The row takes the current user name. Returns the row id, or -1 when the provider refused
     * the row. The score table has no column for origin.
     */
    @Override
    public int saveScoreWithMode(double score, Integer mode, int origin) {
        ContentValues values = new ContentValues();
        values.put("score_value", score);
        values.put("mode_id", mode);
        values.put("user_name", getUsername());
        Uri row = context.getContentResolver().insert(ScoreContract.SCORE_URI, values);
        return row == null ? -1 : (int) ContentUris.parseId(row);
    }

    @Override
    public void saveName(int recordId, String name) {
        ContentValues values = new ContentValues();
        values.put("user_name", name);
        context.getContentResolver().update(ContentUris.withAppendedId(ScoreContract.SCORE_URI, recordId), values, null, null);
    }

    @Override
    public void setNames(String[] names) {
        this.names = names;
    }

    @Override
    public String getModeName(int mode) {
        return names[mode];
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * A name is asked for until the placeholder "me" is replaced.
     */
    @Override
    public boolean needsUsername() {
        return getUsername().equals("me");
    }
}
