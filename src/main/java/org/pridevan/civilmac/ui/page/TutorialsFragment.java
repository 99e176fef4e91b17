/*
 * Shows a fixed list of six tutorial entries that are built in code instead of fetched from a
 * service. Only the first page produces items. After adding them, the fragment turns off load-more
 * on the inherited recycler view, so scrolling asks for no further pages.
 */
package org.pridevan.civilmac.ui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.pridevan.civilmac.adapter.BaseAdapter;
import org.pridevan.civilmac.adapter.TutorialAdapter;
import org.pridevan.civilmac.model.Tutorial;
import org.pridevan.civilmac.ui.base.BaseListFragment;

public class TutorialsFragment extends BaseListFragment<Tutorial> {
    private static final String TAG = "TutorialsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setTitle("Tutoriales");
        setDrawerSeleccion(2);

        return view;
    }

    @Override
    protected BaseAdapter<Tutorial> getAdapter() {
        return new TutorialAdapter();
    }

    @Override
    protected void loadData(int page) {
        // A call for any page other than 1 returns without adding anything, so the six entries
        // appear once.
        if(page == 1){
            List<Tutorial> tutorials = new ArrayList<Tutorial>();
            // Ids run from 1 to 6 in display order. The fourth argument is always empty, and the
            // last is a lowercase, hyphenated form of the displayed name.
            tutorials.add(new Tutorial(1, "Etabs",
                    "http://www.site.example/wp-content/uploads/2014/11/etabs1.jpg",
                    "",
                    "etabs"));
            tutorials.add(new Tutorial(2, "Sap2000",
                    "http://www.site.example/wp-content/uploads/2014/11/Sap20000.jpg",
                    "",
                    "sap2000"));
            tutorials.add(new Tutorial(3, "AutoCAD",
                    "http://www.site.example/wp-content/uploads/2014/11/AutoCAD_2015.jpg",
                    "",
                    "autocad"));
            tutorials.add(new Tutorial(4, "Civil 3D",
                    "http://www.site.example/wp-content/uploads/2014/11/civil-3D.jpg",
                    "",
                    "civil-3d"));
            tutorials.add(new Tutorial(5, "Revit",
                    "http://www.site.example/wp-content/uploads/2014/11/revit-2015-splash-screen.jpg",
                    "",
                    "revit"));
            tutorials.add(new Tutorial(6, "Conferencias",
                    "http://www.site.example/wp-content/uploads/2014/11/Bannertutoriales1.jpg",
                    "",
                    "conferencias"));
            // The response is null because no network call was made.
            addItems(tutorials, null, page);
            // Paging is switched off once the complete list is in place, because there is no
            // second page to load.
            mRecyclerView.disableLoadmore();
        }
    }
}
