// Stand-in for ironSource's com.ironsource.mediationsdk.IronSourceSegment (a user segment; the code sets no field of it).
package com.ironsource.mediationsdk;

public class IronSourceSegment {
}
