/*
 * Shows the page from the "helpUrl" argument in the shared web dialog, with a back text in place
 * of the close button. When the dialog is destroyed it also finishes the activity hosting it.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.ui.layout.manager.LayoutStack;

import java.util.Map;

public class PayFailedHelpWebDialog extends BaseWebDialog {

	public PayFailedHelpWebDialog(Activity context) {
		super(context);
	}

	@Override
	public void readArguments(Map<String, Object> arguments) {
		super.readArguments(arguments);
		// The base web dialog loads this url field; it is logged so the chosen link can be
		// checked.
		url = (String) getArgument("helpUrl");
		Logger.d("helpUrl:" + url);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LayoutStack.finishActivity(context);
	}

	@Override
	protected void initViews() {
		super.initViews();
		closeButton.setVisibility(View.GONE);
		backText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResultUrl(String directUrl) {

	}
}
