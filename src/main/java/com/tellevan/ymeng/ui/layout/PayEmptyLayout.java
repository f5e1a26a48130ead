/*
 * Placeholder layout with no layout or toolbar resource (both ids 0) whose setup, ready and attach
 * hooks do nothing.
 */
package com.tellevan.ymeng.ui.layout;

import android.app.Activity;

import com.tellevan.ymeng.ui.layout.manager.BaseLayout;

import java.util.Map;

public class PayEmptyLayout extends BaseLayout {

    public PayEmptyLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getToolbarLayoutId() {
        return 0;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void onLayoutReady() {

    }

    /**
     * Does not call super.onAttached, so base attach behavior is skipped.
     */
    @Override
    public void onAttached() {

    }
}
