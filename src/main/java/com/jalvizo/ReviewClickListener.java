package com.jalvizo;

import android.view.View;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

/**
 * Handles the promotion button. It starts the Play in-app review when the rating's category
 * enables it, otherwise it opens the promotion URL. Review listeners reach the activity through
 * this object.
 */
class ReviewClickListener implements View.OnClickListener {

    final NpsResponse response;

    final JalviZoActivity activity;

    ReviewClickListener(JalviZoActivity activity, NpsResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onClick(View v) {
        if (response.useInAppReview()) {
            ReviewManager reviewManager = ReviewManagerFactory.create(activity);
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            // The complete listener runs for success and failure alike. A failed request therefore
            // reaches both listeners, and the failure one acts only if the survey is still open.
            request.addOnCompleteListener(new ReviewInfoListener(this, reviewManager));
            request.addOnFailureListener(new ReviewFailListener(this));
        } else {
            activity.openUrl(response.getUrl());
        }
    }
}
