/*
 * Background task that holds an ApplicationInit and passes its arguments to checkInit, which
 * yields true whatever they are.
 */
package com.baidu.shucheng91;

import android.os.AsyncTask;

class InitTask extends AsyncTask
{

    InitTask(ApplicationInit applicationinit)
    {
        init = applicationinit;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return checkInit((String[])aobj);
    }

    protected Boolean checkInit(String... as)
    {
        return Boolean.valueOf(true);
    }

    final ApplicationInit init;
}
