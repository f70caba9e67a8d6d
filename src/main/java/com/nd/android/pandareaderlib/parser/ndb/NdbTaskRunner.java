/*
 * Keeps one shared single-thread executor and one shared NdbReader, so submitted ParseTasks run
 * one at a time in submission order against the same file. open creates the executor if needed and
 * reopens the reader only when the path changes. ParseTask reads the reader field directly, so
 * open must come before submit. release shuts down the executor and closes the reader.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import com.nd.android.pandareaderlib.io.NdbReader;
import com.nd.android.pandareaderlib.parser.ndb.layer.NdbNode;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NdbTaskRunner {

    private static ExecutorService executor;
    
    /**
     * Package-private so that ParseTask can read it; open and release are the only places that
     * assign it.
     */
    static NdbReader reader;

    public static void submit(NdbNode task, boolean batchParse, ParseCallback<? extends NdbNode> callback) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.execute(new ParseTask(task, batchParse, callback));
    }
    
    public synchronized static void open(String path){
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        
        if (reader == null || !path.equals(reader.getPath())){
            reader = NdbReader.open(path);
        }
    }
    
    public static void release(){
        if (executor != null){
            // shutdown refuses new work, and a later submit or open creates a fresh executor.
            executor.shutdown();
            executor = null;
        }
        
        if (reader != null){
            try {
                reader.close();
                // The field is cleared only when close succeeds; if close throws, the old reader
                // stays referenced.
                reader = null;
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
