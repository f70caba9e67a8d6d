/*
 * Image layer whose decoded drawable is held only through a weak reference, so the collector can
 * discard it and loadSelf decodes it again on demand. Its body repeats the '$' marker and two
 * ints. The first int is used as the image byte count and the second as the decrypt parameter.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import android.graphics.drawable.Drawable;

import com.nd.android.pandareaderlib.io.NdbReader;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class CachedImageLayer extends Layer
{
  private WeakReference<Drawable> imageRef;

  @Override
  public boolean readBody(NdbReader paramNdbReader, int paramInt, boolean paramBoolean)
    throws IOException
  {
    boolean bool;
    int j = (char)paramNdbReader.read();
    if (j != 36)
    {
      // Returns false after consuming only the marker byte.
      Logger.debug("invalid format");
      bool = false;
    }
    else
    {
      this.order = paramNdbReader.readInt();
      this.dataLength = paramNdbReader.readInt();
      this.dataOffset = (int)paramNdbReader.position();
      if (paramBoolean)
      {
        // Steps over the image bytes plus the 4 bytes that follow them.
        paramNdbReader.skip(4 + this.order);
        bool = true;
      }
      else
      {
        bool = loadSelf(paramNdbReader);
        // After a load, loadBitmap leaves the reader just past the image bytes, so only the 4
        // trailing bytes remain.
        paramNdbReader.skip(4);
      }
    }
    return bool;
  }

  @Override
  public boolean loadSelf(NdbReader paramNdbReader)
  {
    // The image counts as loaded only while its referent has not been collected.
    if ((this.imageRef != null) && (this.imageRef.get() != null))
      return true;
    try
    {
      paramNdbReader.seek(this.dataOffset);
      this.imageRef = new WeakReference<>(loadDrawable(paramNdbReader, this.order, this.dataLength, -1, -1));
      return true;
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
    paramNdbReader.skip(1);
    this.order = paramNdbReader.readInt();
    // 8 + order covers the dataLength int, the image bytes and the 4 trailing bytes.
    paramNdbReader.skip(8 + this.order);
  }

  @Override
  public void clearCache()
  {
    super.clearCache();
    this.imageRef = null;
  }
}
