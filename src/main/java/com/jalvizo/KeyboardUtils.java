/*
 * Shows or hides the soft keyboard for one field through the system input method service. Hiding
 * uses the field's window token, while showing targets the field itself, which showFollowUp
 * focuses first.
 */
package com.jalvizo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    static void hideKeyboard(EditText etComment) {
        InputMethodManager imm =
            (InputMethodManager) etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
    }

    static void showKeyboard(EditText etComment) {
        InputMethodManager imm =
            (InputMethodManager) etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etComment, 0);
    }

}
