// Stand-in for the Facebook SDK (not rebuilt here): only the members this app calls.
// Sign-in is not rebuilt: logInWithReadPermissions answers at once, setting a new current token
// with the permissions asked for and calling the registered callback's onSuccess.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		AccessToken token = new AccessToken(UUID.randomUUID().toString(), permissions);
		AccessToken.setCurrentAccessToken(token);
		if (callback != null)
			callback.onSuccess(new LoginResult(token));
	}
}
