/*
 * Adds nothing to BaseActivity: onCreate only calls the superclass, and TAG holds the class name.
 */
package org.pridevan.civilmac.ui.category;

import android.os.Bundle;

import org.pridevan.civilmac.ui.base.BaseActivity;

public class CategoryActivity extends BaseActivity {
    private static final String TAG = CategoryActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
