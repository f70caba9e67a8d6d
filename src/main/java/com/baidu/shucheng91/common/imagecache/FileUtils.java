/*
 * Reads a whole file into a byte array in 2048-byte chunks and returns null if the file is missing
 * or a read fails.
 */
package com.baidu.shucheng91.common.imagecache;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class FileUtils {
    /**
     * Null for an empty path.
     */
    public static byte[] readFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return readFile(new File(path));
    }

    /**
     * Returns null for a null or missing file, and also on any read failure, because contents is
     * only set after the loop finishes. An empty file gives a zero-length array. Both streams are
     * closed in finally, and close errors are only logged.
     */
    public static byte[] readFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        byte[] contents = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            byte[] buffer = new byte[2048];
            while (true) {
                int len = bufferedInputStream.read(buffer, 0, buffer.length);
                if (len == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, len);
            }
            // The buffered stream may still hold the last bytes; without the flush, toByteArray
            // would miss them.
            bufferedOutputStream.flush();
            contents = outputStream.toByteArray();
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        }
        return contents;
    }
}
