package com.drabeto.fruitcut.api.scoreclient.widget;

// Notified when the back key is released on the name input dialog
public interface CancelListener {
    /**
     * Called on back-key release, before the dialog's default back handling.
     */
    void onCancel();
}
