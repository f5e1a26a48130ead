/*
 * Lists payment channels by name for a dialog, caching each row's root layout and name view in a
 * ViewHolder kept in the row's tag. setSelectedIndex stores one selected position and redraws.
 * getView gives that row a highlight text and background color pair and gives every other row a
 * plain pair.
 */
package com.tellevan.ymeng.h.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.third.pay.PayChannel;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.widget.roundview.RoundLinearLayout;
import com.tellevan.ymeng.widget.roundview.RoundViewDelegate;

import java.util.List;

public class PayDialogAdapter extends BaseAdapter {

    private Context context;
    private List<PayChannel> channels;
    class ViewHolder {
        public RoundLinearLayout rootLayout;
        public TextView nameView;
    }


    /**
     * -1 means nothing is selected; setSelectedIndex stores any value without a range check.
     */
    private int selectedIndex = -1;

    /**
     * 弹窗支付方式列表
     */
    public PayDialogAdapter(Context context, List<PayChannel> channels, int columnCount) {
        this.context = context;
        this.channels = channels;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int i) {
        return channels != null && i>=0 && i<channels.size() ? channels.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no list, getCount returns 0, and the given view is handed back untouched.
        if (channels == null) {
            return convertView;
        }
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, ResUtils.id(context,R.layout.hg_sdk_layout_paylist_dialog_item),null);
            vh = new ViewHolder();
            vh.rootLayout = convertView.findViewById(ResUtils.id(context,R.id.root));
            vh.nameView = convertView.findViewById(ResUtils.id(context,R.id.name));


            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // getItem returns null for an index outside the list, so the position must be within
        // getCount.
        PayChannel channel = (PayChannel) getItem(position);

        vh.nameView.setText(channel.channelName);
        // The background color is set through the RoundLinearLayout's delegate, not on the view
        // itself.
        RoundViewDelegate bg = vh.rootLayout.getDelegate();
        // Both branches set the text and background colors, so a recycled row never keeps the
        // highlight of the row it last showed.
        if(position == selectedIndex){
            vh.nameView.setTextColor(Color.parseColor("#ffffffff"));
            bg.setBackgroundColor(Color.parseColor("#fff33a48"));
        }else {
            vh.nameView.setTextColor(Color.parseColor("#ff393d40"));
            bg.setBackgroundColor(Color.parseColor("#ffe3e3e3"));
        }

        return convertView;
    }
}
