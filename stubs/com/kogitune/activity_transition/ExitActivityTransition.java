/*
 * Stand-in for the activity-transition library (not served here): exits with no animation.
 */
package com.kogitune.activity_transition;

import android.app.Activity;

public class ExitActivityTransition {

    public void exit(Activity activity) {
        activity.finish();
    }
}
