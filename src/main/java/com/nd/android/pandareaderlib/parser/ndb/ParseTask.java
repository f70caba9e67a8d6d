/*
 * Runnable queued by NdbTaskRunner that parses the given node from the shared reader, passing 0
 * and the flag, and then hands the parsed node itself to the callback.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import com.nd.android.pandareaderlib.parser.ndb.layer.NdbNode;

class ParseTask implements Runnable {

    private final NdbNode task;
    private final boolean flag;
    private final ParseCallback callback;
    
    ParseTask(NdbNode task, boolean flag, ParseCallback callback){
        this.task = task;
        this.flag = flag;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        try {            
            task.parse(NdbTaskRunner.reader, 0, flag);
            callback.onSuccess(task);
        } catch (Throwable e) {
            callback.onFailure();
        }
    }
}
