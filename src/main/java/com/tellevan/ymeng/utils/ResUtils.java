/*
 * Maps resource ids from this library's R classes to ids looked up by name in the running app's
 * package. The singleton scans the int fields of the given R classes into a map from id to
 * resource type and field name. getId then resolves each name through Resources.getIdentifier and
 * caches the result per instance. The static name-based id overload keeps its own cache shared by
 * all callers. Ids not found in the scan are returned unchanged.
 */
package com.tellevan.ymeng.utils;

import android.content.Context;
import android.content.res.Resources;

import com.tellevan.ymeng.R;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ResUtils {

    private Context mContext;
    private String mPackageName;
    /**
     * Maps an original R id to the resolved id.
     */
    private HashMap<Integer, Integer> idCache;    //缓存id值
    /**
     * Filled once in the constructor from reflection; maps an R id to its type and field name.
     */
    private HashMap<Integer, ResEntry> map;

    /**
     * Keyed as package_type_name, e.g. "com.example_string_app_name".
     */
    private static HashMap<String, Integer> idTypeCache = new HashMap<String, Integer>();
    private static ResUtils instance;

    private ResUtils(Context context, Class rClass, Class... rClasses) {
        idCache = new HashMap<Integer, Integer>();
        map = new HashMap<Integer, ResEntry>();
        mContext = context;
        mPackageName = context.getPackageName();

        // The explicit classes are scanned first, then R's nested classes. When an id appears
        // twice, the later scan's entry wins.
        if (rClasses != null) {
            genFiled(rClasses);
        }
        genFiled(rClass.getClasses());
    }

    private void genFiled(Class... rClasses) {
        for (Class keyClass : rClasses) {
            String resType = keyClass.getSimpleName();
            // For a nested class such as R.string, the simple name is already "string", which is
            // the type getIdentifier expects. A name containing "R$" has its first two characters
            // dropped.
            if (resType.contains("R$")) {
                resType = resType.substring(2);
            }
            Field[] fields = keyClass.getDeclaredFields();

            for (Field field : fields) {
                Class fieldType = field.getType();
                // Only int fields are kept, so int[] styleable arrays are skipped.
                if (fieldType == int.class) {
                    field.setAccessible(true);
                    try {
                        Integer resourceId = (Integer) field.get(keyClass);
                        ResEntry resEntry = new ResEntry(resType, resourceId, field.getName());
                        map.put(resourceId, resEntry);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static synchronized ResUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (ResUtils.class) {
                if (instance == null) {
                    // The application context is stored so the singleton never holds on to an
                    // Activity.
                    instance = new ResUtils(context.getApplicationContext(), R.class,
                            R.id.class, R.string.class, R.drawable.class, R.layout.class, R.color.class, R.style.class,
                            R.attr.class, R.styleable.class, R.dimen.class);
                }
            }
        }
        return instance;
    }

    public static int id(Context context, int key) {
        ResUtils resCache = ResUtils.getInstance(context);
        return resCache.getId(key);
    }

    public static int id(Context context, String idName, String type) {
        return id(context, idName, type, context.getPackageName());
    }

    public static int id(Context context, String idName, String type, String packageName) {
        Resources resources = context.getResources();
        int resourceId = 0;
        String key = packageName + "_" + type + "_" + idName;
        Integer resId = idTypeCache.get(key);
        if (resId != null) {
            return resId;
        }
        resourceId = resources.getIdentifier(idName, type, packageName);
        // getIdentifier returns 0 when nothing matches. That case throws instead of being cached,
        // so the failure repeats on every call and also propagates out of getId.
        if (resourceId <= 0) {
            throw new RuntimeException("获取资源ID失败:" + "(packageName=" + packageName + " type=" + type + " name=" + idName);
        }
        idTypeCache.put(key, resourceId);
        return resourceId;
    }

    public synchronized int getId(int key) {
        Integer id = idCache.get(key);
        if (id == null) {
            ResEntry value = map.get(key);
            if (value != null) {
                id = id(mContext, value.resName, value.resType, mPackageName);
                idCache.put(key, id);
            } else {
                // An id missing from the scan is returned as is and not cached.
                id = key;
            }
        }
        return id;
    }

    final static class ResEntry {
        String resType;
        String resName;

        private ResEntry(String resType, int resId, String resName) {
            this.resType = resType;
            this.resName = resName;
        }
    }
}
