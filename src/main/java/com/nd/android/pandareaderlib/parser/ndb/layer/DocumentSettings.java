/*
 * Mutable holder for a document's name, descriptive metadata, item list, offsets and a single
 * Spacing object. getSpacing returns that one shared instance, and setSpacing writes into it
 * rather than replacing it, so references handed out earlier see later changes. The item list and
 * offsets are stored and returned as the same objects the caller passes.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import java.util.ArrayList;

public class DocumentSettings
{
  private String name;
  /**
   * Starts as an empty list, so getItems returns null only if setItems was given null.
   */
  protected LayerList items = new LayerList();
  protected ArrayList<Spacing> spacings = new ArrayList<>();
  /**
   * Created with this settings object as its owner.
   */
  private Spacing spacing = new Spacing(this);
  /**
   * Null until setOffsets is called.
   */
  protected int[] offsets;
  private String author;
  private String publisher;
  private String language;
  private String cover;
  private String copyright;
  private String isbn;
  private String version;
  private String date;
  private String subject;
  private String keywords;

  public String getName()
  {
    return this.name;
  }

  public void setName(String paramString)
  {
    this.name = paramString;
  }

  public Spacing getSpacing()
  {
    return this.spacing;
  }

  /**
   * The first argument becomes the space before and the second the space after.
   */
  public void setSpacing(int paramInt1, int paramInt2)
  {
    this.spacing.setSpaceBefore(paramInt1);
    this.spacing.setSpaceAfter(paramInt2);
  }

  public void setOffsets(int[] paramArrayOfInt)
  {
    this.offsets = paramArrayOfInt;
  }

  public int[] getOffsets()
  {
    return this.offsets;
  }

  public LayerList getItems()
  {
    return this.items;
  }

  public void setItems(LayerList paramLayerList)
  {
    this.items = paramLayerList;
  }

  public void setAuthor(String paramString)
  {
    this.author = paramString;
  }

  public void setPublisher(String paramString)
  {
    this.publisher = paramString;
  }

  public void setLanguage(String paramString)
  {
    this.language = paramString;
  }

  public void setCover(String paramString)
  {
    this.cover = paramString;
  }

  public void setCopyright(String paramString)
  {
    this.copyright = paramString;
  }

  public void setIsbn(String paramString)
  {
    this.isbn = paramString;
  }

  public void setVersion(String paramString)
  {
    this.version = paramString;
  }

  public void setDate(String paramString)
  {
    this.date = paramString;
  }

  public void setSubject(String paramString)
  {
    this.subject = paramString;
  }

  public void setKeywords(String paramString)
  {
    this.keywords = paramString;
  }
}
