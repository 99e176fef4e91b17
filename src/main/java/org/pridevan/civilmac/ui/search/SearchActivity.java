/*
 * Opens the base activity with a search flag set on the intent that launched it.
 */
package org.pridevan.civilmac.ui.search;

import android.os.Bundle;

import org.pridevan.civilmac.ui.base.BaseActivity;

public class SearchActivity extends BaseActivity {
    private static final String TAG = SearchActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is written before super.onCreate, so it is already on the intent when the base
        // setup runs.
        getIntent().putExtra("search", true);
        super.onCreate(savedInstanceState);
    }
}
