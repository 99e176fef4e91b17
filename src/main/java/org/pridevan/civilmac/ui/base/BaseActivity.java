/*
 * Shared host for the app's screens: it inflates one layout with a toolbar and a fragment
 * container, builds a navigation drawer, and swaps fragments into the container according to
 * intent extras. The drawer is built in two stages: fixed primary entries first, then category
 * entries and fixed secondary entries once the category list comes from the application cache or
 * from the API. A drawer click either replaces the fragment in place, when the running activity
 * already hosts that content, or starts the hosting activity with an extra that its handleIntent
 * turns back into the same fragment. Fragments reach the drawer and the toolbar through getResult
 * and getToolbar.
 */
package org.pridevan.civilmac.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.kogitune.activity_transition.ExitActivityTransition;
import com.mikepenz.iconics.typeface.FontAwesome;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import java.util.List;

import org.pridevan.civilmac.CivilMacApplication;
import org.pridevan.civilmac.Config;
import org.pridevan.civilmac.R;
import org.pridevan.civilmac.model.Category;
import org.pridevan.civilmac.model.Post;
import org.pridevan.civilmac.rest.Api;
import org.pridevan.civilmac.ui.MainActivity;
import org.pridevan.civilmac.ui.MainFragment;
import org.pridevan.civilmac.ui.category.CategoryActivity;
import org.pridevan.civilmac.ui.contact.ContactFragment;
import org.pridevan.civilmac.ui.document.DocumentFragment;
import org.pridevan.civilmac.ui.document.DocumentsFragment;
import org.pridevan.civilmac.ui.page.TutorialsFragment;
import org.pridevan.civilmac.ui.post.PostFragment;
import org.pridevan.civilmac.ui.post.PostsFragment;
import org.pridevan.civilmac.ui.search.SearchActivity;
import org.pridevan.civilmac.ui.search.SearchTabsFragment;
import org.pridevan.civilmac.ui.settings.SettingsFragment;
import org.pridevan.civilmac.util.Util;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Subclasses only supply their type: onItemClick compares getClass() with MainActivity,
 * SearchActivity and CategoryActivity to choose between in-place swaps and starting a new
 * activity.
 */
public abstract class BaseActivity extends AppCompatActivity implements
        Drawer.OnDrawerItemClickListener,
        Drawer.OnDrawerItemLongClickListener,
        Drawer.OnDrawerListener {

    /**
     * Identifiers of the fixed drawer entries. onItemClick matches them in its switch, and any
     * other identifier reaches the default case and is treated as a category ID.
     */
    public static final int HOME_ID = -10;
    public static final int SEARCH_ID = -20;
    public static final int TUTORIALS_ID = -30;
    public static final int COURSES_ID = -40;

    /**
     * Secondary entries that createDrawer appends after the categories.
     */
    public static final int SETTINGS_ID = -51;
    public static final int ABOUT_US_ID = -54;
    public static final int ADVERTISING_ID = -53;

    public static final int CONTACT_ID = -56;
    public static final int DOCUMENTS_ID = -91;

    private static final String TAG = "BaseActivity";
    /**
     * Category list shown in the drawer. It stays null when the API call fails, and createDrawer
     * then adds no category section.
     */
    private List<Category> categories;
    /**
     * Drawer built by createBaseDrawer and null until then, which is why onBackPressed checks it;
     * createDrawer adds items to it and onItemClick changes its selection.
     */
    protected Drawer.Result result = null;
    /**
     * Position of the last clicked drawer item whose content this activity shows. It is restored
     * when a click opens another activity.
     */
    private int lastPosition;
    private Toolbar toolbar;
    /**
     * Used by BaseFragment to change the drawer selection from inside a fragment.
     */
    public Drawer.Result getResult() {
        return result;
    }

    public void setResult(Drawer.Result result) {
        this.result = result;
    }

    /**
     * Builder kept from createBaseDrawer; the built drawer itself is held in result.
     */
    protected Drawer drawer;
    /**
     * When set, Back plays this exit transition instead of the default back handling.
     */
    private ExitActivityTransition exitTransition;

    protected String lastQuery;

    /**
     * Order matters: the layout must exist before the toolbar is found; the toolbar must be the
     * action bar before the drawer attaches to it; the drawer must be built before fillCategories
     * adds items to result; and handleIntent runs last so the chosen fragment has a container to
     * go into.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        createBaseDrawer();
        fillCategories();

        Log.d(TAG, "onCreate");

        handleIntent(getIntent());
    }

    /**
     * Does not call setIntent, so getIntent() still returns the first intent; the new one is only
     * routed through handleIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        handleIntent(intent);
    }

    /**
     * Chooses the fragment from the first matching extra key in the order below, then passes the
     * whole extras bundle as its arguments. E.g. extras {"category": c, "main": true} give a
     * PostsFragment that receives both keys, while extras holding none of the keys leave the
     * container unchanged.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            Log.d(TAG, "onNewIntent:" + action);
            if (intent.getExtras() != null) {
                Fragment fragment = null;
                Log.d(TAG, intent.getExtras().toString());
                if (intent.hasExtra("category")) {
                    fragment = new PostsFragment();
                } else if (intent.hasExtra("contact")) {
                    fragment = new ContactFragment();
                } else if (intent.hasExtra("settings")) {
                    fragment = new SettingsFragment();
                } else if (intent.hasExtra("post")) {
                    // Both "post" and "page" open PostFragment, and the key itself stays in the
                    // arguments.
                    fragment = new PostFragment();
                } else if (intent.hasExtra("page")) {
                    fragment = new PostFragment();
                } else if (intent.hasExtra("search")) {
                    fragment = new SearchTabsFragment();
                } else if (intent.hasExtra("tutorials")) {
                    fragment = new TutorialsFragment();
                } else if (intent.hasExtra("documents")) {
                    fragment = new DocumentsFragment();
                } else if (intent.hasExtra("document")) {
                    fragment = new DocumentFragment();
                } else if (intent.hasExtra("main")) {
                    fragment = new MainFragment();
                } else if (intent.hasExtra("query")) {
                    final String query = intent.getStringExtra("query");
                    if (query != null && !query.isEmpty()) {
                        Log.d(TAG, query);
                        intent.putExtra("query", query);
                        fragment = new SearchTabsFragment();
                    }
                }
                if (fragment != null) {
                    fragment.setArguments(intent.getExtras());
                    replaceContainer(fragment);
                }
            } else {
                Log.d(TAG, "onNewIntent EXTRASS Vacío");
            }
        } else {
            Log.d(TAG, "onNewIntent INTENT Vacío");
        }
    }

    /**
     * Errors, such as a null support action bar, are logged and ignored so callers need no checks.
     */
    public void setTitle(final String title) {
        try {
            getSupportActionBar().setTitle(title);
        } catch (Exception e) {
            Log.d(TAG, "error", e);
        }
    }

    /**
     * Replaces whatever is in frame_container without adding to the back stack, so Back does not
     * return to the previous fragment. commitAllowingStateLoss lets the swap run even after the
     * state has been saved, at the cost that the change may be lost if the activity is restored;
     * any other error is only logged.
     */
    protected void replaceContainer(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Reuses the list cached on the application object when present; otherwise it fetches the list
     * and caches it for later activities. Both the success and the failure callback call
     * createDrawer, so the secondary entries are appended once the call completes either way, with
     * categories only when some were received. On the API path this happens after onCreate has
     * returned, so until then the drawer shows only the primary entries.
     */
    private void fillCategories() {
        if (CivilMacApplication.getInstance().getCategories() != null) {
            categories = CivilMacApplication.getInstance().getCategories();
            createDrawer();
        } else {
            Api.getInstance().getCategoryService().getList(new Callback<List<Category>>() {
                @Override
                public void success(List<Category> categoryList, Response response) {
                    BaseActivity.this.categories = categoryList;
                    CivilMacApplication.getInstance().setCategories(BaseActivity.this.categories);
                    createDrawer();
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, "error", error);
                    createDrawer();
                }
            });
        }
    }

    /**
     * Inflated without a parent, so layout params on the XML root are ignored. Each of the four
     * buttons opens its configured URL through Util.openLink.
     */
    private View getHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.header, null);
        final ImageView facebookButton = (ImageView) view.findViewById(R.id.facebookButton);
        final ImageView twitterButton = (ImageView) view.findViewById(R.id.twitterButton);
        final ImageView youtubeButton = (ImageView) view.findViewById(R.id.youtubeButton);
        final ImageView googleButton = (ImageView) view.findViewById(R.id.googleButton);

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.openLink(view.getContext(), Config.FACEBOOK_URL);
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.openLink(view.getContext(), Config.TWITTER_URL);
            }
        });
        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.openLink(view.getContext(), Config.YOUTUBE_URL);
            }
        });
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.openLink(view.getContext(), Config.GOOGLE_PLUS_URL);
            }
        });

        return view;
    }

    /**
     * Builds the drawer with the header, the toolbar toggle and the five primary entries, and
     * registers this activity for clicks, long clicks and open/close events. result is only
     * assigned at build(), so items added later must go through result, as createDrawer does.
     */
    private void createBaseDrawer() {
        drawer = new Drawer()
                .withActivity(this)
                .withHeader(getHeaderView())
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(true)
                .withDisplayBelowToolbar(false)
                .withActionBarDrawerToggleAnimated(true)
                .withStatusBarColorRes(R.color.colorPrimaryDark);

        drawer.addDrawerItems(
                new PrimaryDrawerItem()
                        .withName("Inicio")
                        .withIcon(FontAwesome.Icon.faw_home)
                        .withIdentifier(HOME_ID),
                new PrimaryDrawerItem()
                        .withName("Buscar")
                        .withIcon(FontAwesome.Icon.faw_search)
                        .withIdentifier(SEARCH_ID),
                new PrimaryDrawerItem()
                        .withName("Tutoriales")
                        .withIcon(FontAwesome.Icon.faw_video_camera)
                        .withIdentifier(TUTORIALS_ID),
                new PrimaryDrawerItem()
                        .withName("Cursos Online")
                        .withIcon(FontAwesome.Icon.faw_book)
                        .withIdentifier(COURSES_ID),
                new PrimaryDrawerItem()
                        .withName("Documentos")
                        .withIcon(FontAwesome.Icon.faw_file_pdf_o)
                        .withIdentifier(DOCUMENTS_ID));

        result = drawer
                .withOnDrawerListener(this)
                .withOnDrawerItemClickListener(this)
                .withOnDrawerItemLongClickListener(this)
                .build();

    }

    /**
     * Appends to the drawer that is already built. E.g. categories [A with count 5, B with count
     * 2] give a "Categorias" section, then A with badge "5" and identifier A.ID, then B with badge
     * "2", followed by a divider and the four secondary entries. A null or empty list skips the
     * section but still adds the divider and the secondary entries.
     */
    private void createDrawer() {
        if (categories != null && categories.size() > 0) {
            result.addItem(new SectionDrawerItem().withName("Categorias"));
            for (Category category : categories) {
                result.addItem(new PrimaryDrawerItem()
                        .withName(category.name)
                        .withIcon(FontAwesome.Icon.faw_folder)
                        .withBadge(String.valueOf(category.count))
                        .withIdentifier(category.ID));
            }
        }
        result.addItems(
                new DividerDrawerItem(),
                new SecondaryDrawerItem()
                        .withName("Nosotros")
                        .withIcon(FontAwesome.Icon.faw_info_circle)
                        .withIdentifier(ABOUT_US_ID),
                new SecondaryDrawerItem()
                        .withName("Publicidad")
                        .withIcon(FontAwesome.Icon.faw_globe)
                        .withIdentifier(ADVERTISING_ID),
                new SecondaryDrawerItem()
                        .withName("Contactar")
                        .withIcon(FontAwesome.Icon.faw_envelope)
                        .withIdentifier(CONTACT_ID),
                new SecondaryDrawerItem()
                        .withName("Configuración")
                        .withIcon(FontAwesome.Icon.faw_cog)
                        .withIdentifier(SETTINGS_ID));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's home button behaves like Back, so an open drawer closes first.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Priority order: an open drawer is closed first; otherwise an exit transition plays if one is
     * set; only when neither applies does the default Back run.
     */
    @Override
    public void onBackPressed() {
        if (result != null && result.isDrawerOpen()) {
            result.closeDrawer();
        } else if(exitTransition != null) {
            exitTransition.exit(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Hides the soft keyboard whenever the drawer opens.
        Util.hideKeyboard(this);
    }

    /**
     * Required by Drawer.OnDrawerListener; nothing happens on close or slide.
     */
    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    /**
     * Only named items navigate. Each case either builds the fragment here, when this activity's
     * exact class already hosts that content, or builds an intent for the hosting activity with
     * the extra that handleIntent maps back to the same fragment. The getClass() comparison is
     * exact, so a subclass of a host class takes the intent path.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
        if (drawerItem != null && drawerItem instanceof Nameable) {
            Fragment fragment = null;
            Intent intent = null;
            Bundle args = new Bundle();
            Category category;
            Post post;
            switch (drawerItem.getIdentifier()) {
                case SETTINGS_ID:
                    if (this.getClass() == MainActivity.class) {
                        fragment = new SettingsFragment();
                    } else {
                        intent = new Intent(this, MainActivity.class);
                        intent.putExtra("settings", true);
                    }
                    break;
                // The contact entry shows a Post built from "contacto" through PostFragment, like
                // the about and advertising entries; ContactFragment is only reached through a
                // "contact" intent extra.
                case CONTACT_ID:
                    post = new Post("contacto");
                    if (this.getClass() == MainActivity.class) {
                        fragment = new PostFragment();
                        args.putParcelable("page", post);
                    } else {
                        intent = new Intent(this, MainActivity.class);
                        intent.putExtra("page", post);
                    }
                    break;
                case HOME_ID:
                    if (this.getClass() == MainActivity.class) {
                        fragment = new MainFragment();
                    } else {
                        intent = new Intent(this, MainActivity.class);
                        intent.putExtra("main", true);
                    }
                    break;
                case SEARCH_ID:
                    if (this.getClass() == SearchActivity.class) {
                        fragment = new SearchTabsFragment();
                    } else {
                        // Starts SearchActivity without any extras.
                        intent = new Intent(this, SearchActivity.class);
                    }
                    break;
                case ABOUT_US_ID:
                    post = new Post("nosotros");
                    if (this.getClass() == MainActivity.class) {
                        fragment = new PostFragment();
                        args.putParcelable("page", post);
                    } else {
                        intent = new Intent(this, MainActivity.class);
                        intent.putExtra("page", post);
                    }
                    break;
                case ADVERTISING_ID:
                    post = new Post("publicidad");
                    if (this.getClass() == MainActivity.class) {
                        fragment = new PostFragment();
                        args.putParcelable("page", post);
                    } else {
                        intent = new Intent(this, MainActivity.class);
                        intent.putExtra("page", post);
                    }
                    break;
                case DOCUMENTS_ID:
                    if (this.getClass() == MainActivity.class) {
                        fragment = new DocumentsFragment();
                    } else {
                        intent = new Intent(this, MainActivity.class);
                        intent.putExtra("documents", true);
                    }
                    break;
                case TUTORIALS_ID:
                    if (this.getClass() == MainActivity.class) {
                        fragment = new TutorialsFragment();
                    } else {
                        intent = new Intent(this, MainActivity.class);
                        intent.putExtra("tutorials", true);
                    }
                    break;
                case COURSES_ID:
                    // Courses open the same category view as a drawer category, but the Category
                    // is built from a string instead of a numeric identifier.
                    category = new Category("cursos-online");
                    if (this.getClass() == CategoryActivity.class) {
                        fragment = new PostsFragment();
                        args.putParcelable("category", category);
                    } else {
                        intent = new Intent(this, CategoryActivity.class);
                        intent.putExtra("category", category);
                    }
                    break;
                // Any identifier not listed above is a category ID that createDrawer set.
                default:
                    category = new Category(drawerItem.getIdentifier());
                    if (this.getClass() == CategoryActivity.class) {
                        fragment = new PostsFragment();
                        args.putParcelable("category", category);
                    } else {
                        intent = new Intent(this, CategoryActivity.class);
                        intent.putExtra("category", category);
                    }
                    break;
            }
            // The "title" argument carries the drawer item's name; the intent path does not set
            // it, so a fragment created through handleIntent gets no "title".
            if (fragment != null) {
                args.putString("title", ((Nameable) drawerItem).getName());
                fragment.setArguments(args);
                replaceContainer(fragment);
                // Updated only for in-place swaps, so it points at the last entry shown here (0
                // before any such swap).
                lastPosition = position;
            }
            if (intent != null) {
                // Without this, the clicked item would stay highlighted in this activity's drawer;
                // restoring lastPosition keeps the selection matching the content this activity
                // still shows when the user comes back.
                result.setSelection(lastPosition, false);

                // If the target activity is already in the task, the activities above it are
                // cleared instead of a new copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
        // Returning false leaves long clicks unconsumed; there is no long-click action.
        return false;
    }

    /**
     * Used by BaseFragment to set titles and elevation.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}
