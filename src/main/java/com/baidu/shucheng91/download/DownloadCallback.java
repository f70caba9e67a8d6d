package com.baidu.shucheng91.download;

/**
 * A {@link ResultCallback} that names its events success, failure and percent.
 */
public abstract class DownloadCallback<T> extends ResultCallback<T> {

    @Override
    public final void onComplete(T result, String url) {
        onSuccess(result, url);
    }

    @Override
    public final void onError(int code, Exception e) {
        onFailure(code, e);
    }

    @Override
    public final void onUpdate(int progress) {
        onPercent(progress);
    }

    public abstract void onSuccess(T result, String url);

    public abstract void onFailure(int code, Exception e);

    /**
     * Optional: the default does nothing. The three base methods are final, so subclasses override
     * only these names.
     */
    public void onPercent(int percent) {
    }
}
