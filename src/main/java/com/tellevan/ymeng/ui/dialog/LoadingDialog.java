/*
 * Shows a modal, title-less loading dialog whose progress animation is made by checking the radio
 * buttons of a RadioGroup one after another. The title is hidden at construction because init gets
 * a null message, and setTitle can show it later. show starts a 500 ms timer on the dialog's
 * Handler, each tick checks the next button and reschedules itself, and dismiss removes the
 * pending tick so the loop stops.
 */
package com.tellevan.ymeng.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.ui.dialog.manger.ResizableDialog;
import com.tellevan.ymeng.utils.ResUtils;

public class LoadingDialog extends ResizableDialog {

    private TextView titleView;
    private RadioGroup radioGroup;

    private int childCount;
    /**
     * Starts at -1 so the first tick, after incrementing, checks the button at index 0.
     */
    private int currentIndex = -1;
    /**
     * Created when the dialog is built, so ticks run on the looper of the thread that constructed
     * the dialog.
     */
    private Handler handler=new Handler();

    public LoadingDialog(Context context) {
        super(context);
        init(context,null);
    }

    private void init(Context context, CharSequence msg) {
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout inflation.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(ResUtils.id(context,R.layout.hg_sdk_dialog_loading));
        setCanceledOnTouchOutside(false);
        radioGroup = findViewById(ResUtils.id(context, R.id.rdoGroup));
        radioGroup.setVisibility(View.VISIBLE);
        // Read once here, so buttons added to the group later are not part of the cycle.
        childCount = radioGroup.getChildCount();

        titleView = findViewById(ResUtils.id(context, R.id.txtTitle));
        if (!TextUtils.isEmpty(msg)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(msg);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        handler.removeCallbacks(rotateRunnable);
    }

    @Override
    public void setTitle(CharSequence msg) {
        if (!TextUtils.isEmpty(msg)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(msg);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    // 依次选中下一个单选按钮，形成加载动画
    private Runnable rotateRunnable=new Runnable() {
        @Override
        public void run() {
            // With three buttons the index goes 0, 1, 2, then 3 fails the range check and wraps
            // back to 0.
            currentIndex++;
            if(currentIndex<childCount && currentIndex>=0){
            }else{
                currentIndex=0;
            }
            RadioButton radioButton= (RadioButton) radioGroup.getChildAt(currentIndex);
            radioButton.setChecked(true);
            // Removing any queued copy first leaves at most one tick pending after each run, even
            // when show posted more than one.
            handler.removeCallbacks(rotateRunnable);
            handler.postDelayed(rotateRunnable,500);
        }
    };

    @Override
    public void show() {
        super.show();
        if(radioGroup!=null){
            handler.postDelayed(rotateRunnable,500);
        }

    }
}
