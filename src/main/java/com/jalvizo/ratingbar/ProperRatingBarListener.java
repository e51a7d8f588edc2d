/*
 * Callback that ProperRatingBar calls after storing a tapped score.
 */
package com.jalvizo.ratingbar;

/**
 * Told when the user taps a tick of the bar.
 */
public interface ProperRatingBarListener {

    void onRatingPicked(ProperRatingBar view);

}
