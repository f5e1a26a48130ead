/*
 * Process-wide singleton that sends the initialization request and caches its result. requestInit
 * records the init URL in PageRecorder and sends a signature digest as the smd5 parameter through
 * ApiRequestUtils. It removes that record on success or failure before calling back. A non-null
 * result goes to the caller and is then written to a cache file as Base64 text of its JSON.
 */
package com.tellevan.ymeng.http;

import android.content.Context;
import android.util.Base64;

import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.HelpInfo;
import com.tellevan.ymeng.page.PageKey;
import com.tellevan.ymeng.page.PageRecorder;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 初始化请求器
 */
public class InitRequester {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile InitRequester instance;

    private InitRequester() {
    }

    public static InitRequester getInstance() {
        if (instance == null) {
            synchronized (InitRequester.class) {
                // Checked again inside the lock, so two threads that both pass the first check
                // still create only one instance.
                if (instance == null) {
                    instance = new InitRequester();
                }
            }
        }
        return instance;
    }

    public void requestInit(final Context context, final ResultCallback<HelpInfo> callback) {
        PageRecorder.getInstance().record(PageKey.URL_INIT);
        HashMap<String, Object> params = new HashMap<>();
        String signStr = CommonUtils.getSignMd5Str(context);
        params.put("smd5", signStr);
        ApiRequestUtils.send(context, ServerConfig.ApiPath.INIT.getFullUrl(), params, new ResultCallback<HelpInfo>() {
            @Override
            public void onSuccess(HelpInfo response, boolean isCache) {
                PageRecorder.getInstance().remove(PageKey.URL_INIT);
                // A null response is reported as failure code -1, and nothing is cached.
                if (response == null) {
                    callback.onFailure(-1, "null result");
                    return;
                }
                // The caller is notified before the cache write, so it already has the result if
                // writing the file fails.
                callback.onSuccess(response, isCache);
                String cacheFileName = context.getCacheDir() + File.separator + "global_init_result_cache.txt";
                String dataJson = response.toJson().toString();
                // NO_WRAP keeps the Base64 output on one line. getBytes uses the platform default
                // charset, which on Android is UTF-8.
                byte[] savedData = Base64.encode(dataJson.getBytes(), Base64.NO_WRAP);
                FileUtils.writeText(cacheFileName, new String(savedData), false);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                PageRecorder.getInstance().remove(PageKey.URL_INIT);
                callback.onFailure(errCode, errMsg);
            }

            @Override
            public HelpInfo getResponseResultObject() {
                return new HelpInfo();
            }
        });
    }
}
