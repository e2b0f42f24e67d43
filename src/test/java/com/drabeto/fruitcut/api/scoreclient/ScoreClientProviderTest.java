/*
 * Checks ScoreClientProvider through a ContentResolver under Robolectric, on the table URI ending
 * in /score and on row URIs with an id appended. setUp registers the URI patterns and only then
 * sets the provider up for the authority. The tests add rows through insert, which fills only
 * score_value and mode_id, and cover selection with sorting, update and delete by row, a refused
 * insert on a row URI, and IllegalArgumentException on an unmatched path.
 */
package com.drabeto.fruitcut.api.scoreclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.drabeto.fruitcut.api.scoreclient.data.ScoreContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScoreClientProviderTest {
    private static final Uri SCORES = Uri.parse("content://" + ScoreContract.AUTHORITY + "/score");
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Registers the URI patterns before the provider is set up, so they are in place for the
        // first resolver call.
        ScoreClientProvider.registerUris();
        Robolectric.setupContentProvider(ScoreClientProvider.class, ScoreContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private Uri insert(float score, int mode) {
        ContentValues values = new ContentValues();
        values.put("score_value", score);
        values.put("mode_id", mode);
        return resolver.insert(SCORES, values);
    }

    @Test
    public void insertQueryUpdateDeleteOnTableAndRow() {
        // The first insert into the empty table gets id 1, so the returned URI is the table URI
        // with /1 appended.
        Uri first = insert(120, 0);
        insert(80, 0);
        insert(50, 1);
        assertEquals(SCORES.buildUpon().appendPath("1").build(), first);

        // Two of the three rows have mode 0; sorting by score_value in descending order puts 120
        // ahead of 80.
        Cursor mode0 = resolver.query(SCORES, null, "mode_id=?", new String[]{"0"}, "score_value DESC");
        assertEquals(2, mode0.getCount());
        mode0.moveToFirst();
        assertEquals(120f, mode0.getFloat(mode0.getColumnIndex("score_value")), 0f);

        ContentValues name = new ContentValues();
        name.put("user_name", "ann");
        assertEquals(1, resolver.update(first, name, null, null));
        Cursor row = resolver.query(first, null, null, null, null);
        row.moveToFirst();
        assertEquals("ann", row.getString(row.getColumnIndex("user_name")));

        // Row 1 also meets the mode_id=0 selection, so exactly one row goes, leaving the rows with
        // 80 and 50.
        assertEquals(1, resolver.delete(first, "mode_id=?", new String[]{"0"}));
        assertEquals(2, resolver.query(SCORES, null, null, null, null).getCount());
    }

    @Test
    public void rowUriRefusesInsertAndUnknownUriThrows() {
        // Inserting on a row URI returns null rather than throwing.
        assertNull(resolver.insert(SCORES.buildUpon().appendPath("3").build(), new ContentValues()));
        try {
            resolver.query(Uri.parse("content://" + ScoreContract.AUTHORITY + "/other"), null, null, null, null);
            throw new AssertionError("unknown URI was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
