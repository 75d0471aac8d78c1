/*
 * Shows one mail read-only or a blank compose form on the same layout, chosen by the email extra
 * in onCreate. showMail disables both fields and binds the send button to reply, which calls write
 * to enable them again with the sender as address; a mail carrying gold also gets a claim button.
 * finish sets RESULT_OK before closing.
 */
package com.welvivio.ui.threeC;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.g3c.logic.LQ;
import com.g3c.logic.User;
import com.g3c.util.OnclickWithSoundListener;
import com.g3c.util.UtilGame;
import com.welvivio.ui.langquat.SActivity;
import com.dalretix.doithuong.g3c.R;

import org.json.JSONArray;

/**
 * Reads one mail (extra "email" true: sender "add", text "content", "id", gold "ag") or writes
 * one. A read mail's reply turns the screen into writing to its sender. Closing hands RESULT_OK
 * back, so the mailbox fetches its page again.
 */
public class DialogReadingMail3C extends SActivity {
	Handler handler = new Handler();
	TextView title;
	EditText txtToAddress, txtContent;
	Button btnSendEmail, btnGetAG;

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_composemail);
		title = (TextView) findViewById(R.id.title);
		txtToAddress = (EditText) findViewById(R.id.txtToAddress);
		txtContent = (EditText) findViewById(R.id.txtMessageContent);
		btnSendEmail = (Button) findViewById(R.id.btnSendEmail);
		btnGetAG = (Button) findViewById(R.id.btnGetAG);
		findViewById(R.id.close).setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				finish();
			}
		});
		if (getIntent().getBooleanExtra("email", false))
			showMail();
		else
			write("");
	}

	void showMail() {
		// Missing extras give id 0 and gold 0; with gold 0 or less no claim button appears.
		final int id = getIntent().getIntExtra("id", 0);
		final String from = getIntent().getStringExtra("add");
		int ag = getIntent().getIntExtra("ag", 0);
		title.setText(R.string.mail_doc);
		txtToAddress.setText(from);
		txtContent.setText(getIntent().getStringExtra("content"));
		txtToAddress.setEnabled(false);
		txtContent.setEnabled(false);
		btnSendEmail.setText(R.string.mail_traloi);
		btnSendEmail.setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				write(from);
			}
		});
		if (ag > 0) {
			btnGetAG.setVisibility(View.VISIBLE);
			btnGetAG.setText(getString(R.string.c3_mail_txt_nhangold) + " " + UtilGame.formatAG(ag) + " " + LQ.getCoin());
			btnGetAG.setOnClickListener(new OnclickWithSoundListener() {
				@Override
				public void OnClickWithSound(View v) {
					// Hidden before the request goes out, so a second tap cannot claim the same
					// mail again while waiting.
					btnGetAG.setVisibility(View.GONE);
					showWaitingDialog();
					// The claim carries a one-element JSON array holding the mail id.
					User.getInstance().getAGMail(new JSONArray().put(id));
				}
			});
		}
	}

	/** Writing mode, addressed to the given name. */
	void write(String to) {
		// Resets everything showMail changed, since a reply reuses the same views; the claim
		// button is hidden and the send button rebound.
		title.setText(R.string.c3_mail_txt_soanthu);
		txtToAddress.setEnabled(true);
		txtContent.setEnabled(true);
		txtToAddress.setText(to);
		txtContent.setText("");
		txtContent.requestFocus();
		btnGetAG.setVisibility(View.GONE);
		btnSendEmail.setText(R.string.mail_gui);
		btnSendEmail.setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				String address = txtToAddress.getText().toString();
				String content = txtContent.getText().toString();
				// Both fields are required; spaces count as content, since nothing is trimmed.
				if (content.length() < 1 || address.length() < 1) {
					showShortToast(getString(R.string.c3_mail_warnblankfield));
				} else {
					showWaitingDialog();
					User.getInstance().sendEmail(address, content);
				}
			}
		});
	}

	@Override
	public void finish() {
		// Every close that goes through finish, the close button included, returns RESULT_OK.
		setResult(RESULT_OK);
		super.finish();
	}
}
