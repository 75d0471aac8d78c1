/*
 * Base click listener that keeps a reference to its dialog; subclasses supply onClick.
 */
package com.g3c.ui.dialogs;

import android.app.Dialog;
import android.view.View;

public abstract class OnDialogButtonClickListener implements View.OnClickListener{
	protected Dialog dialog;
	public OnDialogButtonClickListener(Dialog dl) {
		this.dialog = dl;
	}
}
