/*
 * Replacement for the native zip library (com.baidu.zip): extracts one entry of a zip file,
 * handed on to java.util.zip.
 */
package com.baidu.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipJNIInterface {

    /**
     * Writes the entry named entryName (case ignored) of the zip file at zipPath, whose names are
     * in encoding, to targetPath.
     *
     * @return whether the entry was found and written
     */
    public static boolean UnZip(String zipPath, String entryName, String targetPath, String encoding) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(new File(zipPath), Charset.forName(encoding));
            ZipEntry entry = zip.getEntry(entryName);
            for (Enumeration<? extends ZipEntry> e = zip.entries(); entry == null && e.hasMoreElements();) {
                ZipEntry next = e.nextElement();
                if (next.getName().equalsIgnoreCase(entryName))
                    entry = next;
            }
            if (entry == null || entry.isDirectory())
                return false;
            InputStream in = zip.getInputStream(entry);
            OutputStream out = new FileOutputStream(targetPath);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    out.write(buffer, 0, n);
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (zip != null)
                    zip.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }
}
