/*
 * Wraps an Apache Ant ZipFile, opened once in the constructor with GBK entry-name decoding, and
 * extracts entries from it into app storage. Each extract method picks an entry in its own way: by
 * exact name, by position, case-insensitively, or as the first listed readable file. It checks the
 * output name with isRelativeInside and streams the bytes into a file path resolved through
 * StoragePaths. The static createOpenIntent and extractToResult open archives themselves. The
 * first chooses a viewer by entry count; the second extracts the first entry under a computed name
 * and reports a ResultMessage code. Callers release the open handle with close.
 */
package com.baidu.shucheng91.browser.compressfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.browser.filebrowser.FileBrowser;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.a.ReaderDatabase;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.d.b.StorageResult;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

/**
 * ZIP压缩文件类
 */
public class ZipCompressFile extends CompressFile {

    /**
     * Null when the constructor could not open the archive; isOpen reports this, and the other
     * instance methods read the field directly.
     */
    private ZipFile zipFile = null;

    public ZipCompressFile(String path) {
        super(path);
        try {
            Logger.debug("ZIPCompressFile Create zip file ");
            // The "gbk" argument decodes entry names with the GBK charset; an open failure is only
            // logged, leaving zipFile null.
            zipFile = new ZipFile(path, "gbk");
        } catch (Exception e) {
            Logger.e(e);
            Logger.debug("Zip Compress file is : " + path);
        }
    }
    
    public boolean isOpen() {
        return zipFile != null;
    }

    /**
     * 解压指定文件
     * 
     * @param entryName 指定文件, 相对路径
     * 
     * @param track 文件已存在时是否重新解压
     * 
     * @return 文件路径
     */
    @Override
    @SuppressWarnings("resource")
    public synchronized String extractEntry(String entryName, boolean track) {
        String absolutePath = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Linear scan for an entry whose name equals entryName exactly, case included.
            Enumeration<? extends ZipEntry> entries = getEntries();
            ZipEntry entry = null;
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                String name = entry.getName();
                if (name != null && name.equals(entryName)) {
                    break;
                }
            }
            
            if (!isRelativeInside(entryName)) {
                return null;
            }
            is = zipFile.getInputStream(entry);
            
            // is.available() is the size hint getReadablePath uses to choose where the file goes.
            absolutePath = StoragePaths.getReadablePath("/temp/" + entryName, is.available());
            File targetFile = new File(absolutePath);
            // A missing file gets its parent directories created; an existing file is returned
            // untouched unless track is true, in which case it is overwritten below.
            if (!targetFile.exists()) {
                targetFile.getParentFile().mkdirs();
            } else if (!track) {
                return absolutePath;
            }
            
            fos = new FileOutputStream(absolutePath);

            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

        } catch (Exception e) {
            Logger.e(e);
            // Any failure, including one after a partial write, yields null; the finally block
            // closes both streams either way.
            absolutePath = null;
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
        return absolutePath;
    }
    
    private Enumeration<? extends ZipEntry> getEntries() {
        return zipFile.getEntries();
    }

    /**
     * Treats backslashes as slashes and rejects any segment that is exactly "..": "a/../b" fails,
     * "a/..b" passes, and null fails.
     */
    private static boolean isRelativeInside(String name) {
        if (name == null) {
            return false;
        }
        for (String part : name.replace('\\', '/').split("/")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ArrayList<String> getFileList() {
        // Keeps names ending in text, HTML, TTF or SO suffixes from the resource arrays, a wider
        // set than the RAR listing. No match gives an empty list; any exception gives null.
        ArrayList<String> list = new ArrayList<String>();
        try {
            Enumeration<? extends ZipEntry> entries = getEntries();
            ZipEntry entry;
            
            while(entries.hasMoreElements()) {
                entry = entries.nextElement();
                String name = entry.getName();
                if (AppUtils.endsWithAnySuffix(name, R.array.fileEndingText)
                        || AppUtils.endsWithAnySuffix(name, R.array.fileEndingHTML)
                        || AppUtils.endsWithAnySuffix(name, R.array.fileEndingTTF)
                        || AppUtils.endsWithAnySuffix(name, R.array.fileEndingSO)) {
                    list.add(name);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
            list = null;
        }

        return list;
    }

    @Override
    public ArrayList<String> getEntryNames() {
        // Every entry name in enumeration order, directory entries included; null if walking the
        // entries throws.
        ArrayList<String> list = new ArrayList<String>();
        try {
            Enumeration<? extends ZipEntry> entries = getEntries();
            ZipEntry entry;
            
            while(entries.hasMoreElements()) {
                entry = entries.nextElement();
                String name = entry.getName();
                list.add(name);
            }
        } catch (Exception e) {
            Logger.e(e);
            list = null;
        }

        return list;
    }

    /**
     * 提取第一个文件作为结果
     */
    public String extractFirstEntry(String entryName, boolean track) {
        String absolutePath = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // The first entry that getFileList lists, whose name the callers give the output; an
            // archive that lists none throws here, and the method returns null.
            ZipEntry entry = zipFile.getEntry(getFileList().get(0));
            is = zipFile.getInputStream(entry);
            
            // entryName holds the full destination file path, not a name inside the archive;
            // extractToResult passes its computed output path here.
            absolutePath = entryName; 

            File targetFile = new File(absolutePath);
            if (!targetFile.exists()) {
                targetFile.getParentFile().mkdirs();
            }
            // state becomes 1 only after ReaderDatabase.startTracking, so trackChunk runs on every
            // chunk of a tracked extraction and on none otherwise.
            int state = 0;
            if(track){
                ReaderDatabase.startTracking(absolutePath);
                state = 1;
            }
            
            fos = new FileOutputStream(absolutePath);

            int read = 0;
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                if(0 < state){
                    // Each chunk goes with the entry's declared size and the count of bytes
                    // written before it. For a 2500-byte entry, the calls see lengths 1024, 1024
                    // and 452 at offsets 0, 1024 and 2048.
                    ReaderDatabase.trackChunk(entry.getSize(), buffer, 0, len, read);
                }
                read += len;
                
                fos.write(buffer, 0, len);
            }

        } catch (Exception e) {
            Logger.e(e);
            absolutePath = null;
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
            // The source archive at path is deleted after every attempt, whether extraction
            // succeeded or failed.
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
        }
        
        return absolutePath;
    }
    
    /**
     * 提取制定位置的文件
     */
    public String extractEntryAt(String entryName, int position) {
        String absolutePath = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Advances the enumeration until the index equals position, so position 0 takes the
            // first entry and position 2 the third.
            Enumeration<? extends ZipEntry> entries = getEntries();
            int i = 0;
            ZipEntry entry = null;
            while (i <= position) {
                if(entries.hasMoreElements()) {
                    entry = entries.nextElement();
                }
                
                if (i == position) {
                    break;
                }
                i++;
            }
            if (!isRelativeInside(entryName)) {
                return null;
            }
            is = zipFile.getInputStream(entry);
            
            // The target is /temp/ plus entryName resolved by StoragePaths, with is.available() as
            // the space request.
            StorageResult result = StoragePaths.resolveStorageFile("/temp/" + entryName, is.available());
            if (result.isSufficientSpace()) {
                absolutePath = result.getPrimaryPath();
            }
            
            File targetFile = new File(absolutePath);
            targetFile.getParentFile().mkdirs();
            fos = new FileOutputStream(absolutePath);

            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

        } catch (Exception e) {
            Logger.e(e);
            absolutePath = null;
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
        
        return absolutePath;
    }

    /**
     * 解压指定文件
     *
     * @param entryName 指定文件名称,忽略大小写
     * @param targetPath 解压目标路径,相对于临时目录
     * @throws IOException
     */
    @SuppressWarnings("resource")
    public void extractEntryByName(String entryName, String targetPath) throws IOException {
        InputStream is = null;
        Enumeration<? extends ZipEntry> entries = getEntries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            // Both names are lowercased with the default locale, so "Cover.JPG" matches
            // "cover.jpg". The first match wins; with no match, is stays null and the method does
            // nothing.
            if (entry.getName().toLowerCase(Locale.getDefault()).equals(entryName.toLowerCase(Locale.getDefault()))) {
                is = zipFile.getInputStream(entry);
                break;
            }
        }

        if (is != null) {
            // The entry stream is closed before throwing, so a rejected targetPath does not leave
            // it open.
            if (!isRelativeInside(targetPath)) {
                is.close();
                throw new IOException("Invalid target path: " + targetPath);
            }
            StorageResult result = StoragePaths.resolveStorageFile("/temp/" + targetPath, is.available());
            String absPath = null;
            if (result.isSufficientSpace()) {
                absPath = result.getPrimaryPath();
            }
            // The directory is cut at the last '/', so this relies on the resolved path using
            // forward slashes.
            int index = absPath.lastIndexOf('/');
            File dir = new File(absPath.substring(0, index));

            dir.mkdirs();

            FileOutputStream outputStream = new FileOutputStream(absPath);

            // copyStream closes both streams once the copy finishes.
            copyStream(is, outputStream);


        }

    }

    /**
     * 解压全部内容到目标文件夹
     *
     * @param targetDir 目标文件夹
     */
    public void extractAll(String targetDir)  throws IOException {
        if (TextUtils.isEmpty(targetDir)) {
            return;
        }

        // The trailing separator makes the prefix check below exact. With target /sd/out, an entry
        // that resolves to /sd/outx/a does not count as inside, and "../" names that climb out
        // fail as well.
        String targetDirPath = new File(targetDir).getCanonicalPath() + File.separator;
        Enumeration<? extends ZipEntry> entries = getEntries();
        while (entries.hasMoreElements()) {
            ZipEntry next = entries.nextElement();
            String name = next.getName();
            File file = new File(targetDir, name);
            // 跳过指向目标文件夹之外的条目
            if (!file.getCanonicalPath().startsWith(targetDirPath)) {
                continue;
            }
            // Directory entries only create folders. File entries first create missing parents,
            // then copy through copyStream, which closes both streams.
            if (next.isDirectory()) {
                file.mkdirs();
            } else {

                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                InputStream is = zipFile.getInputStream(next);
                FileOutputStream outputStream = new FileOutputStream(file);

                copyStream(is, outputStream);
            }

        }
    }

    /**
     * Copies with a 512-byte buffer until end of stream, then closes the output before the input.
     */
    private void copyStream(InputStream is, FileOutputStream outputStream) throws IOException {
        byte[] buffer = new byte[512];
        int len;
        while ((len = is.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }

        outputStream.close();
        is.close();
    }

    /**
     * Accepts null; close failures are logged rather than thrown, so the finally blocks in the
     * extract methods run to the end.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Logger.e(e);
            }
        }
    }

    @SuppressWarnings("resource")
    public static Intent createOpenIntent(Context context, String path,
            Bundle bundle, int position) throws IOException {
        // A separate handle, opened without the GBK argument and closed right after counting,
        // since only the number of entries is used.
        ZipFile zf = new ZipFile(path);
        int fileCount = 0;
        try {
            Enumeration<? extends ZipEntry> entries = entriesOf(zf);
            while (entries.hasMoreElements()) {
                fileCount++;
                entries.nextElement();
            }
        } finally {
            zf.close();
        }
        // The count includes directory entries. None yields null; exactly one opens
        // TextViewerActivity on the archive path itself; more open FileBrowser on it with noBack
        // set. The caller's bundle is filled in place.
        if (fileCount <= 0) {
            return null;
        } else if (fileCount == 1) {
            Intent intent = new Intent(context, TextViewerActivity.class);
            bundle.putString("absolutePath", path);
            intent.putExtras(bundle);
            return intent;
        } else {
            Intent intent = new Intent(context, FileBrowser.class);
            bundle.putString("Path", path);
            bundle.putBoolean("noBack", true);
            intent.putExtras(bundle);
            return intent;
        }
    }

    private static Enumeration<? extends ZipEntry> entriesOf(ZipFile zf) {
        return zf.getEntries();
    }
    
    public static ResultMessage extractToResult(String inputPath, String outputPath, String outputName) {
        ResultMessage result = null;
        // Only paths ending in ".zip" are handled; any other input returns code -90.
        if (inputPath.endsWith(".zip")) {
            ZipCompressFile zipCompressFile = null;
            try {
                zipCompressFile = new ZipCompressFile(inputPath);

                if (TextUtils.isEmpty(outputPath)) {
                    // With no outputPath, output goes next to the archive, so /sd/books/a.zip
                    // gives /sd/books/. Otherwise the resolved path gets a trailing separator if
                    // the given one lacks it.
                    outputPath = inputPath.substring(0, inputPath.lastIndexOf(File.separator)) + File.separator;
                } else {
                    outputPath = new StringBuilder(String.valueOf(StoragePaths.resolvePath(outputPath)))
                            .append(outputPath.endsWith(File.separator) ? "" : File.separator).toString();
                }

                String fileName = null;
                if (TextUtils.isEmpty(outputName)) {
                    // The first readable entry supplies the name; an archive with none throws here
                    // and is reported as -9.
                    fileName = zipCompressFile.getFileList().get(0);
                } else {
                    fileName = zipCompressFile.getFileList().get(0);
                    // A given outputName keeps the entry's extension: entry "book.txt" with
                    // outputName "ch1" gives "ch1.txt". An entry name without a dot makes
                    // substring throw, which also ends as -9.
                    int indexOfPoint = fileName.lastIndexOf(".");
                    fileName = outputName + fileName.substring(indexOfPoint);
                }

                if (!isRelativeInside(fileName)) {
                    // 压缩文件解压出错
                    return new ResultMessage(-9);
                }

                outputPath = outputPath + fileName;

                // replace swaps every ".zip" in the input path, so /sd/a.zip becomes /sd/a.gif.
                if (outputPath.endsWith(".gif")) {
                    // gif 文件保存到与压缩包同名的 .gif 路径
                    outputPath = inputPath.replace(".zip", ".gif");
                }

                // Tracking applies only to .txt output under the app's download directory whose
                // path contains neither magazineOnline nor magazineAd.
                boolean track = outputPath.endsWith(".txt") && outputPath.indexOf(StoragePaths.getAppDir() + "/download/") != -1 &&
                        outputPath.indexOf("magazineOnline") == -1 && outputPath.indexOf("magazineAd") == -1;

                // extractFirstEntry deletes the archive at inputPath whatever the outcome, and
                // returns null on failure, which maps to -9 below.
                outputPath = zipCompressFile.extractFirstEntry(outputPath, track);

                if (TextUtils.isEmpty(outputPath)) {
                    // 压缩文件解压出错
                    result = new ResultMessage(-9);
                } else {
                    result = new ResultMessage(0);
                }

            } catch (Exception e) {
                Logger.e(e);
                // 压缩文件解压出错
                result = new ResultMessage(-9);
            } finally {
                // Closes only when the constructor opened the archive, since close on a null
                // handle would throw a NullPointerException.
                if (zipCompressFile != null && zipCompressFile.isOpen()) {
                    try {
                        zipCompressFile.close();
                    } catch (IOException e) {
                        Logger.e(e);
                    }
                }
            }
        } else {
            // 不支持的压缩文件格式
            result = new ResultMessage(-90);
        }
        return result;
    }

    public InputStream openEntry(ZipEntry entry) throws IOException {
        return zipFile.getInputStream(entry);
    }

    public Enumeration<? extends ZipEntry> enumerateEntries() {
        return getEntries();
    }

    public void close() throws IOException {
        zipFile.close();
    }

}
