/*
 * Calls a public static method by class and method name through reflection and returns its result.
 * It returns null when the names are missing or when any lookup or invocation fails, and failures
 * are printed, not thrown.
 */
package com.tellevan.ymeng.analyze;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 反射调用..
 *
 */
public class ReflectInvoker {

    /**
     * 调用一个静态类和方法.
     *
     * @param className      静态类路径.
     * @param methodName     方法名.
     * @param args           参数值.
     * @param parameterTypes 参数类型.
     * @return 调用结果.
     */
    public static Object invokeStatic(String className, String methodName, Object[] args, Class<?>... parameterTypes) {
        if (className == null || TextUtils.isEmpty(methodName)) {
            return null;
        }
        Method thisMethod;
        try {
            thisMethod = Class.forName(className).getMethod(methodName, parameterTypes);
            thisMethod.setAccessible(true);
            // The null receiver makes this a static call; args must match parameterTypes in count
            // and order.
            return thisMethod.invoke(null, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
