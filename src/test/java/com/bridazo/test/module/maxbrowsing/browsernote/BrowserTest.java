/*
 * Robolectric tests of the browser: the main page's web view and search box, the notes page's
 * history and bookmark lists, and the add and edit bookmark pages. Every test works against the
 * BrowsingDBHelper singleton, which the @Before method clears so each test gets a fresh database
 * for its own application. Data is seeded directly through the helper, then the activity is built.
 * Because lists and finishing happen asynchronously, checks go through SecurityScanTest.waitFor,
 * wrapped here as waitForBookmarks and waitFinished. The class-level qualifiers fix screen size
 * and density, so scrolling and layout see the same sizes on every run.
 */
package com.bridazo.test.module.maxbrowsing.browsernote;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.bridazo.test.module.maxbrowsing.BrowsingMainPageActivity;
import com.bridazo.test.module.security.SecurityScanTest;
import com.drabevik.max.cleaner.booster.BrowsingDBHelper;
import com.drabevik.max.cleaner.booster.BrowsingItem;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowserTest {

    @Before
    public void freshDatabase() throws Exception {
        // the helper is a process-wide singleton; each test runs with a fresh application
        Field instance = BrowsingDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Builds an item with an empty icon URL and the string "0" as summary. The title may be empty,
     * as the untitled history entry below shows.
     */
    private static BrowsingItem item(String title, String url) {
        BrowsingItem item = new BrowsingItem();
        item.title = title;
        item.url = url;
        item.iconUrl = "";
        item.summary = "0";
        return item;
    }

    /**
     * Searches depth-first in child order and returns the first view of the given type, including
     * the root itself, or null when none exists. It finds the WebView, which has no id to look it
     * up by.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap: unlike performClick, it does nothing on a view that is not clickable. */
    private static void tap(View view) {
        // Sends a down and an up at (1, 1) in the view's own coordinates, 50 ms apart. Android's
        // View posts its click instead of running it during the up event, so the looper is idled
        // to deliver it.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForBookmarks(final Activity notes, final int count) throws Exception {
        SecurityScanTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is looked up again on every poll, and the count is a minimum rather
                // than an exact match.
                RecyclerView list = (RecyclerView) notes.findViewById(R.id.l4);
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
            }
        });
    }

    private static void waitFinished(final Activity activity) throws Exception {
        SecurityScanTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Some pages finish only after background work is done, so the test polls instead
                // of checking once.
                return activity.isFinishing();
            }
        });
    }

    /** The browser opens the address handed to it (QR result, shortcut) in its web view. */
    @Test
    public void mainPageLoadsHandedAddress() {
        // The address reaches the page as the INTENT_EXTRA_INPUT string extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowsingMainPageActivity.class)
                .putExtra("INTENT_EXTRA_INPUT", "https://example.com/page");
        BrowsingMainPageActivity activity = Robolectric.buildActivity(BrowsingMainPageActivity.class, intent).setup().get();
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
        // The menu action is expected to open the notes page.
        activity.onMenuClicked();
        assertEquals(MaxBrowserNoteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Text typed in the address bar is searched for as typed, "&" included. */
    @Test
    public void typedSearchKeepsAmpersand() {
        BrowsingMainPageActivity activity = Robolectric.buildActivity(BrowsingMainPageActivity.class).setup().get();
        EditText address = activity.findViewById(R.id.zs);
        address.setText("cats & dogs");
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
        // The space becomes %20 and "&" becomes %26, so the ampersand stays part of the query
        // instead of starting a new URL parameter.
        assertEquals("https://www.google.com/search?q=cats%20%26%20dogs", shadowOf(webView).getLastLoadedUrl());
    }

    /** The notes page lists the stored history; clearing it empties the table and opens the done page. */
    @Test
    public void historyListedAndClearedToDonePage() throws Exception {
        BrowsingDBHelper.getInstance().addHistory(item("Example", "https://example.com"));
        // This history entry has an empty title, so the list must also cope with an untitled row.
        BrowsingDBHelper.getInstance().addHistory(item("", "https://example.org"));
        final Activity notes = Robolectric.buildActivity(MaxBrowserNoteActivity.class).setup().get();
        SecurityScanTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View list = notes.findViewById(R.id.a98);
                return list != null && ((RecyclerView) list).getAdapter() != null && ((RecyclerView) list).getAdapter().getItemCount() >= 2;
            }
        });
        // While the list has rows, view a97 is expected to be hidden.
        assertEquals(View.GONE, notes.findViewById(R.id.a97).getVisibility());

        notes.findViewById(R.id.r3).performClick();
        // Clearing runs in the background, so the test waits until the helper returns an empty
        // history list before looking for the done page.
        SecurityScanTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BrowsingDBHelper.getInstance().getHistoryList().isEmpty();
            }
        });
        Intent done = shadowOf(notes).getNextStartedActivity();
        assertEquals("MaxBrowsing", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertTrue(notes.isFinishing());
    }

    /** A bookmark typed on the add page is stored in the browser's database. */
    @Test
    public void addBookmarkStoresIt() throws Exception {
        Activity add = Robolectric.buildActivity(BrowsingAddBookmarkActivity.class).setup().get();
        View save = add.findViewById(R.id.c_);
        ((EditText) add.findViewById(R.id.ca)).setText("News");
        // With only the title typed, save must not be clickable; the URL is entered before the
        // click that should store the bookmark.
        assertFalse(save.isClickable());
        ((EditText) add.findViewById(R.id.cb)).setText("https://news.example.com");
        save.performClick();
        waitFinished(add);
        // The add page answers with result code 2; the edit page below answers with 4.
        assertEquals(2, shadowOf(add).getResultCode());
        List<BrowsingItem> bookmarks = BrowsingDBHelper.getInstance().getBookmarks();
        assertEquals(1, bookmarks.size());
        assertEquals("News", bookmarks.get(0).title);
        assertEquals("https://news.example.com", bookmarks.get(0).url);
    }

    /** The edit page shows a stored bookmark and saves the change in place. */
    @Test
    public void editBookmarkUpdatesIt() throws Exception {
        BrowsingDBHelper.getInstance().addBookmark(item("Old", "https://old.example.com"));
        // The bookmark's id is read from its type field, and that value is what goes into
        // EDIT_BOOKMARK_ID.
        int id = BrowsingDBHelper.getInstance().getBookmarks().get(0).type;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowsingEditBookmarkActivity.class).putExtra("EDIT_BOOKMARK_ID", id);
        final Activity edit = Robolectric.buildActivity(BrowsingEditBookmarkActivity.class, intent).setup().get();
        // The stored title is loaded asynchronously, so the test waits for it to appear; otherwise
        // a late load could overwrite the new text typed next.
        SecurityScanTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Old".contentEquals(((EditText) edit.findViewById(R.id.zl)).getText());
            }
        });
        ((EditText) edit.findViewById(R.id.zl)).setText("New");
        edit.findViewById(R.id.zk).performClick();
        waitFinished(edit);
        assertEquals(4, shadowOf(edit).getResultCode());
        List<BrowsingItem> bookmarks = BrowsingDBHelper.getInstance().getBookmarks();
        // Still exactly one row: the title changed in place, while the URL kept its old value.
        assertEquals(1, bookmarks.size());
        assertEquals("New", bookmarks.get(0).title);
        assertEquals("https://old.example.com", bookmarks.get(0).url);
    }

    /** Back in the bookmarks' edit mode only leaves edit mode; the next back closes the page. */
    @Test
    public void backInBookmarkEditModeOnlyLeavesEditMode() throws Exception {
        BrowsingDBHelper.getInstance().addBookmark(item("News", "https://news.example.com"));
        Activity notes = Robolectric.buildActivity(MaxBrowserNoteActivity.class).setup().get();
        waitForBookmarks(notes, 1);
        // Clicking ky enters edit mode, which shows kv.
        notes.findViewById(R.id.ky).performClick();
        assertEquals(View.VISIBLE, notes.findViewById(R.id.kv).getVisibility());

        // The first back press only hides kv; the page stays open until a second press.
        notes.onBackPressed();
        assertFalse(notes.isFinishing());
        assertEquals(View.GONE, notes.findViewById(R.id.kv).getVisibility());
        notes.onBackPressed();
        assertTrue(notes.isFinishing());
    }

    /** Once the first bookmark is added to an empty list, cancel leaves edit mode. */
    @Test
    public void cancelLeavesEditModeAfterTheFirstBookmarkIsAdded() throws Exception {
        final Activity notes = Robolectric.buildActivity(MaxBrowserNoteActivity.class).setup().get();
        SecurityScanTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty bookmark list first shows l3, and only then is the add control l2
                // clicked.
                return notes.findViewById(R.id.l3).getVisibility() == View.VISIBLE;
            }
        });
        notes.findViewById(R.id.l2).performClick();
        // The add page is started for a result, so the notes page can be sent its answer below.
        Intent add = shadowOf(notes).getNextStartedActivityForResult().intent;
        assertEquals(BrowsingAddBookmarkActivity.class.getName(), add.getComponent().getClassName());
        // the add page stores the bookmark and answers 2
        BrowsingDBHelper.getInstance().addBookmark(item("News", "https://news.example.com"));
        // Delivers code 2 as if the add page had answered, which makes the notes page reload its
        // list.
        shadowOf(notes).receiveResult(add, 2, null);
        waitForBookmarks(notes, 1);

        notes.findViewById(R.id.ky).performClick();
        assertEquals(View.VISIBLE, notes.findViewById(R.id.kv).getVisibility());
        // tap rather than performClick, so the step fails if kv is not actually clickable.
        tap(notes.findViewById(R.id.kv));
        assertEquals(View.GONE, notes.findViewById(R.id.kv).getVisibility());
        assertEquals(View.VISIBLE, notes.findViewById(R.id.ky).getVisibility());
    }

    /** A checked bookmark that scrolls away and back still shows its check. */
    @Test
    public void checkedBookmarkKeepsItsCheckAfterScrollingBack() throws Exception {
        // Forty rows are added so that scrolling to the last one moves the first row off screen,
        // where its holder can be recycled and bound again.
        for (int i = 0; i < 40; i++) {
            BrowsingDBHelper.getInstance().addBookmark(item("Site " + i, "https://site" + i + ".example.com"));
        }
        Activity notes = Robolectric.buildActivity(MaxBrowserNoteActivity.class).setup().get();
        waitForBookmarks(notes, 40);
        notes.findViewById(R.id.ky).performClick();
        // The looper is idled so the edit-mode rebind completes before holder 0 is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) notes.findViewById(R.id.l4);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.kw).performClick();

        // Each scroll is followed by an idle, so layout runs and position 0 is bound again before
        // its check box is read.
        list.scrollToPosition(39);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CompoundButton) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.kw)).isChecked());
    }
}
