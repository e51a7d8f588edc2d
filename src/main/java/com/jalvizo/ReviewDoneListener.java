/*
 * Closes the survey with SUCCESS once the review flow launched by ReviewInfoListener completes,
 * whatever its outcome, reaching the activity through the info listener's click listener.
 */
package com.jalvizo;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.jalvizo.survey.SurveyResponse;

class ReviewDoneListener implements OnCompleteListener<Void> {

    final ReviewInfoListener reviewInfoListener;

    ReviewDoneListener(ReviewInfoListener reviewInfoListener) {
        this.reviewInfoListener = reviewInfoListener;
    }

    @Override
    public void onComplete(Task<Void> task) {
        reviewInfoListener.clickListener.activity.finishWithResult(
            SurveyResponse.ResponseStatus.SUCCESS);
    }
}
