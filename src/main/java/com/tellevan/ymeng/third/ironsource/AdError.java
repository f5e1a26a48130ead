/*
 * Copies an SDK error's code and message; AdSdk passes these objects to app listeners.
 */
package com.tellevan.ymeng.third.ironsource;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class AdError extends IronSourceError {

    public AdError(IronSourceError error) {
        super(error.getErrorCode(), error.getErrorMessage());
    }

}
