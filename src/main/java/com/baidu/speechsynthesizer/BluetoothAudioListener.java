package com.baidu.speechsynthesizer;

/**
 * Told when the Bluetooth SCO audio link that enableBluetoothAudio asked for comes up or goes
 * down.
 */
public interface BluetoothAudioListener {
    /**
     * connected is true for a connected link and false for any other reported state. The
     * connecting state is never reported. The call comes on ScoManager's thread, outside its lock.
     */
    void onBluetoothAudioChanged(boolean connected);
}
