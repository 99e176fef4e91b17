/*
 * Checks what PostActivity and the drawer's page screens show and start: the post HTML loaded into
 * the WebView, the ad view, share and browser menu actions, row long-press sharing, loading by ID
 * or slug, and failure toasts. blogRows opens MainActivity and returns the blog tab's list once
 * more than 10 rows exist. html reads the data last passed to loadDataWithBaseURL through the
 * WebView's shadow.
 */
package org.pridevan.civilmac.ui.post;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.pridevan.civilmac.AppTestBase;
import org.pridevan.civilmac.R;
import org.pridevan.civilmac.model.Post;
import org.pridevan.civilmac.ui.MainActivity;
import org.pridevan.civilmac.ui.base.BaseActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PostTest extends AppTestBase {

    private static RecyclerView blogRows() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        RecyclerView list = rows(((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0));
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        return list;
    }

    /** The HTML that the post screen put into its WebView, once loaded. */
    private static String html(BaseActivity screen) throws Exception {
        WebView web = (WebView) screen.findViewById(R.id.webView);
        // The wait ends at the first loadDataWithBaseURL call, and the test then checks the
        // WebView is visible.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(View.VISIBLE, web.getVisibility());
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void rowTapOpensThePostWithItsStyleAdsAndMenu() throws Exception {
        RecyclerView list = blogRows();
        row(list, 1).performClick();
        Intent opened = nextStarted();
        assertEquals(PostActivity.class.getName(), opened.getComponent().getClassName());
        PostActivity screen = open(PostActivity.class, opened);
        String html = html(screen);
        assertTrue(html.contains("Espectro de respuesta paso a paso, con un p&oacute;rtico"));
        assertTrue(html.contains("<style>body { font-family: sans-serif;"));
        assertFalse(html.contains("src='http://"));
        assertEquals("Análisis sísmico con Sap2000", screen.getToolbar().getTitle());
        // The ad view is visible for this post and gone for the video post opened from row 0
        // below.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());

        shadowOf(screen).clickMenuItem(R.id.action_share);
        // Sharing starts a chooser; the text to share, the title followed by the post link, sits
        // in the inner EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Análisis sísmico con Sap2000 http://site.example/analisis-sismico-con-sap2000/",
                share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(screen).clickMenuItem(R.id.action_open_browser);
        assertEquals(Uri.parse("http://site.example/analisis-sismico-con-sap2000/"), nextStarted().getData());

        row(list, 0).performClick();
        PostActivity video = open(PostActivity.class, nextStarted());
        html(video);
        assertEquals(View.GONE, video.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void longPressOnARowSharesThatPost() throws Exception {
        assertTrue(row(blogRows(), 3).performLongClick());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Corredores en Civil 3D http://site.example/corredores-en-civil-3d/",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void postLoadsByIdOrBySlugAndToastsAFailure() throws Exception {
        PostActivity byId = open(PostActivity.class, new Intent().putExtra("post", new Post(110)));
        assertTrue(html(byId).contains("Los comandos que m&aacute;s tiempo ahorran."));
        PostActivity bySlug = open(PostActivity.class, new Intent().putExtra("post", new Post("corredores-en-civil-3d")));
        assertTrue(html(bySlug).contains("Dise&ntilde;o de una carretera con corredores."));
        assertEquals("Corredores en Civil 3D", bySlug.getToolbar().getTitle());

        // A missing ID and a missing slug each end in the same toast; resetting first stops an
        // earlier toast from matching.
        for (Post missing : new Post[]{new Post(999), new Post("no-existe")}) {
            ShadowToast.reset();
            open(PostActivity.class, new Intent().putExtra("post", missing));
            waitFor(() -> "error al cargar publicación".equals(ShadowToast.getTextOfLatestToast()));
        }
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            setApiUrl("http://127.0.0.1:" + silent.getLocalPort() + "/wp-json/");
            // The activity is destroyed while its load hangs on a socket that never answers; with
            // no assertion after settle, the test checks only that nothing throws.
            Robolectric.buildActivity(PostActivity.class, new Intent().putExtra("post", new Post(999))).setup().destroy();
        }
        settle();
    }

    @Test
    public void drawerPagesShowThePageLookedUpBySlug() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        clickDrawer(main, "Nosotros");
        assertTrue(html(main).contains("Somos un equipo de ingenieros civiles"));
        assertEquals("Nosotros", main.getToolbar().getTitle());

        // Once the API URL is null, the "Publicidad" page cannot load, and its share and
        // open-browser items then start no activity.
        setApiUrl(null);
        clickDrawer(main, "Publicidad");
        settle();
        shadowOf(main).clickMenuItem(R.id.action_share);
        shadowOf(main).clickMenuItem(R.id.action_open_browser);
        assertNull(nextStarted());
    }
}
