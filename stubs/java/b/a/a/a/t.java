/*
 * Replacement for the obfuscated zip library's zip file (b.a.a.a.t): a zip file read with a given
 * charset for the entry names, handed on to java.util.zip.ZipFile.
 */
package b.a.a.a;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class t {

    private final ZipFile file;

    public t(String path) throws IOException {
        file = new ZipFile(path);
    }

    /**
     * Entry names that are not UTF-8 flagged are read in encoding (for example "gbk").
     */
    public t(String path, String encoding) throws IOException {
        file = new ZipFile(new File(path), Charset.forName(encoding));
    }

    /**
     * The contents of the entry.
     */
    public InputStream a(r entry) throws ZipException {
        try {
            java.util.zip.ZipEntry found = file.getEntry(entry.getName());
            if (found == null)
                throw new ZipException("no entry " + entry.getName());
            return file.getInputStream(found);
        } catch (ZipException e) {
            throw e;
        } catch (IOException e) {
            ZipException z = new ZipException(e.getMessage());
            z.initCause(e);
            throw z;
        }
    }

    /**
     * The entries, in the order of the archive.
     */
    public Enumeration<r> b() {
        final Enumeration<? extends java.util.zip.ZipEntry> entries = file.entries();
        return new Enumeration<r>() {
            @Override
            public boolean hasMoreElements() {
                return entries.hasMoreElements();
            }

            @Override
            public r nextElement() {
                return new r(entries.nextElement());
            }
        };
    }

    /**
     * Closes the file.
     */
    public void a() throws IOException {
        file.close();
    }
}
