/*
 * Backs a list of saved accounts. Each row is inflated once, its child views are cached in a
 * ViewHolder stored as the row's tag, and every getView call rebinds them with the account's type
 * name, icon, common-use badge and formatted last login time. Clicks on a row's delete area go
 * through notifyDeleteClicked to the single OnDeleteListener set by setOnDeleteListener, passing
 * the account at that row. The adapter works on its own copy of the list passed in.
 */
package com.tellevan.ymeng.h.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.bean.SdkUser;
import com.tellevan.ymeng.oversea.DateFormatter;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryAdapter extends BaseAdapter {
  private List<SdkUser> items;
  private Context context;
  private OnDeleteListener listener;

  /**
   * Copies the entries into a fresh list, so later changes to the caller's list are not seen here;
   * a null list throws at addAll.
   */
  public LoginHistoryAdapter(Context context, ArrayList<SdkUser> list) {
    this.context = context;
    items = new ArrayList<>();
    items.addAll(list);
  }

  /**
   * Looks the account up by the position bound into the click lambda; with no listener set, the
   * click is dropped.
   */
  private void notifyDeleteClicked(int position, View view) {
    if (listener != null) {
      listener.onAccountDelete(items.get(position));
    }
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public SdkUser getItem(int i) {
    return items.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  public void setOnDeleteListener(OnDeleteListener l) {
    listener = l;
  }

  @Override
  public View getView(final int i, View view, ViewGroup parent) {
    ViewHolder holder;
    // A new row gets its ViewHolder from the constructor, which also sets itself as the tag; a
    // recycled row reads that tag back.
    if (view == null) {
      view = View.inflate(context, ResUtils.id(context,R.layout.hg_sdk_item_login_history_popwindow),null);
      holder = new ViewHolder(view);
    }else {
      holder = (ViewHolder) view.getTag();
    }
    SdkUser queryUser = getItem(i);
    // A null account hides the content but keeps the row's space, since INVISIBLE views still take
    // part in layout.
    if (queryUser == null) {
      holder.contentLayout.setVisibility(View.INVISIBLE);
    }else {
      holder.contentLayout.setVisibility(View.VISIBLE);
      CommonUtils.setUserTypeName(context, holder.nameView, queryUser);
      CommonUtils.setUserTypeDrawable(holder.iconView, queryUser.loginType);
      if (queryUser.isCommonUse) {
        holder.commonView.setVisibility(View.VISIBLE);
      } else {
        holder.commonView.setVisibility(View.GONE);
      }

      String loginTimeString = DateFormatter.formatTime(context, queryUser.lastLoginTime);
      // Clearing the text when the time is empty keeps a recycled row from showing the previous
      // account's time.
      if (!TextUtils.isEmpty(loginTimeString)) {
        holder.timeView.setText(context.getString(ResUtils.id(context,R.string.hg_str_last_login)) + "：" + loginTimeString);
      } else {
        holder.timeView.setText("");
      }
      holder.deleteLayout.setVisibility(View.VISIBLE);
      // The listener is replaced on each bind, so a recycled row reports its current position and
      // not the one it was first created for.
      holder.deleteLayout.setOnClickListener(v -> notifyDeleteClicked(i,v));
    }
    return view;
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  public interface OnDeleteListener {
    void onAccountDelete(SdkUser user);
  }

  public class ViewHolder {
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView timeView;
    public final TextView commonView;
    public final LinearLayout deleteLayout;
    public final LinearLayout contentLayout;

    public ViewHolder(View view) {
      Context context = view.getContext();
      iconView = view.findViewById(ResUtils.id(context,R.id.imgAcIcon));
      nameView = view.findViewById(ResUtils.id(context,R.id.txtName));
      timeView = view.findViewById(ResUtils.id(context,R.id.txtTime));
      commonView = view.findViewById(ResUtils.id(context,R.id.txtCommon));
      deleteLayout = view.findViewById(ResUtils.id(context,R.id.layout_del_account));
      contentLayout = view.findViewById(ResUtils.id(context,R.id.item_content));
      // getView casts this tag back to a ViewHolder, so every inflated row must pass through this
      // constructor.
      view.setTag(this);
    }
  }
}
