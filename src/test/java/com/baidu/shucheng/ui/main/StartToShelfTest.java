package com.baidu.shucheng.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.shelf.ShelfAdapter;
import com.baidu.shucheng.ui.shelf.ShelfScreen;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Start to the main screen: the launcher comes up past its splash and shows the shelf. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartToShelfTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void launcherShowsShelfAfterSplash() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationInit);

        ShelfScreen shelf = ShelfScreen.start();

        MainActivity activity = shelf.activity;
        assertNotNull("the splash shows no picture", shelf.splash);
        assertEquals(View.GONE, activity.findViewById(R.id.start_logo).getVisibility());
        assertEquals(1, activity.pager.getCurrentItem());
        assertTrue(shelf.fragment.isVisible());
        assertTrue(shelf.fragment.getView().findViewById(R.id.btn_function).isShown());
        ListView list = shelf.fragment.getView().findViewById(R.id.book_shelf_list);
        assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof ShelfAdapter);
        // the books folder is empty: the shelf says so
        assertTrue(shelf.items().isEmpty());
        assertNotNull(shelf.findText(activity.getString(R.string.shelf_no_book_display_1)));
        // the update check's own thread ends once the check has run
        assertTrue(TestDevice.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("update_app"))));
    }
}
