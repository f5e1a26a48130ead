/*
 * Shows a full-screen dialog whose text view holds the whole content of one of two raw text
 * resources, picked by the "protocol_type" argument. readArguments stores that value in
 * protocolType and initViews reads it, so it only takes effect if it is set before the views are
 * built. Type 0 shows the close button. Any other type hides the close button and routes touches
 * on covertText through a GestureDetector, so a single tap closes the dialog.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.utils.ResUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class ProtocolDialog extends BaseDialog implements View.OnTouchListener{

    /**
     * 0 is the default when no "protocol_type" argument is given. It selects the protocol resource
     * and the close button; any other value selects the second resource and tap-to-close.
     */
    private int protocolType = 0;

    private TextView protocolText;
    private ImageView closeButton;
    private TextView covertText;
    private GestureDetector gestureDetector;

    public ProtocolDialog(Activity context) {
        super(context);
    }

    /**
     * Reads the chosen resource line by line and appends "\n" after each line, so a file with the
     * lines "a" and "b" yields "a\nb\n". An IOException leaves the result as the empty string.
     */
    private CharSequence readProtocolText() {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        CharSequence ret = "";

        try {
            Resources resources = getActivity().getResources();
            if (protocolType == 0) {
                inputStream = resources.openRawResource(ResUtils.id(context, R.raw.hg_sdk_protocol));
            } else {
                inputStream = resources.openRawResource(ResUtils.id(context, R.raw.hg_sdk_glinkid));
            }
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String lineText;
            while((lineText = bufferedReader.readLine()) != null) {
                stringBuilder.append(lineText).append("\n");
            }
            // ret is set only after the whole file has been read, so a failure partway through
            // gives empty text, not partial text.
            ret = stringBuilder;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    @Override
    public void readArguments(Map<String, Object> args) {
        super.readArguments(args);

        // A missing key keeps the current value; a present one is cast to Integer.
        if (args.get("protocol_type") != null) {
            protocolType = (Integer)args.get("protocol_type");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_user_agreement;
    }

    @Override
    public void onClick(View target) {
        super.onClick(target);

        if (target == closeButton) {
            closeDialog();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes every touch on covertText, including the initial down event, so
        // the detector receives the whole gesture and can report a tap.
        gestureDetector.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * Scrolls are not treated as taps; only a completed single tap closes the dialog.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            closeDialog();
            return true;
        }
    }

    @Override
    protected void initViews() {
        protocolText = findView(R.id.txt_protocol);
        closeButton = findView(R.id.img_close);
        covertText = findView(R.id.txt_covert);
        closeButton.setOnClickListener(this);
        // The detector must exist before covertText gets this listener, because onTouch uses it
        // without a null check.
        gestureDetector = new GestureDetector(context, new TapGestureListener());

        if (protocolType == 0) {
            closeButton.setVisibility(View.VISIBLE);
            covertText.setVisibility(View.GONE);
            // With the cover hidden, its touch listener is also removed so it cannot close the
            // dialog.
            covertText.setOnTouchListener(null);
        } else {
            closeButton.setVisibility(View.GONE);
            covertText.setOnTouchListener(this);
        }
        protocolText.setText(readProtocolText());
    }

    @Override
    public void setContentView(View view) {
        // The content view fills the window, and the window itself is set to match the parent on
        // both axes and centered, so the dialog covers the screen.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }
}
