// Stand-in for Play Core 1.x tasks, which no registry here serves: only what the survey calls.
package com.google.android.play.core.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
