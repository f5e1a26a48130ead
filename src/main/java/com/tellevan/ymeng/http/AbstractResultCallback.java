/*
 * Lets a callback create its own empty result by reflection, using the class token passed to the
 * constructor.
 */
package com.tellevan.ymeng.http;

import com.tellevan.ymeng.domain.Result;

public abstract class AbstractResultCallback<T extends Result> implements ResultCallback<T> {

    private Class<T> resultTClass;

    public AbstractResultCallback(Class<T> resultTClass) {
        this.resultTClass = resultTClass;
    }

    @Override
    public T getResponseResultObject() {
        try {
            // This needs an accessible no-argument constructor; if creation fails, the stack trace
            // is printed and null is returned.
            return resultTClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
