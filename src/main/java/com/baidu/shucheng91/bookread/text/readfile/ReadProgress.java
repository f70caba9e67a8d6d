/*
 * Holds a page number and a start and end page range as plain values, with no checks. setRange
 * sets both ends together, and nothing ties page to that range.
 */
package com.baidu.shucheng91.bookread.text.readfile;

public class ReadProgress {
    private int page;
    private int startPage;
    private int endPage;

    public void setPage(int page){
        this.page = page;
    }
    public int getPage(){
        return page;
    }
    public void setRange(int startPage, int endPage){
        this.startPage = startPage;
        this.endPage = endPage;
    }
    public int getStartPage(){
        return startPage;
    }
    public int getEndPage(){
        return endPage;
    }
}
