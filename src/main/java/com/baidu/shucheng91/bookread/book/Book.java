/*
 * Holds a book's metadata and moves it two ways. It crosses Android components as a Parcelable,
 * through a Bundle that writeToParcel fills and that the Parcel constructor reads back via
 * BookCreator. It also goes to disk as a six-line text "info" file that save writes and load
 * reads. The two paths carry different fields: the parcel holds the catalogue fields and the last
 * read chapter, while the info file holds id, name, last read chapter, site id, folder and rank.
 * load and save must keep the same line order.
 */
package com.baidu.shucheng91.bookread.book;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.d.b.StorageResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class Book implements Parcelable {

    private String id = null;
    private String name = null;
    private String summary = null;
    private String size = null;
    private String type = null;
    private String downloadUrl = null;
    private String cover = null;
    private String author = null;
    private String updateTime = null;
    private String categoryId = null;
    private String categoryName = null;
    private String siteId = null;
    private String siteName = null;
    private int status = 0;
    private int priority = 1;
    private boolean vip = false;
    private int pageSize = 5;
    /**
     * Fifth line of the info file; it is not put in the parcel, so it is null after a parcel round
     * trip.
     */
    private String folder = null;
    /**
     * Shared by both formats: the third line of the info file and the "lastReadChapterIndex" int
     * in the parcel; 0 when either leaves it out.
     */
    private int lastReadChapterIndex = 0;
    private BookSource[] chapters = null;
    private int selectedChapter = -1;

    /**
     * Sixth line of the info file only; a Book rebuilt from a parcel has rank 0.
     */
    private int rank;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public Book() {

    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    /** The type is kept as text, as the info file and the parcel carry it. */
    public void setType(int type) {
        this.type = String.valueOf(type);
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteID) {
        this.siteId = siteID;
    }

    /**
     * Reads back the Bundle written by writeToParcel, so each key must match the one used there,
     * or the field comes back null (false or 0 for the vip flag and chapter index). Fields the
     * bundle does not carry, such as folder and rank, keep their defaults.
     */
    public Book(Parcel source) {
        Bundle bundle = source.readBundle();
        name = bundle.getString("name");
        id = bundle.getString("id");
        summary = bundle.getString("summary");
        size = bundle.getString("size");
        type = bundle.getString("type");
        downloadUrl = bundle.getString("downloadURL");
        author = bundle.getString("author");
        updateTime = bundle.getString("updateTime");
        categoryId = bundle.getString("cid");
        categoryName = bundle.getString("cname");
        siteId = bundle.getString("siteID");
        siteName = bundle.getString("siteName");
        vip = bundle.getBoolean("isVip");
        lastReadChapterIndex = bundle.getInt("lastReadChapterIndex");
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getLastReadChapterIndex() {
        return lastReadChapterIndex;
    }

    /**
     * Android looks up this static field by name when it rebuilds a Book from a Parcel;
     * BookCreator forwards to the Parcel constructor.
     */
    public static final Parcelable.Creator<Book> CREATOR = new BookCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All values go into one Bundle, so they are read back by key rather than by write order;
        // folder, rank, pageSize and the chapter fields are not included.
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("id", id);
        bundle.putString("summary", summary);
        bundle.putString("size", size);
        bundle.putString("type", type);
        bundle.putString("downloadURL", downloadUrl);
        bundle.putString("author", author);
        bundle.putString("updateTime", updateTime);
        bundle.putString("cid", categoryId);
        bundle.putString("cname", categoryName);
        bundle.putString("siteID", siteId);
        bundle.putString("siteName", siteName);
        bundle.putBoolean("isVip", vip);
        bundle.putInt("lastReadChapterIndex", lastReadChapterIndex);

        dest.writeBundle(bundle);
    }

    public void setLastReadChapterIndex(int index) {
        lastReadChapterIndex = index;
    }

    /**
     * Parses an info file written by save, one value per line: id, name, last read chapter index,
     * site id, folder, rank. Returns null when the file is missing, when it cannot be opened or
     * read, when the index or rank line is not an integer, or when id or name is absent. A file
     * that ends early is accepted if id and name are present, and later fields keep their
     * defaults; a two-line file gives index 0 and rank 0.
     */
    public static Book load(File file) {
        if (file.exists()) {
            Book book = new Book();
            BufferedReader br;
            try {
                br = new BufferedReader(new FileReader(file));
                try {
                    book.setId(br.readLine());
                    book.setName(br.readLine());

                    // readLine returns null past the end of the file, so the index is parsed only
                    // when its line exists; a non-numeric line throws and load returns null.
                    String index = br.readLine();
                    if (index != null) {
                        book.setLastReadChapterIndex(Integer.valueOf(index)
                                .intValue());
                    }
                    book.setSiteId(br.readLine());
                    book.setFolder(br.readLine());
                    String rank = br.readLine();
                    if (rank != null) {
                        book.setRank(Integer.valueOf(rank).intValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The finally block still closes the reader before this return takes effect.
                    return null;
                } finally {
                    try {
                        br.close();
                    } catch (Exception e) {
                        Logger.print(e);
                    }
                }
            } catch (Exception e) {
                // Reached when the file cannot be opened; book then still has a null id and name,
                // so the check below returns null.
                Logger.e(e);
            }

            if (book.getName() != null && book.getId() != null) {
                return book;
            }
        }

        return null;
    }

    /**
     * Writes book to an info file in the directory for bookDir and returns true only when every
     * line has been written and flushed.
     */
    public static boolean save(String bookDir, Book book) {
        String path = "/download/" + bookDir;
        // Looks for the download directory on external storage first, then in app data; the first
        // location reported as existing is used.
        StorageResult sr = StoragePaths.resolveStorageFile(path, 0L);

        if (sr.isExternalExists()) {
            path = sr.getExternalPath();
        } else if (sr.isDataExists()) {
            path = sr.getDataPath();
        } else {
            // When neither exists, falls back to the writable directory and creates the last path
            // segment; File.mkdir does not create missing parent directories.
            path = StoragePaths.getWritableDir() + path;
            if (!new File(path).exists()) {
                new File(path).mkdir();
            }
        }

        // The file name is always "info" under the chosen directory, and the full path goes
        // through AppUtils.decodeValue before it is opened.
        path = AppUtils.decodeValue(path + "/info");

        BufferedWriter bw = null;

        try {
            bw = new BufferedWriter(new FileWriter(path));
            // StringBuilder.append writes a null field as the text "null", and load reads that
            // back as the string, not as null. The int fields are written in decimal, the form
            // Integer.valueOf parses in load.
            bw.write(new StringBuilder().append(book.getId()).append("\n")
                    .toString());
            bw.write(new StringBuilder().append(book.getName()).append("\n")
                    .toString());
            bw.write(new StringBuilder().append(book.getLastReadChapterIndex()).append("\n")
                    .toString());
            bw.write(new StringBuilder().append(book.getSiteId()).append("\n")
                    .toString());
            bw.write(new StringBuilder().append(book.getFolder()).append("\n")
                    .toString());
            bw.write(new StringBuilder().append(book.getRank()).append("\n")
                    .toString());
            bw.flush();
            // The finally block closes the writer before true reaches the caller.
            return true;
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                    Logger.print(e);
                }
            }
        }
        return false;
    }
}
