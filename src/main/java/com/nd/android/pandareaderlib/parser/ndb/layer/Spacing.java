/*
 * Holds the space-before and space-after amounts for its owning DocumentSettings, which creates
 * one instance and writes both values through setSpacing.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

public class Spacing
{
  private int spaceBefore;
  private int spaceAfter;
  /**
   * Fixed at construction; code in the same package can reach the owner through it.
   */
  final DocumentSettings owner;

  public Spacing(DocumentSettings paramDocumentSettings)
  {
    this.owner = paramDocumentSettings;
  }

  public int getSpaceBefore()
  {
    return this.spaceBefore;
  }

  public int getSpaceAfter()
  {
    return this.spaceAfter;
  }

  public void setSpaceBefore(int paramInt)
  {
    this.spaceBefore = paramInt;
  }

  public void setSpaceAfter(int paramInt)
  {
    this.spaceAfter = paramInt;
  }
}
