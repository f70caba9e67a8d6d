/*
 * Base for support-library fragments hosted by a BaseActivity. It keeps the host in baseActivity
 * when attached and, once the view exists, colors and tints an optional status-bar view inside it.
 * The lifecycle overrides only pass through to Fragment, so subclasses that override them must
 * still call super. Subclasses must implement setTouchEnabled and may override handleTouchEvent.
 */
package com.baidu.shucheng.ui.frame;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.shucheng.search.R;
import com.baidu.wx.pagerlib.statusbar.StatusBarTinter;

public abstract class BaseFragment extends android.support.v4.app.Fragment {

    public BaseActivity baseActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires every host to be a BaseActivity; any other Activity fails here with a
        // ClassCastException. The field keeps this host until a later attach replaces it.
        baseActivity = (BaseActivity) activity;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * By default the event is reported as not consumed; subclasses return true to claim it.
     */
    public boolean handleTouchEvent(MotionEvent mv) {
        return false;
    }

    public abstract void setTouchEnabled(boolean touchEnabled);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned the view, so the status-bar lookup can see the
        // inflated layout.
        setupStatusBar(view);
    }

    private void setupStatusBar(View view) {
        final View statusBar = view.findViewById(R.id.status_bar);
        // Layouts without an R.id.status_bar view are left untouched.
        if (statusBar != null) {
            statusBar.setBackgroundColor(getResources().getColor(R.color.status_color));
            new StatusBarTinter().apply(getActivity(), statusBar);
        }
    }
}
