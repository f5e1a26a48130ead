package com.tellevan.ymeng.third.ironsource.listener;

import com.tellevan.ymeng.third.ironsource.AdImpressionData;

/**
 * Impression data event listener.
 */
public interface ImpressionDataListener {

    /**
     * Called for each valid impression callback.
     *
     * @param impressionData An object containing impression details.
     */
    void onImpressionSuccess(AdImpressionData impressionData);

}
