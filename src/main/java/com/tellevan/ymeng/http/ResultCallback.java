/*
 * Same success, failure and result-factory contract as RequestCallback, but typed on domain
 * Result; AbstractResultCallback supplies the factory by reflection.
 */
package com.tellevan.ymeng.http;

import com.tellevan.ymeng.domain.Result;

public interface ResultCallback<T extends Result> {

    public void onSuccess(T result, boolean cached);

    public void onFailure(int errorCode, String message);

    public T getResponseResultObject();
}
