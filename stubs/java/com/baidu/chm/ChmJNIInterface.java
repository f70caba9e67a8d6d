/*
 * Replacement for the CHM native library (com.baidu.chm): exports one file of a CHM book, using
 * the app's Java CHM reader (ChmReader) in place of the native code.
 */
package com.baidu.chm;

import com.nd.android.pandareaderlib.parser.chm.ChmReader;

import java.io.File;

public class ChmJNIInterface {

    /**
     * Writes the file that unit describes, of the CHM book at chmPath, to target.
     *
     * @return whether the whole file was written
     */
    public static boolean Export(String chmPath, String target, ChmUnitInfo unit) {
        try {
            ChmReader reader = ChmReader.open(chmPath);
            return reader != null && reader.export(unit, new File(target));
        } catch (Exception e) {
            return false;
        }
    }
}
