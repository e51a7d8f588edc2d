// Stand-in for Play Core 1.x in-app review, which no registry here serves: only what the survey calls.
package com.google.android.play.core.review;

/**
 * Stand-in: the token that a successful review request hands to launchReviewFlow.
 */
public final class ReviewInfo {

    ReviewInfo() {
    }
}
