/*
 * Built by handing an SDK impression to the parent constructor; AdSdk forwards these objects to
 * the impression listener.
 */
package com.tellevan.ymeng.third.ironsource;

import com.ironsource.mediationsdk.impressionData.ImpressionData;

public class AdImpressionData extends ImpressionData {

    public AdImpressionData(ImpressionData impressionData) {
        super(impressionData);
    }

}
