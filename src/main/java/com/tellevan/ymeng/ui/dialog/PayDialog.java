/*
 * Runs a purchase without a layout of its own. Once shown, it fills the window, shows a cancelable
 * loading view and posts the order from the "data" argument, plus the current access token, to
 * PAY_ORDER. The created order goes to ThirdController.payThird on the GOOGLE channel, with this
 * dialog as the listener. Results reach Global as -1 for cancel, -2 for failure and 1 once a
 * purchase completes. A completed purchase is also posted to NOTIFY_ORDER and saved signed in
 * SharedPreferences, and every path ends in closeDialog.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import com.tellevan.ymeng.OrderInfo;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.OrderResult;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.session.SessionManager;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.ThirdController;
import com.tellevan.ymeng.third.domain.PayResult;
import com.tellevan.ymeng.third.interfaces.OnPayListener;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.CryptoUtils;
import com.tellevan.ymeng.utils.Logger;

import java.util.HashMap;

public class PayDialog extends BaseDialog implements OnPayListener, DialogInterface.OnCancelListener {

	public PayDialog(Activity context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initViews() {
	}

	@Override
	public void onShown() {
		super.onShown();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
		startPayOrder();
	}

	/**
	 * Stores the order and purchase JSON under a key built from hgOrderNum, signed with
	 * SessionManager.signKey, so a later reader can check that it is unchanged.
	 */
	private void saveOrderLocally(OrderInfo o, PayResult result) {
		String json = SessionManager.buildOrderJson(o, result);
		ConfigUtil.writeConfig2SharedPreferences(context, SessionManager.orderKey(result.getHgOrderNum()),
				CryptoUtils.encodeSigned(json, SessionManager.signKey));
	}

	/**
	 * Requires a logged-in session and an OrderInfo under "data", since both are dereferenced at
	 * once. The loading view uses this dialog as its cancel listener.
	 */
	private void startPayOrder() {
		showLoading(null
				, true
				, this);
		final OrderInfo info = (OrderInfo) getArgument("data");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
		params.put("goodsId", info.getGoodsId());
		params.put("customMsg", info.getCustomMsg());
		//添加参数
		params.put("cpOrder", info.getCpOrder());
		params.put("roleId", info.getRoleId());
		params.put("serverId", info.getServerId());
		params.put("roleName", info.getRoleName());
		params.put("serverName", info.getServerName());
		params.put("callbackUrl", info.getCallbackUrl());
		ApiRequestUtils.send(context, ServerConfig.ApiPath.PAY_ORDER.getFullUrl(), params, new ResultCallback<OrderResult>() {
			@Override
			public OrderResult getResponseResultObject() {
				return new OrderResult();
			}

			@Override
			public void onSuccess(OrderResult result, boolean isCache) {
				Logger.d("PlaceOrder onSuccess result=" + result.getGoodsId());
				// The payment call receives the server's order number in the customMsg slot,
				// replacing the message that came back with the order.
				result.setCustomMsg(result.getHgOrderNum());
				ThirdController.payThird(context, ThirdChannel.GOOGLE, result, PayDialog.this);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Logger.d("PlaceOrder PayDialog onFailure statusCode=" + errorNo + ", err=" + strMsg);
				Global.getInstance().noticePayResult(-2, strMsg);
				closeDialog();
			}
		});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.d("ProgressDialog onCancel");
		Global.getInstance().noticePayResult(-1, null);
		ApiRequestUtils.setDebugEnabled(context, true);
		closeDialog();
	}

	@Override
	public void onPayCancel(ThirdChannel channel) {
		Global.getInstance().noticePayResult(-1, null);
		closeDialog();
	}

	@Override
	public void onPayFailed(ThirdChannel channel, String msg) {
		Global.getInstance().noticePayResult(-2, msg);
		closeDialog();
	}

	@Override
	public void onPaySucceed(ThirdChannel channel, final PayResult result) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("status", result.getStatus());
		params.put("signature", result.getSignature());
		params.put("data", result.getData());
		params.put("amount", result.getAmount());
		params.put("currency", result.getCurrency());
		params.put("hgOrderNum", result.getHgOrderNum());
		params.put("orderId", result.getOrderId());

		ApiRequestUtils.send(getActivity(), ServerConfig.ApiPath.NOTIFY_ORDER.getFullUrl(), params, new ResultCallback<Result>() {

			@Override
			public Result getResponseResultObject() {
				return new Result();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Logger.d("", "NotifyOrder onFailure code=" + errorNo + ", err=" + strMsg);
				Global.getInstance().noticePayResult(-2, strMsg);
				closeDialog();
			}

			@Override
			public void onSuccess(Result ret, boolean isCache) {
				Logger.d("", "NotifyOrder onSuccess code=" + ret.getCode() + ", msg=" + ret.getMsg());
				Global.getInstance().noticePaySuccess(result.getHgOrderNum(), result.getAmount(), result.getCurrency());
				//清理缓存
				ConfigUtil.removeConfigFromSharedPreferences(context, result.getHgOrderNum());
				//以下验证如果是游客，保证验证一次
				if (Global.getInstance().getLoginResult().getLoginType() == ThirdChannel.TOURIST.getValueInt()) {
					// "isPoint" defaults to 0, so only the first tourist purchase sets both flags
					// to 1; later purchases find 1 and change nothing.
					int isPoint = ConfigUtil.readConfigFromSharedPreferences(context, "isPoint", 0);
					if (isPoint == 0) {
						ConfigUtil.writeConfig2SharedPreferences(context, "isPoint", 1);
						ConfigUtil.writeConfig2SharedPreferences(context, "ispay", 1);
					}
				}
				closeDialog();
			}
		});
		Global.getInstance().noticePayResult(1, result.getHgOrderNum());
		OrderInfo info = (OrderInfo) getArgument("data");
		saveOrderLocally(info, result);
	}
}
