package com.nd.android.pandareaderlib.util;

import com.nd.android.pandareaderlib.d.b.StoragePaths;

/**
 * The storage paths under the name the chapter catalogue uses; see StoragePaths.
 */
public class PathUtils extends StoragePaths {
}
