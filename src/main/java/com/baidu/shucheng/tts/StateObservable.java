/*
 * Broadcasts play-started and play-stopped events to registered StateObserver instances. Each
 * notify method holds the mObservers lock, the same lock android.database.Observable uses when
 * registering. Observers are therefore called in registration order, and a register or unregister
 * from another thread waits until the loop ends.
 */
package com.baidu.shucheng.tts;

import android.database.Observable;

public class StateObservable extends Observable<StateObserver> {

    public void notifyPlayStarted() {
        synchronized (mObservers) {
            for (StateObserver observer : mObservers) {
                observer.onPlayStarted();
            }
        }
    }

    public void notifyPlayStopped() {
        synchronized (mObservers) {
            for (StateObserver observer : mObservers) {
                observer.onPlayStopped();
            }
        }
    }

}
