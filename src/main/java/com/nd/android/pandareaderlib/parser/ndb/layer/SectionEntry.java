/*
 * Plain record of an offset, a level and a page for one section.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

public class SectionEntry
{
  private static final String[] SECTION_NAMES = { "", "封面", "封底", "目录" };
  public int offset;
  public short level;
  public int page;

  public SectionEntry()
  {
    // page stays -1 until a caller assigns one.
    this.page = -1;
  }
}
