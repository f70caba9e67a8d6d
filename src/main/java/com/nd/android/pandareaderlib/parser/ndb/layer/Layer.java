/*
 * Base type for the layered records of the book format, plus the shared decoding helpers they use.
 * A record starts with a '$' marker byte, two ints and a type byte. readInto and skip parse that
 * header, createLayer picks the subclass by type, and readBody or skipBody consumes the rest so
 * the reader lands on the next record. Data can be loaded later through loadData, which runs
 * loadSelf and then seeks back. The static image helpers decrypt embedded image bytes, choose a
 * sample size for the screen and cache decoded JPEGs on disk, keyed by file position and requested
 * size.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.io.NdbReader;
import com.nd.android.pandareaderlib.io.TextDecoder;
import com.nd.android.pandareaderlib.parser.ndb.BitmapUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbException;
import com.nd.android.pandareaderlib.util.DeviceConfig;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class Layer
{
  /**
   * Set only by readInto; layers produced by skip keep it null.
   */
  protected NdbReader reader;
  /**
   * Position of the record's '$' marker; -1 until the header is read.
   */
  protected int offset = -1;
  /**
   * First header int; subclasses may overwrite it with a value from their body.
   */
  protected int order;
  /**
   * Second header int, passed as the decrypt parameter for strings and image bytes.
   */
  protected int dataLength;
  protected List<Layer> children;
  protected short width;
  protected short height;
  /**
   * Where a subclass's lazily loaded data begins; -1 until readBody records it.
   */
  protected int dataOffset = -1;
  private int childIndex;

  protected boolean loadSelf(NdbReader paramNdbReader)
    throws IOException
  {
    // By default, loading a layer means loading its children.
    return loadChildren(paramNdbReader);
  }

  public final boolean loadData(NdbReader paramNdbReader)
    throws IOException
  {
    // A null reader falls back to the one saved at read time.
    if (paramNdbReader == null)
      paramNdbReader = this.reader;
    long l = paramNdbReader.position();
    long lCurTime = SystemClock.currentThreadTimeMillis();
    try {
    	return loadSelf(paramNdbReader);
    } finally {
      // The position is restored even when loadSelf throws, so seeks made while loading do not
      // disturb callers that parse sequentially.
      paramNdbReader.seek(l);
      Logger.debug("[loadData2]use " + (SystemClock.currentThreadTimeMillis() - lCurTime) + "ms load data of " + toString());
    }
  }

  protected boolean loadChildren(NdbReader paramNdbReader)
    throws IOException
  {
    // A layer that reports no children, or has no child list, counts as loaded.
    if ((!hasChildren()) || (this.children == null))
      return true;
    for (Layer localLayer : this.children)
    {
      // Stops at the first child that fails to load itself or its own subtree.
      if (!localLayer.loadSelf(paramNdbReader) || !localLayer.loadChildren(paramNdbReader))
        return false;
    }
    return true;
  }

  protected String readString(NdbReader paramNdbReader, int paramInt1, int paramInt2)
    throws IOException
  {
    // A negative length makes this allocation throw NegativeArraySizeException.
    byte[] arrayOfByte = new byte[paramInt1];
    paramNdbReader.readFully(arrayOfByte);
    return TextDecoder.decode(BitmapUtils.decrypt(arrayOfByte, paramInt2));
  }

  public void release()
  {
    if (this.children != null)
    {
      for (Layer localLayer : this.children)
        localLayer.release();
    }
    // Children are released first and the list is dropped, so the base clearCache below finds no
    // children to visit; subclass overrides still clear their own caches.
    this.children = null;
    clearCache();
  }

  public void clearCache()
  {
    if (this.children != null)
    {
      for (Layer localLayer : this.children)
        localLayer.clearCache();
    }
  }

  private static Layer createLayer(int paramInt)
  {
    Layer localLayer = null;
    switch (paramInt)
    {
    // Any type outside 1 to 7 aborts parsing, with the type in the message.
    default:
      throw new NdbException("layer type: " + paramInt);
    case 1:
      localLayer = new TextLayer();
      break;
    case 2:
      localLayer = new BitmapLayer();
      break;
    case 3:
      localLayer = new FrameLayer();
      break;
    case 4:
      localLayer = new TableLayer();
      break;
    case 5:
      localLayer = new PageLayer();
      break;
    case 6:
      localLayer = new ContainerLayer();
      break;
    case 7:
      localLayer = new EmptyLayer();
    }

    return localLayer;
  }

  public static Layer read(NdbReader paramNdbReader, boolean paramBoolean)
    throws IOException
  {
    return readInto(paramNdbReader, paramBoolean, null, false);
  }

  public static Layer readInto(NdbReader paramNdbReader, boolean paramBoolean1, PageLayer paramPageLayer, boolean paramBoolean2)
    throws IOException
  {
    int i = (int)paramNdbReader.position();
    // every layer record starts with a '$' marker
    int j = (char)paramNdbReader.read();
    if (j != 36)
      throw new NdbException();
    int k = paramNdbReader.readInt();
    int m = paramNdbReader.readInt();
    // The type byte selects the subclass; an unknown type throws before any body is read.
    Layer localLayer = createLayer(paramNdbReader.readByte());
    localLayer.offset = i;
    localLayer.order = k;
    localLayer.dataLength = m;
    if ((localLayer instanceof PageLayer))
    {
      // When a page is supplied, a page record's body is stepped over and the supplied page is
      // returned instead of the newly created one.
      if (paramPageLayer != null)
      {
        localLayer.skipBody(paramNdbReader);
        return paramPageLayer;
      }
      // paramBoolean2 forces a page record to load its body even when lazy reading was requested.
      if (paramBoolean2)
        paramBoolean1 = false;
    }
    localLayer.reader = paramNdbReader;
    // readBody's result is not checked; the new layer is returned regardless.
    localLayer.readBody(paramNdbReader, m, paramBoolean1);
    return localLayer;
  }

  public static Layer skip(NdbReader paramNdbReader)
    throws IOException
  {
    int i = (int)paramNdbReader.position();
    int j = (char)paramNdbReader.read();
    if (j != 36)
      throw new NdbException();
    int k = paramNdbReader.readInt();
    int m = paramNdbReader.readInt();
    Layer localLayer = createLayer(paramNdbReader.readByte());
    localLayer.offset = i;
    localLayer.order = k;
    localLayer.dataLength = m;
    // Body bytes are consumed without loading anything; the returned layer has no reader set.
    localLayer.skipBody(paramNdbReader);
    Logger.verbose("[skipInstance]" + localLayer.toString());
    return localLayer;
  }

  public int getOffset()
  {
    return this.offset;
  }

  public int getOrder()
  {
    return this.order;
  }

  public short getWidth()
  {
    return this.width;
  }

  public short getHeight()
  {
    return this.height;
  }

  public List<Layer> getChildren()
  {
    return this.children;
  }

  public boolean hasChildren()
  {
    return false;
  }

  public abstract boolean readBody(NdbReader paramNdbReader, int paramInt, boolean paramBoolean)
    throws IOException;

  public abstract void skipBody(NdbReader paramNdbReader)
    throws IOException;

  public void setChildIndex(int paramInt)
  {
    this.childIndex = paramInt;
  }

  @Override
  public String toString()
  {
    // childIndex is 0 unless setChildIndex was called.
    return getClass().getSimpleName() + "@" + this.childIndex + "[width=" + this.width + ", height=" + this.height + "]";
  }

  /**
   * Builds the cache file path for an image from the book's path, the reader's absolute position
   * and the requested size, then resolves it through StoragePaths.resolvePath. For a .ndb book,
   * dir/a.ndb at absolute position 1200 with both sizes -1 gives a folder named a under /temp/Mgz/
   * holding 1200_-1_-1.jpg. For .ndp, the file a_1200_-1_-1.jpg sits in the book's folder. Any
   * other path yields null.
   */
  private static String buildImagePath(NdbReader paramNdbReader, int paramInt1, int paramInt2)
  {
    long l = paramNdbReader.absolutePosition();
    StringBuffer localStringBuffer = new StringBuffer("");
    if (paramNdbReader.getPath().endsWith("ndb"))
      return StoragePaths.resolvePath(localStringBuffer.append("/temp/Mgz/").append(paramNdbReader.getPath().substring(paramNdbReader.getPath().lastIndexOf("/"), paramNdbReader.getPath().lastIndexOf("."))).append("/").append(l).append("_").append(paramInt1).append("_").append(paramInt2).append(".jpg").toString());
    if (paramNdbReader.getPath().endsWith("ndp"))
    {
      String str1 = paramNdbReader.getPath().substring(0, paramNdbReader.getPath().length() - 4);
      String str2 = localStringBuffer.append(str1.substring(str1.lastIndexOf('/'), str1.length())).append("_").append(l).append("_").append(paramInt1).append("_").append(paramInt2).append(".jpg").toString();
      String str3 = paramNdbReader.getPath().substring(0, paramNdbReader.getPath().lastIndexOf("/") + 1);
      return StoragePaths.resolvePath(str3 + str2);
    }
    return null;
  }

  /**
   * Decodes paramInt1 image bytes at the reader's current position, decrypted with paramInt2 and
   * scaled for requested width paramInt3 and height paramInt4 (-1 for none). A non-empty cached
   * file is decoded instead when present. On every path the finally block seeks the reader to the
   * start position plus paramInt1 and returns the bitmap, which is null when decoding failed.
   */
  public static Bitmap loadBitmap(NdbReader paramNdbReader, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    throws IOException
  {
    byte[] arrayOfByte1 = null;
    long l = paramNdbReader.absolutePosition();
    // Without a width the height is ignored too, so the cache key uses -1 for both.
    if (paramInt3 == -1)
      paramInt4 = -1;
    int i = paramInt1;
    String str = buildImagePath(paramNdbReader, paramInt3, paramInt4);
    Bitmap localBitmap = null;
    BitmapFactory.Options localOptions = null;
    File localFile = new File(str);
    try {
    	if(localFile.exists()) {
    		if(localFile.length() != 0) {
    			localOptions = new BitmapFactory.Options();
    			localOptions.inJustDecodeBounds = false;
    			// Tries RGB_565 first; if that decode returns null, it retries once with
    			// ARGB_4444.
    			localOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    			localBitmap = BitmapFactory.decodeFile(str, localOptions);
    			if(localBitmap == null) {
    				localOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
    				localBitmap = BitmapFactory.decodeFile(str, localOptions);
    			}
    			return localBitmap;
    		} else {
				// An empty cache file is removed, and the image is decoded from the book again.
				localFile.delete();
			}
    	} else if(!localFile.getParentFile().exists()){
			// Creates the cache folder so the decoded result can be saved later.
			localFile.getParentFile().mkdirs();
		}
		// Sizes below zero or larger than the whole book file are rejected; the catch below logs
		// the exception, and the result is null.
		if ((paramInt1 < 0) || (paramInt1 > new File(paramNdbReader.getPath()).length()))
			throw new NdbException("image size: " + paramInt1);
		if(paramInt1 > 65536) {
			arrayOfByte1 = new byte[paramInt1];
			paramNdbReader.readFully(arrayOfByte1);
			arrayOfByte1 = BitmapUtils.decrypt(arrayOfByte1, paramInt2);
			BitmapFactory.Options localOptions3 = BitmapUtils.decodeBounds(arrayOfByte1);
			// If decodeBounds reports -1 for either side, the bytes are not decodable and the
			// result is null.
			if ((localOptions3.outWidth != -1) && (localOptions3.outHeight != -1)) {
				computeSampleSize(localOptions3, paramInt3, paramInt4);
				localBitmap = BitmapUtils.decodeBitmap(arrayOfByte1, localOptions3, localOptions3.outWidth, localOptions3.outHeight);
				return localBitmap;
			}
		} else {
			arrayOfByte1 = new byte[paramInt1];
			paramNdbReader.readFully(arrayOfByte1);
			arrayOfByte1 = BitmapUtils.decrypt(arrayOfByte1, paramInt2);
			BitmapFactory.Options localOptions2 = BitmapUtils.decodeBounds(arrayOfByte1);
			if ((localOptions2.outWidth != -1) && (localOptions2.outHeight != -1)) {
				computeSampleSize(localOptions2, paramInt3, paramInt4);
				localBitmap = BitmapUtils.decodeBitmap(arrayOfByte1, localOptions2, localOptions2.outWidth, localOptions2.outHeight);
				return localBitmap;
			}
		}
		return null;
    } catch (Throwable localThrowable) {
	    	Logger.error(localThrowable);
	    } finally {
	    	// A newly decoded bitmap is written to the cache only when no cache file exists yet.
	    	if (localFile != null && !localFile.exists() && localBitmap != null)
		        saveBitmap(localFile, localBitmap);
		    	// Moves past the image bytes even when the cache was used and they were never
		    	// read.
		    	paramNdbReader.seekAbsolute(l + i);
		      return localBitmap;
	    }
	}

  /**
   * Does nothing for a null file, an existing file or a null bitmap. Otherwise it creates the file
   * and writes the bitmap as JPEG at quality 100, printing stream errors rather than throwing
   * them.
   */
  public static void saveBitmap(File paramFile, Bitmap paramBitmap)
    throws IOException
  {
    if ((paramFile == null) || (paramFile.exists()) || (paramBitmap == null)) {
      return;
    }
    else {
	    paramFile.createNewFile();
	    FileOutputStream localFileOutputStream = null;
	    try
	    {
	      localFileOutputStream = new FileOutputStream(paramFile);
	    }
	    catch (FileNotFoundException localFileNotFoundException)
	    {
	      localFileNotFoundException.printStackTrace();
	    }
	    paramBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
	    try
	    {
	      localFileOutputStream.flush();
	      localFileOutputStream.close();
	    }
	    catch (IOException localIOException)
	    {
	      localIOException.printStackTrace();
	    }
    }
  }

  /**
   * Limits are 240x320 on small screens and 320x480 otherwise; a positive requested size tightens
   * the sampling limit. If the source exceeds the limit, inSampleSize is the larger of the integer
   * width and height ratios. On a normal screen, 1000x1500 with no request gives max(3, 3) = 3 and
   * a sampled size of 333x500. Since 500 > 480, both sides are divided by about 1.042, giving
   * about 319x480. outWidth and outHeight then carry this target to BitmapUtils.decodeBitmap.
   */
  public static void computeSampleSize(BitmapFactory.Options paramOptions, int paramInt1, int paramInt2)
  {
    boolean bool = DeviceConfig.getInstance().isSmallScreen();
    int i = bool ? 240 : 320;
    int j = bool ? 320 : 480;
    int k = paramInt1 > 0 ? Math.min(paramInt1, i) : i;
    int m = paramInt2 > 0 ? Math.min(paramInt2, j) : j;
    if ((paramOptions.outWidth > k) || (paramOptions.outHeight > m))
      paramOptions.inSampleSize = Math.max(paramOptions.outWidth / k, paramOptions.outHeight / m);
    float f1 = (float)Math.floor(1.0F * paramOptions.outWidth / paramOptions.inSampleSize);
    float f2 = (float)Math.floor(1.0F * paramOptions.outHeight / paramOptions.inSampleSize);
    // On small screens this fit always runs, so images are scaled to touch the 240x320 box even
    // when they are smaller.
    if ((f1 > i) || (f2 > j) || (bool))
    {
      float f3 = Math.max(f1 / i, f2 / j);
      paramOptions.outWidth = (int)Math.floor(f1 / f3);
      paramOptions.outHeight = (int)Math.floor(f2 / f3);
    }
    else
    {
      paramOptions.outWidth = ((int)f1);
      paramOptions.outHeight = ((int)f2);
    }
    paramOptions.inJustDecodeBounds = false;
  }

  /**
   * Wraps the decoded bitmap using the application's resources; returns null when no bitmap could
   * be decoded.
   */
  public static Drawable loadDrawable(NdbReader paramNdbReader, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    throws IOException
  {
    Bitmap localBitmap = loadBitmap(paramNdbReader, paramInt1, paramInt2, paramInt3, paramInt4);
    return localBitmap == null ? null : new BitmapDrawable(ApplicationInit.appContext.getResources(), localBitmap);
  }
}
