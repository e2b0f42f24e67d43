/*
 * Builds the table from a content-provider query on the score URI: rows of one mode_id, sorted by
 * score_value from high to low. The title is read from the shared store, so
 * ScoreStoreFactory.getInstance and setNames must have run, with a name for this mode. A banner is
 * added only when ScoreSubmitHelper holds a client.
 */
package com.drabeto.fruitcut.api.scoreclient.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabeto.fruitcut.R;
import com.drabeto.fruitcut.api.scoreclient.data.ScoreContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The local high-score table of the mode in the "mode" extra, best first. The "global",
 * "submit" and "score" extras need nothing more here: a submitted score is already a row.
 */
public class HighScoresActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.high_scores);
        // Without a "mode" extra the screen falls back to mode 0.
        int mode = getIntent().getIntExtra("mode", 0);
        ((TextView) findViewById(R.id.high_scores_title)).setText(ScoreStoreProvider.getInstance().getModeName(mode));

        List<String> rows = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(ScoreContract.SCORE_URI, new String[]{"user_name", "score_value"},
                "mode_id=?", new String[]{String.valueOf(mode)}, "score_value DESC");
        while (cursor.moveToNext()) {
            // The rank is the list size before the add, plus one. The first row read, say ann with
            // 900, becomes "1. ann   900".
            rows.add((rows.size() + 1) + ". " + cursor.getString(0) + "   " + cursor.getLong(1));
        }
        cursor.close();
        ((ListView) findViewById(R.id.high_scores_list)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));

        if (ScoreSubmitHelper.scoreClient != null) {
            ScoreSubmitHelper.scoreClient.attachBanner(this, (LinearLayout) findViewById(R.id.high_scores_banner));
        }
    }
}
