/*
 * Passes a successfully parsed RootLayer back to its ThumbImageView as message 1, where it is
 * shown only if it is still the current layer.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import com.nd.android.pandareaderlib.parser.ndb.ParseCallback;
import com.nd.android.pandareaderlib.parser.ndb.layer.RootLayer;

class ThumbLoadCallback extends ParseCallback<RootLayer> {
  
  final ThumbImageView owner;
  
  ThumbLoadCallback(ThumbImageView owner) {
    this.owner = owner;
  }

  @Override
  public void onSuccess(RootLayer layer) {
    owner.sendMessage(1, layer);
  }

}
