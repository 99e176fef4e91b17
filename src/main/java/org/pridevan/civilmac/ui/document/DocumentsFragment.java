/*
 * A fixed catalogue of documents shown as a two-column staggered grid in the shared list screen.
 * loadData builds the whole list in memory for page 1 and passes it to addItems with no response,
 * so no network request is made. Load-more is then turned off, which leaves later pages unused.
 */
package org.pridevan.civilmac.ui.document;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.pridevan.civilmac.adapter.BaseAdapter;
import org.pridevan.civilmac.adapter.DocumentAdapter;
import org.pridevan.civilmac.model.Document;
import org.pridevan.civilmac.ui.base.BaseListFragment;

public class DocumentsFragment extends BaseListFragment<Document>{
    private static final String TAG = DocumentsFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitle("Documentos");
        setDrawerSeleccion(4);
        return view;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, scrolling vertically.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected BaseAdapter<Document> getAdapter() {
        return new DocumentAdapter();
    }

    @Override
    protected void loadData(int posicion) {
        // Only page 1 produces items. Refresh also asks for page 1, so it rebuilds the same list,
        // and addItems clears the old one first.
        if(posicion == 1){
            List<Document> documents = new ArrayList<Document>();

            documents.add(new Document(1, "Etabs", "http://www.docs-host.example/wp-content/uploads/2014/11/etabs1.jpg", "", "sample2.pdf"));
            documents.add(new Document(2, "Sap2000", "http://www.docs-host.example/wp-content/uploads/2014/11/Sap20000.jpg", "", "http://fzs.sve-mo.ba/sites/default/files/dokumenti-vijesti/sample.pdf"));
            documents.add(new Document(3, "AutoCAD", "http://www.docs-host.example/wp-content/uploads/2014/11/AutoCAD_2015.jpg", "", "http://www.analysis.im/uploads/seminar/pdf-sample.pdf"));
            documents.add(new Document(4, "Civil 3D", "http://www.docs-host.example/wp-content/uploads/2014/11/civil-3D.jpg", "", "http://www.pdf995.com/samples/pdf.pdf"));
            documents.add(new Document(5, "Revit", "http://www.docs-host.example/wp-content/uploads/2014/11/revit-2015-splash-screen.jpg", "", "https://partners.adobe.com/public/developer/en/xml/AdobeXMLFormsSamples.pdf"));
            documents.add(new Document(6, "Conferencias", "http://www.docs-host.example/wp-content/uploads/2014/11/Bannertutoriales1.jpg", "", "https://www.ets.org/s/gre/pdf/gre_math_review.pdf"));

            // With a null response and a non-empty page, addItems enables load-more, so it is
            // disabled on the next line.
            addItems(documents, null, posicion);
            mRecyclerView.disableLoadmore();
        }
    }
}
