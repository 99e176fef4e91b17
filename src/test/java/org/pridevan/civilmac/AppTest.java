/*
 * Drives the app end to end under Robolectric against the local WordPress JSON server that
 * AppTestBase starts. It covers the main tabs, the drawer's contents and navigation, routing by
 * intent extras, the contact mail, the settings switch, analytics hits, ad visibility, the
 * database tables, date formatting and blurring. Each test opens an activity with open and lets
 * asynchronous answers arrive through waitFor or clickDrawer. It then reads the result from the
 * fragment in frame_container or from the next Intent the shadow application recorded; nextStarted
 * consumes that Intent, so each call sees a new one.
 */
package org.pridevan.civilmac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.pridevan.civilmac.dao.DBHelper;
import org.pridevan.civilmac.model.Category;
import org.pridevan.civilmac.model.Post;
import org.pridevan.civilmac.service.NotificationService;
import org.pridevan.civilmac.ui.MainActivity;
import org.pridevan.civilmac.ui.MainFragment;
import org.pridevan.civilmac.ui.category.CategoryActivity;
import org.pridevan.civilmac.ui.contact.ContactFragment;
import org.pridevan.civilmac.ui.document.DocumentsFragment;
import org.pridevan.civilmac.ui.page.TutorialsFragment;
import org.pridevan.civilmac.ui.post.PostFragment;
import org.pridevan.civilmac.ui.post.PostsFragment;
import org.pridevan.civilmac.ui.search.SearchActivity;
import org.pridevan.civilmac.ui.settings.SettingsFragment;
import org.pridevan.civilmac.util.BlurTransformation;
import org.pridevan.civilmac.util.TimeUtil;
import org.pridevan.civilmac.util.TrackUtil;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AppTest extends AppTestBase {

    /**
     * This is the application Robolectric created for the test, which must be the same object as
     * CivilMacApplication's singleton.
     */
    private final CivilMacApplication app = (CivilMacApplication) RuntimeEnvironment.getApplication();

    private List<String> drawerNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        // Only named items are kept, so dividers and other unnamed entries drop out and the list
        // can be compared with a plain list of strings.
        for (IDrawerItem item : main.getResult().getDrawerItems())
            if (item instanceof Nameable) names.add(((Nameable) item).getName());
        return names;
    }

    @Test
    public void startShowsToolbarDrawerAndThreeTabs() throws Exception {
        assertSame(app, CivilMacApplication.getInstance());
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        MainActivity main = open(MainActivity.class, null);
        assertEquals("CivilMac", main.getToolbar().getTitle());
        assertNotNull(main.getResult());
        assertTrue(shown(main) instanceof MainFragment);
        FragmentPagerItemAdapter tabs = (FragmentPagerItemAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        assertEquals(3, tabs.getCount());
        assertEquals(Arrays.asList("Blog", "Tutoriales", "Cursos"),
                Arrays.asList(tabs.getPageTitle(0), tabs.getPageTitle(1), tabs.getPageTitle(2)));
        assertTrue(tabs.getPage(0) instanceof PostsFragment);
        assertTrue(tabs.getPage(1) instanceof TutorialsFragment);
        // The third tab receives a Category argument whose slug is "cursos-online".
        assertEquals("cursos-online", ((Category) tabs.getPage(2).getArguments().get("category")).slug);
        assertEquals("BLOG", ((TextView) main.findViewById(R.id.textView)).getText().toString());
        assertNotNull(((com.mikepenz.iconics.view.IconicsImageView) main.findViewById(R.id.iconView)).getIcon());
    }

    @Test
    public void drawerListsTheCategoriesAndHeaderButtonsOpenTheirLinks() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // The categories arrive from an asynchronous API call, and the drawer is filled only after
        // they do.
        waitFor(() -> app.getCategories() != null);
        // The fixed entries come first, then the categories from the API, then the remaining fixed
        // entries; "Cursos Online" appears twice, once as a fixed entry and once as a category.
        assertEquals(Arrays.asList("Inicio", "Buscar", "Tutoriales", "Cursos Online", "Documentos", "Categorias",
                "Etabs", "Sap2000", "AutoCAD", "Civil 3D", "Revit", "Conferencias", "Cursos Online", "Noticias",
                "Nosotros", "Publicidad", "Contactar", "Configuración"), drawerNames(main));
        // The raw index counts every drawer item, named or not, so the item at index 6 must carry
        // the badge "3".
        assertEquals("3", ((PrimaryDrawerItem) main.getResult().getDrawerItems().get(6)).getBadge());

        int[] buttons = {R.id.facebookButton, R.id.twitterButton, R.id.youtubeButton, R.id.googleButton};
        String[] urls = {Config.FACEBOOK_URL, Config.TWITTER_URL, Config.YOUTUBE_URL, Config.GOOGLE_PLUS_URL};
        // Each header button must start an ACTION_VIEW for its own configured URL, and taking the
        // Intent each time keeps one button's Intent from being read for the next.
        for (int i = 0; i < buttons.length; i++) {
            main.getResult().getHeader().findViewById(buttons[i]).performClick();
            Intent intent = nextStarted();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(urls[i]), intent.getData());
        }

        // The drawer opens without animation so it is open at once.
        main.getResult().getDrawerLayout().openDrawer(GravityCompat.START, false);
        assertTrue(main.getResult().isDrawerOpen());
        // The first back press closes the drawer instead of finishing. The close animates, so the
        // loop advances the looper in 20 ms steps, at most 100 times, and calls computeScroll to
        // let the animation run.
        main.onBackPressed();
        for (int i = 0; i < 100 && main.getResult().isDrawerOpen(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            main.getResult().getDrawerLayout().computeScroll();
        }
        assertFalse(main.getResult().isDrawerOpen());
        assertFalse(main.isFinishing());
        // With the drawer closed, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerKeepsItsOtherItemsWhenTheCategoriesFail() throws Exception {
        // A null URL points the Api at a closed loopback port, so the categories request fails.
        setApiUrl(null);
        MainActivity main = open(MainActivity.class, null);
        // Waits until more than the five leading entries exist, which shows the rest of the drawer
        // was still added after the failure.
        waitFor(() -> drawerNames(main).size() > 5);
        assertEquals(Arrays.asList("Inicio", "Buscar", "Tutoriales", "Cursos Online", "Documentos",
                "Nosotros", "Publicidad", "Contactar", "Configuración"), drawerNames(main));
        assertNull(app.getCategories());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> app.getCategories() != null);
        clickDrawer(main, "Tutoriales");
        assertTrue(shown(main) instanceof TutorialsFragment);
        clickDrawer(main, "Documentos");
        assertTrue(shown(main) instanceof DocumentsFragment);
        clickDrawer(main, "Configuración");
        assertTrue(shown(main) instanceof SettingsFragment);
        clickDrawer(main, "Nosotros");
        // "Nosotros" shows a PostFragment whose "page" argument is a Post with the slug
        // "nosotros".
        assertEquals("nosotros", ((Post) shown(main).getArguments().get("page")).slug);
        assertTrue(shown(main) instanceof PostFragment);
        clickDrawer(main, "Inicio");
        assertTrue(shown(main) instanceof MainFragment);

        clickDrawer(main, "Buscar");
        // "Buscar" starts SearchActivity instead of swapping the fragment.
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        clickDrawer(main, "Cursos Online");
        // clickDrawer takes the first entry with a matching name, which here is the fixed "Cursos
        // Online" entry; it starts an activity with a Category whose slug is "cursos-online".
        assertEquals("cursos-online", ((Category) nextStarted().getParcelableExtra("category")).slug);
        clickDrawer(main, "Revit");
        Intent category = nextStarted();
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        // A category from the API opens CategoryActivity carrying the ID the server gave it, here
        // 9 for Revit.
        assertEquals(9, ((Category) category.getParcelableExtra("category")).ID);

        // From another screen, the drawer's pages reach MainActivity through its intent.
        CategoryActivity other = open(CategoryActivity.class, category);
        clickDrawer(other, "Publicidad");
        // On any other screen, a drawer page starts MainActivity with an Intent, and opening that
        // Intent shows the page.
        MainActivity pageScreen = open(MainActivity.class, nextStarted());
        assertEquals("publicidad", ((Post) shown(pageScreen).getArguments().get("page")).slug);
        clickDrawer(other, "Documentos");
        assertTrue(shown(open(MainActivity.class, nextStarted())) instanceof DocumentsFragment);
    }

    @Test
    public void handleIntentTakesTheFirstKnownExtra() {
        Intent both = new Intent().putExtra("category", new Category("etabs")).putExtra("contact", true);
        // With both extras present, "category" wins over "contact", so the category extra is
        // checked first.
        assertTrue(shown(open(MainActivity.class, both)) instanceof PostsFragment);
        assertTrue(shown(open(MainActivity.class, new Intent().putExtra("contact", true))) instanceof ContactFragment);
        assertTrue(shown(open(MainActivity.class, new Intent().putExtra("tutorials", true))) instanceof TutorialsFragment);
        // An Intent with no known extra falls back to MainFragment.
        assertTrue(shown(open(MainActivity.class, new Intent())) instanceof MainFragment);
    }

    @Test
    public void contactSendOpensTheMailChooser() {
        MainActivity main = open(MainActivity.class, new Intent().putExtra("contact", true));
        View form = shown(main).getView();
        ((EditText) form.findViewById(R.id.subjectText)).setText("Curso");
        ((EditText) form.findViewById(R.id.bodyText)).setText("Hola");
        form.findViewById(R.id.sendButton).performClick();
        // The send starts a chooser, and the mail Intent itself is wrapped in the chooser's
        // EXTRA_INTENT.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{Config.CONTACT_EMAIL}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Curso", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hola", mail.getStringExtra(Intent.EXTRA_TEXT));

        ((EditText) form.findViewById(R.id.bodyText)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The send action from the keyboard on the body field triggers the same send and starts
        // another chooser.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void settingsSwitchIsOnByDefaultAndStoresItsState() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        clickDrawer(main, "Configuración");
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) shown(main);
        SwitchPreferenceCompat notifications = (SwitchPreferenceCompat) settings.findPreference("show_notifications");
        // With no stored value, the switch starts on.
        assertTrue(notifications.isChecked());
        // Tapping the first row toggles the switch. Because getBoolean defaults to true, the
        // assertion passes only if false was actually written.
        row(settings.getListView(), 0).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("show_notifications", true));
    }

    @Test
    public void screensAreTrackedAndAdsShownByTheRule() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // Opening the main screen logs a screen hit under the GAv4 tag that carries
        // "&cd=CivilMac".
        assertTrue(ShadowLog.getLogsForTag("GAv4").toString().contains("&cd=CivilMac"));
        TrackUtil.sendEventTracker(app, "post", "share", "etabs", 3);
        // The last GAv4 log line is the event sent just before, and its category, action, label
        // and value must all appear in it.
        String hit = ShadowLog.getLogsForTag("GAv4").get(ShadowLog.getLogsForTag("GAv4").size() - 1).msg;
        assertTrue(hit, hit.contains("&t=event") && hit.contains("&ec=post") && hit.contains("&ea=share")
                && hit.contains("&el=etabs") && hit.contains("&ev=3"));

        // The main fragment's third child is its ad area, which is visible while ads are enabled.
        assertEquals(View.VISIBLE, ((android.view.ViewGroup) shown(main).getView()).getChildAt(2).getVisibility());
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // The posts tab keeps its adView hidden even with ads enabled.
        assertEquals(View.GONE, ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0).getView()
                .findViewById(R.id.adView).getVisibility());
        Config.ADMOB_ENABLED = false;
        // The finally block restores the static flag so that later tests run with ads enabled
        // again.
        try {
            MainActivity noAds = open(MainActivity.class, null);
            assertEquals(View.GONE, ((android.view.ViewGroup) shown(noAds).getView()).getChildAt(2).getVisibility());
        } finally {
            Config.ADMOB_ENABLED = true;
        }
    }

    @Test
    public void dbHelperCreatesEveryTableAndStoresRows() throws Exception {
        DBHelper helper = new DBHelper(app);
        assertEquals(Config.DATABASE_NAME, helper.getDatabaseName());
        List<String> tables = new ArrayList<>();
        Cursor cursor = helper.getWritableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (cursor.moveToNext()) tables.add(cursor.getString(0));
        cursor.close();
        // containsAll lets extra tables, such as SQLite's own, pass without failing the test.
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList(
                "category", "author", "link", "meta", "post", "site", "terms", "user")));

        Post post = new Post(7);
        post.title = "Etabs";
        // The date must read back exactly equal, down to the millisecond.
        post.date = new java.util.Date(1430474400000L);
        helper.getPostDao().create(post);
        Category category = new Category("etabs");
        // ID is the category table's key, so it is set before create.
        category.ID = 5;
        helper.getCategoryDao().create(category);
        assertEquals("Etabs", helper.getPostDao().queryForAll().get(0).title);
        assertEquals(post.date, helper.getPostDao().queryForAll().get(0).date);
        assertEquals("etabs", helper.getCategoryDao().queryForAll().get(0).slug);
        helper.close();
    }

    @Test
    public void timeUtilFormatsAndBlurTransformationBlurs() {
        Calendar day = Calendar.getInstance();
        // Only the date is set; the time fields keep their current values, which the formatted
        // text does not show.
        day.set(2015, Calendar.MAY, 1);
        // The weekday and month names come from the test's default locale, while "de" is fixed
        // text.
        assertEquals("Friday 1 de May", TimeUtil.format(day.getTime()));

        // Columns 0 to 4 are black and columns 5 to 9 are white, so there is one sharp vertical
        // edge.
        Bitmap source = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 10; y++)
                source.setPixel(x, y, x < 5 ? Color.BLACK : Color.WHITE);
        BlurTransformation blur = new BlurTransformation();
        Bitmap blurred = blur.transform(source);
        // transform recycles its input, so a caller must not use the source bitmap afterwards.
        assertTrue(source.isRecycled());
        assertEquals(10, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        int edge = Color.red(blurred.getPixel(4, 5));
        // Column 4 touches the white half, so the blur must turn it grey, strictly between 0 and
        // 255 in red.
        assertTrue("edge " + edge, edge > 0 && edge < 255);
        // Column 0 lies five columns from the first white pixel and stays pure black.
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        // The transformation must report "blur(3)" as its key.
        assertEquals("blur(3)", blur.key());
    }
}
