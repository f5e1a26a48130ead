/*
 * Application base class that installs MultiDex first and, on create, sets up a market SDK from
 * the bundled asset market.json. The JSON is read whole, and when enableMarketConfig is true its
 * config object supplies a debug flag and third-party IDs. An MkConfig instance is built by
 * reflection, filled with those values, then passed with this Application to MarketSDK.init. Any
 * failure, including a missing class or key, is printed and startup goes on without the SDK.
 */
package com.tellevan.ymeng.android.support;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 应用 基类
 */
public class YmengApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by everything that follows, initMarketSDK included.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initMarketSDK();
    }

    private void initMarketSDK() {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(getAssets().open("market.json"),
                    "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators; JSON needs no newlines, so parsing is
                // unaffected.
                sb.append(line);
            }
            reader.close();
            inputStreamReader.close();
            JSONObject jsonObject = new JSONObject(sb.toString());
            if (jsonObject.getBoolean("enableMarketConfig")) {
                JSONObject jsonConfig = jsonObject.getJSONObject("config");
                if(jsonConfig==null){
                    return;
                }

                boolean isDebug = jsonConfig.optBoolean("isDebug");
                // getString and getBoolean throw when a key is absent, so all four of these keys
                // must be present even if empty. Only isDebug, read with optBoolean, may be left
                // out, and then it counts as false.
                String facebookAppId = jsonConfig.getString("faceBookAppID");
                String adjustToken = jsonConfig.getString("adjustToken");
                boolean isFirebase = jsonConfig.getBoolean("firebaseEnable");
                String tiktokAppId = jsonConfig.getString("tiktokAppID");

                // Looked up by name, so this class builds without the market classes; if they are
                // absent at run time, ClassNotFoundException is caught below.
                Class<?> cla = Class.forName("com.tellevan.ymeng.market.MkConfig");
                Constructor<?> constructor = cla.getConstructor();
                Object config = constructor.newInstance();
                //是否开启调试日志
                cla.getMethod("setLog",boolean.class).invoke(config,isDebug);
                //是否开启调试模式
                cla.getMethod("setDebug",boolean.class).invoke(config,isDebug);

                Method putThirdExtra = cla.getMethod("putThirdExtra", String.class,Object.class);

                // FaceBook
                if (!TextUtils.isEmpty(facebookAppId)) {
                    putThirdExtra.invoke(config,"fb_app_id",facebookAppId);
                }

                // Adjust
                if (!TextUtils.isEmpty(adjustToken)) {
                    putThirdExtra.invoke(config,"adjust_app_token",adjustToken);
                }

                //是否开启Firebase
                if (isFirebase) {
                    putThirdExtra.invoke(config,"is_firebase_event","firebase");
                }

                // TikTok
                if (!TextUtils.isEmpty(tiktokAppId)) {
                    putThirdExtra.invoke(config,"tiktok_appid",tiktokAppId);
                }

                //开始初始化 MarketSdk
                Class<?> sdkCls = Class.forName("com.tellevan.ymeng.market.MarketSDK");
                Object obj = sdkCls.getConstructor().newInstance();
                sdkCls.getMethod("init",Application.class,cla).invoke(obj,this,config);
            }

        } catch (Exception error) {
            System.out.println("=========> initMarketSDK Error <===========" + error.getLocalizedMessage());
            error.printStackTrace();
        }
    }
}
