/*
 * Builds the home page: a header with account and search buttons above an inner pager whose tab 0
 * is the book shelf and tab 1 the book city. HomePagerAdapter creates the tabs, and the fragment
 * finds them again by the tag FragmentPagerAdapter gave them. Back presses, touches and
 * touch-enable changes therefore reach whichever tab is showing. While the view lives, a
 * HomeAccountListener registered with AccountManager keeps the avatar and sign dot current. The
 * host activity must implement HomeSwitchListener and is asked through it to show the menu page.
 */
package com.baidu.shucheng.ui.main;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPagerCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.bookstore.BookstoreFragment;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.frame.BaseFragment;
import com.baidu.shucheng.ui.shelf.BookShelfFragment;
import com.baidu.shucheng.view.ClickDebouncer;
import com.baidu.shucheng91.zone.login.LoginTask;
import com.baidu.wx.pagerlib.PagerSlidingTabStrip;
import com.baidu.wx.pagerlib.transformer.PagerTransformer;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private ViewPagerCompat innerPager;
    private HomePagerAdapter innerAdapter;
    private AccountManager accountManager;
    private HomeAccountListener accountCallback;
    /**
     * headImage and updatePoint are package-private so HomeAccountListener can update them; both
     * stay null until onCreateView.
     */
    ImageView headImage;
    View updatePoint;
    /**
     * Book id to open on start; HomePagerAdapter passes it to the shelf fragment it creates for
     * tab 0.
     */
    String bookId;
    /**
     * The attached activity, set in onAttach and cleared in onDetach.
     */
    private HomeSwitchListener listener;

    /**
     * Passing the id through the arguments bundle lets it survive the fragment being recreated;
     * onCreate reads it back.
     */
    public static HomeFragment newInstance(String bookId) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        fragment.setArguments(args);
        return fragment;
    }
    
    // reads the book id passed as argument
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookId = getArguments().getString("bookId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_home, container, false);
        accountManager = AccountManager.getInstance();
        // A callback is left over when the view is rebuilt for the same fragment instance, so it
        // is unregistered before a new one is made.
        if (accountCallback != null) {
            accountManager.removeListener(accountCallback);
        }
        accountCallback = new HomeAccountListener(this);
        // The previous callback is removed above and the last one in onDestroy(), so only one is registered.
        accountManager.addListener(accountCallback);
        FrameLayout accountButton = (FrameLayout) view.findViewById(R.id.account);
        headImage = (ImageView) view.findViewById(R.id.head);
        updatePoint = view.findViewById(R.id.update_point);
        // Applies the avatar AccountManager already holds; with none, the layout's default image
        // stays.
        Drawable headDrawable = accountManager.getUserHeadDrawable();
        if (headDrawable != null) {
            headImage.setImageDrawable(headDrawable);
        }

        ImageButton searchButton = (ImageButton) view.findViewById(R.id.search);
        accountButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        PagerSlidingTabStrip  slidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.nv_tabs1);
        innerPager = (ViewPagerCompat) view.findViewById(R.id.nv_pager1);
        innerPager.setPageTransformer(new PagerTransformer());
        // The activity's fragment manager holds the inner tabs too; their tags carry the inner
        // pager's id, so they do not clash with the outer pager's tags.
        innerAdapter = new HomePagerAdapter(this, getFragmentManager());
        innerPager.setAdapter(innerAdapter);
        slidingTabStrip.setViewPager(innerPager);
        // The view opens on the shelf tab each time it is built.
        innerPager.setCurrentItem(0);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts a LoginTask every time the view is created, not just once per fragment.
        loadHomeData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails unless the host implements HomeSwitchListener; the rethrown exception
            // includes the activity's string form.
            listener = (HomeSwitchListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    // drops the activity listener once detached
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void showShelfTab(boolean animated) {
        // innerPager is null before onCreateView, and then the call does nothing; the same holds
        // for showBookCityTab.
        if (innerPager != null) {
            innerPager.setCurrentItem(0, animated);
        }
    }

    public void showBookCityTab(boolean animated) {
        if (innerPager != null) {
            innerPager.setCurrentItem(1, animated);
        }
    }

    public void openBook(String bookId) {
        // The shelf is selected first; if its fragment has not been created yet, the request to
        // open the detail is dropped.
        showShelfTab(true);
        BookShelfFragment bookShelfFragment = getShelfFragment();
        if (bookShelfFragment != null) {
            bookShelfFragment.openBookDetail(bookId);
        }
    }

    private BookShelfFragment getShelfFragment() {
        // Tab 0 under the inner pager's id, matching the tag FragmentPagerAdapter gave the shelf
        // when it added it.
        return (BookShelfFragment) findFragment(
                MainPagerAdapter.makeFragmentName(R.id.nv_pager1, 0L));
    }

    private Fragment findFragment(String fragmentName) {
        return getFragmentManager().findFragmentByTag(fragmentName);
    }

    public boolean isShelfSelected() {
        // False before the view exists, so a back press then takes the book-city branch of
        // handleBackPress.
        return innerPager != null && innerPager.getCurrentItem() == 0;
    }
    
    public BookstoreFragment getBookCityFragment() {
        return (BookstoreFragment) findFragment(
                MainPagerAdapter.makeFragmentName(R.id.nv_pager1, 1L));
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickDebouncer judges too rapid are dropped before any action runs.
        if (ClickDebouncer.isRapidClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.account:
                showMenuPage((Uri) null);
                break;
            case R.id.search:
                CommWebViewActivity.openSearchHome(getActivity());
                break;
        }
    }

    private void showMenuPage(Uri destUri) {
        // listener is null after onDetach, so a tap then has no effect.
        if (listener != null) {
            listener.showMenuPage(true);
        }
    }

    private void loadHomeData() {
        // getActivity() is non-null here because this runs from onViewCreated while the fragment
        // is attached.
        LoginTask loginTask = new LoginTask(getActivity().getBaseContext());
        loginTask.execute();
    }

    // stops listening to account changes once the view is gone
    @Override
    public void onDestroy() {
        super.onDestroy();
        accountManager.removeListener(accountCallback);
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        // Relays to the visible tab; if no tab fragment is found, nothing changes.
        BaseFragment fragment = getCurrentTabFragment();
        if (fragment != null) {
            fragment.setTouchEnabled(enabled);
        }
    }

    /**
     * On the shelf tab, returns true only if the floating menu collapsed or the shelf went back
     * from a folder to its root. On the book city tab, always returns true, first trying web-view
     * back, then switching to the shelf.
     */
    public boolean handleBackPress() {
        // On the book city tab handled stays true even when the press only switches to the shelf,
        // so MainActivity does not count it toward exiting.
        boolean handled = true;
        if (isShelfSelected()) {
            handled = false;
            BookShelfFragment shelfFragment = getShelfFragment();
            // The operands short-circuit, so showRootFolder runs only when there was no floating
            // menu to collapse.
            if (shelfFragment != null && (shelfFragment.collapseFloatingMenu() || shelfFragment.showRootFolder())) {
                handled = true;
            }
        } else {
            BookstoreFragment fragment = getBookCityFragment();
            if (fragment == null || !fragment.goBackInWebView()) {
                showShelfTab(true);
            }
        }
        return handled;
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        BaseFragment fragment = getCurrentTabFragment();
        // The visible tab sees the event first; BaseFragment's own handling runs only if the tab
        // declines it or none is found.
        if (fragment != null && fragment.handleTouchEvent(event)) {
            return true;
        }
        return super.handleTouchEvent(event);
    }

    private BaseFragment getCurrentTabFragment() {
        // Needs innerPager, so it can only be called after onCreateView. The int position widens
        // to the long item id used in the tag; position 1 gives the same tag as
        // getBookCityFragment.
        return (BaseFragment) findFragment(
                MainPagerAdapter.makeFragmentName(R.id.nv_pager1, innerPager.getCurrentItem()));
    }
}
