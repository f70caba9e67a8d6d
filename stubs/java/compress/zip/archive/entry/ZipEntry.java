/*
 * Replacement for the zip library's entry class (compress.zip.archive.entry): an entry of a zip
 * file, on java.util.zip.
 */
package compress.zip.archive.entry;

public class ZipEntry extends java.util.zip.ZipEntry {

    public ZipEntry(String name) {
        super(name);
    }

    public ZipEntry(java.util.zip.ZipEntry entry) {
        super(entry);
    }
}
