package com.baidu.speechsynthesizer.util;

import android.content.Context;
import android.media.AudioManager;

import com.baidu.speechsynthesizer.BluetoothAudioListener;
import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

/**
 * Routes the synthesizer's audio to a Bluetooth headset over an SCO link. The link state comes
 * from the shared ScoManager, which SpeechSynthesizer starts.
 */
public class BluetoothSco {
    /**
     * How long startSco waits for the headset to take the link.
     */
    private static final long CONNECT_TIMEOUT = 3000L;

    private final Context context;
    private final AudioManager audioManager;
    private final BluetoothAudioListener listener;
    private ScoManager manager;
    private boolean started = false;

    public BluetoothSco(Context context, BluetoothAudioListener listener) {
        this.context = context;
        this.listener = listener;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Asks for the SCO link and blocks until it is up.
     *
     * @return SYNTHESIZER_SUCCESS, or SYNTHESIZER_ERROR_BLUETOOTH_SCO_UNAVAILABLE when the device
     * offers no SCO outside calls or no headset takes the link in time
     */
    public synchronized int startSco() {
        // Availability is checked on every call, even when the link was started before.
        if (audioManager == null || !audioManager.isBluetoothScoAvailableOffCall()) {
            SpeechLogger.logE("bluetooth sco is not available off call");
            return SpeechSynthesizer.SYNTHESIZER_ERROR_BLUETOOTH_SCO_UNAVAILABLE;
        }
        // A second start while started returns success without asking the system again.
        if (started) {
            return SpeechSynthesizer.SYNTHESIZER_SUCCESS;
        }
        manager = ScoManager.getInstance(context);
        // The client is set before the request so that the first state change reaches this object.
        manager.setClient(this);
        // Marked as started before the wait, so that stopSco after a timeout can undo the request.
        started = true;
        audioManager.startBluetoothSco();
        // This blocks the caller for up to three seconds. Broadcasts come on ScoManager's thread,
        // so the main thread may wait here. If ScoManager was never started, no broadcast arrives
        // and this times out.
        if (!manager.waitForState(AudioManager.SCO_AUDIO_STATE_CONNECTED, CONNECT_TIMEOUT)) {
            SpeechLogger.logE("bluetooth sco not connected");
            stopSco();
            return SpeechSynthesizer.SYNTHESIZER_ERROR_BLUETOOTH_SCO_UNAVAILABLE;
        }
        // Audio is routed to the link only once it is connected.
        audioManager.setBluetoothScoOn(true);
        return SpeechSynthesizer.SYNTHESIZER_SUCCESS;
    }

    /**
     * Gives the link back; does nothing unless startSco asked for it.
     */
    public synchronized void stopSco() {
        if (!started) {
            return;
        }
        // The client is cleared so later broadcasts no longer reach this object.
        started = false;
        manager.setClient(null);
        // Routing is turned off before the link is released.
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
    }

    /**
     * Called by ScoManager on its own thread, outside its lock.
     */
    void onScoStateChanged(boolean connected) {
        SpeechLogger.logD("bluetooth sco connected: " + connected);
        if (listener != null) {
            listener.onBluetoothAudioChanged(connected);
        }
    }
}
