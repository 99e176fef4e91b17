/*
 * Adds nothing to BaseActivity: onCreate only calls the superclass, and TAG holds the class name.
 */
package org.pridevan.civilmac.ui.document;

import android.os.Bundle;

import org.pridevan.civilmac.ui.base.BaseActivity;

public class DocumentActivity extends BaseActivity {
    private static final String TAG = DocumentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
