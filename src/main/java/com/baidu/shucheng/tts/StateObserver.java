/*
 * Callback pair that StateObservable invokes when playback starts or stops.
 */
package com.baidu.shucheng.tts;

public interface StateObserver {

    void onPlayStarted();

    void onPlayStopped();
}
