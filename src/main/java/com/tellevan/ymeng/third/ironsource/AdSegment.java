/*
 * Adds no members; this package's name for IronSourceSegment, taken by AdSdk.setSegment.
 */
package com.tellevan.ymeng.third.ironsource;

import com.ironsource.mediationsdk.IronSourceSegment;

public class AdSegment extends IronSourceSegment {
}
