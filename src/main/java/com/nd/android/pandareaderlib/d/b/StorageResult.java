/*
 * Carries the outcome of StoragePaths.resolveStorageFile. It holds the chosen write path, the
 * existing external-side and internal copies with their existence flags, and whether any root had
 * enough space.
 */
package com.nd.android.pandareaderlib.d.b;

public class StorageResult {
    /**
     * null when no root had enough room. externalPath and externalExists can describe the
     * secondary volume instead.
     */
    private String primaryPath;
    public String externalPath;

    public String dataPath;
    public boolean externalExists = false;
    public boolean dataExists = false;
    public boolean sufficientSpace = false;

    public StorageResult(String primaryPath, String externalPath, String dataPath, boolean externalExists,
                         boolean dataExists, boolean sufficientSpace) {
        this.primaryPath = primaryPath;
        this.externalPath = externalPath;
        this.dataPath = dataPath;
        this.externalExists = externalExists;
        this.dataExists = dataExists;
        this.sufficientSpace = sufficientSpace;
    }

    public String getPrimaryPath() {
        return primaryPath;
    }

    public String getExternalPath() {
        return externalPath;
    }

    public String getDataPath() {
        return dataPath;
    }

    public boolean isExternalExists() {
        return externalExists;
    }

    public boolean isDataExists() {
        return dataExists;
    }

    public boolean isSufficientSpace() {
        return sufficientSpace;
    }
}
