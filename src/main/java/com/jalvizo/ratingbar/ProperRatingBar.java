/*
 * A horizontal row of eleven equal-width TextViews serves as a 0 to 10 score picker. The ticks are
 * built once in the constructor. After that, every setter only updates a field and calls
 * updateTicks, which redraws all ticks from the shared rating, mode and colour fields. A tap
 * stores its score through setRating first and then notifies the listener, so the listener always
 * reads the new rating.
 */
package com.jalvizo.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An NPS bar of 11 ticks, 0 to 10. The rating is -1 until a tick is picked. Ticks up to the
 * rating are drawn in the selected colour, the others in the normal colour; symbols take the
 * symbolic tick colours instead, picked ones on the selected text colour.
 */
public class ProperRatingBar extends LinearLayout {

    private static final int TICKS = 11;

    private static final String SYMBOL = "\u2605";

    /**
     * Any value below 0 leaves every tick unselected; setRating makes no range check.
     */
    private int rating = -1;

    private boolean symbolic;

    private int textNormalColor = Color.GRAY;

    private int textSelectedColor = Color.BLACK;

    private int symbolicTickColor = Color.GRAY;

    private int symbolicTickSelectedColor = Color.BLACK;

    private ProperRatingBarListener listener;

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TICKS; i++) {
            // Each click listener keeps its own copy of the loop index as the score it picks.
            final int score = i;
            TextView tick = new TextView(context);
            tick.setGravity(Gravity.CENTER);
            tick.setPadding(0, 24, 0, 24);
            tick.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The redraw happens before the listener runs, so getRating inside
                    // onRatingPicked already returns this score.
                    setRating(score);
                    if (listener != null) {
                        listener.onRatingPicked(ProperRatingBar.this);
                    }
                }
            });
            // Width 0 with weight 1 splits the bar's width evenly across the eleven ticks.
            addView(tick, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Draws the first state: numbers 0 to 10, none selected.
        showNumbers();
    }

    public void setListener(ProperRatingBarListener listener) {
        this.listener = listener;
    }

    public int getRating() {
        return rating;
    }

    /**
     * Picks the tick without telling the listener.
     */
    public void setRating(int rating) {
        this.rating = rating;
        updateTicks();
    }

    public void showNumbers() {
        symbolic = false;
        updateTicks();
    }

    public void showSymbols() {
        symbolic = true;
        updateTicks();
    }

    public void setCustomTextNormalColor(int color) {
        textNormalColor = color;
        updateTicks();
    }

    public void setCustomTextSelectedColor(int color) {
        textSelectedColor = color;
        updateTicks();
    }

    public void setSymbolicTickNumberColor(int color) {
        symbolicTickColor = color;
        updateTicks();
    }

    public void setSymbolicTickNumberSelectedColor(int color) {
        symbolicTickSelectedColor = color;
        updateTicks();
    }

    private void updateTicks() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tick = (TextView) getChildAt(i);
            // Selection fills from the left: rating 3 selects ticks 0 to 3, rating -1 selects
            // none, and rating 10 selects all eleven.
            boolean selected = i <= rating;
            // a picked symbol takes the selected text colour behind it, so that it shows
            tick.setBackgroundColor(symbolic && selected ? textSelectedColor : Color.TRANSPARENT);
            if (symbolic) {
                tick.setText(SYMBOL);
                tick.setTextColor(selected ? symbolicTickSelectedColor : symbolicTickColor);
            } else {
                tick.setText(String.valueOf(i));
                tick.setTextColor(selected ? textSelectedColor : textNormalColor);
            }
        }
    }
}
