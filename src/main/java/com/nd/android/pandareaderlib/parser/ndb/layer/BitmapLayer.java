/*
 * Parses an image layer record. readBody reads placement, flags, a decrypted description and the
 * image size, then either skips the image bytes or decodes them at once through loadSelf. Decoding
 * goes through Layer.loadDrawable starting from the saved dataOffset. getDrawable loads on first
 * use via Layer.loadData, which restores the reader position afterwards. clearCache drops the
 * decoded drawable, so the next getDrawable decodes it again.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nd.android.pandareaderlib.io.NdbReader;
import com.nd.android.pandareaderlib.parser.ndb.BitmapUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbManager;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.IOException;

public class BitmapLayer extends SizedLayer
{
  /**
   * Layout bounds; while reading, a larger declared size is shrunk by BitmapUtils.fitSize to fit
   * inside 640x960.
   */
  public static int MAX_WIDTH = 640;
  public static int MAX_HEIGHT = 960;
  private int imageSize;
  protected int dataSize;
  protected String description;
  private Drawable drawable;
  protected short anchor = -1;
  /**
   * These start as the fitted layout size and are replaced by the decoded bitmap's pixel size once
   * it loads.
   */
  private short imageWidth;
  private short imageHeight;
  protected short flags;
  protected byte alignment;
  protected byte wrapMode;
  public int sourceIndex;

  @Override
  public boolean readBody(NdbReader paramNdbReader, int paramInt, boolean paramBoolean)
    throws IOException
  {
    this.x = paramNdbReader.readShort();
    this.y = paramNdbReader.readShort();
    this.height = paramNdbReader.readShort();
    this.width = paramNdbReader.readShort();
    this.flags = paramNdbReader.readShort();
    this.alignment = paramNdbReader.readByte();
    this.wrapMode = paramNdbReader.readByte();
    this.dataSize = paramNdbReader.readInt();
    this.sourceIndex = paramNdbReader.readInt();
    this.anchor = paramNdbReader.readShort();
    int i = paramNdbReader.readShort();
    // The 16-bit length is read just before the bytes, and the record's dataLength (paramInt) is
    // passed as the decrypt parameter.
    this.description = readString(paramNdbReader, i, paramInt);
    this.imageSize = paramNdbReader.readInt();
    // The image bytes start here; loadSelf seeks back to this position when it decodes later.
    this.dataOffset = (int)paramNdbReader.position();
    if ((this.width > MAX_WIDTH) || (this.height > MAX_HEIGHT))
    {
      int[] arrayOfInt = BitmapUtils.fitSize(this.width, this.height, MAX_WIDTH, MAX_HEIGHT);
      this.width = (short)arrayOfInt[0];
      this.height = (short)arrayOfInt[1];
    }
    this.imageHeight = this.height;
    this.imageWidth = this.width;
    // True means lazy reading: the image bytes are stepped over so the reader lands on the next
    // record.
    if (paramBoolean)
    {
      paramNdbReader.skip(this.imageSize);
      return true;
    }
    return loadSelf(paramNdbReader);
  }

  @Override
  public boolean loadSelf(NdbReader paramNdbReader)
  {
    if (this.drawable != null)
      return true;
    boolean bool = true;
    try
    {
      paramNdbReader.seek(this.dataOffset);
      // The imageSize bytes are decrypted with dataLength, and loadBitmap leaves the reader just
      // past the image data. If decoding yields null, reading the bitmap size throws, the catch
      // logs it, and false is returned with drawable still null.
      this.drawable = loadDrawable(paramNdbReader, this.imageSize, this.dataLength, -1, -1);
      this.imageWidth = ((short)((BitmapDrawable)this.drawable).getBitmap().getWidth());
      this.imageHeight = ((short)((BitmapDrawable)this.drawable).getBitmap().getHeight());
      return bool;
    }
    catch (Throwable localThrowable)
    {
      Logger.error(localThrowable);
    }
    return false;
  }

  @Override
  public void skipBody(NdbReader paramNdbReader)
    throws IOException
  {
    // 22 bytes are five shorts (x, y, height, width, flags), two single bytes, two ints and the
    // anchor short: 10 + 2 + 8 + 2.
    paramNdbReader.skip(22);
    int i = paramNdbReader.readShort();
    paramNdbReader.skip(i);
    this.imageSize = paramNdbReader.readInt();
    paramNdbReader.skip(this.imageSize);
  }

  public Drawable getDrawable()
  {
    if (this.drawable == null)
    {
      try
      {
        // Uses the reader this layer was parsed with and falls back to the shared manager's
        // reader; a failed load leaves null as the result.
        loadData(this.reader == null ? NdbManager.getInstance().getReader() : this.reader);
      }
      catch (IOException localIOException)
      {
        Logger.error(localIOException);
      }
    }
    return this.drawable;
  }

  @Override
  public void clearCache()
  {
    super.clearCache();
    // The next getDrawable decodes the image again from dataOffset.
    this.drawable = null;
  }

  @Override
  public void release()
  {
    super.release();
    // super.release also calls clearCache, so the drawable is dropped as well.
    this.description = null;
  }

  @Override
  public String toString()
  {
    return super.toString() + "imageWidth=" + this.imageWidth + ", imageHeight=" + this.imageHeight;
  }
}
