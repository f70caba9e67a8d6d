/*
 * Fetches book recommendations for one book id in the background and reports to an optional
 * callback. onStart runs on the UI thread before the fetch, and onResult receives the list after
 * it.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.AsyncTask;
import android.os.Looper;

import com.baidu.netprotocol.RecommendBean;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;

import java.util.ArrayList;

public class RecommendTask extends AsyncTask<String, Object, ArrayList<RecommendBean.RecommendData> > {

    private RecommendCallback listener;
    private String bookId;

    public RecommendTask(String bookId, RecommendCallback listener) {
        this.listener = listener;
        this.bookId = bookId;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Returns null when the load gives no response, and an empty list when the response code is
     * non-zero or the result does not parse into a bean. Otherwise it returns whatever list the
     * parsed bean holds.
     */
    public ArrayList<RecommendBean.RecommendData> fetchRecommendList() {
    ArrayList<RecommendBean.RecommendData> recommenddata = new ArrayList<>();
    DataLoader dataLoader;
    BDWXResponse rawContent;

    dataLoader = new DataLoader(Looper.getMainLooper());
    String url = NetParameters.getBookRecommendUrl(bookId);
    rawContent = dataLoader.load(LoadType.ACT, 1021, url,
            BDWXResponse.class);
    if (rawContent == null) {
        recommenddata = null;
    } else if (rawContent.getCode() == 0) {
        RecommendBean recommendData = RecommendBean
                .getIns(rawContent.getResult());
        if (recommendData != null) {
            recommenddata = recommendData.getRecommendList();
        }
    }

    return recommenddata;
}

    @Override
    protected ArrayList<RecommendBean.RecommendData> doInBackground(String... params) {
        return fetchRecommendList();
    }

    @Override
    protected void onPostExecute(ArrayList<RecommendBean.RecommendData> recommends) {
        deliverResult(recommends);
    }

    /**
     * A null listener drops the result. Subclasses can override this method to handle results
     * another way.
     */
    protected void deliverResult(ArrayList<RecommendBean.RecommendData> recommends) {
        if (listener != null) {
            listener.onResult(recommends);
        }
    }

}
