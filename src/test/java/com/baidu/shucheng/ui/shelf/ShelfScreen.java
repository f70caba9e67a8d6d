package com.baidu.shucheng.ui.shelf;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng.ui.main.MainPagerAdapter;
import com.baidu.shucheng.ui.shelf.cover.BookItem;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.common.view.PagerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/** Test support: starts MainActivity, waits for its shelf and finds what the shelf shows. */
public class ShelfScreen {

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final BookShelfFragment fragment;
    /** The picture the splash showed as the launcher came up. */
    public final Drawable splash;

    /**
     * The shelf fragment is looked up once, here. start calls this only after its wait has seen
     * the fragment, so the field is set then.
     */
    private ShelfScreen(ActivityController<MainActivity> controller, Drawable splash) {
        this.controller = controller;
        this.activity = controller.get();
        this.fragment = find(activity);
        this.splash = splash;
    }

    /** Starts the launcher activity as Android does and runs it until its shelf shows. */
    public static ShelfScreen start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        final MainActivity activity = controller.get();
        // This is read right after setup, before the wait below. The wait only ends once
        // start_logo is GONE.
        Drawable splash = ((ImageView) activity.findViewById(R.id.start_logo)).getDrawable();
        assertTrue("no shelf shown", TestDevice.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                BookShelfFragment shelf = find(activity);
                // A found fragment is not enough. Its list must exist and have an adapter, and the
                // splash must be gone, before the shelf counts as shown.
                return shelf != null && shelf.listView != null && shelf.listView.getAdapter() != null
                        && activity.findViewById(R.id.start_logo).getVisibility() == View.GONE;
            }
        }));
        // the startup scan thread posts its result back; let it land
        TestDevice.idle(500);
        return new ShelfScreen(controller, splash);
    }

    static BookShelfFragment find(MainActivity activity) {
        // This is the tag MainPagerAdapter gives page 0 of nv_pager1. It is null until the pager
        // has added that page.
        return (BookShelfFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MainPagerAdapter.makeFragmentName(R.id.nv_pager1, 0L));
    }

    /** The books the shelf holds now. */
    public List<BookItem> items() {
        return fragment.getShelfManager().getBookItems();
    }

    /** The shown view on the shelf list whose text is the given one, or null. */
    public View findText(String text) {
        // Rows are made only by a layout pass, so the list is laid out at 800 high first.
        return TestDevice.findText(TestDevice.layout(fragment.listView, 800), text);
    }

    /** The shelf's 最近阅读 strip, or null. */
    private PagerView recentStrip() {
        return TestDevice.find(TestDevice.layout(activity.getWindow().getDecorView(), 800), PagerView.class, null);
    }

    /** Taps the page that the shelf's 最近阅读 strip shows. */
    public void tapRecentReading() {
        PagerView strip = recentStrip();
        long now = SystemClock.uptimeMillis();
        // The down and up are 50 ms apart at the same point (10, 10), so the strip takes them as a
        // tap, not a long press or a drag.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The texts of the page that the shelf's 最近阅读 strip shows, or null. */
    public String recentReading() {
        PagerView strip = recentStrip();
        for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
            // The page in view is the child whose left edge equals the strip's scroll offset. For
            // example, at scrollX 0 it is the first page.
            if (strip.getChildAt(i).getLeft() == strip.getScrollX()) {
                return TestDevice.texts(strip.getChildAt(i));
            }
        }
        return null;
    }

    /** The shown shelf entry (tagged with its BookItem) of the given file, or null. */
    public View findBook(File file) {
        return findBook(fragment.listView, file);
    }

    /** The shown entry (tagged with its BookItem) of the given file in a shelf list, or null. */
    public static View findBook(View list, File file) {
        return find(TestDevice.layout(list, 800), file);
    }

    private static View find(View view, File file) {
        // A view that is not VISIBLE hides its whole subtree, so neither it nor its children can
        // match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // File.equals compares path names, so the file must have the same path form as the one the
        // BookItem holds.
        if (view.getTag() instanceof BookItem
                && file.equals(((BookItem) view.getTag()).getFile())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), file);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
