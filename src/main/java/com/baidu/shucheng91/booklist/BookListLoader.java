package com.baidu.shucheng91.booklist;

import android.app.Activity;

import com.baidu.shucheng91.bookread.book.BookSource;
import com.baidu.shucheng91.net.UrlStreams;
import com.baidu.shucheng91.zone.parser.ChapterXmlParser;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class BookListLoader {

	private Activity activity;
	
	
	// 一般地址
	private String url = null;
	
	// 总数目
	private int total = 0;
	private int pageIndex = 1;
	private int pageSize = 0;

	private ChapterXmlParser parser = null;

	private String text = null;

	public BookListLoader(Activity activity) {
		super();
		this.activity = activity;
	}

	public BookSource[] loadBookList(String url, String id, int pageIndex, int pageSize, int style)
	{
		// The url parameter, not the field, gets the paging query.
		url = url+"&pi=";
		url = url+pageIndex;
		url = url+"&ps=";
		url = url+pageSize;
		String tmpDir = StoragePaths.findExistingFile("/temp/");
        if(tmpDir == null) {
            tmpDir = StoragePaths.getWritableDir() + "/temp/";
        }
		File dir = new File(tmpDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		// Cache key is id, page and style; an existing file skips the network entirely.
		File read = new File(tmpDir+id+"-"+pageIndex+"-"+style+".xml");
		if(!read.exists())
		{
			InputStream is = null;
			BookSource[] blc = null;
			String content = "";
			// Retries until the downloaded text parses
			while (true) {
				is = UrlStreams.openStream(activity, url);
				
				if (is == null) {
					blc = null;
					break;
				}
	
				byte[] buf = new byte[10240];
				int len = 0;
				content = "";
				try {
					len = is.read(buf);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				while (len != -1) {
					try {
						// Decoding each buffer separately can split a multi-byte UTF-8 character
						// across reads.
						content += new String(buf, 0, len, "UTF8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					try {
						len = is.read(buf);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	
				parser = null;
				try {
					parser = new ChapterXmlParser(content);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				blc = parser.getChapters();
				// Paging totals come from static parser state, so they reflect the last parse in
				// any instance.
				total = ChapterXmlParser.getPageNum();
				this.pageIndex = ChapterXmlParser.getPageIndex();
				this.pageSize = ChapterXmlParser.getRecordNum();
				break;
			}

			if (blc == null) {
				return null;
			}


			try {
			// The cache is written as UTF-16; the cached branch parses this file back.
			OutputStreamWriter out=new OutputStreamWriter(new FileOutputStream(read),"UTF16");
			BufferedWriter bw = new BufferedWriter(out);
			bw.write(content);
	        bw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return blc;
		}else{
			parser = null;
			BookSource[] blc;
			try {
				parser = new ChapterXmlParser(read);
				blc = parser.getChapters();
			} catch (Exception e) {
				// An unparsable cache file is deleted so the next call downloads again.
				read.delete();
				return null;
			}
	
			total = ChapterXmlParser.getPageNum();
			this.pageIndex = ChapterXmlParser.getPageIndex();
			this.pageSize = ChapterXmlParser.getRecordNum();
			return blc;
		}
	}


	public int getTotal() {
		return total;
	}

	public int getPageSize() {
		return pageSize;
	}
}
