// Stand-in for Play Core 1.x in-app review, which no registry here serves: only what the survey calls.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.tasks.Task;

/**
 * Stand-in: the review request fails when the Play Store app (com.android.vending) is not
 * installed and succeeds when it is; the review flow completes at once.
 */
public class ReviewManagerFactory {

    public static ReviewManager create(final Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                try {
                    context.getPackageManager().getPackageInfo("com.android.vending", 0);
                    return new Task<>(new ReviewInfo(), null);
                } catch (PackageManager.NameNotFoundException e) {
                    return new Task<>(null, e);
                }
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                // Both arguments are ignored here, whereas Play Core launches the review sheet
                // from them.
                return new Task<>(null, null);
            }
        };
    }
}
