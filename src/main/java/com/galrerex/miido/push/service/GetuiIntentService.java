/*
 * Receives Getui SDK callbacks: client id, online state, transparent messages, notification
 * arrival and clicks, and command results. Most callbacks only write their fields to the
 * "Miido_Getui" logger. The client id and the alias-bound flag are also kept in GetuiPrefs. A
 * transparent message is acknowledged with a feedback call before it is logged. Command results
 * are split by action into helpers that turn result codes into string resources for the log text.
 * MiidoPushIntentService extends this class and calls these methods through super before adding
 * its own handling.
 */
package com.galrerex.miido.push.service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.galrerex.miido.lib.R;
import com.util.GetuiPrefs;
import com.util.LogUtils;

public class GetuiIntentService extends GTIntentService {

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		LogUtils.getLogger("Miido_Getui").log("onReceiveServicePid -> " + pid);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();

		// Acknowledges this message to the SDK with its task id, its message id and the fixed
		// action id 90001. The boolean result is only logged, so a failed feedback changes nothing
		// else.
		boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		LogUtils.getLogger("Miido_Getui").log("call sendFeedbackMessage = " + (result ? "success" : "failed"));
		LogUtils.getLogger("Miido_Getui").log("onReceiveMessageData -> appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);
		LogUtils.getLogger("Miido_Getui").log("----------------------------------------------------------------------------------------------");
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		// Logged with android Log.e directly rather than the LogUtils logger, then stored through
		// GetuiPrefs.setGetuiCid. An override must call super to keep the stored id current.
		Log.e("Miido_Getui", "onReceiveClientId -> " + "clientid = " + clientid);
		GetuiPrefs.setGetuiCid(context, clientid);
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		LogUtils.getLogger("Miido_Getui").log("onReceiveOnlineState -> " + (online ? "online" : "offline"));
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		LogUtils.getLogger("Miido_Getui").log("onReceiveCommandResult -> " + cmdMessage);  
		//显示当前别名绑定的状态。
		int action = cmdMessage.getAction();
		// Each action value is tied to the message subclass it is cast to. Actions other than the
		// three listed are only logged above.
		if(action == 10010) {
			handleBindAliasResult((BindAliasCmdMessage) cmdMessage);
			//记录是否已绑定别名
			if(Integer.valueOf(((BindAliasCmdMessage) cmdMessage).getCode()) == 0){
				// Only a code of 0 sets the flag; any other code leaves the stored value as it
				// was.
				GetuiPrefs.setGetuiBound(context, true);
			}
		} else if(action == 10011) {
			handleUnbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
			if(Integer.valueOf(((UnBindAliasCmdMessage) cmdMessage).getCode()) == 0){
				// Mirror of the bind case: only code 0 clears the stored bound flag.
				GetuiPrefs.setGetuiBound(context, false);
			}
		} else if (action == 10006) {
			// Feedback results are only logged; no stored state changes.
			logFeedbackResult((FeedbackCmdMessage) cmdMessage);
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
		// Arrival is only logged; nothing is built or shown here.
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();
		String title = msg.getTitle();
		String content = msg.getContent();
		LogUtils.getLogger("Miido_Getui").log("onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content);
	}

	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
		// A click is only logged too; this class starts no activity for it.
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();
		String title = msg.getTitle();
		String content = msg.getContent();
		LogUtils.getLogger("Miido_Getui").log("onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content);
	}

	/**
	 * Chooses log text for a bind result. The text starts as the unknown-exception string, and the
	 * switch replaces it only for the codes it lists. For example, code "30005" selects
	 * bind_alias_error_cid_lost, while 30004 and any unlisted code keep the unknown-exception
	 * text.
	 */
	private void handleBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
		String sn = bindAliasCmdMessage.getSn();
		String code = bindAliasCmdMessage.getCode();
		int text = R.string.bind_alias_unknown_exception;
		// Integer.valueOf parses the code string and unboxes it for the switch, so the code must
		// be a decimal integer string or NumberFormatException is thrown.
		switch(Integer.valueOf(code)) {
		case 0:
			text = R.string.bind_alias_success;
			break;
		case 30001:
			text = R.string.bind_alias_error_frequency;
			break;
		case 30002:
			text = R.string.bind_alias_error_param_error;
			break;
		case 30003:
			text = R.string.bind_alias_error_request_filter;
			break;
		case 30004:
			text = R.string.bind_alias_unknown_exception;
			break;
		case 30005:
			text = R.string.bind_alias_error_cid_lost;
			break;
		case 30006:
			text = R.string.bind_alias_error_connect_lost;
			break;
		case 30007:
			text = R.string.bind_alias_error_alias_invalid;
			break;
		case 30008:
			text = R.string.bind_alias_error_sn_invalid;
			break;
		default:
			break;
		}
		LogUtils.getLogger("Miido_Getui").log("bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
	}

	/**
	 * Same mapping as handleBindAliasResult but using the unbind_alias strings. It only logs; the
	 * caller updates GetuiPrefs.
	 */
	private void handleUnbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
		String sn = unBindAliasCmdMessage.getSn();
		String code = unBindAliasCmdMessage.getCode();
		int text = R.string.unbind_alias_unknown_exception;
		switch(Integer.valueOf(code)) {
		case 0:
			text = R.string.unbind_alias_success;
			break;
		case 30001:
			text = R.string.unbind_alias_error_frequency;
			break;
		case 30002:
			text = R.string.unbind_alias_error_param_error;
			break;
		case 30003:
			text = R.string.unbind_alias_error_request_filter;
			break;
		case 30004:
			text = R.string.unbind_alias_unknown_exception;
			break;
		case 30005:
			text = R.string.unbind_alias_error_cid_lost;
			break;
		case 30006:
			text = R.string.unbind_alias_error_connect_lost;
			break;
		case 30007:
			text = R.string.unbind_alias_error_alias_invalid;
			break;
		case 30008:
			text = R.string.unbind_alias_error_sn_invalid;
			break;
		default:
			break;
		}
		LogUtils.getLogger("Miido_Getui").log("unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
	}

	/**
	 * Writes every field of a feedback result under the onReceiveCommandResult prefix, the same
	 * prefix as the raw command log line.
	 */
	private void logFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
		String appid = feedbackCmdMsg.getAppid();
		String taskid = feedbackCmdMsg.getTaskId();
		String actionid = feedbackCmdMsg.getActionId();
		String result = feedbackCmdMsg.getResult();
		long timestamp = feedbackCmdMsg.getTimeStamp();
		String cid = feedbackCmdMsg.getClientId();
		LogUtils.getLogger("Miido_Getui").log("onReceiveCommandResult -> appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
	}

}
