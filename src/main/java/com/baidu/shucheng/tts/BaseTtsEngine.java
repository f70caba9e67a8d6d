/*
 * Base class for text-to-speech engines. It keeps a playback state code and forwards engine events
 * to a single PlaybackCallback. Speed and player choices are stored through the subclass's
 * TtsSettings, and each change fires a StateObservable event. speak and resume set STATE_PLAYING
 * and register a PhoneStateReceiver; pause and destroy unregister it. Subclasses handle their
 * native libraries through helpers that resolve names inside libraryDir, and they can post work to
 * the UI thread through a main-looper Handler.
 */
package com.baidu.shucheng.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTtsEngine {

    private final Context context;
    private final String libraryDir;
    private final Handler handler;
    /**
     * Set true at construction and cleared by destroy.
     */
    private final AtomicBoolean running;
    /**
     * Null whenever no phone receiver is registered; onPlayStarted and onPlayStopped test it so
     * the receiver is never registered twice or unregistered when absent.
     */
    private BroadcastReceiver phoneReceiver;
    private PlaybackCallback listener;
    private final StateObservable stateObservable = new StateObservable();

    public BaseTtsEngine(Context context, String libraryDir) {
        this.context = context;
        this.libraryDir = libraryDir;
        // Bound to the main looper, so runnables given to postToMain or postToMainDelayed run on
        // the UI thread whichever thread posts them.
        handler = new Handler(Looper.getMainLooper());
        running = new AtomicBoolean(true);
    }

    protected final Context getContext() {
        return context;
    }

    public abstract boolean isReady();

    public abstract void deleteOutdatedLibraries();

    public abstract void loadLibraries();

    public abstract String getEngineName();

    public abstract String getEngineVersion();

    protected abstract TtsSettings getSettings();

    /**
     * Saves the speed through TtsSettings, then fires onPlayStopped on every registered state
     * observer.
     */
    public final void setSpeed(int speed) {
        getSettings().setSpeed(speed);
        stateObservable.notifyPlayStopped();
    }

    public final int getSpeed() {
        return getSettings().getSpeed();
    }

    public final int getMaxSpeed() {
        return getSettings().getMaxSpeedLimit();
    }

    /**
     * Saves the player choice, then fires onPlayStarted on every registered state observer.
     */
    public final void setPlayer(int player) {
        getSettings().setPlayer(player);
        stateObservable.notifyPlayStarted();
    }

    public final int getPlayer() {
        return getSettings().getPlayer();
    }

    public final void setListener(PlaybackCallback listener) {
        this.listener = listener;
    }

    public final static int STATE_READY = 0;
    public final static int STATE_PLAYING = 1;
    public final static int STATE_PAUSED = 2;
    public final static int STATE_NOT_INIT = 3;
    /**
     * Package-private so PhoneStateReceiver can read it directly; it starts as STATE_NOT_INIT
     * until a playback method or subclass sets it.
     */
    int state = STATE_NOT_INIT;

    public final int getState() {
        return state;
    }

    /**
     * Every state change is also reported to the listener: notifyStateChanged passes the new code
     * to its onBufferProgress.
     */
    protected final void setState(int state) {
        this.state = state;
        notifyStateChanged(state);
    }

    protected final void addStateObserver(StateObserver observer) {
        stateObservable.registerObserver(observer);
    }

    protected final void removeStateObserver(StateObserver observer) {
        stateObservable.unregisterObserver(observer);
    }

    protected final void postToMain(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    protected final void postToMainDelayed(Runnable runnable, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    protected final void notifyStateChanged(int state) {
        if (listener != null) {
            listener.onBufferProgress(state);
        }
    }

    /**
     * Like the other notify helpers, this does nothing when setListener was never called or was
     * given null.
     */
    protected final void notifyFinished() {
        if (listener != null) {
            listener.onSpeechDone();
        }
    }

    protected final void notifyProgress(int currentIndex, int startPosition, int endPosition, boolean finished) {
        if (listener != null) {
            listener.onSentenceProgress(currentIndex, startPosition, endPosition, finished);
        }
    }

    protected final void notifyPaused() {
        if (listener != null) {
            listener.onPause();
        }
    }

    protected final void notifyStopped() {
        if (listener != null) {
            listener.onResume();
        }
    }

    protected final void notifyError(TtsException e) {
        if (listener != null) {
            listener.onPlaybackError(e);
        }
    }

    /**
     * The base version ignores both arguments; it only sets STATE_PLAYING and registers the phone
     * receiver.
     */
    public void speak(String text, SentenceSplitter sentenceSplitter) {
        setState(STATE_PLAYING);
        onPlayStarted();
    }

    /**
     * Unregistering here also means PhoneStateReceiver cannot fire again until speak or resume
     * registers it anew.
     */
    public void pause() {
        setState(STATE_PAUSED);
        onPlayStopped();
    }

    /**
     * The phone receiver is registered again here, as in speak.
     */
    public void resume() {
        setState(STATE_PLAYING);
        onPlayStarted();
    }

    /**
     * Only moves the state to STATE_READY; a registered phone receiver stays registered until
     * pause or destroy removes it.
     */
    public void stop() {
        setState(STATE_READY);
    }

    /**
     * Sets STATE_NOT_INIT and notifies the listener; the phone receiver and observers are not
     * touched.
     */
    public final void release() {
        setState(STATE_NOT_INIT);
    }

    /**
     * System.mapLibraryName adds the platform prefix and suffix, so on Android "tts" becomes
     * libtts.so inside libraryDir.
     */
    protected final File getLibraryFile(String library) {
        String name = System.mapLibraryName(library);
        return new File(libraryDir, name);
    }

    /**
     * Deletes only an existing regular file; a missing path or a directory is left alone, and the
     * result of delete is ignored.
     */
    protected final void deleteLibrary(String library) {
        File file = getLibraryFile(library);
        if (file != null && file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * System.load needs this absolute path and throws UnsatisfiedLinkError when the file is
     * missing or cannot be loaded, so callers can check hasLibrary first.
     */
    protected final void loadLibrary(String library) {
        System.load(getLibraryFile(library).getAbsolutePath());
    }

    protected final boolean hasLibrary(String library) {
        File file = getLibraryFile(library);
        return file.exists() && file.isFile();
    }

    /**
     * Clears running, drops every state observer and unregisters the phone receiver; the state
     * code and listener are left unchanged.
     */
    public void destroy() {
        running.compareAndSet(true, false);
        stateObservable.unregisterAll();
        onPlayStopped();
    }

    // Pauses playback on incoming or outgoing calls while speaking.
    private void onPlayStarted() {
        if (phoneReceiver == null) {
            phoneReceiver = new PhoneStateReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            filter.setPriority(1000);
            context.registerReceiver(phoneReceiver, filter);
        }
    }

    private void onPlayStopped() {
        if (phoneReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which the null check plus the reset to null avoid.
            context.unregisterReceiver(phoneReceiver);
            phoneReceiver = null;
        }
    }

}
