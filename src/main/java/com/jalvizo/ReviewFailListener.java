package com.jalvizo;

import com.google.android.play.core.tasks.OnFailureListener;
import com.jalvizo.survey.SurveyResponse;

/**
 * Closes the survey with ERROR when the ReviewInfo request fails, unless the complete listener's
 * fallback to the promotion link has already closed it.
 */
class ReviewFailListener implements OnFailureListener {

    final ReviewClickListener clickListener;

    ReviewFailListener(ReviewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFailure(Exception e) {
        if (!clickListener.activity.isFinishing()) {
            clickListener.activity.finishWithResult(SurveyResponse.ResponseStatus.ERROR);
        }
    }
}
