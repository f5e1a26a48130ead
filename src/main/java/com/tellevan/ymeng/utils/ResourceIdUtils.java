/*
 * Looks up resource ids by name and type in the app's own package at run time. getDrawableId and
 * getMipmapId fix the type and delegate to getResourceId.
 */
package com.tellevan.ymeng.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ResourceIdUtils {
    
    private static Map<String, Integer> resourceIdCacheMap = new HashMap<>();

    /**
     * 获得某个资源id
     */
    public static int getResourceId(Context context, String resName, String resType) {
        // getIdentifier returns 0 when no such resource exists, so callers must check for 0 before
        // using the id.
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }
    
    /**
     * 获得某个图片的资源id
     */
    public static int getDrawableId(Context context, String resName) {
        return getResourceId(context, resName, "drawable");
    }

    /**
     * 获得某个图标的资源id
     */
    public static int getMipmapId(Context context, String resName) {
        return getResourceId(context, resName, "mipmap");
    }
}
