/*
 * A list of arbitrary objects whose clear casts each element to NamedValue before emptying the
 * list, so when cleared it must hold only NamedValue items or nulls.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import java.util.ArrayList;

public class LayerList extends ArrayList<Object>
{
  @Override
  public void clear()
  {
    int i = 0;
    while (true)
    {
      if (i >= size())
      {
        super.clear();
        return;
      }
      Object localObject = (NamedValue)get(i);
      if (localObject != null)
      {
      }
      i++;
    }
  }
}
