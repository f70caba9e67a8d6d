package com.nd.android.pandareaderlib.util.storage;

import com.nd.android.pandareaderlib.d.b.StoragePaths;

/**
 * The storage paths under the name the plug-in code uses; see StoragePaths.
 */
public class StorageUtils extends StoragePaths {
}
