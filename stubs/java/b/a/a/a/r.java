/*
 * Replacement for the obfuscated zip library's entry class (b.a.a.a.r): the entries that b.a.a.a.t
 * lists, and an entry to write with java.util.zip.ZipOutputStream.
 */
package b.a.a.a;

import compress.zip.archive.entry.ZipEntry;

public class r extends ZipEntry {

    public r(String name) {
        super(name);
    }

    public r(java.util.zip.ZipEntry entry) {
        super(entry);
    }
}
