package org.pridevan.civilmac;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.pridevan.civilmac.ui.MainActivity;
import org.robolectric.Robolectric;

public class SmokeTest extends AppTestBase {
    @Test
    public void starts() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> CivilMacApplication.getInstance().getCategories() != null);
        System.out.println("drawer items " + a.getResult().getDrawerItems().size());
        System.out.println("title " + a.getToolbar().getTitle());
    }
}
