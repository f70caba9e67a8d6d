/*
 * Stand-in for what later support libraries offer publicly: registering a DataSetObserver on a
 * PagerAdapter. In support-v4 r7, the version the registry serves, that method is package-private,
 * so this class, in the same package, hands the call on.
 */
package android.support.v4.view;

import android.database.DataSetObserver;

public final class PagerAdapterObservers {

    private PagerAdapterObservers() {
    }

    /** Tells the observer of every change that the adapter announces. */
    public static void register(PagerAdapter adapter, DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }
}
