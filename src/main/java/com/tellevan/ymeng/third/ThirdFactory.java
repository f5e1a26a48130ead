/*
 * Builds channel implementations by reflection: it resolves a BaseThird subclass, calls its public
 * one-argument Activity constructor, then calls init with the config map.
 */
package com.tellevan.ymeng.third;

import android.app.Activity;

import com.tellevan.ymeng.third.interfaces.IThird;
import com.tellevan.ymeng.utils.Logger;

import java.util.Map;

public class ThirdFactory {

    /**
     * Returns null for an unsupported channel or a failed constructor; if init throws, the
     * constructed instance is still returned, since the catch only logs.
     */
    public static IThird createThird(Activity _activity, ThirdChannel thirdChannel, Map<String, Object> _thirdConfig){

        BaseThird iThird = null;
        try{
            Class<? extends BaseThird> iThirdClass = thirdChannel.getThirdClass();
            if(iThirdClass == null){
                return iThird;
            }

            iThird = iThirdClass.getConstructor(Activity.class).newInstance(_activity);
            iThird.init(_thirdConfig);

        }catch (Exception e){
            e.printStackTrace();
            Logger.d("ThirdFactory createThird exception " + e.toString());
        }
        return iThird;

    }

    /**
     * Skips the channel support check and takes the class as given.
     */
    public static IThird createThird(Activity _activity, Class<? extends BaseThird> thirdClass, Map<String, Object> _thirdConfig){

        BaseThird iThird = null;
        try{
            iThird = thirdClass.getConstructor(Activity.class).newInstance(_activity);
            iThird.init(_thirdConfig);

        }catch (Exception e){
            Logger.d("ThirdFactory createThird exception " + e.toString());
        }
        return iThird;

    }
}
