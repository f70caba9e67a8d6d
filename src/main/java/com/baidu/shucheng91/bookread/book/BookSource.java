/*
 * Pairs a source URL with a local file path for one part of a book; getArchiveSuffix returns
 * ".zip" whatever the stored values are.
 */
package com.baidu.shucheng91.bookread.book;

public class BookSource {

    private String url = null;
    private String localPath = null;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
    
    public String getArchiveSuffix(){
    	return ".zip";
    }

}
