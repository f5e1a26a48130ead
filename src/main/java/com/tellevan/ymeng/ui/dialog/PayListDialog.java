/*
 * Shows the available pay channels in a grid inside an untitled, non-cancelable dialog with a
 * transparent background. Tapping a cell marks it selected, then 50 ms later closes the dialog and
 * passes the position to the registered listener.
 */
package com.tellevan.ymeng.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.h.adapter.PayDialogAdapter;
import com.tellevan.ymeng.third.pay.PayChannel;
import com.tellevan.ymeng.ui.dialog.manger.ResizableDialog;
import com.tellevan.ymeng.utils.ResUtils;

import java.util.List;

/**
 * 功能：
 * 渠道多种方式列表dialog
 */
public class PayListDialog extends ResizableDialog {

  private List<PayChannel> payChannels;
  private PayDialogAdapter payAdapter;
  private GridView gridView;
  private PayChannelListener channelListener;

  public PayListDialog(Context context, List<PayChannel> payChannels) {
    super(context);
    this.payChannels = payChannels;
    configureWindow();
  }

  private void configureWindow() {
    // requestFeature must come before setContentView, otherwise Android throws at runtime.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(ResUtils.id(context, R.layout.hg_sdk_layout_paylist_dialog));
    // Back presses and outside taps cannot close the dialog; it closes only when a channel is
    // chosen.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    initGridView();
  }

  private void initGridView() {
    // This depends on setContentView having run, so initGridView must stay after it.
    gridView = findViewById(ResUtils.id(context, R.id.gridview));
    payAdapter = new PayDialogAdapter(context, payChannels, 0);
    gridView.setAdapter(payAdapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(
          AdapterView<?> parent, View view, final int position, long id) {

        payAdapter.setSelectedIndex(position);//等待选中的动画完成
        // The short delay lets the selected state appear before dismissal. The listener is read
        // when the task runs, so one set after the tap is still called; with none set, the dialog
        // just closes.
        gridView.postDelayed(new Runnable() {
          @Override
          public void run() {
            dismiss();
            if (channelListener != null) {
              // The position indexes the payChannels list passed to the constructor.
              channelListener.onChannelSelected(position);
            }
          }
        }, 50);
      }
    });
  }

  public void setChannelListener(PayChannelListener channelListener) {
    this.channelListener = channelListener;
  }

  /**
   * 功能：
   * pay cahnnel选中的监听事件
   */
  public static interface PayChannelListener {

    /**
     * Receives the clicked grid position.
     */
    void onChannelSelected(int position);
  }
}
