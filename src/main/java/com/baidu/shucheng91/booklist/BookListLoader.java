/*
 * Fetches one page of a book list as XML and caches each page on storage. loadBookList appends
 * paging parameters to the URL and looks for a cached file named by id, page and style. If there
 * is none, it downloads the page, parses it with ChapterXmlParser and writes the text to that
 * file. Both paths copy the page count, page index and record count from the parser's static
 * getters into fields. getTotal and getPageSize return those fields, so they reflect the last
 * successful load.
 */
package com.baidu.shucheng91.booklist;

import android.app.Activity;

import com.baidu.shucheng91.bookread.book.BookSource;
import com.baidu.shucheng91.net.UrlStreams;
import com.baidu.shucheng91.zone.parser.ChapterXmlParser;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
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
		// An existing temp directory found by StoragePaths is reused; otherwise one is placed
		// under the writable directory, and mkdir creates only its last level.
		String tmpDir = StoragePaths.findExistingFile("/temp/");
        if(tmpDir == null) {
            tmpDir = StoragePaths.getWritableDir() + "/temp/";
        }
		File dir = new File(tmpDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		// For example, id "42", page 3 and style 1 give "42-3-1.xml". The name ignores the URL and
		// pageSize, so any call with the same id, page and style reads the same file.
		File read = new File(tmpDir+id+"-"+pageIndex+"-"+style+".xml");
		if(!read.exists())
		{
			InputStream is = null;
			BookSource[] blc = null;
			String content = "";
			// Downloads the text and parses it; an unparsable response gives null
			while (true) {
				is = UrlStreams.openStream(activity, url);
				
				// A null stream returns null below, and no cache file is written.
				if (is == null) {
					blc = null;
					break;
				}
	
				byte[] buf = new byte[10240];
				int len = 0;
				content = "";
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try {
					// A read error is treated as end of stream, so whatever arrived before it is
					// still parsed.
					len = is.read(buf);
				} catch (IOException e1) {
					e1.printStackTrace();
					len = -1;
				}
				while (len != -1) {
					// Bytes are collected and decoded once after the last read, so a multi-byte
					// UTF-8 character is never split across reads.
					bytes.write(buf, 0, len);
					try {
						len = is.read(buf);
					} catch (IOException e) {
						e.printStackTrace();
						len = -1;
					}
				}
				try {
					content = bytes.toString("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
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
					blc = null;
					break;
				}
				// Reached only when parsing succeeded; the loop always exits on its first pass.
				blc = parser.getChapters();
				// These getters are static, so they describe whichever document was parsed most
				// recently.
				total = ChapterXmlParser.getPageNum();
				this.pageIndex = ChapterXmlParser.getPageIndex();
				this.pageSize = ChapterXmlParser.getRecordNum();
				break;
			}

			if (blc == null) {
				return null;
			}


			try {
			// The cache is written as UTF-16 although the download was decoded as UTF-8. A failed
			// write loses only the cache; the parsed list is still returned.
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
				// The cached branch hands the File itself to the parser rather than a decoded
				// string.
				parser = new ChapterXmlParser(read);
				blc = parser.getChapters();
			} catch (Exception e) {
				// A cache file that cannot be parsed is deleted, so the next call downloads the
				// page again.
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
