/*
 * Replacement for the native RAR library (com.baidu.unrar): lists and extracts the files of a RAR
 * archive, handed on to junrar.
 */
package com.baidu.unrar;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class RARFile {

    private final File file;

    private RARFile(File file) {
        this.file = file;
    }

    public static RARFile getInstance(String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile())
            throw new FileNotFoundException(path);
        return new RARFile(file);
    }

    /**
     * Names of the files in the archive (folders left out); null when it cannot be read.
     */
    public ArrayList<String> getArchivedFiles() {
        Archive archive = null;
        try {
            archive = new Archive(file);
            ArrayList<String> names = new ArrayList<String>();
            for (FileHeader header : archive.getFileHeaders()) {
                if (!header.isDirectory())
                    names.add(header.getFileName());
            }
            return names;
        } catch (Exception e) {
            return null;
        } finally {
            close(archive);
        }
    }

    /**
     * Writes the file named entryName to targetPath.
     */
    public void extractFile(String entryName, String targetPath) throws IOException {
        Archive archive = null;
        try {
            archive = new Archive(file);
            for (FileHeader header : archive.getFileHeaders()) {
                if (!header.isDirectory() && header.getFileName().equals(entryName)) {
                    OutputStream out = new FileOutputStream(targetPath);
                    try {
                        archive.extractFile(header, out);
                    } finally {
                        out.close();
                    }
                    return;
                }
            }
            throw new FileNotFoundException(entryName);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            close(archive);
        }
    }

    private static void close(Archive archive) {
        try {
            if (archive != null)
                archive.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
