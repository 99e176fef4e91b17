/*
 * Shows a single post or page in a WebView. Content comes straight from the "post" argument when
 * it already has content. Otherwise it is fetched by numeric ID or by slug from the post or page
 * service, and every successful path stores the result in the post field and calls loadPost.
 * loadPost sets the title and starts LoadPostTask, which builds a complete HTML document off the
 * main thread; onPostExecute loads that document and swaps the progress bar for the WebView. The
 * share and open-in-browser menu actions read the same post field.
 */
package org.pridevan.civilmac.ui.post;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.FontAwesome;

import java.io.InputStream;
import java.util.List;

import org.pridevan.civilmac.Config;
import org.pridevan.civilmac.R;
import org.pridevan.civilmac.model.Post;
import org.pridevan.civilmac.rest.Api;
import org.pridevan.civilmac.ui.base.BaseFragment;
import org.pridevan.civilmac.util.ShareUtil;
import org.pridevan.civilmac.util.StringUtil;
import org.pridevan.civilmac.util.Util;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostFragment extends BaseFragment{
    private static final String TAG = "PostFragment";
    /**
     * post is the item rendered and is replaced by whatever a fetch returns. page only routes the
     * lookup to the page service when no post argument exists, and it is never rendered itself.
     */
    private Post post, page;

    private TextView bodyText;
    private WebView webView;
    private ImageView imageView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_post_webview,
                container, false);

        Bundle bundle = getArguments();

        // Either key may be absent. If both are missing, onViewCreated starts no load and the
        // progress bar stays up.
        post = bundle.containsKey("post") ? (Post) bundle.get("post") : null;
        page = bundle.containsKey("page") ? (Post) bundle.get("page") : null;

        webView = (WebView) view.findViewById(R.id.webView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The progress bar stays visible and the WebView hidden until onPostExecute swaps them, so
        // a failed fetch leaves the screen in this state behind its toast.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        webView.setWebChromeClient(new WebChromeClient());
        // Setting a WebViewClient makes clicked links load inside this WebView instead of handing
        // them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setBackgroundColor(Color.parseColor("#ffffff"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A fixed mobile user-agent string is sent with every request the WebView makes, whatever
        // device the app runs on.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.1.1; en-gb; Build/KLP) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30");

        // The WebView does not perform downloads itself; the URL is handed to Util.openLink
        // together with the hosting activity.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength){
                Util.openLink(getActivity(), url);
            }
        });

        setDrawerSeleccion(-1);
        // Without this call onCreateOptionsMenu below would not be invoked for this fragment.
        setHasOptionsMenu(true);

        // Ads are turned off only when the post arrived with content and StringUtil.youtubeId
        // finds a non-empty id in it. Posts fetched later keep the inherited showAds value.
        if(post != null && post.content != null){
            String youtubeId = StringUtil.youtubeId(post.content);
            if(youtubeId != null && !youtubeId.isEmpty()){
                showAds = false;
            }
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The null check covers a lifecycle callback arriving before onCreateView has assigned the
        // view. Pausing suspends the page's processing, such as JavaScript, and onResume below
        // restarts it.
        if(webView != null){
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(webView != null){
            webView.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lookup order: existing content is used directly. Otherwise a post is fetched by ID when
        // the ID is positive, else by slug, and a page the same way through the page service. With
        // neither a usable ID nor a slug, nothing is requested.
        if(post != null && post.content != null){
            loadPost();
        }else{
            if(post != null){
                if(post.ID > 0){
                    Api.getInstance().getPostService().get(post.ID, new Callback<Post>() {
                        @Override
                        public void success(Post post, Response response) {
                            // The fetched object replaces the argument, so loadPost and the menu
                            // actions work with the complete post.
                            PostFragment.this.post = post;
                            loadPost();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // The callback can arrive after the fragment has been detached, when
                            // getActivity() returns null and no toast can be shown.
                            if(getActivity() != null){
                                Toast.makeText(getActivity(),
                                        "error al cargar publicación", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });
                }else if(post.slug != null){
                    Api.getInstance().getPostService().get(post.slug, new Callback<List<Post>>() {
                        @Override
                        public void success(List<Post> posts, Response response) {
                            // A slug lookup returns a list. Only the first match is shown, and an
                            // empty list is treated as an error.
                            if(posts.size() > 0){
                                PostFragment.this.post = posts.get(0);
                                loadPost();
                            }else if(getActivity() != null){
                                Toast.makeText(getActivity(),
                                        "error al cargar publicación", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if(getActivity() != null){
                                Toast.makeText(getActivity(),
                                        "error al cargar publicación", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });
                }
            }else if(page != null){

                // Same two lookups as for posts, but through the page service. The result is still
                // stored in post, which loadPost and the menu read.
                if(page.ID > 0){
                    Api.getInstance().getPageService().get(page.ID, new Callback<Post>() {
                        @Override
                        public void success(Post post, Response response) {
                            PostFragment.this.post = post;
                            loadPost();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if(getActivity() != null){
                                Toast.makeText(getActivity(),
                                        "error al cargar publicación", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });
                }else if(page.slug != null){
                    Api.getInstance().getPageService().get(page.slug, new Callback<List<Post>>() {
                        @Override
                        public void success(List<Post> posts, Response response) {
                            if(posts.size() > 0){
                                PostFragment.this.post = posts.get(0);
                                loadPost();
                            }else if(getActivity() != null){
                                Toast.makeText(getActivity(),
                                        "error al cargar publicación", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if(getActivity() != null){
                                Toast.makeText(getActivity(),
                                        "error al cargar publicación", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });
                }
            }
        }
    }

    private void loadPost(){
        View view = getView();
        if(view == null){
            Log.e(TAG, "view NULL");
        }

        // Html.fromHtml decodes entities and drops tags, so "A &amp; B" becomes "A & B". If
        // nothing is left, the raw title is used instead.
        String title = Html.fromHtml(post.title).toString();
        if(title.isEmpty()) title = post.title;
        setTitle(title);
        // HTML assembly runs on a background thread; only onPostExecute touches the views, back on
        // the main thread.
        new LoadPostTask().execute(post);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_post, menu);

        // The icon is drawn at runtime as a white 20dp glyph. The null check covers a menu without
        // this item.
        MenuItem item = menu.findItem(R.id.action_open_browser);
        if(item != null){
            item.setIcon(new IconicsDrawable(getActivity(),
                    FontAwesome.Icon.faw_external_link).color(Color.WHITE).sizeDp(20));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and open-in-browser report the item as consumed even when post is null and nothing
        // happens; all other items are decided by the superclass.
        boolean consumido = true;
        switch (item.getItemId()){
            case R.id.action_share:
                // A page that has not loaded, or failed to, has nothing to share or open yet.
                if(post == null) break;
                Intent shareIntent = ShareUtil.getShareIntent(post, getActivity());
                getActivity().startActivity(shareIntent);
            break;

            case R.id.action_open_browser:
                if(post == null) break;
                Util.openLink(getActivity(), post.link);
            break;

            default:
                consumido = super.onOptionsItemSelected(item);
        }

        return consumido;
    }

    /**
     * Takes Post objects and returns one HTML string for the WebView.
     */
    private class LoadPostTask extends AsyncTask<Post, Boolean, String>{

        public LoadPostTask() {
        }

        @Override
        protected String doInBackground(Post... params) {
            StringBuilder sb = new StringBuilder();

            // Each post passed in appends a whole HTML document. loadPost passes exactly one, so
            // the result is a single document.
            for(Post p : params){
                String styles = "";
                try {
                    // The style resource is read again for every post. If reading fails, the error
                    // is logged and the page renders without those styles.
                    InputStream is = getResources().openRawResource(R.raw.style);
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    is.close();
                    styles = new String(buffer);
                }catch(Exception e){
                    Log.e(TAG, "error", e);
                }

                // Removes both path segments wherever they occur in the content, so a link
                // "/x/wp-json/posts/12" becomes "/x/12".
                String html = p.content.replace("/wp-json/posts", "").replace("/wp-json/pages", "");

                sb.append("<HTML><HEAD>");
                // Relative URLs in the content resolve against Config.SITE_URL, and target _blank
                // sends link clicks to a new window by default.
                sb.append("<base href=\""+ Config.SITE_URL + "\" target=\"_blank\">");
                sb.append("<link rel='stylesheet' id='contact-form-7-css'  href='http://site.example/wp-content/plugins/contact-form-7/includes/css/styles.css?ver=4.1.2' type='text/css' media='all' />");
                sb.append("<link rel='stylesheet' id='fontawesome-css'  href='http://site.example/wp-content/themes/Avada/assets/fonts/fontawesome/font-awesome.css?ver=3.8.2' type='text/css' media='all' />");
                sb.append("<link rel='stylesheet' id='avada-iLightbox-css'  href='http://site.example/wp-content/themes/Avada/ilightbox.css?ver=3.8.2' type='text/css' media='all' />");
                sb.append("<link rel='stylesheet' id='avada-animations-css'  href='http://site.example/wp-content/themes/Avada/animations.css?ver=3.8.2' type='text/css' media='all' />");
                sb.append("<link rel='stylesheet' id='avada-stylesheet-css'  href='http://site.example/wp-content/themes/Avada/style.css?ver=3.8.2' type='text/css' media='all' />");

                // The raw styles follow the linked stylesheets, and the inline rules after them
                // use !important so they win over earlier rules. Those rules cap images, iframes,
                // embeds and divs at the screen width, pad the body, add a large bottom margin and
                // force line-height on every element.
                sb.append("<style>").append(styles).append("</style>");
                sb.append("<style>img,iframe, embed,div{ max-width:100% !important} body{padding:10px !important;margin-bottom:500px !important}</style>");
                sb.append("<style> body{padding:10px !important; font: 16px/24px ;} *{line-height:100% !important}</style>");

                // These scripts sit in the head so they load before the content; two more are
                // appended after the content at the end of the body.
                sb.append("<script type='text/javascript' src='https://site.example/wp-includes/js/jquery/jquery.js?ver=1.11.2'></script>\n" +
                        "<script type='text/javascript' src='https://site.example/wp-includes/js/jquery/jquery-migrate.min.js?ver=1.2.1'></script>"+
                        "<script type='text/javascript' src='https://site.example/wp-includes/js/underscore.min.js?ver=1.6.0'></script>\n<script type='text/javascript' src='https://site.example/wp-includes/js/backbone.min.js?ver=1.1.2'></script>");
                sb.append("</HEAD><body>");
                sb.append(html);
                sb.append("<script type='text/javascript' src='https://site.example/wp-content/plugins/contact-form-7/includes/js/jquery.form.min.js?ver=3.51.0-2014.06.20'></script>");
                sb.append("<script type='text/javascript' src='https://site.example/wp-content/plugins/contact-form-7/includes/js/scripts.js?ver=4.1.2'></script>");
                sb.append("</body></HTML>");

            }

            return sb.toString();
        }

        @Override
        protected void onPostExecute(String html) {
            // Config.SITE_URL serves as both the base URL for relative resources and the history
            // URL.
            webView.loadDataWithBaseURL(Config.SITE_URL, html, "text/html", "UTF-8", Config.SITE_URL);
            // This is the only place where the progress bar is hidden and the WebView shown.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

}
