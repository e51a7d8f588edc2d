/*
 * Parses colour strings and tints an EditText's selection highlight and, where the platform
 * allows, its cursor in place.
 */
package com.jalvizo;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;

public class StyleUtils {

    /**
     * Parses a colour such as "#3366ff". An unparsable string throws IllegalArgumentException.
     */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    /**
     * Tints the text cursor and the selection highlight of the field. The cursor drawable can be
     * read only from API 29 on; older versions keep their cursor colour.
     */
    static void tintEditText(EditText editText, int color) {
        // The highlight gets the colour blended with white through ThemeColors rather than the
        // colour itself.
        editText.setHighlightColor(ThemeColors.blendColors(color, Color.WHITE, 0.6f));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursor = editText.getTextCursorDrawable();
            // A field can lack a cursor drawable, in which case the getter returns null and only
            // the highlight changes.
            if (cursor != null) {
                cursor.setTint(color);
            }
        }
    }

}
