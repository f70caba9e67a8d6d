/*
 * Routes messages for a BaseLayerView on this handler's looper: what code 10000 triggers the
 * view's checkState, and every other code goes to the view's own handleMessage.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.os.Handler;
import android.os.Message;

class BaseLayerViewHandler extends Handler {

  final BaseLayerView view;

  BaseLayerViewHandler(BaseLayerView view) {
    this.view = view;
  }

  @Override
  public void handleMessage(Message message) {
    
    switch (message.what) {
    
    case 10000:
      view.checkState();
      break;
      
    default:
      view.handleMessage(message);
    }
  }

}
