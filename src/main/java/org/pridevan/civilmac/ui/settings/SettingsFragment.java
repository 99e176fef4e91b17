package org.pridevan.civilmac.ui.settings;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import org.pridevan.civilmac.R;

/**
 * The "show_notifications" switch, kept in the default SharedPreferences that
 * NotificationService reads.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
    }
}
