// Stand-in for the Facebook SDK (not rebuilt here): only the members this app calls.
// The stand-in's dialogs and sign-in answer at once, so no activity result is ever theirs.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
