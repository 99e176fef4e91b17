/*
 * Shows one Document's PDF, cached as a file named from the MD5 of its link in the external cache
 * directory. onCreateView shows a progress dialog and starts LoadFileTask, which copies an asset
 * named by the link into the cache if no cached file exists yet. On the UI thread the task then
 * either displays the cached file or downloads the link into it with Ion, updating the dialog's
 * progress and finishing in loadPDF. A failed or cancelled download shows the empty view instead.
 * The menu action opens the cache file in an external PDF viewer.
 */
package org.pridevan.civilmac.ui.document;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.joanzapata.pdfview.PDFView;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.FontAwesome;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.pridevan.civilmac.R;
import org.pridevan.civilmac.model.Document;
import org.pridevan.civilmac.ui.base.BaseFragment;
import org.pridevan.civilmac.util.Util;

public class DocumentFragment extends BaseFragment{
    private static final String TAG = DocumentFragment.class.getSimpleName();
    /**
     * Set to null in onDestroyView. loadPDF checks it so a late result is not drawn into a
     * destroyed view.
     */
    private PDFView pdfView;
    private MaterialDialog dialog;
    /**
     * Kept so that cancelling the dialog can cancel an ongoing download.
     */
    private Future<File> fileFuture;
    private View emptyView;
    private Document document;
    private File file;
    /**
     * The cache path for this document, shared by the loader task, the download and the
     * open-in-app action.
     */
    private File fileCache;
    private MenuItem item;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document, container, false);
        Bundle bundle = getArguments();
        setTitle("Documento");
        if(bundle.containsKey("title")){
            setTitle(bundle.getString("title"));
        }
        // A view left over from an earlier creation is recycled before the new one replaces it.
        if(pdfView != null){
            pdfView.recycle();
            pdfView = null;
        }
        pdfView = (PDFView) view.findViewById(R.id.pdfview);
        emptyView = view.findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);
        pdfView.setVisibility(View.GONE);
        // The "document" argument is required: without it document is null and the next line
        // throws.
        document = bundle.containsKey("document")? (Document) bundle.get("document") : null;
        setTitle(document.title);
        // The same link always maps to the same file name, so opening a document a second time
        // skips both the copy and the download.
        String fileCacheName = Util.md5(document.link)+".pdf";
        fileCache = new File(getActivity().getExternalCacheDir(), fileCacheName);

        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        // The progress bar starts determinate with a maximum of 1000. Download callbacks replace
        // that maximum with the real byte count.
        dialog = new MaterialDialog.Builder(getActivity())
                .title("Cargando...")
                .content("Espere mientras cargamos el archivo")
                .progress(false, 1000, true)
                .autoDismiss(true)
                .show();
        setDrawerSeleccion(-1);
        // The task runs after the dialog exists, since both of its outcomes dismiss or update the
        // dialog.
        new LoadFileTask().execute(document);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(pdfView != null) {
            pdfView = null;
        }
    }

    private void downloadFile(final String link, File file){
        // Cancelling the dialog stops the download and shows the empty view in place of the PDF.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d(TAG, "cancelada dialog");
                try {
                    if (fileFuture != null) {
                        fileFuture.cancel();
                    }
                } catch (Exception e){
                    Log.e(TAG, "error", e);
                }
                emptyView.setVisibility(View.VISIBLE);
                pdfView.setVisibility(View.GONE);
            }
        });
        fileFuture = Ion.with(getActivity())
                .load(link)
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        // Both byte counts are cast to int for the dialog, and the maximum is
                        // reset on each callback.
                        dialog.setMaxProgress((int)total);
                        dialog.setProgress((int) downloaded);
                    }
                })
                .write(file)
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        // Failed or cancelled download: show the empty view instead of the PDF
                        if (e != null || file == null) {
                            Log.e(TAG, "error", e);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }
                        // On success the downloaded cache file is shown.
                        loadPDF(file);
                    }
                });
    }

    /**
     * Always dismisses the dialog first, then swaps the empty view for the PDF view while the view
     * exists.
     */
    private void loadPDF(File file){
        if(dialog != null){
            dialog.dismiss();
        }
        Log.d(TAG, "loadPDF:"+file.getAbsolutePath());
        // The file can arrive after the screen is gone, with no view left to show it in.
        if(pdfView == null){
            return;
        }
        emptyView.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        pdfView.fromFile(file)
                .swipeVertical(true)
                .defaultPage(1)
                .showMinimap(false)
                .enableSwipe(true)
                .load();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_document, menu);
        // The item is kept in a field, and it is given a white 20dp external-link icon when the
        // menu contains it.
        item = menu.findItem(R.id.action_open_app);
        if (item != null) {
            item.setIcon(new IconicsDrawable(getActivity(), FontAwesome.Icon.faw_external_link).color(Color.WHITE).sizeDp(20));
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_open_app:
                // fileCache is assigned in onCreateView, so this branch only covers a menu used
                // before that.
                if(fileCache == null){
                    Toast.makeText(getActivity(), "El archivo no existe", Toast.LENGTH_LONG).show();
                }else {
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setDataAndType(Uri.fromFile(fileCache), "application/pdf");
                    // NO_HISTORY keeps the viewer activity out of the back stack once the user
                    // leaves it.
                    target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(target);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs the asset copy off the UI thread, then picks cache or download in onPostExecute on the
     * UI thread.
     */
    private class LoadFileTask extends AsyncTask<Document, Boolean, Document> {

        @Override
        protected Document doInBackground(Document... params) {
            Document document = params[0];

            try {
                // A link that is not an asset name, such as a web address, makes open throw. The
                // exception is caught and logged, no cache file appears, and onPostExecute
                // downloads instead.
                if(!fileCache.exists()) {
                    InputStream is = getActivity().getAssets().open(document.link);
                    copyFile(is, fileCache);
                    is.close();
                }
            } catch (Exception e) {
                Log.d(TAG, "error abriendo archivo", e);
            }
            return document;
        }

        public void copyFile(InputStream in, File dst) throws IOException {
            // The buffer is sized by available() and filled by reading until it is full or the
            // stream ends. When nothing is read, nothing is written and no file is created.
            byte[] buff = new byte[in.available()];
            int read = 0, n;
            // read can be short, so the loop keeps reading into the remaining part of the buffer
            // until it is full or read returns 0 or -1.
            while (read < buff.length && (n = in.read(buff, read, buff.length - read)) > 0) {
                read += n;
            }
            if (read > 0){
                OutputStream outStream = new FileOutputStream(dst);
                outStream.write(buff, 0, read);
                outStream.close();
            }
        }

        @Override
        protected void onPostExecute(Document document) {
            // Existence is checked again here, because the copy may have failed or read nothing.
            if(fileCache.exists()){
                Log.d(TAG, "archivo ya existe");
                loadPDF(fileCache);
            }else {
                Log.d(TAG, "descargando archivo");
                downloadFile(document.link, fileCache);
            }
        }
    }
}
