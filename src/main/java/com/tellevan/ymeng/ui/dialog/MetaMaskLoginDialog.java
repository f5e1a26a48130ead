/*
 * Runs a wallet login through a server relay. It shows the login URI as a QR code, opens it in a
 * wallet app, and then keeps posting wallet messages to the PUSHWALLETMSG endpoint from a
 * background HandlerThread. The first message is a wc_sessionRequest. If the reply approves it
 * with an account, that account is sent to the nonce endpoint, and a personal_sign request over
 * "login" plus the nonce is pushed next. Each outgoing request is stored in walletRequests under
 * its id, so a reply can be matched to its method. The signature ends up in a LoginResult given to
 * the listener, and every failure, cancel or close path first clears the queued polls.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellevan.ymeng.R;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.NonceResult;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.domain.WalletAuthLoad;
import com.tellevan.ymeng.domain.WalletSignLoad;
import com.tellevan.ymeng.http.AbstractResultCallback;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.domain.LoginResult;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.ErrorUtils;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.QrCodeUtils;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetaMaskLoginDialog extends BaseDialog {

	private OnLoginListener loginListener;
	private String loginUrl;
	private HandlerThread handlerThread;
	private Handler handler;
	protected LinearLayout backButton;
	protected LinearLayout closeButton;
	private TextView detailsText;
	private FancyButton confirmButton;
	/**
	 * JSON-RPC body sent by the next push; an empty string means the push only polls for replies.
	 */
	String payload = "";
	/**
	 * Cut out of loginUrl in initViews and attached to every pushed message.
	 */
	private String topic;
	/**
	 * Set to "pub" while payload carries a request and reset to "sub" when the next push only
	 * polls.
	 */
	String messageType = "sub";
	/**
	 * Keyed by request id, which is the creation time in milliseconds, so the id in a reply leads
	 * back to the method that was asked for.
	 */
	private HashMap<Long, WalletAuthLoad> walletRequests = new HashMap<>();

	public MetaMaskLoginDialog(Activity context) {
		super(context);
	}

	/**
	 * The handler exists only after startHandlerThread, hence the null check; the null token
	 * removes every queued poll and nonce message at once.
	 */
	private void cancelPendingMessages() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Message 1 pushes the current payload and message 2 carries an account string and asks for a
	 * nonce, so both network calls start from the background looper. The payload is built before
	 * the first send so that the first push carries the session request.
	 */
	private void startHandlerThread() {
		handlerThread = new HandlerThread("metamaskThread");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						pushWalletMessage();
						break;
					case 2:
						String cUID = (String) msg.obj;
						requestNonce(cUID);
						break;
				}
			}
		};
		payload = buildSessionRequest();
		handler.sendEmptyMessage(1);
	}

	/**
	 * Records a personal_sign entry under the current millisecond time, then builds a JSON-RPC
	 * request whose params are the message followed by the account; for example nonce "123" and
	 * uid "0xab" give params ["login123","0xab"]. The params string is kept on the entry and later
	 * becomes the cUid extra of the login result.
	 */
	private String buildSignRequest(String nonce, String uid) {
		messageType = "pub";
		long requestId = System.currentTimeMillis();
		WalletAuthLoad authLoad = new WalletAuthLoad();
		authLoad.setId(requestId);
		authLoad.setMethod("personal_sign");
		walletRequests.put(requestId, authLoad);
		JSONObject json = new JSONObject();
		try {
			json.put("id", requestId);
			json.put("jsonrpc", "2.0");
			json.put("method", "personal_sign");
			JSONArray array = new JSONArray();
			String msg = "login" + nonce;
			array.put(msg);
			array.put(uid);
			Log.d("ymengsdk", "params:" + array.toString());
			authLoad.setParams(array.toString());
			json.put("params", array);
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
		return json.toString();
	}

	/**
	 * Any failure to start the view intent, such as no app handling the URI, is only logged, so
	 * polling continues either way.
	 */
	private void openUri(Activity activity, String uri) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.d("ymengsdk", "jump to uri error");
			e.printStackTrace();
		}
	}

	/**
	 * An empty msg means the wallet has not answered yet: the state is reset to a plain "sub" poll
	 * and retried after 1000 ms. Any other msg stops the polls and is routed by the id of its
	 * first reply. Polling resumes only through requestNonce after an approved session; after a
	 * signature nothing is queued again.
	 */
	private void handleLoginResult(Result result) {
		if (TextUtils.isEmpty(result.getMsg())) {
			payload = "";
			messageType = "sub";
			handler.sendEmptyMessageDelayed(1, 1000);
		} else {
			cancelPendingMessages();
			// A msg that cannot be parsed yields id 0, which finds no entry and ends in the "cache
			// id is null" failure.
			long id = parseRequestId(result.getMsg());
			Log.d("ymengsdk", "id:" + id);
			WalletAuthLoad authLoad = walletRequests.get(id);
			if (authLoad != null) {
				if (authLoad.getMethod().equals("wc_sessionRequest")) {
					List<WalletAuthLoad> walletAuthLoads = parseAuthLoads(result.getMsg());
					// a payload that failed to parse was already reported as a cancel
					if (walletAuthLoads.isEmpty()) {
						return;
					}
					WalletAuthLoad walletAuthLoad = walletAuthLoads.get(0);
					// Only the first reply is read; approval with at least one account moves to
					// the nonce step, and approval with no accounts counts as a failure rather
					// than a cancel.
					if (walletAuthLoad.getResult().isApproved()) {
						if (walletAuthLoad.getResult().getAccounts() != null && walletAuthLoad.getResult().getAccounts().size() > 0) {
							detailsText.setText(context.getString(ResUtils.id(context, R.string.hg_sdk_metamask_login_connect_wallet)));
							// Message 2 runs requestNonce on the background thread with the first
							// account as cUid.
							handler.obtainMessage(2, walletAuthLoad.getResult().getAccounts().get(0)).sendToTarget();
						} else {
							notifyLoginFailed("address is null, please try again");
						}
					} else {
						notifyLoginCancel();
					}
				} else if (authLoad.getMethod().equals("personal_sign")) {
					detailsText.setText(context.getString(ResUtils.id(context, R.string.hg_sdk_metamask_login_wallet_sign_succ)));
					// A sign reply that cannot be parsed yields an empty list and is reported as a
					// failure, not a cancel.
					List<WalletSignLoad> signLoads = parseSignLoads(result.getMsg());
					if (signLoads.isEmpty()) {
						notifyLoginFailed("sign result is null, please try again");
						return;
					}
					WalletSignLoad signLoad = signLoads.get(0);
					Log.d("ymengsdk", "personal_sign..success");
					if (loginListener != null) {
						LoginResult loginResult = new LoginResult(ThirdChannel.METAMASK);
						loginResult.setAccessToken(signLoad.getResult());
						// The extra holds the whole stored params array string, e.g.
						// ["login123","0xab"], not just the address.
						loginResult.putExtra("cUid", authLoad.getParams());
						Log.d("ymengsdk", "cachePayload..cToken received");
						Log.d("ymengsdk", "cachePayload..cUid:" + authLoad.getParams());
						loginListener.onLoginSucceed(ThirdChannel.METAMASK, loginResult);
						closeDialog();
					}
				}
			} else {
				notifyLoginFailed("cache id is null");
			}
		}
		Log.d("ymengsdk", "looperServerData..result:");
	}

	/**
	 * Expects a JSON array of objects whose "payload" field is itself a JSON object string, and
	 * returns the id of the first one. It returns 0 for an empty array, a parse error or a missing
	 * id, because optLong defaults to 0.
	 */
	private long parseRequestId(String msg) {
		List<Long> list = new ArrayList<>();
		try {
			JSONArray json = new JSONArray(msg);
			if (json.length() > 0) {
				for (int i = 0; i < json.length(); i++) {
					String payload = json.optJSONObject(i).optString("payload");
					JSONObject payloadobj = new JSONObject(payload);
					long id = payloadobj.optLong("id");
					list.add(id);
				}
			}
		} catch (Throwable e) {
			ErrorUtils.printExceptionInfo(e);
		}
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return 0;
		}
	}

	/**
	 * On success the sign request becomes the payload, the wallet URI is opened again so the user
	 * can sign, and polling restarts at once with that request. On failure the login is reported
	 * failed and the dialog closes.
	 */
	private void requestNonce(String cUid) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("cUid", cUid);
		ApiRequestUtils.post(getActivity(), ServerConfig.ApiPath.WALLETCONNECTNONCE.getFullUrl(), param, new AbstractResultCallback<NonceResult>(NonceResult.class) {
			@Override
			public void onSuccess(NonceResult result, boolean isCache) {
				detailsText.setText(context.getString(ResUtils.id(context, R.string.hg_sdk_metamask_login_wallet_sign)));
				payload = buildSignRequest(result.getNonce(), cUid);
				openUri(context, loginUrl);
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Logger.d("ymengsdk", "walletconnectnonce get url onFailure ");
				notifyLoginFailed("get nonce failed");
			}
		});
	}

	/**
	 * Queued messages are removed before reporting, so no push runs after the dialog closes; the
	 * dialog is closed only when a listener is set.
	 */
	private void notifyLoginFailed(String msg) {
		cancelPendingMessages();
		if (loginListener != null) {
			loginListener.onLoginFailed(ThirdChannel.METAMASK, msg);
			closeDialog();
		}
	}

	/**
	 * Uses the same array-of-payload format as parseRequestId. On any error it reports a cancel
	 * and returns whatever was parsed before the error.
	 */
	private List<WalletAuthLoad> parseAuthLoads(String msg) {
		List<WalletAuthLoad> list = new ArrayList<>();
		try {
			JSONArray json = new JSONArray(msg);
			if (json.length() > 0) {
				for (int i = 0; i < json.length(); i++) {
					String payload = json.optJSONObject(i).optString("payload");
					WalletAuthLoad authLoad = new Gson().fromJson(payload, WalletAuthLoad.class);
					list.add(authLoad);
				}
			}
		} catch (Throwable e) {
			ErrorUtils.printExceptionInfo(e);
			notifyLoginCancel();
		}
		return list;
	}

	/**
	 * Unlike parseAuthLoads, an error here reports nothing, and the caller treats the empty list
	 * as a failure.
	 */
	private List<WalletSignLoad> parseSignLoads(String msg) {
		List<WalletSignLoad> list = new ArrayList<>();
		try {
			JSONArray json = new JSONArray(msg);
			if (json.length() > 0) {
				for (int i = 0; i < json.length(); i++) {
					String payload = json.optJSONObject(i).optString("payload");
					WalletSignLoad signLoad = new Gson().fromJson(payload, WalletSignLoad.class);
					list.add(signLoad);
				}
			}
		} catch (Throwable e) {
			ErrorUtils.printExceptionInfo(e);
		}
		return list;
	}

	/**
	 * Records a wc_sessionRequest entry under the current millisecond time and returns a fixed
	 * JSON-RPC body in which only that id changes from call to call.
	 */
	private String buildSessionRequest() {
		messageType = "pub";
		long requestId = System.currentTimeMillis();
		WalletAuthLoad authLoad = new WalletAuthLoad();
		authLoad.setId(requestId);
		authLoad.setMethod("wc_sessionRequest");
		walletRequests.put(requestId, authLoad);
		return "{\"id\": " + requestId
				+ ",\"jsonrpc\": \"2.0\",\"method\": \"wc_sessionRequest\",\"params\": [{\"peerId\": \"dbc4a3ca-6469-4563-ba95-fd5191253270\",\"peerMeta\": {\"description\": \"\",\"url\": \"https://wallet.example\",\"icons\": [\"https://example.walletconnect.org/favicon.ico\"],\"name\": \"sample wallet\"},\"chainId\": null}]}";
	}

	/**
	 * The payload goes in as a JSON string field, not as a nested object, and the whole envelope
	 * is sent as the "extra" form field. A network failure retries the same payload after 1000 ms,
	 * and every response goes to handleLoginResult.
	 */
	private void pushWalletMessage() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		JSONObject object = new JSONObject();
		try {
			object.put("type", messageType);
			object.put("payload", payload);
			object.put("silent", true);
			object.put("topic", topic);
		} catch (Exception e) {
		}
		String msg = object.toString();
		Log.d("ymengsdk", msg);
		param.put("extra", msg);
		ApiRequestUtils.post(getActivity(), ServerConfig.ApiPath.PUSHWALLETMSG.getFullUrl(), param, new AbstractResultCallback<Result>(Result.class) {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				Logger.d("ymengsdk", "looperServerData pushwalletmsg onFailure ");
				handler.sendEmptyMessageDelayed(1, 1000);
			}

			@Override
			public void onSuccess(Result result, boolean isCache) {
				handleLoginResult(result);
			}
		});
	}

	/**
	 * Same order as notifyLoginFailed: the queue is cleared first, then the cancel is reported and
	 * the dialog closed.
	 */
	private void notifyLoginCancel() {
		cancelPendingMessages();
		if (loginListener != null) {
			loginListener.onLoginCancel(ThirdChannel.METAMASK);
			closeDialog();
		}
	}

	@Override
	public void readArguments(Map<String, Object> arguments) {
		super.readArguments(arguments);
		loginListener = (OnLoginListener) getArgument("login_listener");
		loginUrl = (String) getArgument("loginUrl");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.hg_sdk_dialog_metamask_login;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == closeButton || v == backButton) {
			cancelPendingMessages();
			DialogManager.dismiss(context);
		} else if (v == confirmButton) {
			openUri(context, loginUrl);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelPendingMessages();
		if (handlerThread != null) {
			handlerThread.getLooper().quit();
		}
	}

	@Override
	protected void initViews() {
		backButton = findView(R.id.img_metamask_login_back);
		backButton.setOnClickListener(this);
		closeButton = findView(R.id.img_metamask_login_close);
		closeButton.setOnClickListener(this);
		detailsText = findView(R.id.metamask_login_details);
		ImageView qrImageView = findView(R.id.zxing_img_icon);
		confirmButton = findView(R.id.btn_metamask_confirm);
		confirmButton.setOnClickListener(this);
		// An empty URL is reported and closed before the topic is cut, since substring needs both
		// ':' and '@'.
		if (TextUtils.isEmpty(loginUrl)) {
			if (loginListener != null) {
				loginListener.onLoginFailed(ThirdChannel.METAMASK, "login url is null");
				closeDialog();
				return;
			}
		}
		// the topic sits between the uri scheme and the '@'
		topic = loginUrl.substring(loginUrl.indexOf(":") + 1, loginUrl.indexOf("@"));
		Bitmap qrCodeBitmap = QrCodeUtils.createQrBitmap(loginUrl);
		qrImageView.setImageBitmap(qrCodeBitmap);
		// The wallet is opened on this device right away while the QR code stays visible, and
		// polling starts only after the views are bound.
		openUri(context, loginUrl);
		startHandlerThread();
	}

	@Override
	protected void adjustLayout() {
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
