/*
 * A dialog without a title bar that shows the name-entry layout. It lets a caller attach the
 * handler for its submit button and reports back-key releases to an optional CancelListener.
 */
package com.drabeto.fruitcut.api.scoreclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.drabeto.fruitcut.R;

public class NameInputDialog extends Dialog {

    public NameInputDialog(Context context) {
        super(context, R.style.Theme_Dialog_NoTitle);
        // The content view is set here so findViewById in setSubmitListener works right after
        // construction.
        initLayout();
    }

    /**
     * Null when built with the one-argument constructor; onKeyUp then skips the callback.
     */
    private CancelListener backListener;

    public NameInputDialog(Context context, CancelListener cancelListener) {
        this(context);
        backListener = cancelListener;
    }
    private void initLayout(){
    	setContentView(R.layout.dialog_input_name);
    }

    /**
     * Sets the action run when the "Submit" button is clicked.
     * The listener must also be a {@link View.OnClickListener}.
     */
    public void setSubmitListener(DialogInterface.OnClickListener l) {
        ImageButton submitBtn = (ImageButton) findViewById(R.id.dialog_submit_btn);
        submitBtn.setOnClickListener((View.OnClickListener) l);
    }

    @Override
    public boolean onKeyUp(int code, android.view.KeyEvent event) {
        switch(code) {
            case KeyEvent.KEYCODE_BACK:
                if(backListener != null) {
                    backListener.onCancel();
                }
        }

        // The key still reaches Dialog after the callback, so the default back handling also runs.
        return super.onKeyUp(code, event);
    }
    
}
