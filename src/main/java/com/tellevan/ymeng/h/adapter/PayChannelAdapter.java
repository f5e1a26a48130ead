/*
 * Shows payment channels in a one- or two-column grid and tracks one selected index. Each row
 * shows the channel's type icon, its name or the type's default name, a checked or unchecked mark,
 * and divider lines chosen from its position and columnCount. setSelectedIndex stores the index
 * and redraws. getSelectedChannel reads it back through getValidSelectedIndex, which turns a
 * negative or out-of-range index into no selection.
 */
package com.tellevan.ymeng.h.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.third.pay.PayChannel;
import com.tellevan.ymeng.third.pay.PayTypeHelper;
import com.tellevan.ymeng.utils.ResUtils;

import java.util.List;

public class PayChannelAdapter extends BaseAdapter {

    private Context context;
    private List<PayChannel> channels;
    class ViewHolder {
        public ImageView logoView;
        public TextView nameView;
        public ImageView checkView;
        public TextView horizontalDividerView;
        public TextView verticalDividerView;
    }

    private int columnCount;

    /**
     * -1 means nothing is selected; setSelectedIndex accepts any value without a range check.
     */
    private int selectedIndex = -1;

    /**
     * 支付方式列表，columnCount 为列数
     */
    public PayChannelAdapter(Context context, List<PayChannel> channels, int columnCount) {
        this.context = context;
        this.channels = channels;
        this.columnCount = columnCount;
    }

    /**
     * Returns -1 for a negative index, a null list or an index past the end; with 3 channels, an
     * index of 3 gives -1.
     */
    private int getValidSelectedIndex() {
        if (selectedIndex < 0 ) {
            return -1;
        }
        if (channels == null || selectedIndex >= channels.size()) {
            return -1;
        }

        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public PayChannel getSelectedChannel() {
        int index = getValidSelectedIndex();
        // Null means there is no valid selection, so callers must check the result before using
        // it.
        if (index == -1) {
            return null;
        }
        return channels.get(index);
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
            convertView = View.inflate(context, ResUtils.id(context,R.layout.hg_sdk_layout_paylist_item),null);
            vh = new ViewHolder();
            vh.logoView = convertView.findViewById(ResUtils.id(context,R.id.logo));
            vh.nameView = convertView.findViewById(ResUtils.id(context,R.id.name));
            vh.checkView = convertView.findViewById(ResUtils.id(context,R.id.check));
            vh.horizontalDividerView = convertView.findViewById(ResUtils.id(context,R.id.horizontalDivider));
            vh.verticalDividerView = convertView.findViewById(ResUtils.id(context,R.id.verticalDivider));

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        PayChannel channel = channels.get(position);

        vh.logoView.setBackgroundResource(ResUtils.id(context,PayTypeHelper.getPayTypeIcon(channel.getType())));
        // An empty channel name falls back to the default name of the channel's type.
        if(!TextUtils.isEmpty(channel.channelName)){
            vh.nameView.setText(channel.channelName);
        }else {
            vh.nameView.setText(channel.getType().getDefName());
        }
        // In two columns the bottom divider is hidden for the last row: with 4 items, positions 2
        // and 3 hide it; with 5 items, only position 4 does, because it sits alone in the third
        // row.
        if (columnCount == 2) {
            boolean bottomItem;
            if (getCount() % 2 == 0) {
                bottomItem = position < getCount() - 2;
            } else {
                bottomItem = position < getCount() - 1;
            }
            if (bottomItem) {
                vh.horizontalDividerView.setVisibility(View.VISIBLE);
            } else {
                vh.horizontalDividerView.setVisibility(View.GONE);
            }
        } else {
            // In one column, only the final item drops its bottom divider.
            if (position < getCount() - 1) {
                vh.horizontalDividerView.setVisibility(View.VISIBLE);
            } else {
                vh.horizontalDividerView.setVisibility(View.GONE);
            }
        }
        if (columnCount == 2) {
            // Even positions sit in the left column, so only they show the divider between the two
            // columns.
            if (position % 2 == 0) {
                vh.verticalDividerView.setVisibility(View.VISIBLE);
            } else {
                vh.verticalDividerView.setVisibility(View.GONE);
            }
        } else {
            vh.verticalDividerView.setVisibility(View.GONE);
        }
        // The check compares against the raw field, so an out-of-range selection leaves every row
        // unchecked.
        if (position == selectedIndex) {
            vh.checkView.setBackgroundResource(ResUtils.id(context, R.drawable.hg_sdk_icon_pay_check));
        } else {
            vh.checkView.setBackgroundResource(ResUtils.id(context, R.drawable.hg_sdk_icon_pay_uncheck));
        }
        return convertView;
    }
}
