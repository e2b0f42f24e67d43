/*
 * Tests ScoreSubmitHelper's name dialog and the HighScoresActivity it opens. The first test hands
 * a listener, mode 3 and score 42 to submitScore, then shows a dialog from createNameDialog: a
 * blank name is refused, while a padded one reaches the listener trimmed and starts the activity
 * with those values as extras. The second fills the store, sets a scoreClient lambda that adds one
 * view to the banner container, and checks the list shows one mode's rows, best first. tearDown
 * clears the static scoreClient so the lambda does not reach other tests.
 */
package com.drabeto.fruitcut.api.scoreclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabeto.fruitcut.R;
import com.drabeto.fruitcut.api.scoreclient.widget.NameInputDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScoreSubmitHelperTest {

    @After
    public void tearDown() {
        ScoreSubmitHelper.scoreClient = null;
    }

    @Test
    public void nameDialogRefusesBlankNameThenOpensModeTable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> names = new ArrayList<String>();
        ScoreSubmitHelper.submitScore(activity, null, 3, 42, new NameSubmitListener() {
            @Override
            public void onNameSubmited(String name) {
                names.add(name);
            }
        });
        NameInputDialog dialog = ScoreSubmitHelper.createNameDialog(activity, null);
        dialog.show();
        EditText edit = (EditText) dialog.findViewById(R.id.username_edit);

        edit.setText("  ");
        dialog.findViewById(R.id.dialog_submit_btn).performClick();
        assertEquals("Name can't be empty", ShadowToast.getTextOfLatestToast());
        // While the name is blank, no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        edit.setText(" zoe ");
        dialog.findViewById(R.id.dialog_submit_btn).performClick();
        // The listener receives the trimmed name exactly once.
        assertEquals("[zoe]", names.toString());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HighScoresActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("mode", -1));
        assertTrue(started.getBooleanExtra("submit", false));
        // The score is read back as a double extra even though submitScore was given an int, so
        // the intent stores it as a double.
        assertEquals(42, started.getDoubleExtra("score", 0), 0);
    }

    @Test
    public void highScoresListModeRowsBestFirstWithBanner() {
        ScoreStore store = ScoreStoreProvider.getInstance();
        // Rows saved before setUsername get the name "me" and the row saved after it gets the new
        // name; mode 1 has 50 and 120, while mode 0's 900 must not appear.
        store.saveScore(50, 1);
        store.saveScore(900, 0);
        store.setUsername("ann");
        store.saveScore(120, 1);
        // scoreClient receives the activity and the banner container; this one adds a single plain
        // View, which the child count at the end checks.
        ScoreSubmitHelper.scoreClient = (activity, container) -> container.addView(new View(activity));

        Intent intent = new Intent().putExtra("mode", 1).putExtra("global", true);
        HighScoresActivity activity = Robolectric.buildActivity(HighScoresActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.high_scores_list);
        assertEquals(2, list.getAdapter().getCount());
        // List items read as rank, a dot, the name, three spaces and the score, with 120 ranked
        // above 50.
        assertEquals("1. ann   120", list.getAdapter().getItem(0));
        assertEquals("2. me   50", list.getAdapter().getItem(1));
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.high_scores_banner)).getChildCount());
    }
}
