/*
 * Setter-only holder for a book's title, author, publisher, language, description, ISBN, page
 * count and page size; each setter stores its value as given, with no checks.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

public class BookInfo
{
  private String title;
  private String author;
  private String publisher;
  private String language;
  private String description;
  private String isbn;
  /**
   * Page count and page dimensions are 16-bit shorts, matching the parameter types the setters
   * take.
   */
  private short pageCount;
  private short pageWidth;
  private short pageHeight;

  public void setDescription(String paramString)
  {
    this.description = paramString;
  }

  public void setTitle(String paramString)
  {
    this.title = paramString;
  }

  public void setAuthor(String paramString)
  {
    this.author = paramString;
  }

  public void setPublisher(String paramString)
  {
    this.publisher = paramString;
  }

  public void setPageWidth(short paramShort)
  {
    this.pageWidth = paramShort;
  }

  public void setPageHeight(short paramShort)
  {
    this.pageHeight = paramShort;
  }

  public void setPageCount(short paramShort)
  {
    this.pageCount = paramShort;
  }

  public void setIsbn(String paramString)
  {
    this.isbn = paramString;
  }

  public void setLanguage(String paramString)
  {
    this.language = paramString;
  }
}
