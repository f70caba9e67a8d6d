package com.baidu.shucheng.ui.frame;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.shucheng.search.R;
import com.baidu.wx.pagerlib.statusbar.StatusBarTinter;

/**
 * Fragment base that keeps a typed reference to its BaseActivity and tints the status bar view
 * once the fragment's view exists.
 */
public abstract class BaseFragment extends android.support.v4.app.Fragment {

    public BaseActivity baseActivity;

    @Override
    public void a(Activity activity) {
        super.a(activity);
        // The cast requires every host to be a BaseActivity; any other host throws
        // ClassCastException.
        baseActivity = (BaseActivity) activity;
    }



    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.a(inflater, container, savedInstanceState);
    }

    @Override
    public View i() {
        return super.i();
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
    }

    @Override
    public void j() {
        super.j();
    }

    @Override
    public void k() {
        super.k();
    }

    @Override
    public void l() {
        super.l();
    }

    @Override
    public void m() {
        super.m();
    }

    @Override
    public void n() {
        super.n();
    }

    @Override
    public void o() {
        super.o();
    }

    @Override
    public void q() {
        super.q();
    }

    /**
     * Returns false by default; subclasses override it to consume touches.
     */
    public boolean handleTouchEvent(MotionEvent mv) {
        return false;
    }

    public abstract void setTouchEnabled(boolean touchEnabled);

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        setupStatusBar(view);
    }

    private void setupStatusBar(View view) {
        final View statusBar = view.findViewById(R.id.status_bar);
        // Layouts without a status_bar view are left untouched.
        if (statusBar != null) {
            statusBar.setBackgroundColor(d().getColor(R.color.status_color));
            new StatusBarTinter().apply(c(), statusBar);
        }
    }
}
