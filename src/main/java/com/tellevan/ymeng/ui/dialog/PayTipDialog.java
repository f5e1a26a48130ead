/*
 * Asks for confirmation in a transparent, title-less window that is 80% of the base width and 70%
 * of the base height. The sure button and the back key only dismiss the tip. The cancel button
 * reports -1 to Global and finishes the hosting activity, leaving the tip shown over it.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.ui.dialog.manger.ResizableDialog;
import com.tellevan.ymeng.ui.layout.manager.LayoutStack;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

public class PayTipDialog extends ResizableDialog {

	private FancyButton sureButton, cancelButton;

	public PayTipDialog(Activity context) {
		super(context);
		configureWindow();
	}

	/**
	 * Called from the constructor. requestFeature must come before setContentView, or Android
	 * rejects it, and the buttons can be found only after the content is set.
	 */
	private void configureWindow() {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(ResUtils.id(context, R.layout.hg_sdk_dialog_pay_tip));
		initButtons();
	}

	@Override
	public int getDialogHeight() {
		// Returns 70% of the base height, truncated; for example a base of 1000 gives 700.
		return (int) (super.getDialogHeight() * 0.7);
	}

	@Override
	public int getDialogWidth() {
		return (int) (super.getDialogWidth() * 0.8);
	}

	@Override
	public void onBackPressed() {
		dismiss();
	}

	protected void initButtons() {

		TextView tipText = findViewById(ResUtils.id(context, R.id.message));
		sureButton = findViewById(ResUtils.id(context, R.id.btnSure));
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		cancelButton = findViewById(ResUtils.id(context, R.id.btnCancle));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Global.getInstance().noticePayResult(-1, null);
				LayoutStack.finishActivity((Activity) context);
			}
		});
	}
}
