// Stand-in for the Facebook SDK (not rebuilt here): only the members this app calls.
// show() sends the request at once and answers the registered callback with a new request id and
// the recipients.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class GameRequestDialog {
	private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());
	private FacebookCallback<Result> callback;

	/**
	 * The activity is ignored and no dialog appears, unlike the SDK, whose show opens one over
	 * that activity for the player to confirm.
	 */
	public GameRequestDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<Result> callback) {
		this.callback = callback;
	}

	public void show(GameRequestContent content) {
		if (callback == null)
			return;
		List<String> to = new ArrayList<String>();
		for (String id : (content.getTo() == null ? "" : content.getTo()).split(","))
			if (id.trim().length() > 0)
				to.add(id.trim());
		if (to.isEmpty())
			callback.onError(new FacebookException("no recipients"));
		else {
			Result result = new Result(String.valueOf(nextId.incrementAndGet()), to);
			Log.i("GameRequestDialog", "request " + result.requestId + " to " + to + ": " + content.getMessage() + " " + content.getData());
			callback.onSuccess(result);
		}
	}

	public static final class Result {
		private final String requestId;
		private final List<String> recipients;

		Result(String requestId, List<String> recipients) {
			this.requestId = requestId;
			this.recipients = recipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return recipients;
		}
	}
}
