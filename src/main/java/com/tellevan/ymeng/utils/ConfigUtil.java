/*
 * Stores SDK settings and per-game login values in one private SharedPreferences file and in
 * hash-named files under external storage, and reads manifest meta-data and permission state.
 * String values are written through CryptoUtils.encodeSigned with the storage key and read back
 * through decodeSigned with that same key, so a read must pass exactly the key used for the write.
 * Per-game entries append a game id to a fixed prefix, e.g. "loginsuid" + "1001" gives the key
 * "loginsuid1001". The preferences handle is cached in a static field on first use, and the read
 * and write methods are synchronized on the class.
 */
package com.tellevan.ymeng.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.tellevan.ymeng.Config;
import com.tellevan.ymeng.config.ParamKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ConfigUtil {

	public static final String TAG = "HGSDK";

	public static final String SAVE_LOGIN_SUID_KEY = "loginsuid";
	public static final String SAVE_LINE_TOKEN = "linetoken";
	public static final String SAVE_SUID_KEY = "g";

	public static final String SAVE_THIRD_DISPLAY_NAME = "tdname";

	private static final String DEF_SHARED_FILE = "HGSDK";

	/**
	 * Relative to the external storage root; the write and read methods join it with
	 * Environment.getExternalStorageDirectory().
	 */
	private static final String DEF_SD_CONFIG = "/" + ParamKeys.StoragePaths.name + "/data/sharedpref";

	/**
	 * Set by the first getSharedPreferences call; later calls reuse it and ignore the Context they
	 * are given.
	 */
	private static SharedPreferences sharedPreferences = null;

	/**
	 * 检查某项权限是否有
	 */
	public static boolean checkPermission(Context context, String permName) {
		// Any exception, such as a null context, is printed and falls through to false, so a
		// failed check reads as not granted.
		try {
			PackageManager pm = context.getPackageManager();
			if (pm.checkPermission(permName, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean checkPermission_ReceiveSMS(Context context) {
		return checkPermission(context, android.Manifest.permission.RECEIVE_SMS);
	}

	public static boolean checkPermission_SendSMS(Context context) {
		return checkPermission(context, android.Manifest.permission.SEND_SMS);
	}


	
	/**
	 * The three fields are checked in order, and only the first empty one is logged under the tag
	 * "mConfig". Returns true only when gameId, productCode and productKey are all non-empty
	 * according to StringUtils.isEmpty.
	 */
	public static boolean checkValidateConfig(Config mConfig) {
		if (null == mConfig) return false;
		
		String errMsg = null;
		if (StringUtils.isEmpty(mConfig.getGameId())) {
			errMsg = "not config [gameId] param";
			Logger.e("mConfig", errMsg);
		} else if (StringUtils.isEmpty(mConfig.getProductCode())) {
			errMsg = "not config [productCode] param";
			Logger.e("mConfig", errMsg);
		} else if (StringUtils.isEmpty(mConfig.getProductKey())) {
			errMsg = "not config [productKey] param";
			Logger.e("mConfig", errMsg);
		}else {
			return true;
		}

		return false;
	}

	/**
	 * 清空
	 */
	public static void clear(Context appContext, String suffixKey) {
        // Writes "" instead of removing, so the suffixed key stays present with an encoded empty
        // value. The "ispay" and "isPoint" ints are not suffixed, so they are reset for every game
        // at once.
        writeConfig2SharedPreferences(appContext, SAVE_SUID_KEY+suffixKey, "");
		writeConfig2SharedPreferences(appContext, "ispay", 0);
        writeConfig2SharedPreferences(appContext, "isPoint", 0);
	}

	public static void clearLineToken(Context appContext, String suffixKey) {
		writeConfig2SharedPreferences(appContext, SAVE_LINE_TOKEN+suffixKey, "");
	}

	public static void clearLoginSuid(Context appContext, String suffixKey) {
		writeConfig2SharedPreferences(appContext, SAVE_LOGIN_SUID_KEY + suffixKey, "");
	}

	/**
	 * 获取某些环境变量值，匹配不上的不决返回
	 */
	public static Map<String, ?> getConfig(Context appContext, String prefix) {
		// A null or empty prefix returns the whole getAll map. Otherwise the matching entries are
		// copied into a new map. Values are returned as stored, so strings are still in their
		// encoded form.
		Map<String, ?> result = null;

		//shared pref
		SharedPreferences preferences = getSharedPreferences(appContext);
		Map<String, ?> cacheMap = preferences.getAll();

		if (null == prefix || prefix.length() < 1) return cacheMap;

		Map<String, Object> tmpMap = new HashMap<String, Object>();
		for(String key : cacheMap.keySet()) {
			if (key.startsWith(prefix)) {
				tmpMap.put(key, cacheMap.get(key));
			}
		}
		result = tmpMap;

		return result;
	}

	public static String getLineToken(Context appContext, String suffixKey) {
		return readConfigFromSharedPreferences(appContext, SAVE_LINE_TOKEN+suffixKey);
	}

	public static String getLoginSuid(Context appContext, String suffixKey) {
		return readConfigFromSharedPreferences(appContext, SAVE_LOGIN_SUID_KEY + suffixKey);
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		if (null == sharedPreferences) {
			sharedPreferences = context.getSharedPreferences(DEF_SHARED_FILE, Context.MODE_PRIVATE);
		}
		return sharedPreferences;
	}

	public static String getSuid(Context appContext, String suffixKey) {
		return readConfigFromSharedPreferences(appContext, SAVE_SUID_KEY + suffixKey);
	}

	public static String getThirdDisplayName(Context appContext, String suffixKey) {
		return readConfigFromSharedPreferences(appContext, SAVE_THIRD_DISPLAY_NAME+suffixKey);
	}

	/**
	 * 从manifest中上获取一些metadata
	 */
	public static String get_metaData(Context context, String key) {
		try {
			// GET_META_DATA is required, or metaData is not filled in. A missing key, or a value
			// that is not a String, makes Bundle.getString return null.
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null) {
				Bundle bundle = applicationInfo.metaData;
				if (bundle != null) 
					return bundle.getString(key);
			}
		} catch (Exception e) {
			Log.d("HGSDK",  "read " + key + " error!");
			e.printStackTrace();
		}
		return null;
	}

	public static int get_metaData_int(Context context, String key) {
		try {
			// A missing key or any failure yields 0, which cannot be told apart from a configured
			// value of 0.
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null) {
				Bundle bundle = applicationInfo.metaData;
				if (bundle != null)
					return bundle.getInt(key);
			}
		} catch (Exception e) {
			Log.d("HGSDK",  "read " + key + " error!");
			e.printStackTrace();
		}
		return 0;
	}

	
	
	/**
	 * 是否是非法的登入
	 */
	public static boolean isInvalidStartLogin(Config mConfig) {
		// Returns true when either check fails. The config is validated only if the login throttle
		// has not already rejected the attempt.
		boolean bool = false;
		
		//登录时间是否无效
		bool = ThrottleUtils.isThrottled(ThrottleUtils.DefaultThrottleKey.LOGIN);
		if (bool) {
			Logger.e("invalid login time");
			return bool;
		}
		
		bool = false == checkValidateConfig(mConfig);
		if (bool) {
			Logger.e("invalid config");
			return bool;
		}
		
		return bool;
	}

	public static String readConfigFromSDCard(Context context, String key) {
		return readConfigFromSDCard(context, DEF_SD_CONFIG, key);
	}

	public static synchronized String readConfigFromSDCard(Context appContext, String path, String key) {
		String result = null;
		
        // The file name is the md5Hex of the key bytes, so it matches the name writeConfig2SDCard
        // gives the same key. A missing, unreadable or non-regular file, or one of 2 MiB or more,
        // returns null without being opened.
        File dirFile = new File(Environment.getExternalStorageDirectory(), path);
        File file = new File(dirFile, CryptoUtils.md5Hex(new byte[][]{key.getBytes()}));
        if (!file.exists() || !file.isFile() || !file.canRead() || file.length() >= 2 * 1024 * 1024) return result;
        
        try (InputStream isV = new FileInputStream(file)) {
			int len = (int) file.length();
			byte[] data = new byte[len];
			// A single read may return fewer bytes than requested. The array is then trimmed to
			// the count actually read, so trailing zeros never reach the decoder.
			len = isV.read(data, 0, len);
			if (len != data.length) {
				int rl = len;
				byte[] revdata = new byte[rl];
				System.arraycopy(data, 0, revdata, 0, rl);
				data = revdata;
			}
			
			String fileStr = new String(data);
			// Decoding uses the same key used for writing. Any failure is caught and leaves the
			// result null.
			result = new String(CryptoUtils.decodeSigned(fileStr, key));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Int values are stored plain, without encoding, unlike strings. Any failure returns defValue.
	 */
	public static synchronized int readConfigFromSharedPreferences(Context context, String key, int defValue) {
		int result = defValue;
		try {
			SharedPreferences preferences = getSharedPreferences(context);
			result = preferences.getInt(key, defValue);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取SharedPreferences中的值
	 */
	public static synchronized String readConfigFromSharedPreferences(Context context, String key) {
		String result = null;
        try {
	        SharedPreferences preferences = getSharedPreferences(context);
	        // An absent key returns null before any decoding. A value that fails to decode also
	        // returns null.
	        result = preferences.getString(key, null);
	        if (result == null) return null;
	        result = CryptoUtils.decodeSigned(result, key);
		} catch (Exception ex) {
			result = null;
			ex.printStackTrace();
		}

		return result;
	}

    /**
     * Returns the synchronous commit result, or false if an exception is thrown.
     */
    public static synchronized boolean removeConfigFromSharedPreferences(Context context, String key) {
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            return preferences.edit().remove(key).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

	public static void saveConfigInfo(Context context, String gameId, String userId) {
		// The same userId is stored under both the "g" and the "loginsuid" prefix for this game.
		writeConfig2SharedPreferences(context, SAVE_SUID_KEY+gameId, userId);
        saveLoginSuid(context,gameId,userId);
	}

    public static void saveLineToken(Context appContext, String gameId, String lineToken) {
        writeConfig2SharedPreferences(appContext, SAVE_LINE_TOKEN+gameId, lineToken);
    }

	/**
     * 保存最新登录suid
     */
    public static void saveLoginSuid(Context appContext, String gameId, String loginSuid) {
        writeConfig2SharedPreferences(appContext, SAVE_LOGIN_SUID_KEY+gameId, loginSuid);
	}

	public static void saveThirdDisplayName(Context appContext, String gameId, String thirdDisplayName) {
		writeConfig2SharedPreferences(appContext, SAVE_THIRD_DISPLAY_NAME+gameId, thirdDisplayName);
	}


	/**
	 * Returns defVal for null or unparsable text. For example, "12a" and " 5" both give defVal
	 * because parseInt does not trim spaces.
	 */
	public static int str2int(String str, int defVal) {
		if (str != null) {
			try {
				return Integer.parseInt(str);
			} catch (Exception e) {}
		}
		return defVal;
	}

	public static boolean writeConfig2SDCard(Context context, String key, String value) {
		return writeConfig2SDCard(context, DEF_SD_CONFIG, key, value);
	}

	/**
	 * 生成key-value配置文件
	 * @param path 层次目录
	 */
	public static synchronized boolean writeConfig2SDCard(Context context, String path, String key, String value) {
		// Returns false unless external storage is mounted.
		if (!android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}

        File dirFile = new File(Environment.getExternalStorageDirectory(), path);

        // A plain file sitting at the directory path is deleted so that mkdirs can create the
        // directory in its place.
        if (dirFile.isFile()) {
            if (!dirFile.delete()) return false;
        }
        if (!dirFile.exists() || dirFile.isFile()) {
            if (!dirFile.mkdirs()) return false;
        }

        File file = new File(dirFile, CryptoUtils.md5Hex(new byte[][]{key.getBytes()}));
        // The old file is deleted first, so passing a null value works as a delete and returns
        // true.
        if (file.exists()) {
            file.delete();
        }
        if (value == null) return true;
        try (OutputStream os = new FileOutputStream(file)) {
            // The value is encoded with the key, then written as bytes in the platform default
            // charset.
            os.write(CryptoUtils.encodeSigned(value, key).getBytes());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static synchronized boolean writeConfig2SharedPreferences(Context context, String key, int value) {
		boolean result = true;
		try {
	        SharedPreferences preferences = getSharedPreferences(context);
	        result = preferences.edit().putInt(key, value).commit();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	public static synchronized boolean writeConfig2SharedPreferences(Context context, String key, String value) {
		boolean result = false;
		try {
	        SharedPreferences preferences = getSharedPreferences(context);
	        // A null value removes the key. If the key is absent, nothing is written and the
	        // method returns false.
	        if (value != null) {
	        	result = preferences.edit().putString(key, CryptoUtils.encodeSigned(value, key)).commit();
			} else if (preferences.contains(key)) {
	        	result = preferences.edit().remove(key).commit();
			}
		} catch (Exception ex) {
			result = false;
			ex.printStackTrace();
		}

		return result;
	}

	


}
