/*
 * Holds the settings for one book export in a single shared instance and starts it. Callers set
 * outputPath, ndlInfo, actionConfig, files and shouldExport, then call export. ExportTask reads
 * these package-private fields on its background thread and clears them all when it finishes, so
 * each export needs them set again.
 */
package com.baidu.shucheng91.bookread.loader;

import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.nd.android.pandareaderlib.parser.ndb.layer.DocumentSettings;

import java.io.File;
import java.util.ArrayList;

public class ExportManager {
    /**
     * running and message change only through their setters and are cleared by reset.
     */
    private boolean running = false;
    private String message = "";

    /**
     * Read directly by ExportTask; the file sync runs only when this is true.
     */
    boolean shouldExport;
    String outputPath;
    DocumentSettings ndlInfo;
    NdActionData2 actionConfig;
    ArrayList<File> files;

    public static ExportManager getInstance() {
        return ExportManagerHolder.instance;
    }

    ExportManager() {
    }

    public void reset() {
        running = false;
        message= "";
        shouldExport = false;
        outputPath = "";
        ndlInfo = null;
        actionConfig = null;
        files = null;

    }

    public void export(ExportListener listener) {
        // Starts a new ExportTask on each call; the empty String array is the task's parameter
        // list, which doExport ignores.
        new ExportTask(this, listener).execute(new String[0]);
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isShouldExport() {
        return shouldExport;
    }

    public void setShouldExport(boolean shouldExport) {
        this.shouldExport = shouldExport;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setNdlInfo(DocumentSettings ndlInfo) {
        this.ndlInfo = ndlInfo;
    }

    public DocumentSettings getNdlInfo() {
        return ndlInfo;
    }

    public void setActionConfig(NdActionData2 actionConfig) {
        this.actionConfig = actionConfig;
    }

    public void setFiles(ArrayList<File> files) {
        this.files = files;
    }
}
