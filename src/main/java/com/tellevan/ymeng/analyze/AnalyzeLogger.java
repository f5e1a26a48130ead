/*
 * Static logging entry points that take a Context with a tag, message, optional Throwable and
 * varargs frame objects, or a target View. Every overload has an empty body, so a call returns at
 * once and records nothing.
 */
package com.tellevan.ymeng.analyze;

import android.content.Context;
import android.view.View;

/**
 * 统计工具类
 */
public class AnalyzeLogger {

    public static void log(Context context,String tag, String content){

    }

    public static void log(Context context,String tag, String error, Throwable throwable, Object... frame){
    }

    public static void log(Context context,String tag, String error, Object... frame){
    }

    public static void log(Context context,String error, Throwable throwable, Object... frame){
    }

    public static void log(Context context,String error, Object... frame){
    }

    public static void log(Context context, View target, String content){
    }



}
