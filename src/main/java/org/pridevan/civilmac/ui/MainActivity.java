/*
 * Activity that marks its launch intent with a "main" extra before the base onCreate reads it, so
 * the home fragment appears unless an extra that handleIntent checks earlier is present.
 */
package org.pridevan.civilmac.ui;

import android.content.Intent;
import android.os.Bundle;

import org.pridevan.civilmac.ui.base.BaseActivity;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() == null) {
            setIntent(new Intent());
        }
        getIntent().putExtra("main", true);
        super.onCreate(savedInstanceState);
    }

}
