/*
 * Parses a table layer record whose body depends on a type byte. Type 1 carries row count, column
 * count and padding, type 2 carries a list of cells, and any other type carries neither. Every
 * type then ends with a flags short and a length-prefixed decrypted text. skipBody mirrors this
 * layout byte for byte, while readBody always reads the whole body regardless of the lazy flag.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import com.nd.android.pandareaderlib.io.NdbReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TableLayer extends Layer
{
  protected byte type;
  protected short count;
  public TableHeader header = new TableHeader();
  public List<TableCell> cells;
  protected short flags;
  protected String text;

  @Override
  public boolean readBody(NdbReader paramNdbReader, int paramInt, boolean paramBoolean)
    throws IOException
  {
    ArrayList<TableCell> localArrayList;
    TableCell localTableCell;
    this.type = paramNdbReader.readByte();
    this.count = paramNdbReader.readShort();
    if (this.type == 1)
    {
      this.header.rowCount = paramNdbReader.readShort();
      this.header.columnCount = paramNdbReader.readShort();
      this.header.cellPadding = paramNdbReader.readShort();
    }
    else if (this.type == 2)
    {
      // count gives the number of cells, each stored as two shorts: column and span.
      localArrayList = new ArrayList<>(this.count);
      this.cells = localArrayList;
      for (int i = 0; i < this.count; i++)
      {
        localTableCell = new TableCell();
        localTableCell.column = paramNdbReader.readShort();
        localTableCell.span = paramNdbReader.readShort();
        localArrayList.add(localTableCell);
      }
    }
    this.flags = paramNdbReader.readShort();
    // The text bytes are decrypted with the record's data length.
    this.text = readString(paramNdbReader, paramNdbReader.readShort(), paramInt);
    return true;
  }

  @Override
  public void skipBody(NdbReader paramNdbReader)
    throws IOException
  {
    this.type = paramNdbReader.readByte();
    this.count = paramNdbReader.readShort();
    if (this.type == 1)
    {
      // 6 bytes are the three header shorts.
      paramNdbReader.skip(6);
    }
    else if (this.type == 2)
    {
      // 4 bytes per cell, so 5 cells skip 20 bytes.
      paramNdbReader.skip(this.count * 4);
    }
    // The flags short comes first, then the text length and the text bytes.
    paramNdbReader.skip(2);
    int i = paramNdbReader.readShort();
    paramNdbReader.skip(i);
  }

  @Override
  public void release()
  {
    super.release();
    this.cells = null;
    this.text = null;
  }
}
