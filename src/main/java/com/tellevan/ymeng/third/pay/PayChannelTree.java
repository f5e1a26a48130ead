/*
 * Groups payment channels whose types share a parent into one selectable entry. genList drops
 * channels that are unsupported or invalid for the current network, folds each child-type channel
 * into the tree for its parent, and keeps top-level channels as they are. Until sel picks a child,
 * the tree reports the parent type and no concrete channel; after a valid selection, getType and
 * getPayChannel answer for the chosen child.
 */
package com.tellevan.ymeng.third.pay;

import android.content.Context;

import com.tellevan.ymeng.utils.NetworkTypeHelper;

import java.util.ArrayList;
import java.util.List;

public class PayChannelTree extends PayChannel {

    private Context context;
    private List<PayChannel> children;
    private PayChannel child;
    private int sel;

    /**
     * Only meant for a channel whose type has a parent, since the tree's type becomes that parent;
     * the first child is added at once and nothing is selected.
     */
    public PayChannelTree(PayChannel cfg, Context context) {
        super();
        this.type = cfg.type.getParent();
        this.context = context;
        this.children = new ArrayList<>(1);
        this.children.add(cfg);
        this.sel = -1;
    }

    private void add(PayChannel cfg) {
        this.children.add(cfg);
    }


    /**
     * Groups channels that have a parent type under one tree per parent.
     *
     * @param payChannels channels to group
     * @return 返回二级， 一级 混合列表
     */
    public static List<PayChannel> genList(PayChannel[] payChannels, Context context) {
        int networkType = NetworkTypeHelper.getNetworkType(context);
        List<PayChannel> list = new ArrayList<>();
        if (payChannels != null) {
            List<PayChannelTree> sub = new ArrayList<>();
            for (PayChannel cfg : payChannels) {
                // Dropped channels never reach a tree, so a group appears only once one of its
                // members passes both checks.
                if (!cfg.getType().isSupport() || !cfg.isValid(networkType)) {
                    continue;
                }
                PayType parent = cfg.type.getParent();
                if (parent != null) {
                    PayChannelTree t = null;
                    for (PayChannelTree check : sub) {
                        // Compares the type field rather than getType(), which would report a
                        // selected child's type.
                        if (check.type == parent) {
                            t = check;
                            break;
                        }
                    }
                    if (t != null) {
                        t.add(cfg);
                    } else {
                        PayChannelTree newTree = new PayChannelTree(cfg, context);
                        sub.add(newTree);
                        // The tree takes the place of its first member, so GOOGLE_PLAY,
                        // MYCARDPOINT, HMS, MYCARDINGAME yields GOOGLE_PLAY, one tree holding both
                        // card members, then HMS.
                        list.add(newTree);
                    }
                } else {
                    // Types without a parent, MY_CARD itself included, stay as separate top-level
                    // entries.
                    list.add(cfg);
                }
            }
        }
        return list;
    }


    public List<PayChannel> getChildren() {
        return children;
    }

    public CharSequence[] getChildrenTitle() {
        int l = this.children.size();
        String[] titles = new String[l];
        for (int i = 0; i<l; i++) {
            // Titles are the children's channelName values and can be null when parseJson found no
            // valid type.
            titles[i] = children.get(i).channelName;
        }
        return titles;
    }

    @Override
    public PayChannel getPayChannel() {
        return null == child ? null : child.getPayChannel();
    }

    public int getSelPos() {
        // sel can hold an out-of-range index after sel(), so it is masked to -1 here.
        return (sel < 0 || sel >= children.size()) ? -1 : sel;
    }

    @Override
    public PayType getType() {
        return null == child ? type : child.getType();
    }

    public void sel(int which) {
        // An out-of-range index clears the child, but the raw index is still stored in sel.
        child = (which < 0 || which >= children.size()) ? null : children.get(which);
        sel = which;
    }
}
