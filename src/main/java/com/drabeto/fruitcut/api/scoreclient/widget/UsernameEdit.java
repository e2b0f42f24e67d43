/*
 * An EditText for the player name that writes the name to the shared ScoreStore as it changes.
 * With the hint enabled, a stored name of "me" is shown as inputHint, and inputHint left in the
 * field is saved back as "me". The field starts with no cursor or keyboard; a click calls
 * beginEditing, and losing focus or pressing Enter ends editing and saves. Once recordScore has
 * stored a score, later name changes are also written to that score's record. Only the constructor
 * that takes a boolean installs listeners that act.
 */
package com.drabeto.fruitcut.api.scoreclient.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.drabeto.fruitcut.api.scoreclient.ui.ScoreStore;
import com.drabeto.fruitcut.api.scoreclient.ui.ScoreStoreProvider;

public class UsernameEdit extends EditText {

    /**
     * When true, the placeholder inputHint stands in for the default name "me".
     */
    private boolean showingHint = false;
    /**
     * Stays -1 until recordScore runs; saveName and trySetName use it only when it is >= 0.
     */
    private int recordId = -1;

    /**
     * These three listeners are final, so every constructor must assign them before calling
     * initialize, which registers them.
     */
    private final View.OnFocusChangeListener focusListener;

    private final TextWatcher textWatcher;

    private final OnClickListener clickListener;

    private void initialize(boolean showingHint) {
        this.showingHint = showingHint;

        String username = ScoreStoreProvider.getInstance().getUsername();

        // Example: with showingHint true and stored name "me", the field shows "Tap here to
        // input"; any other stored name is shown as is.
        setText(this.showingHint && username.equals("me") ? inputHint : username);

        // Registered after setText, so setting the initial text does not trigger a save.
        addTextChangedListener(textWatcher);
        setOnFocusChangeListener(focusListener);
        setOnClickListener(clickListener);

        setCursorVisible(false);
        // With the keyboard hidden and the input type set to TYPE_NULL, a tap brings up no
        // keyboard until beginEditing runs.
        setKeyboardVisible(false);
    }

    public UsernameEdit(Context context, boolean showingHint) {
        super(context);
        focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus) {
                    setCursorVisible(false);
                    setKeyboardVisible(false);
                    // Passing true makes an empty name show a toast when the user leaves the
                    // field.
                    saveName(true);
                }
            }
        };
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                beginEditing();
            }
        };
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves on every edit without a toast, so empty text in the middle of typing is
                // skipped silently.
                saveName(false);
            }
        };
        initialize(showingHint);
    }

    // Constructors used from layouts install listeners that do nothing
    public UsernameEdit(Context context, AttributeSet attributes) {
        super(context, attributes);
        focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        };
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        initialize(false);
    }

    public UsernameEdit(Context context) {
        this(context, (AttributeSet)null);
    }

    public UsernameEdit(Context context, AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);
        focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        };
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        initialize(false);
    }

    private void setKeyboardVisible(boolean visible) {
        InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(visible) {
            // TYPE_CLASS_TEXT lets the soft keyboard type into the field; the manager is
            // null-checked before use.
            setInputType(InputType.TYPE_CLASS_TEXT);
            if(inputMethodManager != null) {
                inputMethodManager.showSoftInput(this, 0);
            }

        } else {
            if(inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }

            // TYPE_NULL is set after hiding so a later tap does not reopen the keyboard.
            setInputType(InputType.TYPE_NULL);
        }
    }

    private void saveName(boolean showToastOnEmptyName) {
        ScoreStore store = ScoreStoreProvider.getInstance();
        String enteredUsername = getText().toString().trim();

        // Maps the placeholder back so it is never stored as a name; for example, text "Tap here
        // to input" with the hint on is saved as "me".
        if(showingHint && enteredUsername.equals(inputHint)) {
            enteredUsername = "me";
        } else if(enteredUsername.length() == 0) {
            if(showToastOnEmptyName) {
                Toast.makeText(getContext(), emptyNameHint, Toast.LENGTH_LONG).show();
            }

            // Empty text leaves the stored name unchanged.
            return;
        }

        // Writes only when the name differs from the stored one, and updates the score record only
        // once recordScore has set a non-negative id.
        if(!enteredUsername.equals(store.getUsername())) {
            store.setUsername(enteredUsername);
            if(recordId >= 0) {
                store.saveName(recordId, enteredUsername);
            }
        }
    }

    /**
     * Static, so setEmptyNameHint and setInputHint change the text for every instance at once.
     */
    private static String emptyNameHint = "Name can't be empty";
    private static String inputHint = "Tap here to input";


    // Allows a custom message when the entered name is empty
    public static void setEmptyNameHint(String newHint) {
        emptyNameHint = newHint;
    }

    // Allows custom input hint
    public static void setInputHint(String newHint) {
        inputHint = newHint;
    }

    public void beginEditing() {
        Editable editable = getText();
        // Places the cursor after the existing text.
        setSelection(editable.length());
        setCursorVisible(true);
        setKeyboardVisible(true);

        // Checked before clearing; clearing fires the text watcher, whose saveName sees empty text
        // and returns without a toast.
        boolean isDefaultName = editable.toString().equals(inputHint);
        if(showingHint && isDefaultName) {
            setText("");
        }
    }

    public void recordScore(double score, int mode) {
        ScoreStore store = ScoreStoreProvider.getInstance();
        // The returned id links later name changes made through saveName and trySetName to this
        // score.
        recordId = store.saveScore(score, mode);
    }

    public void setShowingHint(boolean showingHint) {
        // Acts only on a real change; turning the hint off leaves the current text as it is.
        if(this.showingHint != showingHint) {
            this.showingHint = showingHint;

            String username = ScoreStoreProvider.getInstance().getUsername();

            if(this.showingHint && username.equals("me")) {
                // This fires the text watcher, which maps the hint back to "me", the name just
                // read from the store, so nothing is written.
                setText(inputHint);
            }
        }
    }

    // Returns true if a valid name could be set
    public boolean trySetName(String username) {
        // Unlike saveName, this writes even when the name equals the stored one and does not apply
        // the "me" hint mapping.
        username = username.trim();
        boolean successful = true;

        if(username.length() == 0) {
            Toast.makeText(getContext(), emptyNameHint, Toast.LENGTH_LONG).show();
            successful = false;
        } else {
            ScoreStore store = ScoreStoreProvider.getInstance();

            store.setUsername(username);

            if(recordId >= 0) {
                store.saveName(recordId, username);
            }

            // Changing the text also fires the text watcher, which runs saveName with the new
            // text.
            setText(username);
        }

        return successful;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // Enter ends editing; if the field had focus, clearFocus runs the focus listener,
                // which saves and shows a toast on an empty name, and returning true consumes the
                // key.
                setKeyboardVisible(false);
                clearFocus();
                setCursorVisible(false);
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
}
