/*
 * Handles the delayed message that BookMarkAddDiaActivity posts: for code 1000 it finds that
 * activity's confirm button and gives it focus, and any other code goes to the default Handler
 * handling.
 */
package com.baidu.shucheng91.favorite;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.baidu.shucheng.search.R;

class BookMarkAddHandler extends Handler {
    final BookMarkAddDiaActivity activity;

    BookMarkAddHandler(BookMarkAddDiaActivity activity) {
        // The no-argument Handler constructor binds to the Looper of the thread that creates it,
        // which here is the thread running the activity's field initializers.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
            case 1000:
                Button confirm = (Button)activity.findViewById(R.id.btnBM_Add);
                // The lookup can return null if the layout has no such view, so focus is requested
                // only when the button exists.
                if(confirm != null)
                {
                    confirm.requestFocus();
                    // requestFocusFromTouch lets the button take focus even while the device is in
                    // touch mode.
                    confirm.requestFocusFromTouch();
                }
                break;
            default:
                super.handleMessage(msg);
        }


    }
}
