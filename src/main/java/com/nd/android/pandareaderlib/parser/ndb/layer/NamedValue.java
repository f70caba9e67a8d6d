/*
 * Pairs a display text with an integer; toString returns the text, and the integer has no accessor
 * here.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

public class NamedValue
{
  private String text;
  private int value;

  public NamedValue()
  {
  }

  public NamedValue(String paramString, int paramInt)
  {
    setText(paramString);
    this.value = paramInt;
  }

  @Override
  public String toString()
  {
    return this.text;
  }

  public String getText()
  {
    return this.text;
  }

  public void setText(String paramString)
  {
    this.text = paramString;
  }
}
