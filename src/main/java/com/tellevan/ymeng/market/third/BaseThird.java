/*
 * Base for channel implementations: keeps the context and a Handler on its main looper for posting
 * work to the UI thread; subclasses configure themselves through init with a parameter map.
 */
package com.tellevan.ymeng.market.third;

import android.content.Context;
import android.os.Handler;

import com.tellevan.ymeng.market.interfaces.IThird;

import java.util.Map;

public abstract class BaseThird implements IThird {
    protected Context mContext;
    protected Handler mHandler;

    public BaseThird(Context context) {
        this.mContext = context;
        this.mHandler = new Handler(context.getMainLooper());
    }
    protected abstract void init(Map<String, Object> params);

    protected Context getContext() {
        return mContext;
    }
}
