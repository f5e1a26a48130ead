/*
 * Configuration built from an Android context, with the Builder's header map copied into the
 * instance at build time. The Builder requires a non-null context and fills in defaults in build.
 * Only the context and the headers reach HttpConfig; the timeout and cache directory stay on the
 * Builder.
 */
package com.tellevan.ymeng.http;

import android.content.Context;

import com.tellevan.ymeng.utils.ObjectUtils;
import com.tellevan.ymeng.utils.PathUtils;
import com.tellevan.ymeng.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class HttpConfig {
    final Context context;
    final Map<String, String> headers = new HashMap<>();

    private HttpConfig(Builder builder) {
        this.context = builder.context;
        this.headers.putAll(builder.headers);
    }

    public static class Builder {
        Context context;
        int timeout;
        String cacheDir;
        final Map<String, String> headers = new HashMap<>();

        public Builder(Context context) {
            this.context = ObjectUtils.requireNonNull(context, "mContext");
        }

        private void applyDefaults() {
            // Overwrites the timeout every time, since the Builder has no setter for it.
            this.timeout = 10000;
            //1.缓存默认目录
            if (StringUtils.isEmpty(this.cacheDir)) {
                // A trailing separator is added so that a file name can be appended directly.
                this.cacheDir = PathUtils.getCacheDir(this.context) + File.separator;
            }
        }

        public HttpConfig build() {
            this.applyDefaults();
            return new HttpConfig(this);
        }
    }

}
