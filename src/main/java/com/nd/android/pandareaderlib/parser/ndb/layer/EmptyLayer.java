/*
 * Layer type 7 has no body: reading and skipping both consume nothing after the common record
 * header, and readBody reports false.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import com.nd.android.pandareaderlib.io.NdbReader;

public class EmptyLayer extends Layer
{
  @Override
  public boolean readBody(NdbReader paramNdbReader, int paramInt, boolean paramBoolean)
  {
    return false;
  }

  @Override
  public void skipBody(NdbReader paramNdbReader)
  {
  }
}
