/*
 * Covers DocumentActivity in three cases: opening a bundled asset PDF from the documents grid,
 * downloading a remote PDF under a progress dialog while the screen is stopped, and a failed or
 * cancelled download. The files it writes live in the app's external cache dir, named by Util.md5
 * of the document link plus ".pdf"; cached rebuilds that path so the tests can compare bytes and
 * the URI handed to other apps. openDocument starts the activity with a Document whose last
 * argument is the link.
 */
package org.pridevan.civilmac.ui.document;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.pridevan.civilmac.AppTestBase;
import org.pridevan.civilmac.R;
import org.pridevan.civilmac.model.Document;
import org.pridevan.civilmac.ui.MainActivity;
import org.pridevan.civilmac.util.Util;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DocumentTest extends AppTestBase {

    private static ActivityController<DocumentActivity> openDocument(String link) {
        return Robolectric.buildActivity(DocumentActivity.class,
                new Intent().putExtra("document", new Document(9, "Remoto", null, "", link))).setup();
    }

    private static File cached(String link) {
        return new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), Util.md5(link) + ".pdf");
    }

    @Test
    public void documentsGridOpensTheAssetPdfAndOffersItToOtherApps() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        clickDrawer(main, "Documentos");
        RecyclerView grid = rows(shown(main));
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        // The documents grid is a staggered grid with 2 columns.
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        row(grid, 0).performClick();
        Intent opened = nextStarted();
        assertEquals(DocumentActivity.class.getName(), opened.getComponent().getClassName());

        DocumentActivity screen = open(DocumentActivity.class, opened);
        waitFor(() -> screen.findViewById(R.id.pdfview).getVisibility() == View.VISIBLE);
        assertEquals("Etabs", screen.getToolbar().getTitle());
        assertEquals(View.GONE, screen.findViewById(R.id.emptyView).getVisibility());
        // Opening an asset leaves the progress dialog hidden.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        try (InputStream asset = screen.getAssets().open("sample2.pdf")) {
            // The asset is copied byte for byte into the cache file named after its link,
            // "sample2.pdf".
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(cached("sample2.pdf").toPath()));
        }

        shadowOf(screen).clickMenuItem(R.id.action_open_app);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer intent points at the cached copy's file URI with the PDF type.
        assertEquals(Uri.fromFile(cached("sample2.pdf")), view.getData());
    }

    @Test
    public void urlDocumentIsDownloadedUnderTheProgressDialogAndShownOnReturn() throws Exception {
        byte[] pdf = "%PDF-1.4 descargado".getBytes("UTF-8");
        // The latch holds back the server's answer until the activity has been paused and stopped,
        // so the download ends while the screen is away.
        CountDownLatch away = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/doc.pdf", exchange -> {
            try {
                // If interrupted, the handler answers at once.
                away.await();
            } catch (InterruptedException e) {
                // answers at once
            }
            exchange.sendResponseHeaders(200, pdf.length);
            exchange.getResponseBody().write(pdf);
            exchange.close();
        });
        server.start();
        try {
            String link = "http://127.0.0.1:" + server.getAddress().getPort() + "/doc.pdf";
            ActivityController<DocumentActivity> screen = openDocument(link);
            // The progress dialog is showing while the request is held.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            screen.pause().stop();
            away.countDown();
            // The dialog closes when the download ends, even though the activity is stopped; after
            // restart the PDF view is shown and the cache holds exactly the served bytes.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            screen.start().resume();
            assertEquals(View.VISIBLE, screen.get().findViewById(R.id.pdfview).getVisibility());
            assertArrayEquals(pdf, Files.readAllBytes(cached(link).toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedOrCancelledDownloadShowsTheEmptyView() throws Exception {
        String closed;
        // The socket is closed as soon as its port is read, so nothing listens there and the
        // connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + socket.getLocalPort() + "/doc.pdf";
        }
        DocumentActivity failed = openDocument(closed).get();
        waitFor(() -> failed.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.pdfview).getVisibility());

        // This socket accepts the connection but never answers, so the download hangs until it is
        // cancelled.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
            new Thread(() -> {
                try {
                    silent.accept();
                    asked.set(true);
                } catch (java.io.IOException e) {
                    // closed at the end of the test
                }
            }).start();
            ActivityController<DocumentActivity> screen = openDocument("http://127.0.0.1:" + silent.getLocalPort() + "/doc.pdf");
            DocumentActivity cancelled = screen.get();
            // Waiting until the request has reached the socket ensures the cancel happens
            // mid-download.
            waitFor(asked::get);
            // A stop and restart comes before the cancel, and cancelling the dialog afterwards
            // still ends on the empty view with the PDF view hidden.
            screen.pause().stop().start().resume();
            ShadowDialog.getLatestDialog().cancel();
            waitFor(() -> cancelled.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, cancelled.findViewById(R.id.pdfview).getVisibility());
        }
    }
}
