/*
 * Carries one purchase order: goods id, custom data, game order number, role and server details,
 * callback URL, game user id and a promotion flag, all with chainable setters. It implements
 * Parcelable so an order can travel inside an Intent or Bundle. writeToParcel writes the ten
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.tellevan.ymeng;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单信息
 */
public class OrderInfo implements Parcelable {

  /**
   * 商品ID
   */
  private String goodsId;

  /**
   * 自定义数据
   */
  private String customMsg;

  /**
   * 游戏订单号
   */
  private String cpOrder;
  private String roleId;
  private String serverId;
  private String roleName;
  private String serverName;
  private String callbackUrl;
  /**
   * Defaults to an empty string rather than null. A value read back from a Parcel is whatever was
   * written, including null.
   */
  private String gameUserId = "";

  /**
   * 是否适用优惠券
   */
  private int promotionApplicable = 0;

  /**
   * 商品ID
   */
  public String getGoodsId() {
    return goodsId;
  }

  /**
   * 商品ID
   */
  public OrderInfo setGoodsId(String goodsId) {
    this.goodsId = goodsId;
    return this;
  }

  /**
   * 自定义数据
   */
  public String getCustomMsg() {
    return customMsg;
  }

  /**
   * 自定义数据
   */
  public OrderInfo setCustomMsg(String customMsg) {
    this.customMsg = customMsg;
    return this;
  }

  /**
   * 游戏订单号
   */
  public String getCpOrder() {
    return cpOrder;
  }

  /**
   * 游戏订单号
   */
  public OrderInfo setCpOrder(String cpOrder) {
    this.cpOrder = cpOrder;
    return this;
  }

  public String getRoleId() {
    return roleId;
  }

  public OrderInfo setRoleId(String roleId) {
    this.roleId = roleId;
    return this;
  }

  public String getServerId() {
    return serverId;
  }

  public OrderInfo setServerId(String serverId) {
    this.serverId = serverId;
    return this;
  }

  public String getRoleName() {
    return roleName;
  }

  public OrderInfo setRoleName(String roleName) {
    this.roleName = roleName;
    return this;
  }

  public String getServerName() {
    return serverName;
  }

  public OrderInfo setServerName(String serverName) {
    this.serverName = serverName;
    return this;
  }

  public String getCallbackUrl() {
    return callbackUrl;
  }

  public OrderInfo setCallbackUrl(String callbackUrl) {
    this.callbackUrl = callbackUrl;
    return this;
  }

  public String getGameUserId() {
    return gameUserId;
  }

  public OrderInfo setGameUserId(String gameUserId) {
    this.gameUserId = gameUserId;
    return this;
  }

  /**
   * 是否适用优惠券
   */
  public int getPromotionApplicable() {
    return promotionApplicable;
  }

  /**
   * 是否适用优惠券
   */
  public OrderInfo setPromotionApplicable(int promotionApplicable) {
    this.promotionApplicable = promotionApplicable;
    return this;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order is part of the format. Any field added, removed or moved here must be
    // changed in the same way in the Parcel constructor, or every later field is read into the
    // wrong slot.
    dest.writeString(this.goodsId);
    dest.writeString(this.customMsg);
    dest.writeString(this.cpOrder);
    dest.writeString(this.roleId);
    dest.writeString(this.serverId);
    dest.writeString(this.roleName);
    dest.writeString(this.serverName);
    dest.writeString(this.callbackUrl);
    dest.writeString(this.gameUserId);
    dest.writeInt(this.promotionApplicable);
  }

  public OrderInfo() {
  }

  protected OrderInfo(Parcel in) {
    this.goodsId = in.readString();
    this.customMsg = in.readString();
    this.cpOrder = in.readString();
    this.roleId = in.readString();
    this.serverId = in.readString();
    this.roleName = in.readString();
    this.serverName = in.readString();
    this.callbackUrl = in.readString();
    this.gameUserId = in.readString();
    // Read last because it was written last; readInt pairs with the writeInt in writeToParcel.
    this.promotionApplicable = in.readInt();
  }

  /**
   * Parcelable requires this public static field named CREATOR. The framework calls
   * createFromParcel to rebuild an order and newArray to build typed arrays.
   */
  public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
    @Override
    public OrderInfo createFromParcel(Parcel source) {
      return new OrderInfo(source);
    }

    @Override
    public OrderInfo[] newArray(int size) {
      return new OrderInfo[size];
    }
  };
}
