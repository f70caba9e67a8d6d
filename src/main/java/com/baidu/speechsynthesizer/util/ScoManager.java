package com.baidu.speechsynthesizer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Watches the Bluetooth SCO audio state for the whole process while it is started. The state
 * broadcasts arrive on the manager's own thread, so BluetoothSco can wait for the link on any
 * thread, the main one included. One instance is shared until releaseInstance.
 */
public final class ScoManager {
    /**
     * releaseInstance only drops this reference and does not stop the manager. The next
     * getInstance makes a new, unstarted one.
     */
    private static ScoManager instance;

    private final Context context;
    private HandlerThread thread;
    private BroadcastReceiver receiver;
    private boolean stopped = false;
    private int scoState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
    private BluetoothSco client;

    private ScoManager(Context context) {
        this.context = context;
    }

    public static synchronized ScoManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so no activity is held by the shared instance.
            instance = new ScoManager(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    /**
     * Registers for the SCO state broadcasts; a second call, or one after stop, does nothing.
     */
    public synchronized void start() {
        // Stopping is final. A stopped manager never registers again, and only a new instance
        // after releaseInstance can.
        if (thread != null || stopped) {
            return;
        }
        thread = new HandlerThread("ScoManager");
        thread.start();
        receiver = new ScoStateReceiver();
        // The handler runs on the manager's thread, so onReceive never needs the main thread,
        // where waitForState may be blocking.
        context.registerReceiver(receiver,
                new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED), null,
                new Handler(thread.getLooper()));
    }

    public synchronized boolean isStopped() {
        return stopped;
    }

    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (thread != null) {
            thread.quit();
            thread = null;
        }
        // The client is dropped, so no state change reaches a BluetoothSco after stop.
        client = null;
        // Wakes any waitForState, which then sees the manager stopped.
        notifyAll();
    }

    synchronized void setClient(BluetoothSco client) {
        this.client = client;
    }

    /**
     * Blocks until the SCO state is the given one, the manager stops or timeoutMillis pass.
     *
     * @return whether the state was reached
     */
    synchronized boolean waitForState(int state, long timeoutMillis) {
        // The deadline is fixed once. Each wake-up waits only the time left: with 3000 ms and a
        // wake at 1200 ms for connecting, it waits 1800 ms more.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (scoState != state && !stopped) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the result still reflects the current
                // state.
                break;
            }
        }
        // Reports true if the state was reached, even when the manager also stopped.
        return scoState == state;
    }

    private void onStateChanged(int state) {
        BluetoothSco told;
        synchronized (this) {
            // A repeated state is ignored, so waiters and the client hear only changes.
            if (state == scoState) {
                return;
            }
            scoState = state;
            notifyAll();
            // The client is chosen inside the lock but told outside it. Connecting is not passed
            // on.
            told = state != AudioManager.SCO_AUDIO_STATE_CONNECTING ? client : null;
        }
        // Told outside the lock, so a listener may call back into the synthesizer.
        if (told != null) {
            told.onScoStateChanged(state == AudioManager.SCO_AUDIO_STATE_CONNECTED);
        }
    }

    private class ScoStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the state extra counts as disconnected.
            onStateChanged(intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
                    AudioManager.SCO_AUDIO_STATE_DISCONNECTED));
        }
    }
}
