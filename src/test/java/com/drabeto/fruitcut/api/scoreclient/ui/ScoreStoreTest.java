/*
 * Tests ScoreStore, taken from ScoreStoreProvider as the app's setup leaves it, both through the
 * UsernameEdit name field and directly. firstRow joins the table's row count and the first row's
 * column with a colon, so one string checks both how many rows there are and what the first one
 * holds. The first test records a score before any name exists and then sets one; the second saves
 * a name for an id that has no row and makes an insert come back refused.
 */
package com.drabeto.fruitcut.api.scoreclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.drabeto.fruitcut.api.scoreclient.ScoreClientProvider;
import com.drabeto.fruitcut.api.scoreclient.data.ScoreContract;
import com.drabeto.fruitcut.api.scoreclient.widget.UsernameEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The store as Data_GameApplication sets it up, reached through the game-over name field. */
@RunWith(RobolectricTestRunner.class)
public class ScoreStoreTest {

    /**
     * Rows are ordered by _id, so the first row is the oldest; "1:120" reads as one row whose
     * column holds 120.
     */
    static String firstRow(String column) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ScoreContract.SCORE_URI, null, null, null, "_id");
        cursor.moveToFirst();
        String value = cursor.getCount() + ":" + cursor.getString(cursor.getColumnIndex(column));
        cursor.close();
        return value;
    }

    @Test
    public void recordedResultTakesTheNameSetInTheField() {
        UsernameEdit edit = new UsernameEdit(RuntimeEnvironment.getApplication());
        // No name is set yet; the score recorded next ends up as the single row that later carries
        // the name, as the checks below show.
        assertTrue(ScoreStoreProvider.getInstance().needsUsername());
        edit.recordScore(120, 2);

        // A name of only spaces is refused with a toast; the accepted name is stored trimmed.
        assertFalse(edit.trySetName("   "));
        assertEquals("Name can't be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.trySetName(" ann "));

        assertEquals("1:120", firstRow("score_value"));
        assertEquals("1:2", firstRow("mode_id"));
        assertEquals("1:ann", firstRow("user_name"));
        assertFalse(ScoreStoreProvider.getInstance().needsUsername());
    }

    @Test
    public void refusedRowGivesMinusOneAndMissingRowIsLeftAlone() {
        ScoreStore store = ScoreStoreProvider.getInstance();
        store.saveScore(10, 0);
        // Id 99 matches no row, so the only row keeps the default name "me" it got when it was
        // saved.
        store.saveName(99, "bob");
        assertEquals("1:me", firstRow("user_name"));

        // Puts a provider whose insert always returns null in place for the authority, so
        // saveScore gets no row URI back and returns -1.
        ShadowContentResolver.registerProviderInternal(ScoreContract.AUTHORITY, new ScoreClientProvider() {
            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }
        });
        assertEquals(-1, store.saveScore(20, 0));
    }
}
