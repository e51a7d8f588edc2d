/*
 * Handles the ReviewInfo request started by ReviewClickListener. On success it launches the review
 * flow over the survey activity, and ReviewDoneListener closes the survey when that flow
 * completes; on failure it opens the promotion link instead.
 */
package com.jalvizo;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

class ReviewInfoListener implements OnCompleteListener<ReviewInfo> {

    final ReviewManager reviewManager;

    final ReviewClickListener clickListener;

    ReviewInfoListener(ReviewClickListener clickListener, ReviewManager reviewManager) {
        this.clickListener = clickListener;
        this.reviewManager = reviewManager;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // getResult is read only after isSuccessful, since a failed task has no result to
            // give.
            Task<Void> flow = reviewManager.launchReviewFlow(clickListener.activity, task.getResult());
            flow.addOnCompleteListener(new ReviewDoneListener(this));
        } else {
            // Falls back to the configured promotion link
            clickListener.activity.openUrl(clickListener.response.getUrl());
        }
    }
}
