package org.pridevan.civilmac.ui.post;

import android.os.Bundle;

import org.pridevan.civilmac.ui.base.BaseActivity;

/**
 * Adds nothing over BaseActivity; its "post" extra makes handleIntent show PostFragment.
 */
public class PostActivity extends BaseActivity {
    private static final String TAG = PostActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
