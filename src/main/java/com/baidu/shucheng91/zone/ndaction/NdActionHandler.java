/*
 * Android Handler that turns messages with what codes 3100, 3101 and 3102 into onResult, onSuccess
 * and onFailure calls on its listener. Only the result call receives message.obj; any other code
 * goes to the base handler.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that forwards action results to an NdActionListener
 *
 */
public class NdActionHandler extends Handler {

    private NdActionListener listener;
    public static final int MESSAGE_RESULT = 3100;
    public static final int MESSAGE_SUCCESS = 3101;
    public static final int MESSAGE_FAILURE = 3102;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that creates it,
     * which is where handleMessage runs.
     */
    public NdActionHandler() {
        super();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case MESSAGE_RESULT:
            // With no listener set, the message is dropped silently.
            if (listener != null) {
                listener.onResult(message.obj);
            }
            break;
        case MESSAGE_SUCCESS:
            if (listener != null) {
                listener.onSuccess();
            }
            break;
        case MESSAGE_FAILURE:
            if (listener != null) {
                listener.onFailure();
            }
            break;
        default:
            super.handleMessage(message);
            break;
        }
    }

    /**
     * Set the listener that receives the results
     * 
     * @param listener NdActionListener result of processing the object
     */
    public void setListener(NdActionListener listener) {
        this.listener = listener;
    }
}
