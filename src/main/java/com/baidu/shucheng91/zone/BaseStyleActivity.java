/*
 * Base activity that runs two checks on every resume: a one-shot refresh and a sign-in change
 * check. setRefreshFlags arms the refresh. onResume then calls applyRefresh, which passes the
 * flags to the onRefreshState hook and clears them, so one setRefreshFlags call yields at most one
 * refresh. The sign-in state read in onCreate is compared with NdDataHelper.needSignIn() on each
 * resume, and a difference updates the field and calls the onSignInChanged hook. Both hooks are
 * empty here for subclasses to override, and activity results also go to SinaShareHelper.helper
 * when one is set.
 */
package com.baidu.shucheng91.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.share.helper.SinaShareHelper;

public class BaseStyleActivity extends BaseActivity {
    /**
     * Compared with the empty string by initFragmentManager; onCreate and applyRefresh both reset
     * it to the empty string.
     */
    private String fragManagerKey = null;
    /**
     * Set only through setRefreshFlags and cleared after each applyRefresh; on its own it is
     * enough to trigger a refresh in onResume.
     */
    private boolean clearBackStackState = false;
    private boolean keepFragmentState = false;
    /**
     * Last value seen from NdDataHelper.needSignIn(); onResume compares against it to detect a
     * change.
     */
    private boolean currentLogInState = false;

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public View getRootView() {
        return null;
    }

    protected void onStart() {
        super.onStart();
    }

    private void setupWindow() {
    }

    /**
     * True when the fragment key changed or a back-stack clear was requested, which is exactly
     * when onResume refreshes.
     */
    protected final boolean handleScreenState(boolean transfered) {
        return transfered || this.clearBackStackState == true;
    }

    public final void setRefreshFlags(boolean clearBackStackState,
                                      boolean keepFragmentState) {
        this.clearBackStackState = clearBackStackState;
        this.keepFragmentState = keepFragmentState;
    }

    public void onRefreshState(boolean clearBackStackState,
                               boolean needCheckState, boolean isKeepState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only after the activity's own handling, and only when a share helper is set.
        if (SinaShareHelper.helper != null) {
            SinaShareHelper.helper.handleActivityResult(requestCode,
                    resultCode, data);
        }
    }

    /**
     * Returns true when the key is null or not empty and resets it to the empty string; e.g. null
     * gives true, while an empty key gives false and is left as is.
     */
    protected final boolean initFragmentManager() {
        boolean key_changed = this.fragManagerKey != null ? !this.fragManagerKey
                .equals("") : this.fragManagerKey == null;
        if (key_changed) {
            this.fragManagerKey = "";
        }
        return key_changed;
    }

    public void onSignInChanged() {

    }

    protected void onResume() {
        super.onResume();
        boolean transfered = initFragmentManager();
        if (handleScreenState(transfered)) {
            applyRefresh(transfered || this.clearBackStackState);
        }

        // XOR is true only when the stored and current sign-in states differ, so the hook fires
        // once per change.
        if (currentLogInState ^ NdDataHelper.needSignIn()) {
            currentLogInState = NdDataHelper.needSignIn();
            onSignInChanged();
        }
    }

    protected final void applyRefresh(boolean clearBackStack) {
        // keepFragmentState is read here before setRefreshFlags clears it; swapping these two
        // calls would always pass false.
        onRefreshState(clearBackStack, true, this.keepFragmentState);
        setRefreshFlags(false, false);
        this.fragManagerKey = "";
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initSignInState();
        setupWindow();
    }

    private void initSignInState() {
        this.fragManagerKey = "";
        this.currentLogInState = NdDataHelper.needSignIn();
    }

}
