package com.g3c.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.g3c.interfaces.ISDialog;
import com.dalretix.doithuong.g3c.R;

/**
 * The game's message box: a text and up to two buttons, each of which closes the box until the
 * caller gives it another action.
 */
public class SDialog extends Dialog implements ISDialog {
	private final TextView content;
	private final Button positive, negative;

	public SDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sdialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		content = (TextView) findViewById(R.id.content);
		positive = (Button) findViewById(R.id.positive_btn);
		negative = (Button) findViewById(R.id.negative_btn);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		positive.setOnClickListener(close);
		negative.setOnClickListener(close);
	}

	public void setContent(String text) {
		content.setText(text);
	}

	public void setPositiveText(String text) {
		positive.setText(text);
	}

	public void setNegativeText(String text) {
		negative.setText(text);
	}

	public void setPositiveOnClick(View.OnClickListener listener) {
		positive.setOnClickListener(listener);
	}

	public void setNegativeOnClick(View.OnClickListener listener) {
		negative.setOnClickListener(listener);
	}

	public void invisibleNegativeButton() {
		negative.setVisibility(View.GONE);
	}

	/** Shows the box at the given shares of the screen's width and height. */
	public void show(float wRatio, float hRatio) {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		getWindow().setLayout((int) (dm.widthPixels * wRatio), (int) (dm.heightPixels * hRatio));
		show();
	}
}
