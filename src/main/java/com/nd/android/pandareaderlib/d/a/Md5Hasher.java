/*
 * Computes lowercase hexadecimal MD5 digests of strings, files and streams. String and file inputs
 * are wrapped in streams and passed to hashStream. hashStream feeds one MessageDigest, held per
 * instance, in 8 KB chunks and encodes the 16-byte result through toHex. MessageDigest.digest()
 * resets that instance after each hash, so it can be reused.
 */
package com.nd.android.pandareaderlib.d.a;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {
    private MessageDigest digest = null;
    private char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public Md5Hasher() {
        try {
            // If MD5 is unavailable, digest stays null and hashStream returns "" for every input.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(e);
        }
    }

    public String hashString(String s) {
        return hashStringData(s);
    }

    public String hashStringData(String s) {
        String hash = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            // getBytes() uses the platform default charset, so the hash depends on that charset. A
            // null s throws here, is caught, and the method returns null.
            byteArrayInputStream = new ByteArrayInputStream(s.getBytes());
            hash = hashStream(byteArrayInputStream);
            byteArrayInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    public String hashFile(String s) {
        String res = "";
        try {
            if (!TextUtils.isEmpty(s)) {
                File f = new File(s);
                // A null or empty name, a missing path or a directory returns "" without reading
                // anything.
                if (f.exists() && f.isFile()) {
                    // hashStream closes this stream through its BufferedInputStream wrapper.
                    InputStream stream = new FileInputStream(f);
                    res = hashStream(stream);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return res;
    }

    public String hashStream(InputStream stream) {
        String res = "";
        if (digest != null) {
            byte buffer[] = new byte[8192];
            int read;
            BufferedInputStream bis = null;

            try {
                bis = new BufferedInputStream(stream);
                while ((read = bis.read(buffer)) > 0)
                    digest.update(buffer, 0, read);
                // Empty input skips the loop and still yields the 32-character digest of zero
                // bytes.
                res = toHex(digest.digest());
            } catch (Exception e) {
                // a failed read yields null, a missing digest yields ""
                res = null;
                Logger.e(e);
            } finally {
                try {
                    if (null != bis)
                        bis.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        return res;
    }

    private String toHex(byte bytes[]) {
        StringBuilder buffer = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two hex digits, high nibble first. Masking the int-promoted value
            // handles negative bytes: 0xA7 gives 0xA then 0x7, which is "a7".
            buffer.append(hexDigits[(bytes[i] & 0xf0) >>> 4]);
            buffer.append(hexDigits[bytes[i] & 0xf]);
        }
        return buffer.toString();
    }

}
