/*
 * Builds IThird instances by reflection, either from a channel's implementation class or from a
 * class given directly. After construction it passes the third config map to the new instance's
 * init.
 */
package com.tellevan.ymeng.market.third;

import android.content.Context;

import com.tellevan.ymeng.market.interfaces.IThird;

import java.util.Map;

/**
 * desc：创建第三方类的工厂
 */
public class ThirdMarketFactory {

    public static IThird createThird(Context context, ThirdMarketChannel channel, Map<String, Object> config) {
        BaseThird third = null;
        try {
            Class<? extends BaseThird> cls = channel.getThirdClass();
            if (cls == null) {
                return null;
            }
            // getConstructor finds only a public constructor taking exactly a Context. A failed
            // construction returns null, but if init throws, the instance already built is still
            // returned.
            third = cls.getConstructor(Context.class).newInstance(context);
            third.init(config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return third;
    }

    /**
     * Failures are printed, as in the overload above.
     */
    public static IThird createThird(Context context, Class<? extends BaseThird> cls, Map<String, Object> config) {

        BaseThird third = null;
        try {
            third = cls.getConstructor(Context.class).newInstance(context);
            third.init(config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return third;
    }
}
