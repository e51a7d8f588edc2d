package com.jalvizo;

import com.google.android.play.core.tasks.OnFailureListener;
import com.jalvizo.survey.SurveyResponse;

/**
 * Closes the survey with ERROR when the ReviewInfo request fails.
 */
class ReviewFailListener implements OnFailureListener {

    final ReviewClickListener clickListener;

    ReviewFailListener(ReviewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFailure(Exception e) {
        clickListener.activity.finishWithResult(SurveyResponse.ResponseStatus.ERROR);
    }
}
