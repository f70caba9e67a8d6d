package com.baidu.shucheng91.zone.style.view;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netprotocol.NdStyleFormData;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.imagecache.LoadOptions;
import com.baidu.shucheng91.common.imagecache.LoadType;
import com.baidu.shucheng91.common.view.RefreshGroup;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;
import com.baidu.shucheng91.zone.style.FormGroup;
import com.baidu.shucheng91.zone.style.FormLoader;
import com.baidu.shucheng91.zone.style.FormPagination;
import com.baidu.shucheng91.zone.style.PageListener;
import com.baidu.shucheng91.zone.style.StyleHelper;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * A store page drawn from server data: the page's "readbyte" action is
 * loaded into {@link NdStyleFormData}, whose forms are grouped ({@link StyleHelper#groupForms})
 * and shown as a list of {@link StyleView}s. The page scrolls with pull to reload, loads further
 * pages of a paged form as its end comes into view, and shows a retry text when loading fails.
 * A load first asks the cached copy; a missing or stale copy is then fetched from the server.
 */
public class StyleLayout extends SuperStyleView {

    /**
     * The id every load of this layout goes out under, for both the cached and the network path.
     */
    private static final int REQUEST_ID = 7002;

    boolean viewPageDampingSupport;
    int topPadding;
    StyleListView styleListView;
    StylePagingListener onStyleLayoutMoreListener = new StylePagingBinder(this);
    ColorFilter colorFilter;
    int tabIndex;
    int subTabIndex;

    /** Paging of the form that loads more pages, null when no form pages. */
    FormPagination pagination;
    /**
     * Cleared whenever new forms replace the list.
     */
    boolean isLoadingMore;
    /** Loads the next pages; null while paging is off ({@link #setMoreFun}). */
    FormLoader pageLoader = FormLoader.create();
    PageListener pageListener = new StyleLoadListener(this);
    /** The request whose reply is awaited. */
    StyleRequest pendingRequest;

    private HistoryState mHistoryState;
    private final StyleHistoryStack historyStack = new StyleHistoryStack();
    private final StyleItemAdapter adapter;
    private final RefreshGroup refreshGroup;
    private final View loadingView;
    private final TextView errorView;
    private String actionUrl;

    public StyleLayout(Context context) {
        this(context, null);
    }

    public StyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshGroup = new RefreshGroup(context);
        refreshGroup.setOnHeaderViewRefreshListener(new StyleHistoryResetListener(this));
        styleListView = new StyleListView(context);
        styleListView.setDividerHeight(0);
        adapter = new StyleItemAdapter(this);
        styleListView.setAdapter(adapter);
        styleListView.setOnScrollListener(new StyleListScrollListener(this));
        refreshGroup.addView(styleListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refreshGroup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams centered = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, centered);
        errorView = new TextView(context);
        errorView.setText(R.string.network_error);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new StyleReloadClickListener(this));
        addView(errorView, new FrameLayout.LayoutParams(centered));
    }

    public void setOnStyleActionListener(StyleActionListener listener) {
        setOnStyleClickListener(new StyleActionDispatcher(this, listener));
    }

    public void setTabIndex(int tabIndex, int subTabIndex) {
        this.tabIndex = tabIndex;
        this.subTabIndex = subTabIndex;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        // Redraws the items so they pick up the new filter.
        adapter.notifyDataSetChanged();
    }

    /** Name of the state of the item at position of the current tab. */
    String stateKeyOf(int position) {
        // For example, tab 1, sub tab 2, position 5 gives "style_layout_1_2_5". The tab part keeps
        // tabs from sharing item state.
        return "style_layout_" + tabIndex + "_" + subTabIndex + "_" + position;
    }

    void setmHistoryState(HistoryState historyState) {
        this.mHistoryState = historyState;
    }

    /**
     * Loads the page again.
     *
     * @param fromNetwork skip the cached copy
     * @param isRefresh keep the shown forms until the new ones arrive
     */
    public void reload(boolean fromNetwork, boolean isRefresh) {
        reloadForms(fromNetwork, isRefresh, null);
    }

    /** Opens the page of another action, keeping the current one to go back to. */
    public void open(String newActionUrl) {
        if (actionUrl != null) {
            // The current page is pushed with a copy of its state bundle. The first open has no
            // page to push.
            historyStack.push(new HistoryState(actionUrl, stateBundle));
        }
        actionUrl = newActionUrl;
        // Cleared so the new page does not start with the previous page's item state.
        mHistoryState = null;
        reloadForms(false, false, null);
    }

    /** Goes back to the page shown before {@link #open}; false when there is none. */
    public boolean goBack() {
        // A null here means there is no earlier page.
        HistoryState previous = historyStack.pop();
        if (previous == null) {
            return false;
        }
        actionUrl = previous.actionUrl;
        // reloadForms applies the popped entry's state to the page again.
        mHistoryState = previous;
        reloadForms(false, false, null);
        return true;
    }

    void reloadForms(boolean fromNetwork, boolean isRefresh, CountDownLatch latch) {
        // Nothing loads until open, goBack or a restore has set an action.
        if (actionUrl == null) {
            return;
        }
        if (mHistoryState != null && mHistoryState.state != null) {
            // A copy is used, so items that change the bundle leave the history entry as it was.
            ensureStateBundle(new Bundle(mHistoryState.state));
        }
        StyleRequest request = StyleRequest.create(REQUEST_ID, arguments, HistoryAction.NONE, mHistoryState, true,
                fromNetwork);
        // A refresh keeps the spinner off and the old forms shown while the pull header shows
        // progress.
        if (!isRefresh) {
            showState(loadingView);
        }
        if (fromNetwork) {
            // The network path first reads the action. Its listener then leads to
            // handleActionData, which fetches the forms.
            NdActionLauncher.readBytes(actionUrl, new StyleLayoutActionListener(this, request, !isRefresh, isRefresh, latch));
        } else if (dataPullover != null) {
            // Recorded so that the reply to this request can be told from older ones.
            pendingRequest = request;
            dataPullover.loadCachedAsync(LoadType.ACT, REQUEST_ID, NdStyleFormData.class, request, cachePath(), false,
                    new FormRequestCallback(this, latch));
        }
    }

    /** The page's action was read: fetches its data from the server. */
    void handleActionData(int requestId, String url, StyleRequest request, ContentValues values, boolean showLoading,
            boolean isRefresh, CountDownLatch latch) {
        if (dataPullover == null) {
            return;
        }
        // The awaited request is set before the load starts, for the same reason as on the cached
        // path.
        pendingRequest = request;
        if (showLoading) {
            showState(loadingView);
        }
        dataPullover.loadAsync(LoadType.ACT, requestId, StyleHelper.buildUrl(url, values), NdStyleFormData.class,
                request, cachePath(), new FormCallbackForwarder(this), true);
    }

    private String cachePath() {
        // One cache file per action url, named by the hex of its hashCode. A negative hash gives
        // eight hex digits, for example -1 gives "ffffffff". String.valueOf turns a null url into
        // "null".
        return StoragePaths.getReadablePath("/temp/style_" + Integer.toHexString(String.valueOf(actionUrl).hashCode()), 0L);
    }

    void onFormLoaded(int key, NdStyleFormData data, LoadOptions options) {
        // The pull header is ended whether or not usable data came back.
        if (refreshGroup.isHeaderRefreshing()) {
            refreshGroup.completeRefresh();
        }
        ArrayList<FormGroup> groups = data != null ? StyleHelper.groupForms(data) : null;
        // Null data, or data that forms no groups, goes the error path with code -1.
        if (groups == null || groups.isEmpty()) {
            onFormError(key, -1, options);
            return;
        }
        // New forms drop the old paging and any load-more in progress.
        pagination = null;
        isLoadingMore = false;
        adapter.clear();
        adapter.setItems(groups);
        adapter.notifyDataSetChanged();
        showState(null);
    }

    void onFormError(int key, int errorCode, LoadOptions options) {
        if (refreshGroup.isHeaderRefreshing()) {
            refreshGroup.completeRefresh();
        }
        // The error text shows only when nothing is listed, so a failed refresh keeps the old
        // forms visible.
        showState(adapter.getCount() == 0 ? errorView : null);
    }

    /** A paged form reports its paging: the list's end now loads the next page. */
    void bindPagination(FormPagination formPagination) {
        // Both the pagination and its form view may be null, and then nothing is refreshed.
        if (formPagination != null && formPagination.formView != null) {
            formPagination.formView.refresh(false);
        }
    }

    /** Turns the loading of further pages on or off. */
    void setMoreFun(boolean enabled) {
        // Enabling keeps an existing loader and creates one only when there is none.
        if (!enabled) {
            pageLoader = null;
        } else if (pageLoader == null) {
            pageLoader = FormLoader.create();
        }
    }

    private void showState(View shown) {
        // At most one of the two views is visible, and null hides both.
        loadingView.setVisibility(shown == loadingView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(shown == errorView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void release() {
        // The action url is kept, so a later reloadForms can still load the page.
        if (pageLoader != null) {
            pageLoader.cancelAll();
        }
        adapter.clear();
        historyStack.clear();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState saved = new SavedState(super.onSaveInstanceState());
        // Only the current page is saved. The back stack is not part of the saved state.
        saved.historyState = new HistoryState(actionUrl, stateBundle);
        return saved;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State that this layout did not write goes to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // This only records the page. It loads on the next reloadForms.
        if (saved.historyState != null) {
            actionUrl = saved.historyState.actionUrl;
            mHistoryState = saved.historyState;
        }
    }

    /** A page shown before: its action and the state of its items. */
    public static class HistoryState implements Parcelable {

        public static final Parcelable.Creator CREATOR = new HistoryStateCreator();

        final String actionUrl;
        final Bundle state;

        HistoryState(String actionUrl, Bundle state) {
            this.actionUrl = actionUrl;
            // Copied, so later changes to the layout's bundle do not alter this entry.
            this.state = state != null ? new Bundle(state) : null;
        }

        HistoryState(Parcel in) {
            actionUrl = in.readString();
            // HistoryState's class loader is used to read back the bundle's values.
            state = in.readBundle(HistoryState.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(actionUrl);
            // The write order, string then bundle, must match the order in the Parcel constructor.
            dest.writeBundle(state);
        }
    }

    /** Saved state of the layout: the page shown. */
    public static class SavedState extends View.BaseSavedState {

        public static final Parcelable.Creator CREATOR = new StyleLayoutStateCreator();

        HistoryState historyState;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            // A 1 or 0 flag comes before the history state. writeToParcel writes the same order.
            if (in.readInt() != 0) {
                historyState = new HistoryState(in);
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(historyState != null ? 1 : 0);
            if (historyState != null) {
                historyState.writeToParcel(out, flags);
            }
        }
    }
}
