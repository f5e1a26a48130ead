/*
 * Shows a one-button reminder whose body text comes from the "more_tourist" argument. It reuses
 * the shared public dialog layout, hiding its close icon and left button and recolouring the
 * title. The right button, relabelled close, dismisses through DialogManager. The user agreement
 * text is made linkable, and a click on it opens a ProtocolDialog of protocol type 0 as an overlay
 * above this reminder.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.utils.StringUtils;

import java.util.Map;

public class MoreTouristDialog extends BaseDialog {
	private String touristMessage;
	private TextView titleText;
	private TextView contentText;
	private TextView rightButton;
	private TextView agreementText;

	public MoreTouristDialog(Activity context) {
		super(context);
	}

	@Override
	public void readArguments(Map<String, Object> arguments) {
		super.readArguments(arguments);
		// Read straight from the map; a missing key leaves the content text empty.
		touristMessage = (String) arguments.get("more_tourist");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.hg_sdk_dialog_public;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == agreementText) {
			DialogManager.show(context, ProtocolDialog.class, DialogManager.newParams().put("key_overlay", true).put("protocol_type", 0));
		}
	}

	@Override
	protected void initViews() {
		titleText = findView(R.id.txt_title);
		titleText.setTextColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_font_color_3)));
		contentText = findView(R.id.txt_content);
		findView(R.id.img_close).setVisibility(View.GONE);
		findView(R.id.txt_left).setVisibility(View.GONE);

		titleText.setText(getString(R.string.hg_str_reminder));
		contentText.setText(touristMessage);

		rightButton = findView(R.id.txt_right);
		rightButton.setText(getString(R.string.hg_str_close));
		rightButton.setTextColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_font_color_12)));
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogManager.dismiss(context);
			}
		});
		agreementText = findView(R.id.txt_user_agreement);
		StringUtils.setLinkClick(context, agreementText);
	}

	@Override
	protected void adjustLayout() {
		// Sizes the root layout to the dialog's width and height and centres it in the full-screen
		// window set up in setContentView.
		super.adjustLayout();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
		params.gravity = Gravity.CENTER;
		findView(R.id.layout_root).setLayoutParams(params);
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
	}
}
