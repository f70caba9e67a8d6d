/*
 * Parses a group layer. After its version, position and size, it reads a child count and then each
 * child record in sequence through Layer.read, passing the lazy flag down so each child skips or
 * loads its own data. skipBody walks the same structure via Layer.skip, so the reader ends after
 * the last child. hasChildren returns true, which lets Layer.loadChildren recurse into the
 * children.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import com.nd.android.pandareaderlib.io.NdbReader;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContainerLayer extends SizedLayer
{
  private int version;
  private int childCount;

  @Override
  public boolean readBody(NdbReader paramNdbReader, int paramInt, boolean paramBoolean)
    throws IOException
  {
    this.version = paramNdbReader.readInt();
    this.x = paramNdbReader.readShort();
    this.y = paramNdbReader.readShort();
    this.height = paramNdbReader.readShort();
    this.width = paramNdbReader.readShort();
    this.childCount = paramNdbReader.readShort();
    // With a zero or negative count, no list is built and children is left untouched.
    if (this.childCount > 0)
    {
      Object localObject = new ArrayList<Layer>(this.childCount);
      for (int i = 0; ; i++)
      {
        if (i >= this.childCount)
        {
          this.children = ((List<Layer>) localObject);
          if (paramBoolean)
            break;
          loadSelf(paramNdbReader);
          // Reached only when reading eagerly; the children were read with the same flag.
          return true;
        }
        Layer localLayer = Layer.read(paramNdbReader, paramBoolean);
        // toString shows this index, which records the child's position within this container.
        localLayer.setChildIndex(i);
        ((List<Layer>)localObject).add(localLayer);
        Logger.verbose("[read]add child " + localLayer.toString());
      }
    }
    return true;
  }

  @Override
  public boolean loadSelf(NdbReader paramNdbReader)
  {
    // Loading a container does no work itself; its children load only when an ancestor's
    // loadChildren recurses into them.
    return true;
  }

  @Override
  public void skipBody(NdbReader paramNdbReader)
    throws IOException
  {
    // 12 bytes are the version int plus the x, y, height and width shorts.
    paramNdbReader.skip(12);
    this.childCount = paramNdbReader.readShort();
    for (int i = 0; ; i++)
    {
      if (i >= this.childCount)
        return;
      Layer.skip(paramNdbReader);
    }
  }

  @Override
  public void clearCache()
  {
    super.clearCache();
  }

  @Override
  public boolean hasChildren()
  {
    return true;
  }

  @Override
  public String toString()
  {
    return super.toString() + "childCount=" + this.childCount;
  }
}
