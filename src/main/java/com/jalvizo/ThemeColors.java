/*
 * Derives the survey's colours from the widget's three colour strings. Plain getters return one
 * parsed colour as is, and the others mix two of them with blendColors at 0.4. Each call parses
 * again from the widget it holds.
 */
package com.jalvizo;

import android.graphics.Color;

import com.jalvizo.survey.WidgetConfig;

public class ThemeColors {

    WidgetConfig widget;

    ThemeColors(WidgetConfig widget) {
        this.widget = widget;
    }

    /**
     * Mixes each RGB channel linearly and truncates; alpha is dropped, so the result is opaque.
     * Example: red 255 and 0 at amount 0.4 gives 255 × 0.6 + 0 × 0.4 = 153.
     */
    public static int blendColors(int color1, int color2, final float amount) {
        final float inverse = 1.0f - amount;
        return Color.rgb((int) (Color.red(color1) * inverse + Color.red(color2) * amount),
            (int) (Color.green(color1) * inverse + Color.green(color2) * amount),
            (int) (Color.blue(color1) * inverse + Color.blue(color2) * amount));
    }

    public int getSelectedTextColor() {
        return StyleUtils.parseColor(widget.primaryColor);
    }

    public int getSelectedTickColor() {
        return StyleUtils.parseColor(widget.backgroundColor);
    }

    public int getSymbolicTickColor() {
        return StyleUtils.parseColor(widget.foregroundColor);
    }

    public int getBackgroundColor() {
        // getBackgroundColor and getNormalTextColor give the same mix, 60% background and 40%
        // primary.
        return blendColors(StyleUtils.parseColor(widget.backgroundColor), StyleUtils.parseColor(widget.primaryColor), 0.4f);
    }

    public int getLabelColor() {
        return blendColors(StyleUtils.parseColor(widget.foregroundColor), StyleUtils.parseColor(widget.backgroundColor), 0.4f);
    }

    public int getInputTextColor() {
        return StyleUtils.parseColor(widget.foregroundColor);
    }

    public int getAccentTextColor() {
        return blendColors(StyleUtils.parseColor(widget.foregroundColor), StyleUtils.parseColor(widget.backgroundColor), 0.4f);
    }

    public int getNormalTextColor() {
        return blendColors(StyleUtils.parseColor(widget.backgroundColor), StyleUtils.parseColor(widget.primaryColor), 0.4f);
    }

}
