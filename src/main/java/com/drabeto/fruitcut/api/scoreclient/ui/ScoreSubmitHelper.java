/*
 * Drives score submission. submitScore stores the listener, mode and score in static fields. It
 * then either asks the activity to show the name dialog or, when no username is needed, notifies
 * the listener with a null name and opens HighScoresActivity at once. In the dialog path,
 * createNameDialog wires a SubmitClickListener that later reads those same static fields, so
 * submitScore must run before the submit button is clicked. Both paths start HighScoresActivity
 * with the same three extras.
 */
package com.drabeto.fruitcut.api.scoreclient.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.drabeto.fruitcut.R;
import com.drabeto.fruitcut.api.scoreclient.ScoreClient;
import com.drabeto.fruitcut.api.scoreclient.widget.CancelListener;
import com.drabeto.fruitcut.api.scoreclient.widget.NameInputDialog;

public class ScoreSubmitHelper {

    /**
     * Shared between submitScore and SubmitClickListener; each submitScore call overwrites the
     * values left by the previous one.
     */
    private static NameSubmitListener submitListener;
    private static int mode;
    private static double score;

    public static ScoreClient scoreClient = null;


    /**
     * The EditText can be looked up right after construction because NameInputDialog sets its
     * content view in its constructor.
     */
    public static NameInputDialog createNameDialog(Activity activity, CancelListener cancelListener) {
        final NameInputDialog nameInputDialog = new NameInputDialog(activity, cancelListener);

        EditText nameEdit = (EditText)nameInputDialog.findViewById(R.id.username_edit);

        SubmitClickListener submitListener = new SubmitClickListener(nameEdit, activity);
        nameInputDialog.setSubmitListener(submitListener);

        return nameInputDialog;
    }

    public static void submitScore(Activity activity, ScoreClient client, int mode, double score, NameSubmitListener listener) {
       
    	// Stored before branching so the dialog's click handler, which runs later, sees this
    	// call's client, listener, mode and score.
    	scoreClient = client;
    	submitListener = listener;
    	ScoreSubmitHelper.mode = mode;
    	ScoreSubmitHelper.score = score;
    	
        // When a username is still needed, the submission is finished later in
        // SubmitClickListener.onClick instead of here.
        if(ScoreStoreProvider.getInstance().needsUsername()) {
            try {
                // 1111 is the id of the name input dialog
                activity.showDialog(1111);
            } catch (Exception e) {
            }
        } else {
        	if(submitListener != null){
        		// A null name marks the path where no name was asked for.
        		submitListener.onNameSubmited(null);
        	}else{
        		System.err.println("listener is null!!!!");
        	}
            // Extras are mode as int, submit as true and score as double; the click handler builds
            // an identical intent.
            Intent highScoreIntent = new Intent(activity, HighScoresActivity.class);
            highScoreIntent.putExtra("mode", mode);
            highScoreIntent.putExtra("submit", true);
            highScoreIntent.putExtra("score", score);

            activity.startActivity(highScoreIntent);
        }
    }

    /**
     * Click listener for the submit button of the name dialog.
     *
     * A blank name keeps the dialog open and shows a toast explaining why
     * the name can't be used.
     */
    static class SubmitClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

        private final EditText nameEdit;
        private final Activity activity;

        SubmitClickListener(EditText nameEdit, Activity activity) {
            this.nameEdit = nameEdit;
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dialog-button clicks reuse the view handler; the view argument is never read there,
            // so null is passed.
            onClick((View) null);
        }

        @Override
        public void onClick(View v) {
            // Trimmed, so a name of only spaces counts as empty and keeps the dialog open.
            String name = nameEdit.getText().toString().trim();
            if(name.length() == 0) {
                Toast.makeText(activity, "Name can't be empty", Toast.LENGTH_LONG).show();
            } else {
            	if(submitListener != null){
            		submitListener.onNameSubmited(name);
            	}else{
            		System.err.println("listener is null!!!!");
            	}
                Intent highScoreIntent = new Intent(activity, HighScoresActivity.class);
                highScoreIntent.putExtra("mode", mode);
                highScoreIntent.putExtra("submit", true);
                highScoreIntent.putExtra("score", score);

                activity.startActivity(highScoreIntent);

                // Reached only after a non-empty name, using the same dialog id that submitScore
                // showed.
                try {
                    activity.dismissDialog(1111);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        }
    }
}
