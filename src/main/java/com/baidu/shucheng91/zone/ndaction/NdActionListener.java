package com.baidu.shucheng91.zone.ndaction;

/**
 * Processing listener interface
 *
 */
public interface NdActionListener {
    /**
     * Processing result
     * 
     * @param obj Processing results
     */
    public void onResult(Object obj);

    /**
     * Processing success
     */
    public void onSuccess();

    /**
     * Processing failure
     */
    public void onFailure();
}
