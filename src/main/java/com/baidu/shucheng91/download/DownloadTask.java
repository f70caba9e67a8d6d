/*
 * Downloads a url synchronously into saveDir/fileName through a ".temp" file. It can also unpack
 * an archive that holds exactly one entry. download() makes sure the directory exists, returns
 * early if a ".txt" copy is already stored, streams into the temp file while checking the running
 * flag, and then renames or extracts. cancel() clears the flag to stop the copy loop. getFilePath
 * reports fileName, which download() may have changed, so call it after download().
 */
package com.baidu.shucheng91.download;

import android.content.Context;

import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.net.UrlStreams;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.d.b.StorageResult;

import org.apache.tools.zip.ZipEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;

public class DownloadTask {
    private Context context;
    private String url;
    private String fileName;
    private String saveDir;
    /**
     * Checked before each buffer read. Only the constructor sets it to true, and the unzip branch
     * clears it when done, so each instance serves a single unzip download.
     */
    private boolean running = true;
    
    public DownloadTask(Context context, String url, String dir,
            String filepath) {
        this.context = context;
        this.url = url;
        this.saveDir = dir;
        this.fileName = filepath;
        this.running = true;
    }
    
    public void cancel() {
        if (running) {
            running = false;
        }
    }
    
    public void deleteTempFiles() {
        // The temp name is looked up on both storage locations, and every copy found is deleted.
        StorageResult fresult = StoragePaths.resolveStorageFile(saveDir + "/" + fileName + ".temp", 0);
        if (fresult.isExternalExists() || fresult.isDataExists()) {
            if (fresult.isExternalExists()) {
                new File(fresult.getExternalPath()).delete();
            }
            if (fresult.isDataExists()) {
                new File(fresult.getDataPath()).delete();
            }
        }
    }
    
    public String getFilePath() {
        return saveDir + "/" + fileName;
    }
    
    public boolean download(boolean deleteZip) {
        StorageResult dresult = StoragePaths.resolveStorageFile(saveDir, 0);
        if (!dresult.isExternalExists() && !dresult.isDataExists()) {
            // When the directory exists on neither storage location, it is created on both.
            new File(StoragePaths.getExternalAppDir() + "/" + saveDir).mkdir();
            new File(StoragePaths.getDataAppDir() + "/" + saveDir).mkdir();
        }
        
        // "book.zip" becomes "book.txt". If that file exists on either location, fileName switches
        // to it and the method returns true without touching the network.
        String altName = fileName.replace(".zip", ".txt");
        StorageResult fresult = StoragePaths.resolveStorageFile(saveDir + "/" + altName, 0);
        if (fresult.isExternalExists() || fresult.isDataExists()) {
            Logger.info("exit");
            fileName = altName;
            return true;
        }
            
        String tmpZip = null;
        File tmpFile = null;
        File localFile = null;
        try {
            InputStream is = UrlStreams.openEncodedStream(context, url);
            if (is == null) {
                return false;
            }
            // The path is chosen by StoragePaths using available() as the size hint; the parent
            // directories are created when the temp file does not exist yet.
            tmpZip = StoragePaths.getReadablePath(saveDir + "/" + fileName + ".temp", is.available());
            tmpFile = new File(tmpZip);
            if (!tmpFile.exists()) {
                File dir = tmpFile.getParentFile();
                dir.mkdirs();
            }
            String localZip = StoragePaths.getReadablePath(saveDir + "/" + fileName, is.available());
            localFile = new File(localZip);
            
            FileOutputStream fos = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[1024];
            int count = 0;
            while (running && (count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            is.close();
            fos.close();
            
            // A cancelled copy leaves the partial temp file on disk; deleteTempFiles removes it.
            if (!running) {
                return false;
            }
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
        
        // This is reached only when the copy finished without an exception.
        if (!tmpFile.exists()) {
            return false;
        }
        
        if (!deleteZip) {
            // Without deleteZip, the downloaded bytes keep the original name, archive or not.
            tmpFile.renameTo(localFile);
        } else {
        
            try {
              
                ZipCompressFile zf = new ZipCompressFile(tmpFile.getAbsolutePath());
                
                int count = 0;
                Enumeration<? extends ZipEntry> list = zf.enumerateEntries();
                
                ZipEntry entry = null;
                while (list.hasMoreElements()) {
                    entry = list.nextElement();
                    count++;
                }
                
                // 只有一个条目时才解压，否则直接保留压缩文件
                if (count == 0 || count > 1) {
                    // The archive stays on disk under its original name.
                    tmpFile.renameTo(localFile);
                    return true;
                }
                
                String fname = entry.getName();
                
                // Keeps the base name and takes the entry's extension: "book.zip" with entry
                // "chapter.txt" becomes "book.txt". An entry with no dot contributes its whole
                // name, so "readme" gives "book.readme".
                fileName = fileName.substring(0, fileName.lastIndexOf('.') + 1)
                        + fname.substring(fname.lastIndexOf('.') + 1);
                
                InputStream fis = zf.openEntry(entry);
                
                String localZip = StoragePaths.getReadablePath(saveDir + "/" + fileName, fis.available());
                localFile = new File(localZip);
                if (!localFile.exists()) {
                    File dir = localFile.getParentFile();
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(localFile);
                
                // UTF-8 head
                fos.write(0xef);
                fos.write(0xbb);
                fos.write(0xbf);
                
                byte[] ch = new byte[512];
                int size;
                while ((size = fis.read(ch)) != -1) {
                    fos.write(ch, 0, size);
                }
                fis.close();
                fos.close();
                
                if (null != fis) {
                    fis.close();
                }
               
                if (null != zf) {
                    zf.close();
                }
                
                // The archive is deleted only after a successful extraction; if extraction throws,
                // it stays and the method returns false.
                tmpFile.delete();
                
            } catch (Exception e) {
                running = false;
                return false;
            }
            running = false;
        }
        return true;
    }
}
